package com.privino.match3;

import android.app.Activity;
import android.graphics.Bitmap;

import com.elrevan.ElreVanResult;
import com.elrevan.ElrevanSDK;
import com.elrevan.init.common.bean.ElrevanLoginRequest;
import com.elrevan.login.hepler.WSQQLoginHelper;
import com.elrevan.share.ShareDestination;
import com.elrevan.share.ShareEntry;
import com.elrevan.share.ShareListener;
import com.elrevan.share.ShareType;
import com.elrevan.wxutils.ElreVanNewWXEntryUtils;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.SubscribeMessage;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.tauth.IUiListener;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** WeChat share, login and subscription and QQ login, through the WeChat and QQ app stand-ins. */
@RunWith(ChannelRunner.class)
public class WeChatQQTest {

    @After
    public void putBack() {
        WeChatApp.answer = BaseResp.ErrCode.ERR_OK;
        QQApp.cancel = false;
    }

    @Test
    public void unityShareGoesToWeChatAndHearsSuccess() {
        // Goes through the Unity bridge rather than the SDK API. Success and start are seen only
        // as log tags.
        UnityPlayerActivity activity = AppHarness.started();
        activity.share();
        assertTrue(AppHarness.runUntil(logged("onShareSuccess"), 10000));
        assertEquals(1, ShadowLog.getLogsForTag("onStartShare").size());
        assertTrue(WeChatApp.lastEntry.isFinishing());
    }

