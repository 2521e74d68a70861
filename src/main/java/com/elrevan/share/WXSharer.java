/*
 * Shares through the WeChat Open SDK: the constructor creates and registers an IWXAPI with the app
 * id from ElrevanSDK's init bean, doShare maps the destination to a scene and the entry's share
 * type to a media object, and sendReq hands the request to WeChat. Thumbnails are scaled by
 * getDefaultThumbScaled or getDefaultThumbSquare and JPEG-compressed to about 30 KB by
 * compressImage2byte. The reply later reaches handleResponse through ShareController and becomes
 * the base class's success, cancel or fail report.
 */
package com.elrevan.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMusicObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.elrevan.ElrevanSDK;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

class WXSharer extends Sharer {
	/**
	 * Edge length of the square thumbnail produced by getDefaultThumbSquare.
	 */
	private final static int THUMB_SIZE = 200; // 设置缩略图大小
	private IWXAPI mWeixinAPI;
	/**
	 * Non-square images wider than this are divided down by getDefaultThumbScaled.
	 */
	private static final int THUMB_SCALE_MIN_SIZE = 300;

	WXSharer(Context context) {
		super(context);
		// 通过WXAPIFactory工厂，获取IWXAPI的实例
		mWeixinAPI = WXAPIFactory.createWXAPI(context, ElrevanSDK.getInitBean().getWx_app_id(), true);
		// 将应用的appId注册到微信
		mWeixinAPI.registerApp(ElrevanSDK.getInitBean().getWx_app_id());
	}

	@Override
	void modifyShareEntryIfNeed(ShareEntry shareEntry) {
	}

	@Override
	void doShare(final Activity activity, final ShareDestination dest, final ShareEntry shareEntry,
			final ShareListener listener) {
		try {
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			switch (dest) {
			case SHARE_DEST_FRIEND_GROUP:
				// Timeline sharing needs the installed WeChat to report at least the SDK's
				// timeline level; otherwise onShareNotSupport is posted and nothing is sent.
				if (mWeixinAPI.getWXAppSupportAPI() >= Build.TIMELINE_SUPPORTED_SDK_INT) {
					req.scene = SendMessageToWX.Req.WXSceneTimeline;
					// Writes back getTitle, which turns a null title into an empty string.
					shareEntry.setTitle(shareEntry.getTitle());
				} else {
					onShareNotSupport();
					return;
				}
				break;
			case SHARE_DEST_WEIXIN:
				req.scene = SendMessageToWX.Req.WXSceneSession;
				break;
			case SHARE_DEST_FAVORITE:
				req.scene = SendMessageToWX.Req.WXSceneFavorite;
				break;
			default:
				// The exception is caught below and reported to the listener as a failure.
				throw new IllegalArgumentException("don't support share to " + dest.name());
			}
			switch (shareEntry.getShareType()) {
			case SHARE_TEXT:
				WXMediaMessage mediaMessage = new WXMediaMessage();
				WXTextObject textObject = new WXTextObject();
				textObject.text = shareEntry.getContent();
				mediaMessage.mediaObject = textObject;
				mediaMessage.description = shareEntry.getContent();
				req.transaction = buildTransaction("text");
				req.message = mediaMessage;
				break;
			case SHARE_IMGAGE:
				WXImageObject imgObj;
				// A set image path wins, otherwise the bitmap itself is wrapped; the thumbnail
				// still comes from the bitmap, so with only a path thumbData stays null.
				if (TextUtils.isEmpty(shareEntry.getShareImgUrl())) {
					imgObj = new WXImageObject(shareEntry.getBitmap());
				} else {
					imgObj = new WXImageObject();
					imgObj.setImagePath(shareEntry.getShareImgUrl());
				}
				WXMediaMessage msg = new WXMediaMessage();
				msg.mediaObject = imgObj;
				// 设置缩略图
				Bitmap thumbBmp = getDefaultThumbScaled(shareEntry.getBitmap());
				msg.thumbData = compressImage2byte(thumbBmp, 30);
				// Recycled once its thumbnail bytes exist and before sendReq;
				// ShareEntry.releaseResource later skips it because isRecycled is true.
				if (shareEntry.getBitmap() != null) {
					shareEntry.getBitmap().recycle();
				}
				req.transaction = buildTransaction("img");
				req.message = msg;
				break;
			case SHARE_MUSIC:
				WXMusicObject musicObject = new WXMusicObject();
				musicObject.musicUrl = shareEntry.getShareMusicUrl();
				WXMediaMessage message = new WXMediaMessage();
				message.title = shareEntry.getTitle();
				message.description = shareEntry.getContent();
				Bitmap thumbBmp2 = getDefaultThumbScaled(shareEntry.getBitmap());
				message.thumbData = compressImage2byte(thumbBmp2, 30);
				if (shareEntry.getBitmap() != null) {
					shareEntry.getBitmap().recycle();
				}
				message.mediaObject = musicObject;
				req.transaction = buildTransaction("music");
				req.message = message;
				break;

			case SHARE_VIDEO:
				WXVideoObject video = new WXVideoObject();
				video.videoUrl = shareEntry.getShareVideoUrl();
				WXMediaMessage msg1 = new WXMediaMessage();
				msg1.title = shareEntry.getTitle();
				msg1.description = shareEntry.getContent();
				Bitmap thumbBmp1 = getDefaultThumbScaled(shareEntry.getBitmap());
				msg1.thumbData = compressImage2byte(thumbBmp1, 30);
				if (shareEntry.getBitmap() != null) {
					shareEntry.getBitmap().recycle();
				}
				msg1.mediaObject = video;
				req.transaction = buildTransaction("video");
				req.message = msg1;
				break;
			case SHARE_WEBPAGE:
				WXWebpageObject webpage = new WXWebpageObject();
				webpage.webpageUrl = shareEntry.getShareWebUrl();
				WXMediaMessage msg2 = new WXMediaMessage(webpage);
				msg2.title = shareEntry.getTitle();
				msg2.description = shareEntry.getContent();
				Bitmap thumbBmp3 = getDefaultThumbScaled(shareEntry.getBitmap());
				msg2.thumbData = compressImage2byte(thumbBmp3, 30);
				if (shareEntry.getBitmap() != null) {
					shareEntry.getBitmap().recycle();
				}
				req.transaction = buildTransaction("webpage");
				req.message = msg2;
				break;
			default:
				throw new IllegalArgumentException("don't support share to " + shareEntry.getShareType().name());
			}

			// A false return is reported as a failure; otherwise the outcome is reported only when
			// handleResponse is called.
			boolean sent = mWeixinAPI.sendReq(req);
			if (!sent) {
				onShareFail("not sent");
			}
		} catch (Exception e) {
			e.printStackTrace();
			onShareFail(e.getMessage());
		}

	}

