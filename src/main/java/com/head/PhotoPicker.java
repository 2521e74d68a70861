/*
 * Starts a gallery or camera activity for a head picture and later turns its result into a bitmap
 * of the requested size. pickFromFile and pickFromCamera store the width, height and crop flag in
 * static fields before launching. getBitmap, decodeUri and crop read those fields back when
 * ElreVanSdkUtil handles the result. A second pick started before the first result arrives
 * therefore replaces the size used for both.
 */
package com.head;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.elrevan.utils.WSLog;
import com.elrevan.utils.WSToastUtil;

import java.io.InputStream;

/**
 * 头像选取：打开相册或相机，结果由 ElreVanSdkUtil.onActivityResult 取回、裁剪并上传
 */
public class PhotoPicker {

    // 头像裁剪尺寸
    public static int cropWidth = 200;
    /**
     * These only seed mWidth and mHeight when the class loads; later changes to them do not reach
     * a pick, which passes its own size.
     */
    public static int cropHeight = 200;

    // 本次选取的裁剪参数
    private static int mWidth = cropWidth;
    private static int mHeight = cropHeight;
    private static boolean mCrop = true;

    public static void pickFromFile(Activity activity, int requestCode, int width, int height, boolean crop) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        start(activity, intent, requestCode, width, height, crop);
    }

    /**
     * 不指定输出文件，相机在返回结果的 "data" 中带回照片
     */
    public static void pickFromCamera(Activity activity, int requestCode, int width, int height, boolean crop) {
        start(activity, new Intent(MediaStore.ACTION_IMAGE_CAPTURE), requestCode, width, height, crop);
    }

    /**
     * The size is stored before the launch. If no activity can take the intent, the failure is
     * caught and shown as a toast.
     */
    private static void start(Activity activity, Intent intent, int requestCode, int width, int height, boolean crop) {
        mWidth = width;
        mHeight = height;
        mCrop = crop;
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
            WSToastUtil.showToastShort(activity, "无法打开相册或相机");
        }
    }

    /**
     * 相册返回图片的 Uri，相机返回照片位图；都没有时返回 null
     */
    static Bitmap getBitmap(Context context, Intent data) {
        if (data == null) {
            return null;
        }
        // A Uri takes precedence, and only without one are the extras searched; anything under
        // data that is not a Bitmap gives null.
        Uri uri = data.getData();
        if (uri != null) {
            return decodeUri(context, uri);
        }
        Object photo = data.getExtras() == null ? null : data.getExtras().get("data");
        return photo instanceof Bitmap ? (Bitmap) photo : null;
    }

    /**
     * 按裁剪尺寸缩小采样，避免大图占满内存
     */
    private static Bitmap decodeUri(Context context, Uri uri) {
        InputStream in = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // inJustDecodeBounds fills outWidth and outHeight without allocating any pixels.
            options.inJustDecodeBounds = true;
            in = context.getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            options.inSampleSize = 1;
            // Doubles the sample size while the picture, divided by the next size, would still
            // cover the target in both directions. For example, 4000x3000 with a 200x200 target
            // stops at 8 and decodes about 500x375, because 16 would give 250x187.
            while (options.outWidth / (options.inSampleSize * 2) >= mWidth && options.outHeight / (options.inSampleSize * 2) >= mHeight) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            in = context.getContentResolver().openInputStream(uri);
            return BitmapFactory.decodeStream(in, null, options);
        } catch (Exception e) {
            WSLog.e("elreVanSdk", "PhotoPicker:decode failed " + e);
            return null;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 居中裁剪并缩放到选取时给定的尺寸；不裁剪时原样返回
     */
    static Bitmap crop(Bitmap src) {
        if (src == null || !mCrop || mWidth <= 0 || mHeight <= 0) {
            return src;
        }
        // The larger scale makes the cut-out cover the target in both directions at the target's
        // aspect ratio. For 800x600 into 200x200 the scale is 1/3, so a 600x600 area is taken from
        // x=100, y=0 and then scaled to 200x200.
        float scale = Math.max((float) mWidth / src.getWidth(), (float) mHeight / src.getHeight());
        int w = Math.min(src.getWidth(), Math.round(mWidth / scale));
        int h = Math.min(src.getHeight(), Math.round(mHeight / scale));
        Bitmap center = Bitmap.createBitmap(src, (src.getWidth() - w) / 2, (src.getHeight() - h) / 2, w, h);
        return Bitmap.createScaledBitmap(center, mWidth, mHeight, true);
    }
}
