/*
 * Keeps the SDK's persisted state in one shared-preferences helper. That state is the logged-in
 * user and the InitBean as JSON strings, a last statistics time as epoch milliseconds, and two
 * config URLs. Every read and write goes through getPreferencesHelper, so the first caller's
 * context fixes which helper all later calls use. Beans are serialized with WSJsonParser on save
 * and parsed back on read, and an empty string stands for nothing stored. Many methods catch and
 * print their exceptions, and the getters fall back to null or empty values, so callers must check
 * results instead of catching errors.
 */
package com.elrevan.utils;

import android.content.Context;
import android.text.TextUtils;

import com.elrevan.ElrevanSDK;
import com.elrevan.init.common.bean.InitBean;
import com.elrevan.init.common.bean.UserData;
import com.elrevan.init.common.utils.WSJsonParser;

import java.util.Calendar;
import java.util.Date;

public class WSUserMangerUtil {


  /**
   * Shared by every method; it is created once and then reused, so it outlives the context it was
   * built from.
   */
  private static WSSharedPreferencesHelper wsPrefHelper;

  /**
   * Builds the helper on the first call from the given context, or from the SDK's own context when
   * the argument is null; after that the argument is ignored and the cached helper is returned.
   */
  public static WSSharedPreferencesHelper getPreferencesHelper(Context context) {
    if (wsPrefHelper == null) {
      wsPrefHelper = WSSharedPreferencesHelper
          .getInstance(context == null ? ElrevanSDK.getInstance().getContext() : context);
    }
    return wsPrefHelper;
  }


