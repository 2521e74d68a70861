/*
 * Exercises the SDK's pay screen as a player would, finding its views by resource name through
 * MyResource and reading or clicking them. Most tests register a pay listener, open the screen for
 * a product, then drive coupon choice and the Alipay button. results collects what the listener
 * hears. One test goes instead through the game's own login and sendDx path and checks the
 * callback messages the game receives. Screen prices are yuan with two decimals, while payloads
 * carry price strings such as "2900" for ¥ 29.00.
 */
package com.privino.match3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.elrevan.ElreVanCallBack;
import com.elrevan.ElreVanResult;
import com.elrevan.ElrevanSDK;
import com.elrevan.init.common.bean.ElrevanLoginRequest;
import com.elrevan.init.common.bean.WSPayBeanRequest;
import com.elrevan.paysdk.dialog.PayDialog;
import com.elrevan.thirdsdk.BaseSdk;
import com.elrevan.init.common.utils.WSJsonParser;
import com.elrevan.utils.MyResource;
import com.elrevan.utils.WSSharedPreferencesHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A8: the SDK's own pay screen on the elrevan channel, as a player uses it. */
@RunWith(ChannelRunner.class)
@ChannelRunner.Channel("elrevan")
public class PayScreenTest {

    private UnityPlayerActivity activity;
    /**
     * Filled by the listener that open registers. payWithAlipay returns only its first entry.
     */
    private final List<ElreVanResult> results = new ArrayList<>();

    @After
    public void tearDown() {
        // PayTask.paid is static. It is reset so a paid round does not carry into the next test.
        PayTask.paid = false;
    }

    /**
     * Ids come from MyResource by name, so these names must match the SDK's layout ids.
     */
    private static View view(Dialog d, String name) {
        return d.findViewById(MyResource.getViewID(name));
    }

    private static String text(Dialog d, String name) {
        return ((TextView) view(d, name)).getText().toString();
    }

    /** The game's path: a login through the SDK's account API, then sendDx opens the pay screen. */
    @Test
    public void sendDxOpensThePayScreenAndAlipayPays() {
        activity = AppHarness.started();
        // Notes how many Login_CallBack messages already exist, so awaitMessage waits for one past
        // that index rather than an old one.
        int logins = AppHarness.messages("Login_CallBack").size();
        ElrevanLoginRequest request = new ElrevanLoginRequest();
        request.setMember_level("3");
        // The game's own login callback receives the answer and sends {"result":0} on to the game.
        ElrevanSDK.getInstance().elreVanLogin(activity, false, request, BaseSdk.elreVanLoginCallBack);
        assertEquals("{\"result\":0}", AppHarness.awaitMessage("Login_CallBack", logins));

        int seen = AppHarness.messages("SendDx_CallBack").size();
        // sendDx(2) opens the screen for 礼包 3 at ¥ 12.00. The go button already shows ¥ 11.00, one
        // yuan less with a coupon applied.
        activity.sendDx(2);
        PayDialog d = AppHarness.showing(PayDialog.class);
        assertNotNull(d);
        assertEquals("礼包 3", text(d, "wsPayPrudectName"));
        assertEquals("¥ 12.00", text(d, "wsPayPrudectPrice"));
        assertEquals("微信支付", text(d, "wsPayOneText"));
        assertEquals("支付宝", text(d, "wsPayTwoText"));
        assertEquals("电话号", text(d, "wsPayPhoneText"));
        assertEquals("¥ 11.00 去支付", text(d, "wsPayGoBtn"));

        // wsPayTwoRL selects the second way, 支付宝. With PayTask.paid set, the game gets result 0
        // with index 2, the value sendDx was given.
        view(d, "wsPayTwoRL").performClick();
        PayTask.paid = true;
        view(d, "wsPayGoBtn").performClick();
        assertEquals("{\"result\":0,\"index\":2}", AppHarness.awaitMessage("SendDx_CallBack", seen));
        assertFalse(d.isShowing());
    }

