/*
 * Base for a sharing backend: share records the entry and listener, checks that the target app is
 * installed, then runs the subclass's doShare, and the result methods turn outcomes into listener
 * callbacks. Cancel, failure and not-installed go through a main-looper Handler that calls the
 * listener and then releases the entry, while success calls the listener directly on the current
 * thread. One instance holds one entry and listener at a time, so a new share replaces any pending
 * ones.
 */
package com.elrevan.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * 抽象分享类
 * 
 * 
 */
public abstract class Sharer {
	private Context mContext;
	private ShareEntry mShareEntry;
	private ShareListener mListener;
	private String mSharerName;
	private Handler mHandler;
	/**
	 * Message codes for mHandler; only success, fail, cancel and not-installed have a listener
	 * branch, the others just release the entry.
	 */
	private static final byte MSG_SHARE_NO_RESULT = 0;
	private static final byte MSG_SHARE_SUCCESS = 100;
	private static final byte MSG_SHARE_FAIL = 101;
	private static final byte MSG_SHARE_CANCEL = 102;
	private static final byte MSG_NOT_INSTALL = 103;
	private static final byte MSG_NOT_SUPPORT = 104;

	Sharer(Context context) {
		mContext = context.getApplicationContext();
		// getShareAppName runs here, before any subclass fields are set, so an override must not
		// rely on them.
		mSharerName = getShareAppName();
		mHandler = new Handler(context.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case MSG_SHARE_SUCCESS:
					if (mListener != null) {
						mListener.onShareSuccess(mShareEntry);
					}
					break;
				case MSG_SHARE_FAIL:
					if (mListener != null) {
						// Failure code 3 carries the cause string, cancel uses 1 with the sharer's
						// name, and not-installed uses 2.
						mListener.onShareFail(3, (String) msg.obj, mShareEntry);
					}
					break;
				case MSG_SHARE_CANCEL:
					if (mListener != null) {
						mListener.onShareFail(1, mSharerName, mShareEntry);
					}
					break;
				case MSG_NOT_INSTALL:
					if (mListener != null) {
						mListener.onShareFail(2, "未安装微信", mShareEntry);
					}
					break;
				}
				// Runs for every message code, including those without a listener branch, so the
				// entry's bitmaps are freed after any reported outcome.
				releaseShareEntry();
			}
		};
	}

	protected Context getContext() {
		return mContext;
	}

	/**
	 * Calls the listener on the calling thread rather than through mHandler, then releases the
	 * entry.
	 */
	void onShareSuccess() {
		if (mListener != null) {
			mListener.onShareSuccess(mShareEntry);
		}
		releaseShareEntry();
	}

	void onShareCancel() {
		mHandler.sendEmptyMessage(MSG_SHARE_CANCEL);
	}

	void onShareFail(String cause) {
		Message msg = Message.obtain(mHandler, MSG_SHARE_FAIL, cause);
		msg.sendToTarget();
	}

	void onShareNoResult() {
		mHandler.sendEmptyMessage(MSG_SHARE_NO_RESULT);
	}

	/** 未安装 */
	void onShareNotInstalled() {
		mHandler.sendEmptyMessage(MSG_NOT_INSTALL);
	}

	void onShareNotSupport() {
		mHandler.sendEmptyMessage(MSG_NOT_SUPPORT);
	}

	/**
	 * 未安装客户端时提示用户，否则在主线程执行分享
	 */
	public final void share(final Activity activity, final ShareDestination dest, final ShareEntry shareEntry, final ShareListener listener) {
		try {
			// Stored first so the not-installed message, posted next, reports this entry and
			// listener.
			this.mShareEntry = shareEntry;
			this.mListener = listener;
			if (!isAppInstalled()) {
				onShareNotInstalled();
				Toast.makeText(activity, "您未安装微信客户端，请安装后分享", Toast.LENGTH_SHORT).show();
				return;
			}
			if (mListener != null) {// 如果有请求，需要用户回调
				mListener.onStartShare(activity, mShareEntry);
			}
			if (mListener != null) {
				// With a listener, doShare is moved onto the main looper ahead of queued messages,
				// after onStartShare has returned; without one, doShare runs at once on the
				// caller's thread.
				new Thread(new Runnable() {
					@Override
					public void run() {
						Sharer.this.mHandler.postAtFrontOfQueue(new Runnable() {
							@Override
							public void run() {
								try {
									shareIt(activity, dest, shareEntry, listener);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
					}
				}).start();
			} else {
				try {
					shareIt(activity, dest, shareEntry, listener);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void shareIt(Activity activity, final ShareDestination dest, ShareEntry shareEntry,
			final ShareListener listener) {
		doShare(activity, dest, shareEntry, listener);
	}

	/** 释放ShareEntry变量，同时释放invoke进来的位图资源 */
	private void releaseShareEntry() {
		if (mShareEntry != null) {
			mShareEntry.releaseResource();
			mShareEntry = null;
		}
	}

	/** 释放资源并清除待处理的消息 */
	void releaseResource() {
		releaseShareEntry();
		if (mHandler != null) {
			// Drops queued result messages and a doShare runnable posted by share that has not run
			// yet.
			mHandler.removeCallbacksAndMessages(null);
		}
	}
	
	/**
	 * 执行分享
	 */
	abstract void doShare(final Activity activity, final ShareDestination dest, final ShareEntry shareEntry,
			final ShareListener listener);

	/** 判断本地是否安装了APP */
	protected abstract boolean isAppInstalled();

	/**
	 * @return 分享所用应用的名称
	 */
	protected abstract String getShareAppName();

	protected abstract boolean canIconUseImageOnServer();

	abstract boolean needLogin();

	public void destory() {
		releaseResource();
	}

	abstract void modifyShareEntryIfNeed(ShareEntry shareEntry);

	abstract void onActivityResult(int requestCode, int resultCode, Intent data);
}
