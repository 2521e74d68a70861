/*
 * Receives the result of a pick that PhotoPicker started and sends the picture to the server.
 * onActivityResult passes the intent to PhotoPicker, which decodes and crops it at the size stored
 * when the pick began. It then reads the login token from the OnlyLogin preferences and posts the
 * picture with the token. The outcome of each step is shown to the user as a toast.
 */
package com.head;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Base64;

import com.elrevan.init.common.net.GameSDKApiNetManager;
import com.elrevan.init.common.net.HttpCode;
import com.elrevan.init.common.net.response.GameSDKBaseResponse;
import com.elrevan.init.common.net.subscribers.SubscriberListener;
import com.elrevan.thirdsdk.BaseSdk;
import com.elrevan.utils.WSLog;
import com.elrevan.utils.WSSharedPreferencesHelper;
import com.elrevan.utils.WSToastUtil;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 头像：取回相册或相机的图片，裁剪后上传（putHeadIng）
 */
public class ElreVanSdkUtil {

    public static void onActivityResult(final Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode != BaseSdk.PICK_FROM_FILE && requestCode != BaseSdk.PICK_FROM_CAMERA) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            WSLog.i("elreVanSdk", "ElreVanSdkUtil:pick canceled " + requestCode);
            return;
        }
        // getBitmap and crop both pass null through, so a missing intent or an undecodable picture
        // ends in this one null check.
        Bitmap head = PhotoPicker.crop(PhotoPicker.getBitmap(activity, data));
        if (head == null) {
            WSToastUtil.showToastShort(activity, "获取头像失败");
            return;
        }
        // An empty default means no saved login, so the upload is skipped rather than sent without
        // a token.
        String token = WSSharedPreferencesHelper.getInstance(activity, "OnlyLogin", Context.MODE_PRIVATE).get("token", "");
        if (TextUtils.isEmpty(token)) {
            WSToastUtil.showToastShort(activity, "请先登录");
            return;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 80 keeps the request small. NO_WRAP leaves the Base64 text without line breaks,
        // so it fits in one form value as it is.
        head.compress(Bitmap.CompressFormat.JPEG, 80, out);
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", token);
        params.put("head_img", Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP));
        GameSDKApiNetManager.getInstance().requestPost(activity, HttpCode.putHeadIng, false, String.class, params, new SubscriberListener<GameSDKBaseResponse<String>>() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                WSToastUtil.showToastShort(activity, "头像上传失败");
            }

            @Override
            public void onNext(GameSDKBaseResponse<String> t) {
                // A null response and a response that is not OK both show a failure toast; the
                // second uses the server's own message.
                if (t != null && t.isOk()) {
                    WSLog.i("elreVanSdk", "ElreVanSdkUtil:head uploaded " + t.getData());
                    WSToastUtil.showToastShort(activity, "头像上传成功");
                } else {
                    WSToastUtil.showToastShort(activity, t == null ? "头像上传失败" : t.getMessage());
                }
            }
        });
    }
}