    /** A10: the product list, cached for the pay screen. */
    @Test
    public void productListIsCached() {
        activity = AppHarness.started();
        results.clear();
        ElrevanSDK.getInstance().elreVanGetProductList(activity, uid(), false, new ElreVanCallBack() {
            @Override
            public void onFinshed(ElreVanResult result) {
                results.add(result);
            }
        });
        AppHarness.runUntil(() -> !results.isEmpty(), 15000);
        assertEquals(200, results.get(0).code);
        // Seven products come back. The JSON cached under payProductList holds com.og.ttgj.ws.5 at
        // index 4.
        assertEquals(7, ((List) results.get(0).data.get("productList")).size());
        String cached = WSSharedPreferencesHelper.getInstance(activity, "payProductList", 0).get("payProductList", "");
        assertEquals("com.og.ttgj.ws.5", WSJsonParser.getList(cached).get(4).get("productid"));
    }

    /** A tourist's user id. */
    private String uid() {
        // Logs in again on each call, so every caller gets a current user id.
        return AppHarness.login(activity, "3").data.get("weuser_id").toString();
    }

    private PayDialog open(String productId) {
        results.clear();
        // The listener is added before the screen opens so its outcome lands in results.
        ElrevanSDK.getInstance().addPayListener(new ElreVanCallBack() {
            @Override
            public void onFinshed(ElreVanResult result) {
                results.add(result);
            }
        });
        WSPayBeanRequest request = new WSPayBeanRequest();
        request.setUserID(uid());
        request.setProductId(productId);
        ElrevanSDK.getInstance().elreVanPayShow(activity, request);
        return AppHarness.showing(PayDialog.class);
    }

    private ElreVanResult payWithAlipay(PayDialog d, long waitMs) {
        view(d, "wsPayTwoRL").performClick();
        view(d, "wsPayGoBtn").performClick();
        // Stops waiting when a result arrives or the dialog closes. If neither happens within
        // waitMs it returns null, which the unpaid check in configurationBackAndUnpaidAnswers
        // relies on.
        AppHarness.runUntil(() -> !results.isEmpty() || !d.isShowing(), waitMs);
        return results.isEmpty() ? null : results.get(0);
    }

    /** 30 yuan: both coupons usable, the larger chosen; no coupon, or the other, changes what is charged. */
    @Test
    public void bestCouponIsChosenAndThePriceFollowsTheChoice() {
        activity = AppHarness.started();
        PayDialog d = open("com.og.ttgj.ws.4");
        // ws.4 costs ¥ 30.00 and the 5-yuan coupon is preselected, so 30 − 5 = 25.
        assertEquals("¥ 25.00 去支付", text(d, "wsPayGoBtn"));
        assertEquals("已选一张优惠券", text(d, "wsPayCouponText1"));
        assertEquals("-5.00元", text(d, "wsPayCouponText2"));

        view(d, "wsPayCouponRL").performClick();
        ViewGroup list = (ViewGroup) view(d, "wsPayCouponList");
        assertEquals(2, list.getChildCount());
        assertTrue(list.getChildAt(1).isSelected());
        // While the coupon list is open, the product price view serves as the no-coupon option.
        // Clicking it returns to the pay view at the full ¥ 30.00.
        assertEquals("不使用优惠券", text(d, "wsPayPrudectPrice"));
        view(d, "wsPayPrudectPrice").performClick();
        assertTrue(view(d, "wsPayPayLL").isShown());
        assertEquals("¥ 30.00 去支付", text(d, "wsPayGoBtn"));
        assertEquals("未选择优惠券", text(d, "wsPayCouponText1"));

        view(d, "wsPayCouponRL").performClick();
        // Picking the first coupon selects it alone. It takes 1 off, so 30 − 1 = 29.
        list.getChildAt(0).performClick();
        assertTrue(list.getChildAt(0).isSelected());
        assertFalse(list.getChildAt(1).isSelected());
        assertEquals("¥ 29.00 去支付", text(d, "wsPayGoBtn"));

        PayTask.paid = true;
        ElreVanResult r = payWithAlipay(d, 15000);
        assertEquals(200, r.code);
        // The charged price reaches the result as "2900" for ¥ 29.00, so the coupon choice changes
        // what is paid.
        assertEquals("2900", r.data.get("productPrice"));
        assertFalse(d.isShowing());
    }