    @Test
    public void eachShareTypeAndDestinationReachesWeChat() {
        // types and media are parallel arrays: each ShareType must reach WeChat as the media type
        // at the same index. The WEIXIN destination must map to the session scene, and the later
        // calls check the friend-group and favorite scenes.
        UnityPlayerActivity activity = AppHarness.started();
        ShareType[] types = {ShareType.SHARE_TEXT, ShareType.SHARE_IMGAGE, ShareType.SHARE_MUSIC, ShareType.SHARE_VIDEO, ShareType.SHARE_WEBPAGE};
        int[] media = {WXMediaMessage.IMediaObject.TYPE_TEXT, WXMediaMessage.IMediaObject.TYPE_IMAGE,
                WXMediaMessage.IMediaObject.TYPE_MUSIC, WXMediaMessage.IMediaObject.TYPE_VIDEO, WXMediaMessage.IMediaObject.TYPE_URL};
        for (int i = 0; i < types.length; i++) {
            assertEquals("start success", share(activity, types[i], ShareDestination.SHARE_DEST_WEIXIN));
            SendMessageToWX.Req req = (SendMessageToWX.Req) WeChatApp.lastRequest;
            assertEquals(types[i].name(), media[i], req.message.getType());
            assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        }
        assertEquals("start success", share(activity, ShareType.SHARE_WEBPAGE, ShareDestination.SHARE_DEST_FRIEND_GROUP));
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, ((SendMessageToWX.Req) WeChatApp.lastRequest).scene);
        assertEquals("start success", share(activity, ShareType.SHARE_TEXT, ShareDestination.SHARE_DEST_FAVORITE));
        assertEquals(SendMessageToWX.Req.WXSceneFavorite, ((SendMessageToWX.Req) WeChatApp.lastRequest).scene);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // real bitmaps: a recycled one can't be compressed
    public void aSmallPictureStillGivesWeChatItsThumbnail() {
        // A 120x120 picture, smaller than the helper's 400x300 default, must still give a
        // thumbnail for each type that carries a picture. Text has none, so it is left out.
        UnityPlayerActivity activity = AppHarness.started();
        for (ShareType type : new ShareType[]{ShareType.SHARE_IMGAGE, ShareType.SHARE_MUSIC, ShareType.SHARE_VIDEO, ShareType.SHARE_WEBPAGE}) {
            assertEquals("start success", share(activity, type, ShareDestination.SHARE_DEST_WEIXIN, Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888)));
            assertNotNull(type.name(), ((SendMessageToWX.Req) WeChatApp.lastRequest).message.thumbData);
        }
    }

    @Test
    public void shareAnswersReachTheListenerAsMapped() {
        // Each errCode yields its own listener text after "start". With WeChat uninstalled, no
        // start is heard, only "fail 2" and a toast.
        UnityPlayerActivity activity = AppHarness.started();
        WeChatApp.answer = BaseResp.ErrCode.ERR_USER_CANCEL;
        assertEquals("start fail 1 微信", share(activity, ShareType.SHARE_TEXT, ShareDestination.SHARE_DEST_WEIXIN));
        WeChatApp.answer = BaseResp.ErrCode.ERR_AUTH_DENIED;
        assertEquals("start fail 3 授权失败，请稍后尝试", share(activity, ShareType.SHARE_TEXT, ShareDestination.SHARE_DEST_WEIXIN));
        WeChatApp.answer = BaseResp.ErrCode.ERR_COMM;
        assertEquals("start fail 3 ", share(activity, ShareType.SHARE_TEXT, ShareDestination.SHARE_DEST_WEIXIN));
        WeChatApp.uninstall();
        assertEquals("fail 2 未安装微信", share(activity, ShareType.SHARE_TEXT, ShareDestination.SHARE_DEST_WEIXIN));
        assertEquals("您未安装微信客户端，请安装后分享", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void weChatLoginGetsTokenAndUserInfoThenLogsInToTheServer() {
        UnityPlayerActivity activity = AppHarness.started();
        ElreVanResult result = AppHarness.login(activity, "4");
        assertEquals(result.msg, 200, result.code);
        assertEquals("snsapi_userinfo", ((SendAuth.Req) WeChatApp.lastRequest).scope);
        assertTrue(result.data.toString(), String.valueOf(result.data.get("nickName")).startsWith("微信用户"));
        assertEquals(result.data.get("weuser_id"), AppHarness.login(activity, "4").data.get("weuser_id"));
    }

    @Test
    public void weChatLoginAnswersMapToResultCodes() {
        // Answer to result code: ERR_USER_CANCEL gives -6, ERR_AUTH_DENIED gives -5, errCode -6
        // gives -1. With WeChat uninstalled the code is -7 and a toast shows.
        UnityPlayerActivity activity = AppHarness.started();
        WeChatApp.answer = BaseResp.ErrCode.ERR_USER_CANCEL;
        assertEquals(-6, AppHarness.login(activity, "4").code);
        WeChatApp.answer = BaseResp.ErrCode.ERR_AUTH_DENIED;
        assertEquals(-5, AppHarness.login(activity, "4").code);
        WeChatApp.answer = -6;
        assertEquals(-1, AppHarness.login(activity, "4").code);
        WeChatApp.uninstall();
        assertEquals(-7, AppHarness.login(activity, "4").code);
        assertEquals("您未安装微信客户端，请安装后登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void qqLoginAnswersThroughOnActivityResultThenLogsInToTheServer() {
        UnityPlayerActivity activity = AppHarness.started();
        expireQQSession(activity);
        QQApp.cancel = true;
        assertEquals(-6, AppHarness.login(activity, "6").code);
        QQApp.cancel = false;
        ElreVanResult result = AppHarness.login(activity, "6");
        assertEquals(result.msg, 200, result.code);
        assertTrue(result.data.toString(), String.valueOf(result.data.get("nickName")).startsWith("QQ"));
        assertTrue(logged("elreVanSdk", "-->onActivityResult 11101 resultCode=-1"));
    }

    @Test
    public void qqUserInfoWithAnErrorOrWithoutANicknameAnswersLoginFail() throws Exception {
        // The first login leaves a valid session, so the next login asks for user info at once.
        // The test fetches the helper's static listener by reflection and hands it QQ's answer
        // directly.
        UnityPlayerActivity activity = AppHarness.started();
        assertEquals(200, AppHarness.login(activity, "6").code);
        Field userInfoListener = WSQQLoginHelper.class.getDeclaredField("userInfoListener");
        userInfoListener.setAccessible(true);
        // on the still valid session the login asks for the user info at once; QQ answers it
        String[] answers = {"{\"ret\":100014,\"msg\":\"token is expired\"}", "{\"ret\":0,\"msg\":\"\",\"gender\":\"男\"}"};
        for (String answer : answers) {
            List<ElreVanResult> results = new ArrayList<>();
            ElrevanLoginRequest request = new ElrevanLoginRequest();
            request.setMember_level("6");
            ElrevanSDK.getInstance().elreVanLogin(activity, true, request, results::add);
            ((IUiListener) userInfoListener.get(null)).onComplete(new JSONObject(answer));
            // Both the error answer and the nickname-less one must reach the callback exactly
            // once, as -5.
            assertEquals(answer, 1, results.size());
            assertEquals(answer, -5, results.get(0).code);
        }
    }

    @Test
    public void subscriptionAnswersReachWaChatSubscriptio() {
        // The toast text tells the outcome: ERR_OK's answer says subscribed, ERR_USER_CANCEL's
        // says not.
        UnityPlayerActivity activity = AppHarness.started();
        subscribe(activity);
        assertEquals("订阅成功", ShadowToast.getTextOfLatestToast());
        assertTrue(WeChatApp.lastEntry.isFinishing());
        WeChatApp.answer = BaseResp.ErrCode.ERR_USER_CANCEL;
        subscribe(activity);
        assertEquals("未订阅", ShadowToast.getTextOfLatestToast());
    }

    private static void subscribe(Activity activity) {
        // The count is taken before sending, so only a toast shown after this request ends the
        // wait, not one from an earlier call.
        int toasts = ShadowToast.shownToastCount();
        SubscribeMessage.Req req = new SubscribeMessage.Req();
        req.scene = 1000;
        req.templateID = "match3-daily-reward";
        assertTrue(ElreVanNewWXEntryUtils.getWXApi(activity).sendReq(req));
        assertTrue(AppHarness.runUntil(() -> ShadowToast.shownToastCount() > toasts, 10000));
    }

    /**
     * Default picture for tests that don't care about its size.
     */
    private static String share(Activity activity, ShareType type, ShareDestination dest) {
        return share(activity, type, dest, Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888));
    }

    private static String share(Activity activity, ShareType type, ShareDestination dest, Bitmap picture) {
        // Every listener call is recorded in order and joined with spaces. For example, ["start",
        // "fail 1 微信"] gives "start fail 1 微信".
        final List<String> heard = new ArrayList<>();
        // Every field is filled, so any ShareType finds its title, URLs and bitmap.
        ShareEntry entry = new ShareEntry(activity, type);
        entry.setTitle("title");
        entry.setContent("content");
        entry.setShareMusicUrl("http://localhost/music.mp3");
        entry.setShareVideoUrl("http://localhost/video.mp4");
        entry.setShareWebUrl("http://localhost/page.html");
        entry.setBitmap(picture);
        ElrevanSDK.getInstance().elreVanShare(activity, dest, entry, new ShareListener() {
            @Override
            public void onStartShare(Activity activity, ShareEntry entry) {
                heard.add("start");
            }

            @Override
            public void onShareSuccess(ShareEntry entry) {
                heard.add("success");
            }

            @Override
            public void onShareFail(int code, String msg, ShareEntry entry) {
                heard.add("fail " + code + " " + msg);
            }
        });
        // The wait ends on the first answer after "start". If none comes in time, its result is
        // ignored and the partial text is returned, so the caller's assertEquals reports what was
        // heard.
        AppHarness.runUntil(() -> heard.size() > 0 && !heard.get(heard.size() - 1).equals("start"), 10000);
        return String.join(" ", heard);
    }

    private static void expireQQSession(Activity activity) {
        // Drops the QQ SDK's token by setting it to null with expiry "0".
        com.tencent.tauth.Tencent.createInstance(ElrevanSDK.getInitBean().getQq_app_id(), activity).setAccessToken(null, "0");
    }

    private static Callable<Boolean> logged(final String tag) {
        // Passes when anything at all was logged under the tag.
        return () -> !ShadowLog.getLogsForTag(tag).isEmpty();
    }

    private static boolean logged(String tag, String msg) {
        // Matches a substring of the message, so extra text around the expected part still counts.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(msg)) {
                return true;
            }
        }
        return false;
    }
}