  public static void setStatisticsDate(Context context) {
    try {

      // 获取日历实例，但此时的时间是系统当前时间
      Calendar calendar = Calendar.getInstance();
      Date date = calendar.getTime();
      // Stored as epoch milliseconds, which getStatisticsDate reads back with new Date(long), so
      // the two formats must stay matched.
      getPreferencesHelper(context).put("last_date", String.valueOf(date.getTime()));
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * @Description 获得最后一次保存的统计时间，首次的话那么返回前一天的时间
   */
  public static Date getStatisticsDate(Context context) {

    // Stays null when the stored value is not a number, because Long.parseLong throws, the
    // exception is caught and null is returned.
    Date date = null;
    try {

      String lase_date = getPreferencesHelper(context).get("last_date", "");
      if (!TextUtils.isEmpty(lase_date)) {
        date = new Date(Long.parseLong(lase_date));
      } else {
        // No time has been saved yet, so the result is this moment minus one day, with the clock
        // time unchanged.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        date = calendar.getTime();

      }

    } catch (Exception e) {
      e.printStackTrace();
    }

    return date;
  }


  public static void saveUserData(UserData userData) {
    try {
      // A null user is stored as an empty string, which getUserData reads as no user; quitLogin
      // logs out this way.
      String userData_json = "";
      if (userData != null) {
        userData_json = WSJsonParser.bean2Json(userData);
      }
      getPreferencesHelper(ElrevanSDK.getInstance().getContext()).put("WS_UserData", userData_json);

    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Parses a fresh UserData from the stored JSON on each call, so changes to the returned object
   * persist only if it is passed back to saveUserData.
   */
  public static UserData getUserData(Context mContext) {
    if (mContext == null) {
      mContext = ElrevanSDK.getInstance().getContext();
    }
    UserData userData = null;
    try {
      String userData_json = getPreferencesHelper(mContext).get("WS_UserData", "");
      if (!TextUtils.isEmpty(userData_json)) {
        userData = WSJsonParser.getBeanFromJson(userData_json, UserData.class);

      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    return userData;
  }


  public static UserData getUserData() {

    return getUserData(null);
  }

  public static void quitLogin() {
    saveUserData(null);
  }

  public static boolean isLogin() {
    return isLogin(null);
  }

  public static boolean isLogin(Context mContext) {
    boolean isLogin = false;
    UserData userData = getUserData(mContext);
    // Logged in only when both token and user_id are non-empty; a stored user missing either one
    // counts as logged out.
    if (userData != null && !TextUtils.isEmpty(userData.token) && !TextUtils
        .isEmpty(userData.user_id)) {
      isLogin = true;
    }

    return isLogin;
  }

  public static String getToken() {
    // Returns an empty string, never null, when there is no user or the token is empty; the string
    // getters below follow the same rule.
    String mToken = "";
    UserData userData = getUserData();
    if (userData != null) {
      if (!TextUtils.isEmpty(userData.token)) {
        mToken = userData.token;
      }
    }
    return mToken;


  }

  public static String getPhone() {
    String mPhoneNumber = "";
    UserData userData = getUserData();
    if (userData != null) {
      if (!TextUtils.isEmpty(userData.mobile)) {
        mPhoneNumber = userData.mobile;

      }
    }
    return mPhoneNumber;


  }

  public static String getUserId() {
    String mUserId = "";
    UserData userData = getUserData();
    if (userData != null) {
      if (!TextUtils.isEmpty(userData.user_id)) {
        mUserId = userData.user_id;
      }
    }
    return mUserId;


  }

  /**
   * When no user is stored, userData stays null and saveUserData writes an empty string, so a
   * token cannot be set without an existing user.
   */
  public static void refreshToken(String token) {
    UserData userData = getUserData();
    if (userData != null) {
      userData.token = token;
    }
    saveUserData(userData);
  }

  public static void saveInitBean(InitBean initBean, Context context) {
    try {
      String initBean_json = "";
      if (initBean != null) {
        initBean_json = WSJsonParser.bean2Json(initBean);
      }
      getPreferencesHelper(context).put("WS_InitBean", initBean_json);

    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public static InitBean getInitBean(Context context) {
    InitBean initBean = null;
    try {
      String initBean_json = getPreferencesHelper(context).get("WS_InitBean", "");
      if (!TextUtils.isEmpty(initBean_json)) {
        initBean = WSJsonParser.getBeanFromJson(initBean_json, InitBean.class);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    return initBean;
  }

  /**
   * When no InitBean is stored, getInitBean returns null, the setChannelId call throws and is
   * caught, and nothing is written.
   */
  public static void saveMarket_ID(Context context, String market_id) {
    try {
      InitBean initBean = getInitBean(context);
      initBean.setChannelId(market_id);
      saveInitBean(initBean, context);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public static String getMarket_ID(Context context) {

    String market_id = "";
    try {
      InitBean initBean = getInitBean(context);

      // A missing InitBean yields an empty string instead of null.
      market_id = initBean == null ? "" : initBean.getChannelId();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return market_id;

  }

  public static int getMedalBalance() {
    int mMedalBalance = 0;
    UserData userData = getUserData();
    if (userData != null) {
      // The raw field goes through WSMethodUtils.transformNum with 0 as its fallback argument and
      // is cut to an int by intValue.
      mMedalBalance = WSMethodUtils.transformNum(userData.medal_balance, 0).intValue();
    }

    return mMedalBalance;
  }


  public static int getCurrencyAmount() {
    int mCurrencyAmount = 0;
    UserData userData = getUserData();
    if (userData != null) {
      mCurrencyAmount = WSMethodUtils.transformNum(userData.currency_amount, 0).intValue();
    }

    return mCurrencyAmount;
  }

  public static String getName() {
    String mName = "";
    UserData userData = getUserData();
    if (userData != null) {
      if (!TextUtils.isEmpty(userData.name)) {
        mName = userData.name;
      }
    }
    return mName;


  }

  public static String getHeadImgUrl() {
    String mHeadImgUrl = "";
    UserData userData = getUserData();
    if (userData != null) {
      if (!TextUtils.isEmpty(userData.head_img_url)) {
        mHeadImgUrl = userData.head_img_url;
      }
    }
    return mHeadImgUrl;


  }


  /**
   * Null or empty URLs are both stored as empty strings, so a reader cannot tell an unset URL from
   * a cleared one.
   */
  public static void saveConfigUrl(String wS_Config_WSUrl, String wS_Config_GameUrl,
      Context context) {
    try {
      if (TextUtils.isEmpty(wS_Config_GameUrl)) {
        getPreferencesHelper(context).put("WS_Config_GameUrl", "");
      } else {
        getPreferencesHelper(context).put("WS_Config_GameUrl", wS_Config_GameUrl);

      }

      if (TextUtils.isEmpty(wS_Config_WSUrl)) {
        getPreferencesHelper(context).put("WS_Config_WSUrl", "");
      } else {
        getPreferencesHelper(context).put("WS_Config_WSUrl", wS_Config_WSUrl);

      }


    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public static String getConfigWSUrl() {
    // Passes null, so if no helper exists yet it is built from the SDK's context.
    return getPreferencesHelper(null).get("WS_Config_WSUrl", "");
  }

  public static String getConfigGameUrl() {
    return getPreferencesHelper(null).get("WS_Config_GameUrl", "");
  }


}