    /** Refreshed for a 12-yuan product, the screen lists that product's coupons once and charges with its own best one. */
    @Test
    public void refreshingForAnotherProductStartsTheCouponsAfresh() {
        activity = AppHarness.started();
        PayDialog d = open("com.og.ttgj.ws.4");
        Map<String, Object> product = new HashMap<>();
        product.put("product_name", "礼包 3");
        product.put("product_price", "1200");
        product.put("productPayMents", "[{\"payment_type\":2}]");
        // updateData switches to 礼包 3 at 1200 offering only way 2, and its coupons load again. The
        // list is awaited until three rows exist and must hold no more.
        d.updateData(product);
        ViewGroup list = (ViewGroup) view(d, "wsPayCouponList");
        AppHarness.runUntil(() -> list.getChildCount() >= 3, 15000);
        assertEquals(3, list.getChildCount());
        // ¥ 12.00 less the one-yuan coupon gives ¥ 11.00.
        assertEquals("¥ 11.00 去支付", text(d, "wsPayGoBtn"));
    }

    /** 12 yuan: the 30-yuan coupon is listed below the line and cannot be picked. 1 yuan: none usable. */
    @Test
    public void couponsBelowTheirMinimumAreUnusable() {
        activity = AppHarness.started();
        PayDialog d = open("com.og.ttgj.ws.3");
        view(d, "wsPayCouponRL").performClick();
        ViewGroup list = (ViewGroup) view(d, "wsPayCouponList");
        // At 12 yuan three rows appear and row 2 is not clickable. The no-coupon notice stays
        // hidden because other coupons are usable.
        assertEquals(3, list.getChildCount());
        assertFalse(list.getChildAt(2).isClickable());
        assertEquals(View.GONE, view(d, "wsPayCouponTextNoCoupon").getVisibility());
        // Closes this screen before another is opened for ws.1.
        d.cancel();

        d = open("com.og.ttgj.ws.1");
        // At ¥ 1.00 no coupon qualifies, so the price is unchanged and the coupon line reads 无可用.
        assertEquals("¥ 1.00 去支付", text(d, "wsPayGoBtn"));
        assertEquals("无可用", text(d, "wsPayCouponText2"));
        view(d, "wsPayCouponRL").performClick();
        assertEquals(View.VISIBLE, view(d, "wsPayCouponTextNoCoupon").getVisibility());
        list = (ViewGroup) view(d, "wsPayCouponList");
        // Even with nothing usable, clicking the list's last row leaves the price view showing
        // 不使用优惠券.
        list.getChildAt(list.getChildCount() - 1).performClick();
        assertEquals("不使用优惠券", text(d, "wsPayPrudectPrice"));
    }

    /**
     * A configuration change toggles the screen's box; back leaves the coupon list first, then cancels
     * (-8); an unpaid Alipay answer leaves the screen open.
     */
    @Test
    public void configurationBackAndUnpaidAnswers() {
        activity = AppHarness.started();
        PayDialog d = open("com.og.ttgj.ws.2");
        // Each configuration change flips wsPayBaseLL's visibility, so the second call brings it
        // back to VISIBLE.
        ElrevanSDK.onConfigurationChanged(activity, activity.getResources().getConfiguration());
        assertEquals(View.GONE, view(d, "wsPayBaseLL").getVisibility());
        ElrevanSDK.onConfigurationChanged(activity, activity.getResources().getConfiguration());
        assertEquals(View.VISIBLE, view(d, "wsPayBaseLL").getVisibility());

        // PayTask.paid is false here, so within 3000 ms the Alipay round neither calls back nor
        // closes the screen.
        assertEquals(null, payWithAlipay(d, 3000));
        assertTrue(d.isShowing());

        view(d, "wsPayCouponRL").performClick();
        // Only an ACTION_UP back key is sent. results stays empty, so leaving the coupon list is
        // not reported as a cancel.
        d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(view(d, "wsPayPayLL").isShown());
        assertTrue(results.isEmpty());
        view(d, "wsPayBack").performClick();
        // runUntil returns whether the condition came true, here within 5000 ms.
        assertTrue(AppHarness.runUntil(() -> !results.isEmpty(), 5000));
        assertFalse(d.isShowing());
        assertEquals(-8, results.get(0).code);
    }
}