	/**
	 * 压缩位图
	 * 
	 * @param image
	 *            原图
	 * @param bigKb
	 *            压缩后允许的最大大小(KB)
	 */
	private byte[] compressImage2byte(Bitmap image, int bigKb) {
		byte[] result = null;
		// A null image yields null, leaving thumbData unset.
		if(image!=null) {
			try {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				image.compress(Bitmap.CompressFormat.JPEG, 100, baos);// 质量压缩方法，把压缩后的数据存放到baos中
				int options = 100;
				try {
					// Size is checked in whole kilobytes by integer division, so with bigKb 30 any
					// output under 31744 bytes passes. Quality steps through 100, 90, down to 20,
					// 10, then 8, 6, 4, 2; after the pass at 2 options reaches 0 and the loop
					// stops even if the data is still too large.
					while (baos.toByteArray().length / 1024 > bigKb) {

						if (options <= 0) {
							break;
						}

						baos.reset();
						image.compress(Bitmap.CompressFormat.JPEG, options, baos);// 每次都减少10

						if (options > 10) {
							options -= 10;
						} else {
							options -= 2;
						}

					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				result = baos.toByteArray();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * 获取缩放后的缩略图
	 * 
	 * @return 缩放后的图，宽度不超过 {@code THUMB_SCALE_MIN_SIZE}
	 */
	public static Bitmap getDefaultThumbScaled(Bitmap bmp) {
		Bitmap thumb = null;
		if (bmp == null) {
			thumb = null;
		} else {
			try {
				int w = bmp.getWidth();
				int h = bmp.getHeight();
				// Wide non-square images are shrunk by an integer divisor: 1000x500 tries scale 1,
				// 2, 3 (333 is still over 300) and stops at 4, giving 250x125. Square images and
				// those at most 300 wide go to getDefaultThumbSquare.
				if (w > THUMB_SCALE_MIN_SIZE && w != h) {
					int scale = 1;
					while (w / scale > THUMB_SCALE_MIN_SIZE)
						scale++;
					int scaldW = (int) ((float) w / scale);
					int scaledH = (int) ((float) h / scale);
					thumb = Bitmap.createScaledBitmap(bmp, scaldW, scaledH, true);// 压缩
				} else {
					thumb = getDefaultThumbSquare(bmp);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return thumb;
	}

	/**
	 * 获取方形缩略。 如果原图宽高都小于THUMB_SIZE 那么不处理（为了节省内存） 否则这样处理： 如果是长方形，先对长方形进行分区 ，
	 * 分区长宽都为短边长。 然后对分区部分压缩得到方形位图
	 *
	 * @param bmp
	 * @return
	 */
	public static Bitmap getDefaultThumbSquare(Bitmap bmp) {
		Bitmap thumb = null;
		try {
			int w = bmp.getWidth();
			int h = bmp.getHeight();
			int shorter = Math.min(w, h);
			// When both sides are at most THUMB_SIZE the same bitmap is returned, not a copy.
			if (w > THUMB_SIZE || h > THUMB_SIZE) {
				if (w == h) {
					thumb = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);// 压缩
				} else {
					int compressLen = Math.min(shorter, THUMB_SIZE);// 如果长度超过THUMB_SIZE那么取THUMB_SIZE，否则取最短边
					// Crops the top-left square of side shorter and scales it, so 250x400 becomes
					// a 250x250 crop scaled to 200x200; the crop is recycled after scaling.
					Bitmap quare = Bitmap.createBitmap(bmp, 0, 0, shorter, shorter);// 先分割
					thumb = Bitmap.createScaledBitmap(quare, compressLen, compressLen, true);
					quare.recycle();// 回收
				}
			} else {
				thumb = bmp;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return thumb;
	}

	/**
	 * 压缩图片
	 * 
	 * @param image
	 * @return
	 */
	private Bitmap compressImage(Bitmap image, int bigKb) {
		Bitmap bitmap = null;
		try {
			// Writes the original to external storage through saveFile before compressing.
			saveFile(image);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			image.compress(Bitmap.CompressFormat.JPEG, 100, baos);// 质量压缩方法，把压缩后的数据存放到baos中
			int options = 100;
			// Quality steps 100, 85, 70, 55, 40, 25, 10; after the pass at 10 options is -5 and
			// the loop ends, and the bytes are decoded back as an RGB_565 bitmap, two bytes per
			// pixel.
			while (baos.toByteArray().length / 1024 > bigKb) {
				if (options < 10) {
					break;
				}
				baos.reset();
				image.compress(Bitmap.CompressFormat.JPEG, options, baos);// 每次都减少15
				options -= 15;
			}
			ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
			BitmapFactory.Options option = new BitmapFactory.Options();
			option.inPreferredConfig = Bitmap.Config.RGB_565;
			bitmap = BitmapFactory.decodeStream(isBm, null, option);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/** 保存到本地 */
	public void saveFile(Bitmap bitmap) {
		File file = Environment.getExternalStorageDirectory();
		// Each call writes a new file named by the current time in milliseconds under a wx folder
		// at the external storage root, as full-quality JPEG without recycling the bitmap.
		String path = file.getAbsolutePath() + "/wx/";
		File file1 = new File(path);
		if (!file1.exists()) {
			file1.mkdirs();
		}
		path = path + System.currentTimeMillis() + ".jpg";
		createImage(bitmap, path, false, 100);
		File file2 = new File(path);
		// The logged length is 0 when the file was not written.
		Log.e("wxFile", "file-path:" + file2.getAbsolutePath() + ",len:" + file2.length());
	}

	/**
	 * 生成图片
	 * 
	 * @param bitmap
	 *            要保存的位图
	 * @param newPath
	 *            新文件路径
	 * @param isRecycle
	 *            是否进行回收
	 * @return
	 */
	public static boolean createImage(Bitmap bitmap, String newPath, boolean isRecycle, int percentage) {
		boolean result = false;
		// Returns false for a null bitmap or any exception, otherwise the result of compress; the
		// bitmap is recycled only when isRecycle is true and writing did not throw.
		if (bitmap != null) {
			try {
				File newF = new File(newPath);
				FileOutputStream fos = new FileOutputStream(newF);
				result = bitmap.compress(Bitmap.CompressFormat.JPEG, percentage, fos);
				fos.close();
				if (isRecycle && bitmap != null) {
					bitmap.recycle();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	@Override
	void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void handleResponse(BaseResp resp) {
		// Denied authorization and every code other than success and cancel become failures, the
		// default with an empty cause. Success calls the listener on this thread, while cancel and
		// failure go through the base class's handler.
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			onShareFail("授权失败，请稍后尝试");
			break;
		case BaseResp.ErrCode.ERR_OK:
			onShareSuccess();
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			onShareCancel();
			break;
		case BaseResp.ErrCode.ERR_COMM:// 一般错误码
		default:
			onShareFail("");
			break;

		}
	}

	@Override
	boolean needLogin() {
		return false;
	}

	@Override
	protected boolean isAppInstalled() {
		return mWeixinAPI.isWXAppInstalled();
	}

	@Override
	protected boolean canIconUseImageOnServer() {
		return false;
	}

	@Override
	public void destory() {
		super.destory();
	}

	/** 给微信建立唯一标示 */
	private String buildTransaction(final String type) {
		// Appends the current time in milliseconds to the type, such as img followed by the
		// digits; two calls with the same type in the same millisecond give the same string.
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}

	@Override
	protected String getShareAppName() {
		return "微信";
	}

}
