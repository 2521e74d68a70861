/*
 * Drives the SDK's direct pay, tracker and request checks on the elrevan channel. Each test starts
 * from a launched activity and a logged-in user, whose id goes into every request. Every SDK call
 * reports through the shared callBack into results. pay and orderCount clear that list, make one
 * call and block in await until the first result arrives or 15 seconds pass. Pay outcomes are
 * steered by static switches such as PayTask.paid and WeChatApp.paid. tearDown or finally blocks
 * reset them so one test's paid state does not leak into the next.
 */
package com.privino.match3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.alipay.sdk.app.PayTask;
import com.elrevan.ElreVanCallBack;
import com.elrevan.ElreVanResult;
import com.elrevan.ElrevanSDK;
import com.elrevan.init.common.bean.WSPayBeanRequest;
import com.elrevan.paysdk.core.PayProcessor;
import com.elrevan.server.PlatformServer;
import com.og.ttgj.ws.mi.wxapi.WXPayEntryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** A9 direct pay (elreVanPay) on each pay way, A10 product list and tracker, on the elrevan channel. */
@RunWith(ChannelRunner.class)
@ChannelRunner.Channel("elrevan")
public class PayApiTest {

    private UnityPlayerActivity activity;
    private String uid;
    /**
     * Collects callback results in arrival order. The helpers read only index 0, so the list must
     * be cleared before each SDK call or a stale result would be returned.
     */
    private final List<ElreVanResult> results = new ArrayList<>();
    private final ElreVanCallBack callBack = new ElreVanCallBack() {
        @Override
        public void onFinshed(ElreVanResult result) {
            results.add(result);
        }
    };

    @Before
    public void setUp() {
        activity = AppHarness.started();
        // Logs in with "3" and keeps weuser_id, which every pay request and tracker query needs as
        // the user id.
        uid = AppHarness.login(activity, "3").data.get("weuser_id").toString();
        results.clear();
    }

    @After
    public void tearDown() {
        // PayTask.paid is static. Resetting it here keeps an Alipay success from one test from
        // turning a later test's unpaid pay into a success.
        PayTask.paid = false;
    }

    /**
     * payType picks the pay way. The tests use 1 for WeChat, 2 for Alipay and 501 for the web
     * page, and 0 is refused.
     */
    private WSPayBeanRequest request(String productId, int payType) {
        WSPayBeanRequest request = new WSPayBeanRequest();
        request.setUserID(uid);
        request.setProductId(productId);
        request.setPayMentType(payType);
        return request;
    }

    private ElreVanResult pay(WSPayBeanRequest request) {
        results.clear();
        ElrevanSDK.getInstance().elreVanPay(activity, false, request, callBack);
        return await();
    }

    private ElreVanResult await() {
        // Pumps the harness until a callback lands or 15000 ms pass. On timeout it returns null,
        // so a caller reading r.code fails with a NullPointerException rather than an assertion.
        AppHarness.runUntil(() -> !results.isEmpty(), 15000);
        return results.isEmpty() ? null : results.get(0);
    }

    @Test
    public void alipayPaysTheOrderOrReportsTheCancel() {
        ElreVanResult r = pay(request("com.og.ttgj.ws.2", 2));
        // An unpaid Alipay round answers -8. The second round flips PayTask.paid to get 200.
        assertEquals(-8, r.code);
        PayTask.paid = true;
        r = pay(request("com.og.ttgj.ws.2", 2));
        assertEquals(200, r.code);
        // The success payload echoes the order the platform server created last. It also carries
        // the product name and the price as a string, "600" for this product.
        assertEquals(PlatformServer.lastOrderId(), r.data.get("orderId"));
        assertEquals("礼包 2", r.data.get("productName"));
        assertEquals("600", r.data.get("productPrice"));
    }

    @Test
    public void alipayResultTextMapsToCodes() throws Exception {
        // Reads the private handler of a fresh PayProcessor by reflection, so Alipay result
        // strings can be fed in without a pay round.
        Field field = PayProcessor.class.getDeclaredField("handler");
        field.setAccessible(true);
        Handler handler = (Handler) field.get(new PayProcessor(activity));
        // The handler reports through the static payCallback, so it is pointed at this test's
        // callBack first.
        PayProcessor.payCallback = callBack;
        // 8000 maps to -10 and 4000 to -9. "garbled" is not in resultStatus form at all and also
        // yields -9.
        String[] status = {"8000", "4000", "garbled"};
        int[] codes = {-10, -9, -9};
        for (int i = 0; i < status.length; i++) {
            results.clear();
            // The first two entries are wrapped as resultStatus={8000};memo={};result={} style
            // text, while index 2 is sent bare.
            handler.handleMessage(Message.obtain(null, PayProcessor.ALIPAY_RESULT_WHAT,
                    i < 2 ? "resultStatus={" + status[i] + "};memo={};result={}" : status[i]));
            // The status string is the assertion message, so a failure names the input that broke.
            assertEquals(status[i], codes[i], results.get(0).code);
        }
    }

