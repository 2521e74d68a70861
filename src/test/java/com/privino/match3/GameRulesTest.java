/*
 * Checks the rules beneath the game jobs. Each Xiaomi pay outcome, forced through the static
 * MiCommplatform.paid flag, becomes an SDK code and a Unity result. A second login while one runs
 * fails, compensation answers when there is nothing paid, and the anti-addiction lead time accepts
 * only 5 to 30 minutes counted from login. Static state changed here is reset in finally blocks.
 */
package com.privino.match3;

import static com.privino.match3.AppHarness.started;
import static com.privino.match3.GameJobsTest.answer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elrevan.ElreVanCallBack;
import com.elrevan.ElrevanSDK;
import com.elrevan.init.common.bean.WSThirdPayRequset;
import com.elrevan.init.common.utils.WSJsonParser;
import com.elrevan.thirdsdk.BaseSdk;
import com.elrevan.thirdsdk.ThirdBaseInit;
import com.elrevan.utils.WSOrderUtils;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The rules the game's jobs rest on: Xiaomi's answers, the game's pay mapping, compensation, the anti-addiction bounds. */
@RunWith(ChannelRunner.class)
public class GameRulesTest {

    private static WSThirdPayRequset order(String id, String productCode) {
        // Builds the pay request by parsing JSON. The id and product code are pasted into the JSON
        // text unescaped, so neither may contain a quote.
        return WSJsonParser.getBeanFromJson("{\"orderId\":\"" + id + "\",\"productCode\":\"" + productCode + "\"}", WSThirdPayRequset.class);
    }

    @Test
    public void xiaomiPayAnswersReachTheGameMapped() {
        final UnityPlayerActivity activity = started();
        answer("Login_CallBack", () -> activity.login(0));
        final List<Integer> sdk = new ArrayList<>();
        final ElreVanCallBack game = BaseSdk.elreVanPayCallBack;
        // The wrapper records each SDK code and then forwards the result to the game's callback,
        // so Unity still gets its SendDx message.
        ElrevanSDK.getInstance().addPayListener(r -> {
            sdk.add(r.code);
            game.onFinshed(r);
        });
        int seen = AppHarness.messages("SendDx_CallBack").size();
        BaseSdk mi = ThirdBaseInit.getBase();
        // The nanoTime prefix keeps order ids unique across runs; appending 0 to 3 gives the four
        // orders their own ids.
        String id = "T" + System.nanoTime();
        String product = "com.og.ttgj.ws.1";
        MiCommplatform.paid = true;
        try {
            mi.pay(activity, order(id + 0, product));
            // The order is stored as pending before Xiaomi answers, and is removed once the paid
            // answer is handled on the main looper.
            assertTrue(WSOrderUtils.getOrder(activity).contains(id + 0));
            ShadowLooper.idleMainLooper();
            assertFalse(WSOrderUtils.getOrder(activity).contains(id + 0));
            mi.pay(activity, order(id + 0, product));   // bought already
            ShadowLooper.idleMainLooper();
            MiCommplatform.paid = false;
            mi.pay(activity, order(id + 1, ""));        // no product
            ShadowLooper.idleMainLooper();
            mi.pay(activity, order(id + 2, product));   // not paid
            // Issued before the looper runs, while the order ending in 2 is still in progress.
            mi.pay(activity, order(id + 3, product));   // while one runs
            ShadowLooper.idleMainLooper();
        } finally {
            MiCommplatform.paid = false;
            WSOrderUtils.removeOrder(activity);
            BaseSdk.elreVanPayCallBack = game;
        }
        // In call order: 200 paid, -1 already bought, -9 no product, -8 not paid, -1 overlapping
        // pay. Unity maps these as 200 to 0, -9 to 1 and every other code to 2.
        assertEquals("[200, -1, -9, -8, -1]", sdk.toString());
        List<String> unity = AppHarness.messages("SendDx_CallBack");
        // mi.pay bypasses sendDx, so every message carries whatever UnityPlayerActivity.dxIndexId
        // currently holds.
        String index = ",\"index\":" + UnityPlayerActivity.dxIndexId + "}";
        assertEquals("[{\"result\":0" + index + ", {\"result\":2" + index + ", {\"result\":1" + index
                + ", {\"result\":2" + index + ", {\"result\":2" + index + "]", unity.subList(seen, unity.size()).toString());
    }

    @Test
    public void aSecondLoginWhileOneRunsFails() {
        final UnityPlayerActivity activity = started();
        int seen = AppHarness.messages("Login_CallBack").size();
        activity.login(0);
        activity.login(0);
        // The second login is answered first, with failure; the first login then completes with 0.
        assertEquals("{\"result\":1}", AppHarness.awaitMessage("Login_CallBack", seen));
        assertEquals("{\"result\":0}", AppHarness.awaitMessage("Login_CallBack", seen + 1));
    }

    @Test
    public void compensationWithoutPaidOrders() {
        final UnityPlayerActivity activity = started();
        final List<String> answers = new ArrayList<>();
        // The store is cleared so the first listener finds no orders.
        WSOrderUtils.removeOrder(activity);
        ElrevanSDK.getInstance().addCompensateListener(activity, r -> answers.add(r.code + " " + r.msg));
        WSOrderUtils.addOrder(activity, "WS-never-paid");
        ElrevanSDK.getInstance().addCompensateListener(activity, r -> answers.add(r.code + " " + r.msg));
        AppHarness.runUntil(() -> answers.size() == 2, 15000);
        // The first registration answers at once that there is nothing to compensate. The second
        // queries the never-paid order, answers -1 with its own message, and leaves the store
        // empty.
        assertEquals("[-1 没有需要补单的订单, -1 查询完成]", answers.toString());
        assertEquals("", WSOrderUtils.getOrder(activity));
    }

    @Test
    public void antiTimeIsFiveToThirtyMinutesCountedFromLogin() {
        final UnityPlayerActivity activity = started();
        final List<Integer> anti = new ArrayList<>();
        ElrevanSDK.getInstance().setAntiLeadingListener(4, r -> anti.add(r.code));
        ElrevanSDK.getInstance().setAntiLeadingListener(31, r -> anti.add(r.code));
        ElrevanSDK.getInstance().setAntiLeadingListener(30, r -> anti.add(r.code));
        // 4 and 31 are out of range and answer -1 at once; 30 is accepted and stays silent.
        assertEquals("[-1, -1]", anti.toString());
        answer("Login_CallBack", () -> activity.login(0));
        ShadowLooper.idleMainLooper(29, TimeUnit.MINUTES);
        assertEquals(2, anti.size());
        // Nothing fires at 29 minutes after login; by 31 the 30-minute listener has answered 200.
        // The logout stops the timer for later tests.
        ShadowLooper.idleMainLooper(2, TimeUnit.MINUTES);
        assertEquals("[-1, -1, 200]", anti.toString());
        answer("Logout_CallBack", activity::logout);
    }
}
