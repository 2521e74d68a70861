// Stand-in for the WeChat app (a host program) on the Robolectric device: not WeChat. See below.
package com.privino.match3;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.elrevan.server.WeChatApiServer;
import com.tencent.mm.opensdk.channel.a.a;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.SubscribeMessage;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowPackageManager;

import java.lang.reflect.Field;
import java.util.UUID;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stands in for the WeChat app (package com.tencent.mm) on the Robolectric device; AppHarness.launch
 * installs it. It sits in the package manager with the signature and meta-data the OpenSDK reads, and
 * has the provider com.tencent.mm.sdk.comm.provider, which the OpenSDK asks for a token just before it
 * starts WeChat with a request (a subscription request is itself a query to that provider). Once the
 * main looper runs, WeChat takes the request (the activity intent for com.tencent.mm) and answers as
 * WeChat does: it starts the requesting app's wxapi.WXEntryActivity (wxapi.WXPayEntryActivity for
 * pay) with an answer the OpenSDK's handleIntent accepts. Login answers a code from WeChat's web API
 * stand-in (stubs/com/elrevan/server/WeChatApiServer); share and subscription answer ERR_OK; pay
 * answers that the user left the payment (unpaid) unless a test sets paid. Tests may set the errCode
 * of the answers and read the last request.
 */
public final class WeChatApp {

    private static final String PACKAGE = "com.tencent.mm";
    /** errCode of WeChat's answers to login, share and subscription; a test puts it back. */
    public static int answer = BaseResp.ErrCode.ERR_OK;
    /** Billing: pay answers unpaid unless a test sets this (and puts it back). */
    public static boolean paid;
    /** The request WeChat answered last, and the app's entry activity it started with the answer. */
    public static BaseReq lastRequest;
    public static Activity lastEntry;

    private WeChatApp() {
    }

