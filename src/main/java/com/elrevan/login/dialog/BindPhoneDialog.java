/*
 * Shows a phone-binding dialog. The user enters a mobile number and requests an SMS code, then
 * submits the number, the code and the access token through LoginFlow. Both actions check that the
 * number is non-empty and passes WSUtils.isPhone before any request is made. A bind result with
 * code 200 dismisses the dialog and goes to the static callback; any other result only shows its
 * message. Cancelling reports code -1 through that same static callback, and the listener for it
 * is installed in show().
 */
package com.elrevan.login.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elrevan.ElreVanCallBack;
import com.elrevan.ElreVanResult;
import com.elrevan.init.common.bean.ElrevanLoginRequest;
import com.elrevan.login.account.LoginFlow;
import com.elrevan.login.utils.CodeCountDownTimer;
import com.elrevan.thirdsdk.BaseSdk;
import com.elrevan.utils.MyResource;
import com.elrevan.utils.WSUtils;

/**
 * 绑定手机弹窗
 *
 */
public class BindPhoneDialog extends Dialog {
	EditText phoneEdit;
	EditText codeEdit;
	TextView sendCodeButton;
	Activity activity = null;
	/**
	 * These two fields are static, so each new dialog overwrites the callback and token that every
	 * existing instance reads, including its cancel listener.
	 */
	static ElreVanCallBack callBack;
	static String token;

	/**
	 * The fullscreen flag and the layout are applied here, so the views and their listeners exist
	 * before show() is called.
	 */
	public BindPhoneDialog(Activity context, String accessToken, ElreVanCallBack loginCallBack) {
		super(context, MyResource.getStyleID("ws_pay_showSelfDialog"));
		activity = context;
		callBack = loginCallBack;
		token = accessToken;
		hideStatusBar();
		initView();
	}

	/**
	 * The listener sends its result to the static callBack field, not to the argument, so it
	 * reaches whichever callback the latest constructor stored.
	 */
	public void bindCancelCallback(final ElreVanCallBack callBack) {
		setOnCancelListener(new OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				ElreVanResult resultBean = new ElreVanResult();
				// The code -1 separates a user cancel from the 200 success result that submitBind
				// forwards.
				resultBean.code = -1;
				resultBean.msg = "取消绑定";
				BindPhoneDialog.callBack.onFinshed(resultBean);
			}

		});

	}

	void initView() {
		try {
			int loginphone_sdk_layout = MyResource.getLayoutId("ws_sdk_do_bind_dialog");
			int close_bt_id = MyResource.getViewID("ws_pay_back");
			int code_edit_id = MyResource.getViewID("login_edt_code");
			int code_button_id = MyResource.getViewID("login_btn_code");
			int login_button_id = MyResource.getViewID("login_btn_phone");
			int phone_edit_id = MyResource.getViewID("login_edt_phone");

			// The dialog is centred here, but show() later moves the window to the bottom.
			getWindow().setGravity(Gravity.CENTER);
			setContentView(loginphone_sdk_layout);
			setCanceledOnTouchOutside(false);

			/**
			 * 登录
			 */
			phoneEdit = (EditText) findViewById(phone_edit_id);
			codeEdit = (EditText) findViewById(code_edit_id);
			TextView loginPhone = (TextView) findViewById(login_button_id);
			loginPhone.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The number is checked first, so an invalid number shows the phone toast even
					// when the code field is empty.
					if (!TextUtils.isEmpty(phoneEdit.getText().toString())
							&& WSUtils.isPhone(phoneEdit.getText().toString())) {
						if (TextUtils.isEmpty(codeEdit.getText().toString())) {
							Toast.makeText(activity, "请输入验证码", Toast.LENGTH_SHORT).show();
							return;
						} else {
							ElrevanLoginRequest elrevanLoginRequest = new ElrevanLoginRequest();
							elrevanLoginRequest.setMobile(phoneEdit.getText().toString());
							elrevanLoginRequest.setValidationCode(codeEdit.getText().toString());
							// The constructor's access token is sent along with the number and the
							// code.
							elrevanLoginRequest.setToken(token);

							submitBind(elrevanLoginRequest);
						}
					} else {
						Toast.makeText(activity, "请输入正确手机号", Toast.LENGTH_SHORT).show();
						return;
					}
				}
			});
			sendCodeButton = (TextView) findViewById(code_button_id);
			sendCodeButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!TextUtils.isEmpty(phoneEdit.getText().toString()) && WSUtils.isPhone(phoneEdit.getText().toString())) {
						requestSmsCode(phoneEdit.getText().toString());
					} else {
						Toast.makeText(activity, "请输入正确手机号", Toast.LENGTH_SHORT).show();
						return;
					}
				}
			});

			ImageView back = (ImageView) findViewById(close_bt_id);
			back.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					cancel();
				}

			});

		} catch (Exception e) {
			// A failed resource or view lookup is only logged, so any view after the failure point
			// stays unset.
			e.printStackTrace();
		}

	}

	private void submitBind(ElrevanLoginRequest elrevanLoginRequest) {
		LoginFlow.getInstance().bindPhone(activity, false, elrevanLoginRequest, new ElreVanCallBack() {

			@Override
			public void onFinshed(ElreVanResult result) {
				// Only code 200 counts as success, and the dialog is dismissed before the callback
				// runs. Any other result keeps the dialog open so the user can retry.
				if (result.code == 200) {
					BindPhoneDialog.this.dismiss();
					callBack.onFinshed(result);
				} else {
					if (!TextUtils.isEmpty(result.msg)) {
						Toast.makeText(BindPhoneDialog.this.activity, result.msg, Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}

	/**
	 * 请求验证码
	 * 
	 * @param mobile
	 */
	private void requestSmsCode(String mobile) {
		ElrevanLoginRequest elrevanLoginRequest = new ElrevanLoginRequest();
		elrevanLoginRequest.setMobile(mobile);
		LoginFlow.getInstance().sendSmsCode(activity, false, elrevanLoginRequest, new ElreVanCallBack() {

			@Override
			public void onFinshed(ElreVanResult result) {
				if (result.code == 200) {
					// The countdown starts only after the server accepts the request: 60000 ms in
					// total with 1000 ms steps, which gives 60 ticks. A failed request leaves the
					// button unchanged and shows nothing.
					CodeCountDownTimer countDownTimerUtils = new CodeCountDownTimer(sendCodeButton, 60000L, 1000L);
					countDownTimerUtils.start();
				}
			}
		});
	}

	@Override
	public void show() {
		// This runs on every show and replaces any cancel listener set earlier.
		bindCancelCallback(BaseSdk.elreVanLoginCallBack);
		super.show();
		// The params are changed after super.show(): bottom gravity, full width, content height
		// and zero decor padding, so the dialog runs edge to edge.
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.gravity = Gravity.BOTTOM;
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		getWindow().getDecorView().setPadding(0, 0, 0, 0);
		getWindow().setAttributes(params);
	}

	// 隐藏系统栏的方法
	@SuppressLint("NewApi")
	private void hideStatusBar() {
		// FLAG_FULLSCREEN hides the status bar, and it is applied only from KITKAT (API 19) up.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}
}
