/*
 * Holds the SDK's constants plus values read once, at class load, from the asset
 * elrevan/ws_sdk_config.json: the log switch and the base URL, which getGameBaseurl uses as its
 * fallback. Both asset reads go through the context stored in ElrevanSDK.
 * ElreVanApplication.attachBaseContext sets that context, so this class should only be touched
 * after that call.
 */
package com.elrevan;

import android.text.TextUtils;

import com.elrevan.init.common.utils.WSJsonParser;
import com.elrevan.utils.WSUserMangerUtil;
import com.elrevan.utils.WSUtils;

import java.util.Map;

public class Config {

	/** SDK加密版本号 */
	public static final String SDK_VERSIONS = "ANDROID_";
	/** SDK版本号Value */
	public static final String SDK_VERSIONS_VALUE = "4.0.1";
	/** sdk系统类型Value */
	public static final String SYS_TYPE = "0";
	/** APP加密版本号 */
	public static final String APP_VERSIONS_VALUE = "1.0.0";
	/**BaseUrl正式服地址*/
	public static final String BaseUrl = "http://game.vendor.example";
	
	/**
	 * Evaluated once, during class initialization. The field is not final, so other code may still
	 * overwrite it.
	 */
	public static boolean IS_OPEN_LOG = getLogConfig();
	
	public static final String LastLogin = "lastLogin";
	/** 免登陆 */
	public static final String OnlyLogin = "OnlyLogin";
	/**  TOKEN名称 */
	public static final String TOKEN = "token";
	/**  USER_ID名称 */
	public static final String USER_ID = "weuser_id";
	/**  NICK_NAME名称 */
	public static final String NICK_NAME = "nickName";
	/** 平台id */
	public static final String PLATFORM_ID = "10";
	
	/**  广播推送开关 */
	public static boolean IS_OPEN_Notify = true;
	
	
	public static final String Game_BaseUrl = getBaseUrl();
	
	/**
	 * A non-empty game URL from WSUserMangerUtil wins on every call. An empty or null one falls
	 * back to Game_BaseUrl, which is fixed at class load.
	 */
	public final static String getGameBaseurl(){
		String Game_URl = WSUserMangerUtil.getConfigGameUrl();
		if(TextUtils.isEmpty(Game_URl)){
			Game_URl = Game_BaseUrl;
		}
		return Game_URl;
	}
	
	public final static String getBaseUrl(){
		String baseUrl = BaseUrl;
		String data = WSUtils.getFromAssets(ElrevanSDK.getInstance().mContext, "elrevan/ws_sdk_config.json");
		if (!TextUtils.isEmpty(data)) {
			Map<String, Object> mapData = WSJsonParser.getMapForJson(data);
			if(mapData != null && mapData.size() > 0){
				try {
					if(mapData.containsKey("BaseUrl")){
						// A JSON null or an empty string falls back to the constant below. A
						// non-string value throws ClassCastException before the assignment, so the
						// catch leaves baseUrl at the constant.
						baseUrl =  (String) mapData.get("BaseUrl");
						if(TextUtils.isEmpty(baseUrl)){
							baseUrl = BaseUrl;
						}
				    }
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return baseUrl;
	}
	
	public final static boolean getLogConfig(){
		boolean isOpenLog =  false;
		String data = WSUtils.getFromAssets(ElrevanSDK.getInstance().mContext, "elrevan/ws_sdk_config.json");
		if (!TextUtils.isEmpty(data)) {
			Map<String, Object> mapData = WSJsonParser.getMapForJson(data);
			if(mapData != null && mapData.size() > 0){
				try {
					if(mapData.containsKey("IS_OPEN_LOG")){
						// A non-boolean value throws ClassCastException, which is caught and
						// leaves logging off.
						isOpenLog =  (boolean) mapData.get("IS_OPEN_LOG");
				    }
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return isOpenLog;
	}
	
}