    public static void install() {
        PackageInfo info = new PackageInfo();
        info.packageName = PACKAGE;
        info.signatures = new Signature[]{new Signature(signature())};
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PACKAGE;
        info.applicationInfo.metaData = new Bundle();
        info.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", Build.SDK_INT);
        info.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME",
                "com.tencent.mm.plugin.base.stub.WXPayEntryActivity");
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.installPackage(info);
        ComponentName launcher = new ComponentName(PACKAGE, "com.tencent.mm.ui.LauncherUI");
        packages.addActivityIfNotPresent(launcher);
        IntentFilter main = new IntentFilter(Intent.ACTION_MAIN);
        main.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(launcher, main);
        Robolectric.setupContentProvider(Provider.class, "com.tencent.mm.sdk.comm.provider");
    }

    public static void uninstall() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removePackage(PACKAGE);
    }

    /** WeChat's signing certificate, as the OpenSDK holds it to check the installed app. */
    private static String signature() {
        try {
            Field field = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
            field.setAccessible(true);
            return (String) field.get(null);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** WeChat's provider: a token for each request, and the request is taken once the looper runs. */
    public static class Provider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            Handler main = new Handler(Looper.getMainLooper());
            if ("genTokenForOpenSdk".equals(uri.getLastPathSegment())) {
                MatrixCursor cursor = new MatrixCursor(new String[]{"token"});
                cursor.addRow(new Object[]{UUID.randomUUID().toString()});
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        takeRequest();
                    }
                });
                return cursor;
            }
            // a subscription request comes as this query: appid, type 1, scene, template id, reserved
            if ("openTypeWebview".equals(uri.getLastPathSegment()) && "1".equals(selectionArgs[1])) {
                final SubscribeMessage.Req req = new SubscribeMessage.Req();
                req.scene = Integer.parseInt(selectionArgs[2]);
                req.templateID = selectionArgs[3];
                req.reserved = selectionArgs[4];
                final String appId = selectionArgs[0];
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // WeChat answers it with a message whose extra info carries the subscription result
                        Uri.Builder result = new Uri.Builder().scheme("weixin").authority("subscribemessage")
                                .appendQueryParameter("wx_internal_resptype", "subscribemessage")
                                .appendQueryParameter("ret", String.valueOf(answer))
                                .appendQueryParameter("template_id", req.templateID)
                                .appendQueryParameter("scene", String.valueOf(req.scene))
                                .appendQueryParameter("action", answer == BaseResp.ErrCode.ERR_OK ? "confirm" : "cancel");
                        if (req.reserved != null) {
                            result.appendQueryParameter("reserved", req.reserved);
                        }
                        ShowMessageFromWX.Req show = new ShowMessageFromWX.Req();
                        show.message = new WXMediaMessage();
                        show.message.messageExt = result.build().toString();
                        Bundle out = new Bundle();
                        show.toBundle(out);
                        lastRequest = req;
                        respond(RuntimeEnvironment.getApplication().getPackageName(), appId, ".wxapi.WXEntryActivity", out);
                    }
                });
            }
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    private static void takeRequest() {
        ShadowApplication device = shadowOf(RuntimeEnvironment.getApplication());
        Intent request = device.peekNextStartedActivity();
        if (request == null || request.getComponent() == null || !PACKAGE.equals(request.getComponent().getPackageName())) {
            return;
        }
        device.getNextStartedActivity();
        Bundle extras = request.getExtras();
        String appPackage = extras.getString("_mmessage_appPackage");
        // "weixin://sendreq?appid=..."; a pay request carries its appid in the request itself
        String content = extras.getString("_mmessage_content");
        String appId = content == null ? null : Uri.parse(content).getQueryParameter("appid");
        String entry = ".wxapi.WXEntryActivity";
        BaseResp resp;
        switch (extras.getInt("_wxapi_command_type")) {
            case ConstantsAPI.COMMAND_SENDAUTH: {
                SendAuth.Req req = new SendAuth.Req(extras);
                SendAuth.Resp auth = new SendAuth.Resp();
                auth.state = req.state;
                if (answer == BaseResp.ErrCode.ERR_OK) {
                    auth.code = WeChatApiServer.authorize(appId, user(), req.scope);
                }
                lastRequest = req;
                resp = auth;
                break;
            }
            case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
                lastRequest = new SendMessageToWX.Req(extras);
                resp = new SendMessageToWX.Resp();
                break;
            case ConstantsAPI.COMMAND_PAY_BY_WX: {
                PayReq req = new PayReq();
                req.fromBundle(extras);
                PayResp pay = new PayResp();
                pay.prepayId = req.prepayId;
                pay.extData = req.extData;
                lastRequest = req;
                appId = req.appId;
                resp = pay;
                entry = ".wxapi.WXPayEntryActivity";
                break;
            }
            default:
                return;
        }
        resp.transaction = lastRequest.transaction;
        resp.errCode = resp instanceof PayResp ? (paid ? BaseResp.ErrCode.ERR_OK : BaseResp.ErrCode.ERR_USER_CANCEL) : answer;
        Bundle out = new Bundle();
        resp.toBundle(out);
        respond(appPackage, appId, entry, out);
    }

    /** Starts the app's entry activity with the answer, as WeChat does. */
    private static void respond(String appPackage, String appId, String entry, Bundle out) {
        String content = "weixin://sendresp?appid=" + appId;
        Intent answerIntent = new Intent().setClassName(appPackage, appPackage + entry).putExtras(out)
                .putExtra("_mmessage_sdkVersion", Build.SDK_INT)
                .putExtra("_mmessage_appPackage", PACKAGE)
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_checksum", a.a(content, Build.SDK_INT, PACKAGE))
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> activity = (Class<? extends Activity>) Class.forName(appPackage + entry);
            ActivityController<? extends Activity> started = Robolectric.buildActivity(activity, answerIntent).setup();
            lastEntry = started.get();
            if (lastEntry.isFinishing()) {
                started.pause().stop().destroy();
            }
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The WeChat user signed in on this device. */
    private static String user() {
        return "wx:" + Settings.Secure.getString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
