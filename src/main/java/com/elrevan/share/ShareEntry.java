/*
 * Carries the data for one share request: a share type fixed at construction, text such as title,
 * subtitle and content, media URLs or a local image path, and the bitmaps for the picture and its
 * thumbnail. Setters fill it in, some returning the entry so calls can be chained, and a sharer
 * reads it through the getters before releaseResource drops the bitmaps.
 */
package com.elrevan.share;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;

import com.elrevan.utils.MyResource;

import java.util.ArrayList;

public class ShareEntry {
	/**
	 * Set only by the constructor; WXSharer switches on it to pick the kind of WeChat message to
	 * build.
	 */
	private ShareType mShareType;
	/** 标识位图是否可回收 */
	private boolean shouldRecycle = false;
	private String shareMusicUrl;// 链接
	private String shareVideoUrl;// 链接
	private String title;
	private Bitmap bitmap;
	private String shareImgUrl; // 分享本地图片
	/** 分享内容 */
	private String content;
	private String localFile;
	/** 本地图片 */
	private ArrayList<String> localImglist;
	private ArrayList<String> serverImglist;
	/**分享的网页地址*/
	private String shareWebUrl;
	/**分享 微信缩略图的位图数据*/
	private Bitmap thumb;
	private Resources mResources;
	private String appName;
	private String subtitle;
	/**
	 * Start as empty strings rather than null, so their getters return "" until set.
	 */
	private String wxUrl = "";
	private String qqUrl = "";
	private Object tag;

	public ShareEntry(Context context, ShareType shareType) {
		this.mShareType = shareType;
		// The app name comes from the string resource named app_name, resolved by name through
		// MyResource.
		setAppName(context.getString(MyResource.getStringID(context, "app_name")));
		mResources = context.getResources();
	}

	/**
	 * @param shareMusicUrl
	 *            the shareMusicUrl to set
	 */
	public void setShareMusicUrl(String shareMusicUrl) {
		this.shareMusicUrl = shareMusicUrl;
	}

	public String getShareMusicUrl() {
		return shareMusicUrl;
	}

	public String getShareVideoUrl() {
		return shareVideoUrl;
	}

	public void setShareVideoUrl(String shareVideoUrl) {
		this.shareVideoUrl = shareVideoUrl;
	}

	public String getShareImgUrl() {
		return shareImgUrl;
	}

	public void setShareImgUrl(String shareImgUrl) {
		this.shareImgUrl = shareImgUrl;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public String getWxUrl() {
		return wxUrl;
	}

	public void setWxUrl(String wxUrl) {
		this.wxUrl = wxUrl;
	}

	public String getQqUrl() {
		return qqUrl;
	}

	public void setQqUrl(String qqUrl) {
		this.qqUrl = qqUrl;
	}

	public String getAppName() {
		return appName;
	}

	public ShareEntry setAppName(String appName) {
		this.appName = appName;
		return this;
	}

	public String getTitle() {
		// Null reads as an empty string here, but the field itself stays null, which is what
		// getSubtitle copies.
		return title == null ? "" : title;
	}

	public ShareEntry setTitle(String title) {
		this.title = title;
		return this;

	}

	public String getContent() {
		return content == null ? "" : content;
	}

	public ShareEntry setContent(String content) {
		this.content = content;
		return this;
	}

	public ShareEntry setLocalImgList(ArrayList<String> localImgfile) {
		this.localImglist = localImgfile;
		return this;
	}

	public ShareEntry setLocalImgFile(String localImgfile) {
		this.localFile = localImgfile;
		return this;
	}


	public String getShareWebUrl() {
		return shareWebUrl;
	}

	public void setShareWebUrl(String shareWebUrl) {
		this.shareWebUrl = shareWebUrl;
	}

	public ShareType getShareType() {
		return mShareType;
	}

	public void setThumb(Bitmap thumb) {
		this.thumb = thumb;
	}

	/**
	 * 析构资源，除了本类自己的成员，还需要释放当前ShareEntry中的Bitmap 注意：bitmap只有在shouldRecycle为true时，才会回收
	 */
	public void releaseResource() {
		// The main bitmap is recycled only when shouldRecycle is true, though its reference is
		// dropped either way; a bitmap already recycled, as WXSharer does after making a
		// thumbnail, is skipped.
		if (bitmap != null && !bitmap.isRecycled()) {
			if (shouldRecycle) {
				bitmap.recycle();
			}
		}
		bitmap = null;
		// Unlike the main bitmap, the thumbnail is recycled whenever present, and its reference is
		// kept.
		if (thumb != null && !thumb.isRecycled()) {
			thumb.recycle();
		}
	}

	public String getSubtitle() {
		// Falls back to the raw title and stores it, so a later setTitle no longer changes the
		// subtitle: with title "A" the first call caches "A", and after setTitle("B") it still
		// returns "A".
		if (subtitle == null) {
			subtitle = title;
		}
		return subtitle;
	}

	public ShareEntry setSubtitle(String subtitle) {
		this.subtitle = subtitle;
		return this;
	}

	/**
	 * 设置用户自定义数据
	 *
	 * @param tag
	 */
	public ShareEntry setTag(Object tag) {
		this.tag = tag;
		return this;
	}

	public Object getTag() {
		return tag;
	}
}
