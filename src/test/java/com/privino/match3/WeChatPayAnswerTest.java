package com.privino.match3;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.elrevan.ElrevanSDK;
import com.og.ttgj.ws.mi.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** WeChat's pay answer reaches WXPayEntryActivity, which broadcasts only the SDK's own to the pay processor (elrevan channel). */
@RunWith(ChannelRunner.class)
@ChannelRunner.Channel("elrevan")
public class WeChatPayAnswerTest {

    /**
     * One entry per broadcast heard, holding its result code, or 99 when the intent carries no
     * such extra.
     */
    private final List<Integer> codes = new ArrayList<>();

    @Test
    public void answerToAnotherPayRequestIsNotBroadcast() {
        UnityPlayerActivity activity = AppHarness.started();
        activity.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                codes.add(intent.getIntExtra("Wx_Pay_Result_Code", 99));
            }
        }, new IntentFilter("ELREVAN_PAY_RESULT_BROADCAST_ACTION_WX"), Context.RECEIVER_NOT_EXPORTED);
        IWXAPI api = WXAPIFactory.createWXAPI(activity, ElrevanSDK.getInitBean().getWx_app_id());
        api.registerApp(ElrevanSDK.getInitBean().getWx_app_id());

        // the answer reaches WXPayEntryActivity, which finishes without a broadcast
        WeChatApp.lastEntry = null;
        assertTrue(api.sendReq(payReq("other")));
        assertTrue(AppHarness.runUntil(() -> WeChatApp.lastEntry instanceof WXPayEntryActivity && WeChatApp.lastEntry.isFinishing(), 10000));
        // Runs the looper a little longer, so a broadcast sent after the activity finished would
        // still be delivered before the count is checked.
        AppHarness.run(500);
        assertEquals(0, codes.size());
    }

    /**
     * Fields are derived from System.nanoTime, so each request differs. For example, now =
     * 12345678901234 gives partnerId "678901234" and prepayId "wx12345678901234".
     */
    private static PayReq payReq(String extData) {
        PayReq req = new PayReq();
        req.appId = ElrevanSDK.getInitBean().getWx_app_id();
        // values of this test's own making: the WeChat app stand-in checks no sign
        long now = System.nanoTime();
        req.partnerId = String.valueOf(now % 1000000000L);
        req.prepayId = "wx" + now;
        req.packageValue = "Sign=WXPay";
        req.nonceStr = Long.toHexString(now).toUpperCase();
        req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
        req.sign = Long.toHexString(~now).toUpperCase();
        req.extData = extData;
        return req;
    }
}
