/*
 * Exercises the head-photo upload end to end. A granted permission result makes the activity start
 * a picker (ACTION_PICK for storage, ACTION_IMAGE_CAPTURE for the camera). The test answers that
 * picker, waits for the success toast, then downloads head/<uid>.jpg from the server and checks
 * its size and colour. NATIVE graphics mode makes Bitmap encode and decode real pixels, so those
 * pixel checks mean something.
 */
package com.privino.match3;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;

import com.elrevan.Config;
import com.elrevan.thirdsdk.BaseSdk;
import com.elrevan.utils.WSSharedPreferencesHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.URL;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A18: after the storage or camera permission, the picked photo is cropped and uploaded as the head image. */
@RunWith(ChannelRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HeadPhotoTest {

    /** Grants the permission, answers the picker that opens, and reads back the head image the server stored. */
    private static BufferedImage pickAndUpload(UnityPlayerActivity activity, int permissionCode, String permission, String action,
                                               Intent answer, String uid) throws Exception {
        // Only a granted result is sent; the picker's action is then checked against the
        // permission's expected action.
        activity.onRequestPermissionsResult(permissionCode, new String[]{permission}, new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult pick = Shadows.shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(action, pick.intent.getAction());
        // Resetting the toasts stops an earlier success toast from satisfying the wait below.
        ShadowToast.reset();
        Shadows.shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, answer);
        assertTrue(AppHarness.runUntil(() -> "头像上传成功".equals(ShadowToast.getTextOfLatestToast()), 15000));
        // The server stores the upload under the user's id, so the image is fetched back over its
        // URL and decoded with ImageIO.
        return ImageIO.read(new URL(Config.getBaseUrl() + "head/" + uid + ".jpg"));
    }

    @Test
    public void pickedPhotoIsCroppedAndUploaded() throws Exception {
        // the game's login on this build's channel (Xiaomi)
        UnityPlayerActivity activity = AppHarness.started();
        int seen = AppHarness.messages("Login_CallBack").size();
        activity.login(0);
        assertEquals("{\"result\":0}", AppHarness.awaitMessage("Login_CallBack", seen));
        // The uid read here from the OnlyLogin preferences names the stored file.
        String uid = WSSharedPreferencesHelper.getInstance(activity, "OnlyLogin", Context.MODE_PRIVATE).get("weuser_id", "");

        // the gallery hands back a content Uri of an 800 x 400 photo: its centre is cut to 200 x 200
        Bitmap photo = Bitmap.createBitmap(800, 400, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://media/external/images/media/7");
        // The shadow content resolver serves the PNG bytes for this Uri, standing in for the
        // gallery's content.
        Shadows.shadowOf(activity.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(png.toByteArray()));
        BufferedImage head = pickAndUpload(activity, BaseSdk.REQ_WRITE_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Intent.ACTION_PICK, new Intent().setData(uri), uid);
        assertEquals(200, head.getWidth());
        assertEquals(200, head.getHeight());
        // In getRGB's packed value the low byte is blue, so a value above 200 at the centre pixel
        // shows the blue fill survived the JPEG round trip.
        assertTrue((head.getRGB(100, 100) & 0xFF) > 200);

        // the camera hands back its photo in "data"
        Bitmap shot = Bitmap.createBitmap(120, 160, Bitmap.Config.ARGB_8888);
        shot.eraseColor(Color.RED);
        // The camera path passes a Bitmap in the "data" extra rather than a Uri.
        head = pickAndUpload(activity, BaseSdk.REQ_PERM_CAMERA, Manifest.permission.CAMERA,
                MediaStore.ACTION_IMAGE_CAPTURE, new Intent().putExtra("data", shot), uid);
        assertEquals(200, head.getHeight());
        // Bits 16 to 23 hold red, so this checks the red fill at the centre.
        assertTrue((head.getRGB(100, 100) >> 16 & 0xFF) > 200);
    }
}
