/*
 * Posts requests for a player's product list and pay tracker, filling each with the init bean's
 * app id, secret and channel id plus the player id, and reports the outcome to an ElreVanCallBack.
 * Both methods stop before any request when the app id is empty, so SDK initialisation must have
 * set it first. A success result copies the response code and data, a server refusal copies the
 * code and message, and a transport failure becomes code -3. The product list request also caches
 * the returned productList entry in shared preferences.
 */
package com.elrevan.product;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.elrevan.ElreVanCallBack;
import com.elrevan.ElreVanResult;
import com.elrevan.ElrevanSDK;
import com.elrevan.init.common.net.GameSDKApiNetManager;
import com.elrevan.init.common.net.response.GameSDKBaseResponse;
import com.elrevan.init.common.net.subscribers.SubscriberListener;
import com.elrevan.utils.WSBack;
import com.elrevan.utils.WSSharedPreferencesHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Static helpers that post product requests built from the init bean's app id, secret and channel
 * id, and report the outcome through a ElreVanCallBack.
 */
public class ProductUtils {
    /**
     * Requires a non-empty app id but not a player id, so an empty or null player_id is still sent
     * as userID.
     */
    public static void getProductList(final Activity mContext, String player_id, boolean hideLoading, ElreVanCallBack callBack) {
        if (TextUtils.isEmpty(ElrevanSDK.getInitBean().getApp_id())) {
            WSBack.backError(callBack);
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("appId", ElrevanSDK.getInitBean().getApp_id());
        map.put("appKey", ElrevanSDK.getInitBean().getApp_secret());
        map.put("channelId", ElrevanSDK.getInitBean().getChannelId());
        map.put("userID", player_id);
        // The endpoint name payProductList is also reused below as the preferences file name and
        // key for the cached list.
        GameSDKApiNetManager.getInstance().requestPost(mContext,hideLoading, "payProductList", Map.class, map, new SubscriberListener<GameSDKBaseResponse<Map<String, String>>>() {
            @Override
            public void onNext(final GameSDKBaseResponse<Map<String, String>> response) {
                final ElreVanResult elreVanResult = new ElreVanResult();
                try {
                    if (response != null && response.isOk()) {
                        elreVanResult.code = response.getCode();
                        elreVanResult.data = response.getData();
                        // Caching happens before the callback, so if getData() is null or the put
                        // throws, the catch below reports a generic error and the success result
                        // is never delivered.
                        WSSharedPreferencesHelper.getInstance(mContext, "payProductList", Context.MODE_PRIVATE)
                                .put("payProductList", response.getData().get("productList"));
                        callBack.onFinshed(elreVanResult);
                    } else {
                        // A null response also reaches this branch, where getCode() throws and the
                        // catch turns it into a generic error callback.
                        elreVanResult.code = response.getCode();
                        elreVanResult.msg = response.getMessage();
                        callBack.onFinshed(elreVanResult);
                    }
                } catch (Exception e){
                    e.printStackTrace();
                    // Any exception in this handler is reported through backError rather than a
                    // partly filled result.
                    WSBack.backError(callBack);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Network-level failures use code -3 with a fixed communication-error message,
                // separate from codes the server returns.
                WSBack.backError(callBack, -3, "通信错误");
            }
        });

    }

    public static void getPayTracker(final Activity mContext, String player_id, final boolean hideLoading, ElreVanCallBack callBack) {
        // Unlike getProductList, this also refuses an empty player_id and reports the generic
        // error without calling the server.
        if (TextUtils.isEmpty(ElrevanSDK.getInitBean().getApp_id()) || TextUtils.isEmpty(player_id)) {
            WSBack.backError(callBack);
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("appId", ElrevanSDK.getInitBean().getApp_id());
        map.put("appKey", ElrevanSDK.getInitBean().getApp_secret());
        map.put("channelId", ElrevanSDK.getInitBean().getChannelId());
        map.put("userID", player_id);
        GameSDKApiNetManager.getInstance().requestPost(mContext,hideLoading, "payTracker", Map.class, map, new SubscriberListener<GameSDKBaseResponse<Map<String, String>>>() {
            @Override
            public void onNext(final GameSDKBaseResponse<Map<String, String>> response) {
                final ElreVanResult elreVanResult = new ElreVanResult();
                try {
                    if (response != null && response.isOk()) {
                        elreVanResult.code = response
                                .getCode();
                        elreVanResult.data = response.getData();
                    } else {
                        // For a null response, the exception thrown here is caught and the result
                        // goes out with only its default field values.
                        elreVanResult.code = response
                                .getCode();
                        elreVanResult.msg = response.getMessage();
                    }
                } catch (Exception e){
                    e.printStackTrace();
                }finally {
                    // Because the callback sits in finally, every onNext delivers exactly one
                    // result, even when filling it failed. By contrast, getProductList reports
                    // such failures through backError.
                    callBack.onFinshed(elreVanResult);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Same -3 communication-error code as the product list request.
                WSBack.backError(callBack, -3, "通信错误");

            }
        });

    }
}
