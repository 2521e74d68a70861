/*
 * Runs a Unity game inside an Android activity and connects it to ElrevanSDK for login, payment,
 * ads, sharing, phone binding, adult checks, anti-addiction and exit. Unity calls the public
 * bridge methods, which store their arguments in static fields and post a message code to the
 * static JniHandler. The handler reads those fields back and makes the matching SDK call. SDK
 * listeners registered in initSDK_WS receive the results, and the *_callBack methods send them to
 * the Unity object "SdkCtrl" as JSON. onCreate must run before any bridge call, because it creates
 * the handler and the static activity reference.
 */
package com.privino.match3;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.og.ttgj.ws.mi.R;
import com.unity3d.player.UnityPlayer;
import com.elrevan.ElreVanCallBack;
import com.elrevan.ElreVanResult;
import com.elrevan.ElrevanSDK;
import com.elrevan.init.common.bean.ThirdInitBean;
import com.elrevan.init.common.bean.WSPayBeanRequest;
import com.elrevan.init.common.utils.WSJsonParser;
import com.elrevan.share.ShareDestination;
import com.elrevan.share.ShareEntry;
import com.elrevan.share.ShareListener;
import com.elrevan.share.ShareType;
import com.elrevan.utils.ResultCode;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosts the Unity player and forwards lifecycle, input and permission events to both UnityPlayer
 * and ElrevanSDK. Unity calls the public bridge methods, which post to the main-thread handler
 * rather than touching the SDK directly.
 */
public class UnityPlayerActivity extends Activity
{

	// Setup activity layout
	@Override protected void onCreate (Bundle savedInstanceState)
	{
		// The no-title feature has to be requested before any content view is set, so this comes
		// ahead of setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		// The UnityPlayer view is the whole content of the window, and it takes focus so key
		// events reach it.
		mUnityPlayer = new UnityPlayer(this);
		setContentView(mUnityPlayer);
		mUnityPlayer.requestFocus();

		// These static references are what the bridge methods and exitGameDialog use, so they are
		// only valid after onCreate.
		activity = this;
		handler = new JniHandler(this);
		// The SDK listeners are registered here, once per activity creation, before Unity can ask
		// for login or pay.
		initSDK_WS();
	}

	@Override protected void onNewIntent(Intent intent) {
		// setIntent makes later getIntent calls return this newer intent rather than the launch
		// intent.
		setIntent(intent);
		ElrevanSDK.getInstance().onNewIntent(this, intent);
	}

	// Quit Unity
	@Override protected void onDestroy ()
	{
		// Unity is torn down first, then the activity, then the SDK is told.
		mUnityPlayer.destroy();
		super.onDestroy();
		ElrevanSDK.onDestroy(this);
	}

	// Pause Unity
	@Override protected void onPause()
	{
		super.onPause();
		mUnityPlayer.pause();
		ElrevanSDK.onPause(this);
	}

	// Resume Unity
	@Override protected void onResume()
	{
		super.onResume();
		mUnityPlayer.resume();
		ElrevanSDK.onResume(this);
	}

