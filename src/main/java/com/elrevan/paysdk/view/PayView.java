package com.elrevan.paysdk.view;

import android.content.Context;
import android.view.ViewGroup;

/** 支付方式视图 */
public abstract class PayView {

	/** 在 parent 中展示 */
	public abstract void showIn(Context mContext, ViewGroup parent);

	/** 获取渠道名 */
	public abstract String getChannelName();
}