    @Test
    public void wechatPayAnswersThroughWeChat() {
        // With WeChat uninstalled the pay ends with -7. The finally reinstalls it so a failed
        // assert cannot leave later tests without WeChat.
        WeChatApp.uninstall();
        try {
            assertEquals(-7, pay(request("com.og.ttgj.ws.3", 1)).code);
        } finally {
            WeChatApp.install();
        }
        // WeChat answers through WXPayEntryActivity, whose broadcast the pay processor hears
        assertEquals(-8, pay(request("com.og.ttgj.ws.3", 1)).code);
        // Makes the next WeChat answer a success. It is static, hence the reset in finally.
        WeChatApp.paid = true;
        try {
            ElreVanResult r = pay(request("com.og.ttgj.ws.3", 1));
            assertEquals(200, r.code);
            assertEquals(PlatformServer.lastOrderId(), r.data.get("orderId"));
            // The entry activity that relayed WeChat's answer must have finished itself.
            assertTrue(WeChatApp.lastEntry instanceof WXPayEntryActivity && WeChatApp.lastEntry.isFinishing());
        } finally {
            WeChatApp.paid = false;
        }
    }

    @Test
    public void webPayShowsThePageAndAsksTheOrderStatusOnClose() {
        // Runs the flow twice. Unpaid, closing the page yields code 0; marked paid on the server
        // before the close, it yields 200.
        for (boolean paid : new boolean[]{false, true}) {
            results.clear();
            ElrevanSDK.getInstance().elreVanPay(activity, false, request("com.og.ttgj.ws.4", 501), callBack);
            AppHarness.runUntil(() -> webPage() != null, 15000);
            Dialog page = ShadowDialog.getLatestDialog();
            WebView web = webPage();
            assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("pay/h5?orderId=" + PlatformServer.lastOrderId()));
            if (paid) {
                assertTrue(PlatformServer.markPaid(PlatformServer.lastOrderId()));
            }
            ((ViewGroup) web.getParent()).getChildAt(0).performClick();
            assertEquals(paid ? 200 : 0, await().code);
            assertTrue(!page.isShowing());
        }
    }

    /**
     * Finds the WebView by layout position: content, then its first child group, then that group's
     * child 1. It returns null until that shape exists, which lets runUntil poll for the page.
     */
    private static WebView webPage() {
        Dialog d = AppHarness.showingDialog();
        View content = d == null ? null : d.findViewById(android.R.id.content);
        if (content instanceof ViewGroup && ((ViewGroup) content).getChildAt(0) instanceof ViewGroup) {
            View web = ((ViewGroup) ((ViewGroup) content).getChildAt(0)).getChildAt(1);
            return web instanceof WebView ? (WebView) web : null;
        }
        return null;
    }

    @Test
    public void directPayChecksItsRequestAndPassesServerErrors() {
        // refused before any request: no pay type, no product
        ElreVanResult r = pay(request("com.og.ttgj.ws.2", 0));
        assertEquals(-1, r.code);
        assertEquals("参数错误", r.msg);
        r = pay(request("", 2));
        assertEquals(-1, r.code);
        assertEquals("参数错误", r.msg);
        // A non-empty id with no matching product gets its own message, 商品不存在, rather than 参数错误.
        r = pay(request("no.such.product", 2));
        assertEquals(-1, r.code);
        assertEquals("商品不存在", r.msg);
    }

    /**
     * Asserts the tracker answered 200 for this uid. The count is returned raw because callers
     * compare its string form.
     */
    private Object orderCount() {
        results.clear();
        ElrevanSDK.getInstance().elreVanGetTracker(activity, uid, false, callBack);
        ElreVanResult r = await();
        assertEquals(200, r.code);
        assertEquals(uid, r.data.get("userID"));
        return r.data.get("orderCount");
    }

    @Test
    public void trackerCountsTheUsersOrders() {
        // One Alipay pay must add exactly one order, so a count of 4 before must read 5 after.
        long before = Long.parseLong(orderCount().toString());
        pay(request("com.og.ttgj.ws.2", 2));
        assertEquals(String.valueOf(before + 1), orderCount().toString());

        results.clear();
        // An empty uid is refused inside the call itself: results is read straight away without
        // awaiting.
        ElrevanSDK.getInstance().elreVanGetTracker(activity, "", false, callBack);
        assertEquals(-1, results.get(0).code);
    }
}
