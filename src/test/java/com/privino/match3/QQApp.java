// Stand-in for the QQ app (a host program) on the Robolectric device: not QQ. See below.
package com.privino.match3;

import android.app.Activity;
import android.app.Instrumentation.ActivityResult;
import android.content.Intent;
import android.provider.Settings;

import androidx.test.runner.intent.IntentStubber;
import androidx.test.runner.intent.IntentStubberRegistry;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.security.MessageDigest;

/**
 * Stands in for the QQ app (package com.tencent.mobileqq) on the Robolectric device: the QQ Connect
 * stand-in (stubs/com/tencent/tauth/Tencent) starts QQ's login activity for a result, and this answers
 * that start as QQ does, with the login JSON in the result's "key_response" (ret 0, an openid derived
 * from the app id and the device, a fresh access_token, expires_in ...), or RESULT_CANCELED when a
 * test sets cancel. Robolectric hands the result to the starting activity's onActivityResult.
 */
public final class QQApp implements IntentStubber {

    private static final String PACKAGE = "com.tencent.mobileqq";
    /** The user leaves QQ's login page; a test puts it back. */
    public static boolean cancel;

    public static void install() {
        if (!IntentStubberRegistry.isLoaded()) {
            IntentStubberRegistry.load(new QQApp());
        }
    }

    @Override
    public ActivityResult getActivityResultForIntent(Intent intent) {
        if (intent.getComponent() == null || !PACKAGE.equals(intent.getComponent().getPackageName())) {
            return null;
        }
        if (cancel) {
            return new ActivityResult(Activity.RESULT_CANCELED, null);
        }
        try {
            String device = Settings.Secure.getString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID);
            String openId = md5Hex("openid:" + intent.getStringExtra("client_id") + ":" + device).toUpperCase();
            JSONObject response = new JSONObject();
            response.put("ret", 0);
            response.put("openid", openId);
            response.put("access_token", md5Hex("token:" + openId + ":" + intent.getStringExtra("scope") + ":" + System.nanoTime()).toUpperCase());
            response.put("pay_token", md5Hex("pay:" + openId + ":" + System.nanoTime()).toUpperCase());
            response.put("expires_in", 90L * 24 * 3600);
            response.put("pf", "android");
            response.put("pfkey", md5Hex("pfkey:" + openId));
            response.put("msg", "");
            return new ActivityResult(Activity.RESULT_OK, new Intent().putExtra("key_response", response.toString()));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String md5Hex(String text) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
