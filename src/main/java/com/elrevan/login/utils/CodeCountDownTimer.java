/*
 * Drives a verification-code button through a countdown: every tick makes it unclickable and shows
 * the remaining seconds, and finishing restores the "获取验证码" label and makes it clickable again.
 */
package com.elrevan.login.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 计时器
 */
public class CodeCountDownTimer extends CountDownTimer {
	

	private TextView button;

	/**
	 * 
	 * @param button
	 *            按钮
	 * @param millisInFuture
	 *            总时长 单位：毫秒
	 * @param countDownInterval
	 *            间隔时长 单位：毫秒
	 */
	public CodeCountDownTimer(TextView button, long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.button = button;

	}

	/**
	 * 间隔回调
	 */
	@Override
	public void onTick(long millisUntilFinished) {

		button.setClickable(false);
		// Integer division drops the remainder, so 5999 ms left shows as 5 seconds.
		button.setText("  " + millisUntilFinished / 1000 + "秒  ");

	}

	/**
	 * 结束回调
	 */
	@Override
	public void onFinish() {
		button.setText("获取验证码");
		button.setClickable(true);
	}

}
