/*
 * Shows a quit dialog built from the ws_sdk_do_quit_dilog layout, and touching outside the dialog
 * does not close it. The close icon and the quit text both call cancel(). Any quit action
 * therefore has to come from a cancel listener that the caller attaches.
 */
package com.elrevan.login.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrevan.utils.MyResource;

public class QuitDialog extends Dialog{

	public QuitDialog(Context context) {
		super(context, MyResource.getStyleID("ws_pay_showSelfDialog"));
		initView();
	}
	void initView() {
		try {
			int quit_sdk_layout=MyResource.getLayoutId("ws_sdk_do_quit_dilog");
			int quit_img_id=MyResource.getViewID("ws_sdk_quit_img");
			int close_bt_id=MyResource.getViewID("ws_sdk_bt_close");
			int quit_bt_id=MyResource.getViewID("ws_sdk_bt_quit");
			getWindow().setGravity(Gravity.CENTER);
			setContentView(quit_sdk_layout);
			setCanceledOnTouchOutside(false);
			ImageView close_bt=(ImageView)findViewById(close_bt_id);
			ImageView quit_img=(ImageView)findViewById(quit_img_id);
			close_bt.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					cancel();
				}
			});
			// Like the close icon, this only cancels the dialog and gives no separate quit result.
			TextView quit_tv=(TextView)findViewById(quit_bt_id);
			quit_tv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					cancel();
				}
			});
		} catch (Exception e) {
			// A failed lookup is only logged, and the dialog stays constructed without the
			// listeners that come after the failure point.
			e.printStackTrace();
		}
		

	}
}