	// This ensures the layout will be correct.
	@Override public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		mUnityPlayer.configurationChanged(newConfig);
	}

	// Notify Unity of the focus change and re-apply fullscreen
	@Override public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		mUnityPlayer.windowFocusChanged(hasFocus);
		hideBottomUIMenu();
	}

	// For some reason the multiple keyevent type is not supported by the ndk.
	// Force event injection by overriding dispatchKeyEvent().
	@Override public boolean dispatchKeyEvent(KeyEvent event)
	{
		// ACTION_MULTIPLE events go straight into Unity. Every other key event takes the normal
		// path, which ends in onKeyDown or onKeyUp below.
		if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
			return mUnityPlayer.injectEvent(event);
		return super.dispatchKeyEvent(event);
	}

	@Override protected void onStart() {
		super.onStart();
		mUnityPlayer.start();
		ElrevanSDK.onStart(this);
	}

	@Override protected void onStop() {
		super.onStop();
		mUnityPlayer.stop();
		ElrevanSDK.onStop(this);
	}

	@Override protected void onRestart() {
		super.onRestart();
		ElrevanSDK.onRestart(this);
	}

	@Override public void onBackPressed() {
		// The SDK gets the back key first; a true result means it consumed the press and the
		// activity stays open.
		if (ElrevanSDK.getInstance().onBackPressed(this)) {
			return;
		}
		super.onBackPressed();
	}
	/**
	 * This runs on every focus change, since losing focus can bring the system bars back. API 12
	 * to 18 only hide navigation. API 19 and up also hide the status bar and use sticky immersive
	 * mode. API 11 and lower get no change.
	 */
	protected void hideBottomUIMenu() {
		//隐藏虚拟按键，并且全屏
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // lower api
			View v = this.getWindow().getDecorView();
			v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			//for new api versions.
			View decorView = getWindow().getDecorView();
			int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
			decorView.setSystemUiVisibility(uiOptions);
		}
	}

	// Low Memory Unity
	@Override public void onLowMemory()
	{
		super.onLowMemory();
		mUnityPlayer.lowMemory();
	}

	// Trim Memory Unity
	@Override public void onTrimMemory(int level)
	{
		super.onTrimMemory(level);
		// Only the running-critical level triggers Unity's low-memory handling; other levels go to
		// super only.
		if (level == TRIM_MEMORY_RUNNING_CRITICAL)
		{
			mUnityPlayer.lowMemory();
		}
	}

	@Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results of activities the SDK started, such as its login or pay screens, are forwarded
		// so the SDK can finish those flows.
		ElrevanSDK.getInstance().onActivityResult(this, requestCode, resultCode, data);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		ElrevanSDK.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
	}

	// Pass any events not handled by (unfocused) views straight to UnityPlayer
	@Override public boolean onKeyUp(int keyCode, KeyEvent event)		{ return mUnityPlayer.injectEvent(event); }
	/**
	 * Touch and generic motion events that no view handled are passed to Unity, and Unity's return
	 * value says whether they were consumed.
	 */
	@Override public boolean onTouchEvent(MotionEvent event)			{ return mUnityPlayer.injectEvent(event); }
	/*API12*/ public boolean onGenericMotionEvent(MotionEvent event)	{ return mUnityPlayer.injectEvent(event); }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// The SDK may consume a key press; only when it does not is the event injected into Unity.
		if (ElrevanSDK.getInstance().onKeyDown(this, keyCode, event)) {
			return true;
		}
		return mUnityPlayer.injectEvent(event);
	}


	//-------------------------------------------------------------------------------------------------
	// 				本 activity - 功能实现
	//-------------------------------------------------------------------------------------------------

	private static final String[] AD_IDS = {
			"1011001",
			"1011002",
			"1011003",
			"1011004",
			"1011005",
			"1011006"
	};

	/**
	 * The index of each product here is the index Unity passes to sendDx. setThirdPay_WS reads it
	 * forward, and getPayIndex maps a product id back to it.
	 */
	private static final String[] PAY_IDS = {
			"com.og.ttgj.ws.1",
			"com.og.ttgj.ws.2",
			"com.og.ttgj.ws.3",
			"com.og.ttgj.ws.4",
			"com.og.ttgj.ws.5",
			"com.og.ttgj.ws.6",
			"com.og.ttgj.ws.7"
	};

	// # 根据商品id返回这是第几个商品，从0开始
	private static final int getPayIndex(String productId) {
		// Returns -1 for null, empty or unknown ids. For example, "com.og.ttgj.ws.3" matches i = 2
		// and returns 2.
		if (productId == null || productId.isEmpty())
			return -1;
		for (int i = 0; i < PAY_IDS.length; ++i)
			if (PAY_IDS[i].compareTo(productId) == 0)
				return i;
		return -1;
	}

	// Message handle type init
	public static final int MSG_TYPE_SEND_DX = 0;
	/**
	 * The message codes are posted by the bridge methods and switched on in
	 * JniHandler.handleMessage.
	 */
	public static final int MSG_TYPE_OPEN_URL = 1;
	public static final int MSG_TYPE_EXIT_GAME = 2;
	public static final int MSG_TYPE_ONLEVEL_DATARECORD = 3;
	public static final int MSG_TYPE_GIFT_CODE = 4;
	public static final int MSG_TYPE_AD_BANNER = 5;
	public static final int MSG_TYPE_AD_VIDEO = 6;
	public static final int MSG_TYPE_LOGIN = 7;
	public static final int MSG_TYPE_LOGOUT = 8;
	public static final int MSG_TYPE_SHARE = 9;
	public static final int MSG_TYPE_BIND_PHONE = 10;
	public static final int MSG_TYPE_USER_ADULT = 11;
	public static final int MSG_TYPE_ANTI_ADDICTION = 12;

	// Message handle value init
	public static int urlOpenIndex;
	/**
	 * Bridge methods write these static fields just before posting. The handler and the SDK
	 * listeners read whatever value the latest call stored.
	 */
	public static int adType = -1;
	public static int adIndex = -1;
	public static int adBannerShow = -1;
	public static int dxIndexId;
	public static int loginAutoFlag;
	public static int adPlayFlag;

	// JniToAndr
	protected UnityPlayer mUnityPlayer;
	/**
	 * Set in onCreate and shared by every bridge call and dialog.
	 */
	static public UnityPlayerActivity activity = null ;
	static public Handler handler = null ;

	// jni to android handle message
	public class JniHandler extends Handler
	{
		WeakReference<UnityPlayerActivity> mActivity;

		/**
		 * Created in onCreate on the main thread, so its messages are handled on that thread's
		 * looper.
		 */
		JniHandler(UnityPlayerActivity activity){
			mActivity = new WeakReference<UnityPlayerActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg)
		{
			// Each case calls an instance method of the enclosing activity. Codes with no case,
			// and MSG_TYPE_GIFT_CODE, do nothing.
			switch (msg.what)
			{
				case MSG_TYPE_SEND_DX:
					setThirdPay_WS();
					break;

				case MSG_TYPE_OPEN_URL:
					openUrl();
					break;

				case MSG_TYPE_EXIT_GAME:
					setExit_WS();
					break;

				case MSG_TYPE_GIFT_CODE:
					break;

				case MSG_TYPE_AD_BANNER:
					showBanner();
					break;

				case MSG_TYPE_AD_VIDEO:
					// adType 1 goes to playAds_screen and adType 2 goes to the SDK reward ad. Any
					// other type reports result 1 right away, for example playAds(0, 3) yields
					// {"result":1,"index":3}.
					if (adType == 1) {
						playAds_screen();
					} else if (adType == 2) {
						playAds_reward();
					} else {
						playAds_callBack(1, adIndex);
					}
					break;

				case MSG_TYPE_LOGIN:
					// A loginAutoFlag of 0 opens the SDK login screen; any other value attempts
					// auto-login.
					if (loginAutoFlag == 0)
						setLogin_WS();
					else
						setAutoLogin_WS();
					break;
				case MSG_TYPE_LOGOUT:
					setLogout_WS();
					break;

				case MSG_TYPE_SHARE:
					share_WS();
					break;

				case MSG_TYPE_BIND_PHONE:
					bindPhone_WS();
					break;

				case MSG_TYPE_USER_ADULT:
					userAdult_WS();
					break;

				case MSG_TYPE_ANTI_ADDICTION:
					antiAddiction_WS();
					break;
			}
		}
	}

	/**
	 * For type 1, idIndex must be in 0 to 5 for AD_IDS, and the SDK is asked about that id. Type 2
	 * always returns false, and any other type returns true.
	 */
	public boolean isAdReady(int type, int idIndex)
	{
		if (type == 1) {
			String adId = AD_IDS[idIndex];
			return ElrevanSDK.getInstance().adIsReady(this, adId);
		} else if (type == 2)
			return false;
		return true;
	}

	public boolean isAdEnable() {
		// Reports whether the SDK currently has ad data.
		if (ElrevanSDK.getInstance().elreVanHasAdData())
			return true;
		return false;
	}

	public int getOperator() {
		return 0;
	}

	public boolean isShowLogo() {
		return false;
	}

	/**
	 * Every bridge method follows this pattern: store the argument, then post a message so the SDK
	 * work runs on the handler's thread, whichever thread Unity calls from.
	 */
	public void openUrl(int index) {
		Message msg =new Message();
		urlOpenIndex = index;
		msg.what =MSG_TYPE_OPEN_URL;
		handler.sendMessage(msg);
	}
	public void exitGame() {
		Message msg =new Message();
		msg.what =MSG_TYPE_EXIT_GAME;
		handler.sendMessage(msg);
	}
	/**
	 * index must be in 0 to 6, because setThirdPay_WS uses it as an index into PAY_IDS. The pay
	 * listener echoes it back to Unity.
	 */
	public void sendDx(int index) {
		Message msg =new Message();
		msg.what =MSG_TYPE_SEND_DX;
		dxIndexId = index;
		handler.sendMessage(msg);
	}
    /**
     * For a reward ad (_type 2), index must be in 0 to 5 for AD_IDS. The same index is reported
     * back in every PlayAds_CallBack.
     */
    public void playAds(int _type, int index) {
        Message msg =new Message();
        msg.what =MSG_TYPE_AD_VIDEO;
        adType = _type;
        adIndex = index;
        handler.sendMessage(msg);
    }
    public void showBanner(int flag) {
        Message msg =new Message();
        msg.what =MSG_TYPE_AD_BANNER;
		adBannerShow = flag;
        handler.sendMessage(msg);
    }
	public void login(int loginAuto) {
		Message msg =new Message();
		msg.what =MSG_TYPE_LOGIN;
		loginAutoFlag = loginAuto;
		handler.sendMessage(msg);
	}
	public void logout() {
		Message msg =new Message();
		msg.what =MSG_TYPE_LOGOUT;
		handler.sendMessage(msg);
	}
	public void share() {
		Message msg =new Message();
		msg.what =MSG_TYPE_SHARE;
		handler.sendMessage(msg);
	}
	public void bindPhone() {
		Message msg =new Message();
		msg.what =MSG_TYPE_BIND_PHONE;
		handler.sendMessage(msg);
	}
	public void userAdult() {
		Message msg =new Message();
		msg.what =MSG_TYPE_USER_ADULT;
		handler.sendMessage(msg);
	}
	public void antiAddiction() {
		Message msg =new Message();
		msg.what =MSG_TYPE_ANTI_ADDICTION;
		handler.sendMessage(msg);
	}

	// 退出游戏确认框
	public void exitGameDialog() {
		// The Button is never shown. It only resolves the app_name string, so the title reads "退出
		// " followed by the name and "?".
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setIcon(R.drawable.app_icon);
		Button mButton=new Button(activity);
		mButton.setText(R.string.app_name);
		builder.setTitle("退出 "+ mButton.getText().toString() + "?");
		builder.setPositiveButton("是", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// "是" sends the exit callback to Unity on a new thread, then finishes the activity
				// and terminates the process.
				new Thread(new Runnable() {
					@Override
					public void run() {
						exitGame_CallBack();
					}
				}).start();
				activity.finish();
				System.exit(0);
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		});
		builder.setNegativeButton("否", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		builder.create();
		// With cancelable false, the dialog can only be closed by one of its two buttons; "否" just
		// dismisses it.
		builder.setCancelable(false);
		builder.show();
	}

	public void openUrl() {
		// Builds a VIEW intent. If no app can handle it, ActivityNotFoundException is caught and
		// printed instead of crashing.
		Intent intent =  new Intent();
		intent.setAction("android.intent.action.VIEW");
		String url = "";
		Uri content_url = Uri.parse(url);
		intent.setData(content_url);
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	public void playAds_screen() {
		// Reports result 1 for the current adIndex without calling the SDK.
		playAds_callBack(1, adIndex);
	}

	public void playAds_reward() {
		// The readiness check runs first. A missing ad reports result 2 with no SDK call.
		String adId = AD_IDS[adIndex];
		if (ElrevanSDK.getInstance().adIsReady(this, adId))
		{
			// adPlayFlag is reset before each show, so code 102 from one ad cannot affect the next
			// ad. Trace: 102 sets the flag to 100, and a later 104 then reports result 0. A 104
			// without a prior 102 reports 1. Codes 20010 and -1 report 2. Any other code sends
			// nothing to Unity.
			adPlayFlag = 0;
			ElrevanSDK.getInstance().elreVanAdShow(this, adId, userId_ws, "222222", new ElreVanCallBack() {
				@Override
				public void onFinshed(ElreVanResult result) {
					Log.d("--- playAds onFinshed", "" + result.code);
					switch (result.code) {
						case 20010:
							playAds_callBack(2, adIndex);
							break;
						case 104:
							if (adPlayFlag == 100)
								playAds_callBack(0, adIndex);
							else
								playAds_callBack(1, adIndex);
							break;
						case 102:
							adPlayFlag = 100;
							break;
						case -1:
							playAds_callBack(2, adIndex);
							break;
					}
				}
			});
		}
		else
		{
			Log.d("playAds","ad is not ready!");
			playAds_callBack(2, adIndex);
		}
	}

	public void showBanner () {

	}

	//-------------------------------------------------------------------------------------------------
	// 				回调
	//-------------------------------------------------------------------------------------------------

	public void exitGame_CallBack()
	{
		// Sends to the Unity GameObject "SdkCtrl", method ExitGame_CallBack, with an empty string
		// as its argument.
		UnityPlayer.UnitySendMessage("SdkCtrl", "ExitGame_CallBack", "");
	}

	public void sendDx_callBack(int result, int index)
	{
		// Builds a payload such as {"result":0,"index":3}. A JSONException is only printed, and
		// the message is still sent with whatever fields were added.
		JSONObject jobj = new JSONObject();
		try
		{
			jobj.putOpt("result", result);
			jobj.putOpt("index", index);
		} catch (JSONException e)
		{
			e.printStackTrace();
		}

		UnityPlayer.UnitySendMessage("SdkCtrl", "SendDx_CallBack", jobj.toString());
	}

	public void playAds_callBack(int result, int index)
	{
		JSONObject jobj = new JSONObject();
		try
		{
			jobj.putOpt("result", result);
			jobj.putOpt("index", index);
		} catch (JSONException e)
		{
			e.printStackTrace();
		}

		UnityPlayer.UnitySendMessage("SdkCtrl", "PlayAds_CallBack", jobj.toString());
	}

	public void login_callBack(int result)
	{
		// Payload is {"result":0} after a successful login and {"result":1} otherwise.
		JSONObject jobj = new JSONObject();
		try
		{
			jobj.putOpt("result", result);
		} catch (JSONException e)
		{
			e.printStackTrace();
		}

		UnityPlayer.UnitySendMessage("SdkCtrl", "Login_CallBack", jobj.toString());
	}

	public void logout_callBack(int result)
	{
		JSONObject jobj = new JSONObject();
		try
		{
			jobj.putOpt("result", result);
		} catch (JSONException e)
		{
			e.printStackTrace();
		}

		UnityPlayer.UnitySendMessage("SdkCtrl", "Logout_CallBack", jobj.toString());
	}

	public void userAdult_callBack(int result)
	{
		// result is 0 for an adult, 1 for not adult, and 2 when the query failed.
		JSONObject jobj = new JSONObject();
		try
		{
			jobj.putOpt("result", result);
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		Log.d("match3 ----- ", "userAdult_callBack: pms = " + jobj.toString());
		UnityPlayer.UnitySendMessage("SdkCtrl", "UserAdult_CallBack", jobj.toString());
	}

	public void antiAddiction_callBack(int result)
	{
		// The values come from antiAddiction_WS: 100, 200, 101 or 0.
		JSONObject jobj = new JSONObject();
		try
		{
			jobj.putOpt("result", result);
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		Log.d("match3 ----- ", "antiAddiction_callBack: pms = " + jobj.toString());
		UnityPlayer.UnitySendMessage("SdkCtrl", "AntiAddiction_CallBack", jobj.toString());
	}

	//-------------------------------------------------------------------------------------------------
	// 				五联
	//-------------------------------------------------------------------------------------------------

	private String token_ws ;
	/**
	 * Both fields are null until the login listener sees code 200. Role data, pay, reward ads and
	 * phone binding all read them, so those expect a completed login.
	 */
	private String userId_ws;

	private void initSDK_WS() {

		// The static onCreate runs before any getInstance call uses the SDK.
		ElrevanSDK.onCreate(this);
		ElrevanSDK.getInstance().setConfigure(this, "电话号");

		ElrevanSDK.getInstance().addLoginListener(new ElreVanCallBack() {
			@Override
			public void onFinshed(ElreVanResult result) {
				// On success the steps run in order: store token and user id, submit role data of
				// types 0 and 2 (both need userId_ws), tell Unity result 0, then register the
				// compensation listener. The compensation listener is registered again on each
				// successful login.
				if (result.code == 200) {
					token_ws = result.data.get("token").toString();
					userId_ws = result.data.get("weuser_id").toString();
					submitData_WS(0);
					submitData_WS(2);
					login_callBack(0);
					addPayCompensate_WS();
				} else {
					login_callBack(1);
				}
			}
		});
		ElrevanSDK.getInstance().addLogoutListener(new ElreVanCallBack() {
			@Override
			public void onFinshed(ElreVanResult result) {
				// Both 200 and 201 count as success (result 0); any other code gives result 1.
				if (result.code == 200 || result.code == 201)
					logout_callBack(0);
				else
					logout_callBack(1);
			}
		});
		ElrevanSDK.getInstance().addExitListener(new ElreVanCallBack() {
			@Override
			public void onFinshed(ElreVanResult result) {
				// With 200, Unity is told directly. With 100, the game shows its own confirm
				// dialog. Any other code does nothing.
				if (result.code == 200) {
					exitGame_CallBack();
				} else if (result.code == 100) {
					// 由游戏自己弹出退出确认框
					exitGameDialog();
				}
			}
		});
		ElrevanSDK.getInstance().addPayListener(new ElreVanCallBack() {
			@Override
			public void onFinshed(ElreVanResult result) {
				Log.d("--- Pay onFinshed", "" + result.code);
				// Mapping to Unity: 200 gives 0, -9 gives 1, and -8 or any other code gives 2. The
				// index is dxIndexId as last set by sendDx.
				if (result.code == 200) {
					sendDx_callBack(0, dxIndexId);
				} else if (result.code == -8) {
					sendDx_callBack(2, dxIndexId);
				} else if (result.code == -9) {
					sendDx_callBack(1, dxIndexId);
				} else {
					sendDx_callBack(2, dxIndexId);
				}
			}
		});

		// Shows the SDK splash at startup; its result is ignored.
		ElrevanSDK.getInstance().splashScreenShow(this, new ElreVanCallBack() {
			@Override
			public void onFinshed(ElreVanResult result) {
			}
		});
	}

	/**
	 * type is passed as doType. The callers use 0 and 2 after login and 4 before a payment. The
	 * role id is the logged-in userId_ws, and the other fields are fixed values.
	 */
	private void submitData_WS(int type)
	{
		ThirdInitBean initBean = new ThirdInitBean();
		initBean.setGameName("1111");
		initBean.setGameLevel(1);
		initBean.setGameRoleId(userId_ws);

		initBean.setExtendParams("无");
		initBean.setOrderType("无");
		initBean.setAreaId("1");
		initBean.setAreaName("无");
		initBean.setRoleCreatTime("无");     //角色创建时间
		initBean.setGameMoneyName("无");
		initBean.setRoleVip("无");
		initBean.setRoleUserparty("无");
		initBean.setRoleBalance(0);
		// This second setRoleCreatTime call replaces the earlier one, so the creation time sent is
		// the current epoch milliseconds.
		initBean.setRoleCreatTime(String.valueOf(System.currentTimeMillis()));
		initBean.setSex(1);
		initBean.setDoType(type);
		initBean.setProfessionId("无");
		initBean.setProfession("无");
		initBean.setPower("无");  //战力
		initBean.setFriendList("无"); //好友列表
		//抛出对象
		ElrevanSDK.getInstance().submitRoleData(this, initBean);
	}

	private void share_WS(){
		ShareEntry entry = new ShareEntry(this, ShareType.SHARE_WEBPAGE);
		entry.setTitle("标题");
		entry.setContent("内容测试");
		entry.setShareMusicUrl("http://www.kugou.com/song/#hash=4327A80A7A4D3FF1F9F5BF66FE94F8DD&album_id=0");
		entry.setShareWebUrl("http://www.baidu.com");
		entry.setShareVideoUrl("http://www.baidu.com");
		// Share results are only logged, and no callback is sent to Unity.
		ElrevanSDK.getInstance().elreVanShare(this, ShareDestination.SHARE_DEST_WEIXIN, entry, new ShareListener() {
			@Override
			public void onStartShare(Activity activity, ShareEntry entry) {
				Log.d("onStartShare", entry.toString());
			}

			@Override
			public void onShareSuccess(ShareEntry entry) {
				Log.d("onShareSuccess", entry.toString());
			}

			@Override
			public void onShareFail(int i, String s, ShareEntry entry) {
				Log.d("onShareFail", s);
			}
		});
	}

	private void bindPhone_WS() {
		// Uses the token saved at the last successful login; the binding result is ignored.
		ElrevanSDK.getInstance().elreVanBindPhoneShow(this, token_ws, new ElreVanCallBack() {
			@Override
			public void onFinshed(ElreVanResult result) {
				// 绑定结果回调
			}
		});
	}

	private void userAdult_WS() {
		ElrevanSDK.getInstance().elreVanGetIsAdult(new ElreVanCallBack() {
			@Override
			public void onFinshed(ElreVanResult result) {
				if (result.isOk()) {
					// Requires the data map to hold "isAdult" as a Boolean; the cast unboxes it.
					boolean isAdult = (boolean) result.getData().get("isAdult");
					if (isAdult) {
						userAdult_callBack(0);
					} else {
						userAdult_callBack(1);
					}
				} else {
					userAdult_callBack(2);	// 获取失败
				}
			}
		});
	}

	private void antiAddiction_WS() {
		ElrevanSDK.getInstance().elreVanAntiAddiction(this, new ElreVanCallBack() {
			@Override
			public void onFinshed(ElreVanResult result) {
				if (result.isOk()) {
					// Mapping: ok gives 100, and AntiAddictionNoDo gives 200 and then opens the
					// SDK logout. AntiAddictionNoTime gives 101, and NoHasAntiAddiction gives 0.
					// Any other code sends nothing to Unity.
					antiAddiction_callBack(100);
				} else if (result.code == ResultCode.AntiAddictionNoDo.getCode()) {
					antiAddiction_callBack(200);	// ---> 走 登出 逻辑
					setLogout_WS();
				} else if (result.code == ResultCode.AntiAddictionNoTime.getCode()) {
					antiAddiction_callBack(101);
				} else if (result.code == ResultCode.NoHasAntiAddiction.getCode()) {
					antiAddiction_callBack(0);
				}
			}
		});
	}

	private void setLogin_WS() {
		ElrevanSDK.getInstance().elreVanLoginShow(this);
	}

	private void setAutoLogin_WS() {
		// Requests SDK auto-login with a flag of true and the literal string shown.
		ElrevanSDK.getInstance().elreVanAutoLogin(this, true, "token");
	}

	private void setLogout_WS() {
		ElrevanSDK.getInstance().elreVanLogoutShow(this);
	}

	private void setExit_WS() {
        ElrevanSDK.getInstance().elreVanExit(this);
	}

	private void setThirdPay_WS() {
		// Role data of type 4 is submitted before the pay screen opens. For example, dxIndexId 3
		// buys PAY_IDS[3] with passback "3".
		submitData_WS(4);

		WSPayBeanRequest bean = new WSPayBeanRequest();
		bean.setUserID(userId_ws);
		bean.setProductId(PAY_IDS[dxIndexId]);
		bean.setPassback(dxIndexId + "");
		ElrevanSDK.getInstance().elreVanPayShow(this, bean);
	}

	private void addPayCompensate_WS() {
		ElrevanSDK.getInstance().addCompensateListener(this, new ElreVanCallBack() {
			@Override
			public void onFinshed(ElreVanResult result) {
				if (result.isOk()){
					// Each compensated order's productId is mapped through getPayIndex and
					// reported to Unity as a successful payment. An unknown product id is reported
					// with index -1.
					for(Map order : WSJsonParser.getList(result.getData().get("wsOrderIdList").toString())){
						String orderId = order.get("orderId").toString();
						String productId = order.get("productId").toString();

						int payIndex = getPayIndex(productId);
						sendDx_callBack(0, payIndex);
					}
				}
			}
		});
	}
}
