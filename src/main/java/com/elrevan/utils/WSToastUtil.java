/*
 * Shows Android toasts from strings or from string resource ids. The resource overloads resolve
 * the text with context.getString and hand it to a string overload, which decides whether to show
 * it.
 */
package com.elrevan.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Toast提示帮助类
 */
public class WSToastUtil {

	/**
	 * 创建Toast
	 *
	 * @param context
	 *            上下文
	 * @param text
	 *            显示的内容
	 * @param duration
	 *            显示的时间
	 *
	 */
	private static Toast makeText(Context context, CharSequence text, int duration) {
		return Toast.makeText(context, text, duration);
	}

	/**
	 * 短时间显示Toast，内容为空时不显示
	 */
	public static void showToastShort(Context context, String s) {
		// Null or empty text shows nothing.
		if (s != null && !TextUtils.isEmpty(s)) {
			WSToastUtil.makeText(context, s, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 长时间显示Toast，内容为空时不显示
	 */
	public static void showToastLong(Context context, String s) {
		if (!TextUtils.isEmpty(s)) {
			WSToastUtil.makeText(context, s, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 显示Toast
	 */
	public static void showToast(Context context, String s) {
		// Only null is skipped here, so an empty string still shows an empty long toast.
		if (s != null) {
			WSToastUtil.makeText(context, s, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 显示Toast
	 */
	public static void showToast(Context context, int s) {
		// The resolved text goes through showToastLong, so an empty resource string shows nothing,
		// unlike showToast(Context, String).
		WSToastUtil.showToastLong(context, context.getString(s));
	}
	/**
	 * 短时间显示Toast
	 */
	public static void showToastShort(Context context, int message) {
		WSToastUtil.showToastShort(context, context.getString(message));
	}
	/**
	 * 长时间显示Toast
	 */
	public static void showToastLong(Context context, int message) {
		WSToastUtil.showToastLong(context, context.getString(message));
	}
}
