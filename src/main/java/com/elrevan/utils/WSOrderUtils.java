/*
 * Tracks unfinished order ids as a JSON array string, stored in the private shared-preferences
 * file WSOrder under the key orderKey. addOrder reads the array, appends an id and writes it back.
 * removeOrder either drops one id or clears the value, and getOrder returns the stored text
 * unparsed. Every method catches and prints its exceptions, so callers never see an error.
 */
package com.elrevan.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.elrevan.init.common.utils.WSJsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理未完成订单
 */
public class WSOrderUtils {
    final public static String fileName = "WSOrder";
    final public static String orderKey = "orderKey";

    /**
     * 增加订单号到未完成的集合
     */
    public static void addOrder(Activity activity, String orderId) {
        try {
            WSLog.i("elreVanSdk", "addOrder>>>" + orderId);
            if (!TextUtils.isEmpty(orderId)) {
                String orderIds = WSSharedPreferencesHelper.getInstance(activity,
                        fileName, Context.MODE_PRIVATE).get(orderKey, "");
                // The stored value is "" on first use or after removeOrder(Activity), so a null or
                // empty parse result is replaced with a new list.
                List<String> list = WSJsonParser.getListFromJson(orderIds, String.class);

                if (list == null || list.size() == 0) {
                    list = new ArrayList<>();
                }
                // The id is appended even if it is already present, so adding "A" twice stores
                // ["A","A"].
                list.add(orderId);

                orderIds = WSJsonParser.getJsonFromList(list);
                WSLog.i("elreVanSdk", "addOrder>>>" + orderIds);
                WSSharedPreferencesHelper.getInstance(activity, fileName,
                        Context.MODE_PRIVATE).put(orderKey, orderIds);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取订单号
     */
    public static String getOrder(Activity activity) {
        String orderIds = "";
        try {
            orderIds = WSSharedPreferencesHelper.getInstance(activity,
                    fileName, Context.MODE_PRIVATE).get(orderKey
                    , "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns the raw JSON text. It is "" when nothing is stored, when the list was cleared or
        // when the read failed.
        return orderIds;
    }

    /**
     * 移除订单的一个id
     */
    public static void removeOrder(Activity activity, String orderId) {
        try {
            WSLog.i("elreVanSdk", "removeOrder>>>" + orderId);
            // The literal text "null" is treated like a missing id and ignored.
            if (!TextUtils.isEmpty(orderId)&&!"null".equals(orderId)) {
                String orderIds = WSSharedPreferencesHelper.getInstance(activity,
                        fileName, Context.MODE_PRIVATE).get(orderKey, "");
                if (!TextUtils.isEmpty(orderIds)) {
                    List<String> list = WSJsonParser.getListFromJson(orderIds, String.class);
                    if (list.contains(orderId)) {
                        // List.remove(Object) drops only the first match, so one removal turns
                        // ["A","A"] into ["A"]. If the parser returned null, contains would throw
                        // and the catch would absorb it.
                        list.remove(orderId);
                    }
                    orderIds = WSJsonParser.getJsonFromList(list);
                    WSLog.i("elreVanSdk", "removeOrder>>>" + orderIds);
                    WSSharedPreferencesHelper.getInstance(activity, fileName,
                            Context.MODE_PRIVATE).put(orderKey, orderIds);

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * 移除所有订单号
     */
    public static void removeOrder(Activity activity) {
        try {
            // Clearing writes "" rather than an empty JSON array, and addOrder and removeOrder
            // both accept that value.
            WSSharedPreferencesHelper.getInstance(activity,
                    fileName, Context.MODE_PRIVATE).put(
                    orderKey, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
