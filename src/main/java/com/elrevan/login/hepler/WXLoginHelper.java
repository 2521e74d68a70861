/*
 * Wraps the WeChat Open SDK to get a WeChat user profile in two stages. login sends an
 * authorization request to the WeChat app and stores the callback in a static field. The host
 * later passes WeChat's response to handleResponse, which on success exchanges the code for a
 * token and fetches the profile on a new thread. Every outcome goes through notifyResult, so the
 * callback sees onResult and then onFinish, on the worker thread for the success path. init must
 * be called before getInstance returns anything but null.
 */
package com.elrevan.login.hepler;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.elrevan.login.beans.WXAccessToken;
import com.elrevan.login.beans.WXUserInfo;
import com.elrevan.utils.BaseHttpUrlUtils;
import com.elrevan.utils.WSLog;
import com.elrevan.utils.WXUtils;

/**
 * 微信登陆
 */
public class WXLoginHelper {

	public static final String TAG = "WSWxLoginHelper";
	/**
	 * Single instance, replaced on each init call.
	 */
	private static WXLoginHelper instance;
	private String appId;
	private String appSecret;
	private Context context;
	/**
	 * Static, so a response is delivered to the callback of the most recent login call.
	 */
	private static WXLoginCallback callback;
	private IWXAPI api = null;
	public static final int RESULT_SUCCESS = 1;// 微信登录成功
	public static final int RESULT_FAILED = 2;// 微信登录失败
	public static final int RESULT_CANCELLED = 3;// 微信登录取消
	public static final int RESULT_NOT_INSTALLED = 4;// 微信未安装
	/**
	 * The value 5 is not used by this class.
	 */
	public static final int RESULT_SIGN_ERROR = 6;

	private WXLoginHelper(Context context, String appId, String appSecret) {
		this.context = context;
		this.appId = appId;
		this.appSecret = appSecret;
		api = WXAPIFactory.createWXAPI(context, appId, true);
	}

	public static void init(Context context, String appId, String appSecret) {
		instance = new WXLoginHelper(context, appId, appSecret);
	}

	public static WXLoginHelper getInstance() {
		return instance;
	}

	/**
	 * 微信登陆回调
	 *
	 */
	public interface WXLoginCallback {

		void onStart();

		void onResult(int result, WXUserInfo data);

		void onFinish();
	}

	/**
	 * 微信登陆
	 *
	 * @param call
	 */
	public void login(WXLoginCallback call) {
		callback = call;
		try {
			if (null != call) {
				call.onStart();
			}
			if (!api.isWXAppInstalled()) {
				// When WeChat is not installed, the result is reported at once and no request is
				// sent.
				notifyResult(RESULT_NOT_INSTALLED, null);
			} else {
				SendAuth.Req req = new SendAuth.Req();
				req.scope = "snsapi_userinfo";
				req.state = "none";
				// Only sends the request; the answer comes back through handleResponse, not from
				// this call.
				api.sendReq(req);
			}
		} catch (Exception e) {
			e.printStackTrace();
			notifyResult(RESULT_FAILED, null);
		}
	}

	// 获取用户信息的接口地址
	public static final String USERINFO_URL_FORMAT = "https://api.weixin.qq.com/sns/userinfo?access_token=%s&openid=%s";

	/**
	 * 向应用的回调返回微信登陆数据
	 *
	 * @param result
	 * @param data
	 */
	private void notifyResult(int result, WXUserInfo data) {
		if (callback != null) {
			callback.onResult(result, data);
			callback.onFinish();
		}
	}

	/**
	 * 处理微信回调
	 *
	 *
	 */
	public void handleResponse(BaseResp resp) {
		WSLog.i("elreVanSdk", "weiXinEntryResponse登录");

		// Assumes the response is a SendAuth.Resp, that is, an answer to the request made in
		// login.
		final SendAuth.Resp authResp = (SendAuth.Resp) resp;
		if (resp.errCode == BaseResp.ErrCode.ERR_OK) {

			// The token exchange and profile fetch do network I/O, so they run on a separate
			// thread; callbacks from this path therefore arrive off the main thread.
			new Thread() {
				public void run() {
					try {
						WXUtils wxUtil = new WXUtils(context, appId, appSecret);
						WXAccessToken token = wxUtil.getToken(authResp.code);
						if (token != null) {
							WXUserInfo user = fetchUserInfo(token);
							// Success needs a non-empty unionid, since that is the key sent to the
							// game server; otherwise RESULT_FAILED is sent along with whatever
							// profile was parsed.
							if (user != null && !TextUtils.isEmpty(user.getUnionid())) {
								notifyResult(RESULT_SUCCESS, user);
							} else {
								notifyResult(RESULT_FAILED, user);
							}
						} else {
							notifyResult(RESULT_FAILED, null);
						}
					} catch (Exception e) {
						e.printStackTrace();
						notifyResult(RESULT_FAILED, null);
					}
				}
			}.start();
		} else if (BaseResp.ErrCode.ERR_USER_CANCEL == resp.errCode) {
			notifyResult(RESULT_CANCELLED, null);
		} else if (resp.errCode == BaseResp.ErrCode.ERR_BAN) {
			notifyResult(RESULT_SIGN_ERROR, null);
		} else {
			WSLog.i("handleWeixinResp", "" + resp.errCode);
			notifyResult(RESULT_FAILED, null);
		}
	}

	private WXUserInfo fetchUserInfo(WXAccessToken token) {
		String url = String.format(USERINFO_URL_FORMAT,
				token.getAccessToken(), token.getOpenId());
		// Stays null when the request throws, which makes this method return null and
		// handleResponse report failure.
		String respString = null;
		try {
			respString = BaseHttpUrlUtils.sendGetRequest(url);
			// 地址中含有 access_token，不写入日志
			WSLog.i("elreVanSdk", "getWXUserInfo:respString=" + respString);
		} catch (Exception e) {
			e.printStackTrace();
		}

		WXUserInfo user = null;
		if (respString != null) {
			Gson gson = new Gson();
			// A malformed body throws here, and the worker thread in handleResponse catches it as
			// a failure.
			user = gson.fromJson(respString, WXUserInfo.class);
		}

		return user;
	}

}
