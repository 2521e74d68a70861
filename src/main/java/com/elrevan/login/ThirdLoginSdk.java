/*
 * BaseSdk implementation that handles login, payment, logout and exit by opening its own dialogs
 * and reporting through callback fields inherited from BaseSdk. Lifecycle hooks are empty or call
 * the superclass. A configuration change is the only one that acts, telling the current pay dialog
 * to switch layout. The static currentPayDialog is shared state: each pay call replaces it and
 * onConfigurationChanged reads it. pay builds the dialog from a matching entry in a product list
 * cached in shared preferences, and falls back to PayProcessor.showPayDialog when there is no list
 * or no match.
 */
package com.elrevan.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.elrevan.ElreVanCallBack;
import com.elrevan.ElreVanResult;
import com.elrevan.init.common.bean.ThirdInitBean;
import com.elrevan.init.common.bean.WSPayBeanRequest;
import com.elrevan.init.common.bean.WSThirdPayRequset;
import com.elrevan.init.common.utils.WSJsonParser;
import com.elrevan.login.dialog.AutoLoginDialog;
import com.elrevan.login.dialog.BindPhoneDialog;
import com.elrevan.login.dialog.LoginDialog;
import com.elrevan.paysdk.core.PayProcessor;
import com.elrevan.paysdk.dialog.PayDialog;
import com.elrevan.thirdsdk.BaseSdk;
import com.elrevan.utils.ResultCode;
import com.elrevan.utils.WSCallBackUtil;
import com.elrevan.utils.WSSharedPreferencesHelper;

import java.util.List;
import java.util.Map;

public class ThirdLoginSdk extends BaseSdk {

    /**
     * Static, so there is one per process and it outlives the activity that made it; this class
     * only ever assigns it new dialogs and never clears it.
     */
    static PayDialog currentPayDialog = null;


    @Override
    public void onCreate(Activity activity) {
    }

    @Override
    public void onStart(Activity mActivity) {

    }

    @Override
    public void onResume(Activity mActivity) {

    }

    @Override
    public void onPause(Activity mActivity) {

    }

    @Override
    public void onStop(Activity mActivity) {

    }

    @Override
    public void onRestart(Activity mActivity) {

    }

    @Override
    public void onDestroy(Activity mActivity) {

    }

    @Override
    public void onNewIntent(Activity mActivity, Intent intent) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        super.onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Activity mActivity, Configuration newConfig) {
        // The superclass handles the change first, then the open pay dialog, if any, switches
        // layout.
        super.onConfigurationChanged(mActivity, newConfig);
        // 检测屏幕是否横竖屏变化
        if (currentPayDialog != null) {
            currentPayDialog.toggleBaseLayout();
        }
    }

    @Override
    public void submitRoleData(Activity activity, ThirdInitBean ws_userinfomap) {
    }

    @Override
    public void pay(Activity activity, WSThirdPayRequset wsThirdPayRequset) {
        super.pay(activity, wsThirdPayRequset);
    }

    @Override
    public void pay(Activity activity, WSPayBeanRequest wsThirdPayRequset) {
        // The superclass pay runs before the product lookup.
        super.pay(activity, wsThirdPayRequset);
        try {
            // Reads the cached product list from the "payProductList" preferences file, defaulting
            // to empty.
            String wsPayProductStr = WSSharedPreferencesHelper.getInstance(activity, "payProductList", Context.MODE_PRIVATE).get("payProductList", "");
            if (!TextUtils.isEmpty(wsPayProductStr)) {
                boolean ishasData = false;
                List<Map<String, Object>> listData = WSJsonParser.getList(wsPayProductStr);
                // Product id takes priority: the product code is consulted only when the id is
                // empty. Example: id "p1" and code "c1" with no entry "p1" gives no match, and
                // "c1" is never tried.
                if (!TextUtils.isEmpty(wsThirdPayRequset.getProductId()) && !listData.isEmpty()) {
                    for (int i = 0; i < listData.size(); i++) {
                        Map<String, Object> mapData = listData.get(i);
                        // Compares the string form of the stored value with the requested id.
                        if (mapData.containsKey("productid") && wsThirdPayRequset.getProductId().equals(mapData.get("productid").toString())) {
                            currentPayDialog = new PayDialog(activity, mapData);
                            ishasData = true;
                            break;
                        }
                    }
                } else if (!TextUtils.isEmpty(wsThirdPayRequset.getProductCode()) && !listData.isEmpty()) {
                    for (int i = 0; i < listData.size(); i++) {
                        Map<String, Object> mapData = listData.get(i);
                        if (mapData.containsKey("product_code") && wsThirdPayRequset.getProductCode().equals(mapData.get("product_code").toString())) {
                            currentPayDialog = new PayDialog(activity, mapData);
                            ishasData = true;
                            break;
                        }
                    }
                }

                // No match, or an empty parsed list, means the pay dialog is set up through
                // PayProcessor instead of from cached data.
                if (!ishasData) {
                    currentPayDialog = new PayDialog(activity);
                    PayProcessor.showPayDialog(activity, false, wsThirdPayRequset, currentPayDialog, elreVanPayCallBack);
                } else {
                    // On a match this method only attaches the callback and request, and makes no
                    // show call itself.
                    currentPayDialog.setCallBack(elreVanPayCallBack);
                    currentPayDialog.setPayRequest(wsThirdPayRequset);
                }
            } else {
                currentPayDialog = new PayDialog(activity);
                PayProcessor.showPayDialog(activity, false, wsThirdPayRequset, currentPayDialog, elreVanPayCallBack);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception during lookup or dialog setup is reported to the pay callback as
            // ResultCode.ERROR.
            WSCallBackUtil.callBack(elreVanPayCallBack, ResultCode.ERROR);
        }


    }

    @Override
    public void login(Activity activity) {
        try {
            // A stored token selects the auto-login dialog; otherwise the full login dialog opens.
            // Both report through elreVanLoginCallBack.
            String token = WSSharedPreferencesHelper.getInstance(activity, "OnlyLogin", Context.MODE_PRIVATE).get("token", "");
            // Reads "token" from the "OnlyLogin" preferences file; empty means no stored login.
            if (TextUtils.isEmpty(token)) {
                LoginDialog loginMainDialog = new LoginDialog(activity);
                loginMainDialog.setCallBack(elreVanLoginCallBack);
                loginMainDialog.show();
            } else {
                AutoLoginDialog autoLoginDialog = new AutoLoginDialog(activity);
                autoLoginDialog.setCallBack(elreVanLoginCallBack);
                autoLoginDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void logout(Activity activity) {
        // Reports success with code 200 at once and leaves the stored token untouched, so the next
        // login still chooses auto-login.
        try {
            ElreVanResult tmpResult = new ElreVanResult();
            tmpResult.code = 200;
            tmpResult.msg = "注销成功";
            elreVanLogoutCallBack.onFinshed(tmpResult);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void exit(Activity activity) {
        // Reports code 100 at once without showing any interface.
        try {
            ElreVanResult tmpResult = new ElreVanResult();
            tmpResult.code = 100;
            tmpResult.msg = "无界面退出成功";
            elreVanExitCallBack.onFinshed(tmpResult);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    /**
     * Static, so it can be called without an instance.
     */
    static public void showBindDialog(Activity activity, String accessToken, ElreVanCallBack loginCallBack) {
        try {
            // The bind dialog reports to the callback passed in, not elreVanLoginCallBack.
            BindPhoneDialog bindDialog = new BindPhoneDialog(activity, accessToken, loginCallBack);
            bindDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
