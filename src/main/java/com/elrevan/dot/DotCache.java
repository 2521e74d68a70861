/*
 * Keeps analytics events and one saved timestamp in a local SQLite store so they can be uploaded
 * later. insertEvent adds one row per event, with device and build details taken at insert time.
 * queryEvents reads rows back, up to a limit, as maps whose keys match what DotReporter sends, and
 * deleteEvents removes rows by the "id" key of those maps once they are uploaded. saveDotTime and
 * getDotTime keep a single row in dot_time. All instances share the static database helper and
 * context, and each method opens and closes its own database handle.
 */
package com.elrevan.dot;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.text.TextUtils;

import com.elrevan.Config;
import com.elrevan.ElrevanSDK;
import com.elrevan.dot.bean.DotBean;
import com.elrevan.utils.WSLog;
import com.elrevan.utils.WSUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DotCache {
    static DotCache instance;
    /**
     * Replaced on every getInstance call; insertEvent reads the app version name through it.
     */
    static Context context;
    /**
     * Static, so it is shared by all instances; only the Context constructor assigns it.
     */
    static DotDatabaseHelper dbHelper;

    public DotCache(Context context) {
        dbHelper = new DotDatabaseHelper(context);
    }

    public DotCache() {

    }

    /**
     * The context is refreshed on each call, but the helper is built only once, with the context
     * of the first call.
     */
    public static DotCache getInstance(Context context) {

        DotCache.context = context;
        if (instance == null) {
            instance = new DotCache(context);

        }
        return instance;
    }

    public void insertEvent(DotBean bean) {
        ContentValues values = new ContentValues();
        // Seconds since the epoch; queryEvents returns it under the key "timestamp".
        values.put("insertDate", System.currentTimeMillis() / 1000);
        // An empty or null user id is stored as an empty string, so this column is always written.
        if (!TextUtils.isEmpty(bean.getUserId())) {
            values.put("userId", bean.getUserId());
        } else {
            values.put("userId", "");
        }
        values.put("eventId", bean.getEventCode());
        values.put("eventData", bean.getData());
        // ext1 and ext2 are written only when non-empty; otherwise the column gets the table's
        // default.
        if (!TextUtils.isEmpty(bean.getExt1())) {
            values.put("ext1", bean.getExt1());
        }
        if (!TextUtils.isEmpty(bean.getExt2())) {
            values.put("ext2", bean.getExt2());
        }
        // Channel, app version, API level and SDK version are captured now, not at upload time.
        values.put("channel", ElrevanSDK.getInitBean().getChannelId());
        values.put("gameVersion", WSUtils.getVersionName(context));
        values.put("osVersion", Build.VERSION.SDK_INT);
        values.put("sdkVersion", Config.SDK_VERSIONS_VALUE);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.insert("dot", null, values); // 插入数据
        db.close();
    }

    public void saveDotTime(long time) {
        ContentValues values = new ContentValues();
        // Stored in seconds, e.g. 5000 ms becomes 5.
        values.put("time", time / 1000);
        values.put("id", 1);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Deleting id 1 before inserting keeps at most one row, which is the row getDotTime reads.
        db.delete("dot_time", "id=?", new String[]{"1"});
        db.insert("dot_time", null, values); // 插入数据
        db.close();
    }

    public void deleteEvents(List<Map<String, Object>> data) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        for (Map<String, Object> dotBean : data) {
            dotBean.containsKey("id");
            // Each map needs a non-null "id", which queryEvents provides; a missing one throws
            // NullPointerException, and rows deleted earlier in the loop stay deleted.
            db.delete("dot", "id=?", new String[]{dotBean.get("id").toString()});
        }
        db.close();
    }

    public List<Map<String, Object>> queryEvents(int limit) {
        //查询获得游标
        List<Map<String, Object>> allData = new ArrayList<>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // No ordering is given, so SQLite decides which rows the limit keeps; the limit is sent as
        // the LIMIT clause text, e.g. 100 returns at most 100 rows.
        Cursor cursor = db.query("dot", new String[]{"id", "insertDate", "userId", "eventId", "eventData", "ext1", "ext2", "osVersion", "channel", "gameVersion", "sdkVersion"}, null, null, null, null, null, String.valueOf(limit));
        while (cursor.moveToNext()) {
            // Columns are renamed to upload keys below: eventId to eventCode, eventData to data,
            // insertDate to timestamp, userId to uid. Every value is stored as a String.
            String id = String.valueOf(cursor.getInt(cursor.getColumnIndex("id")));
            String eventId = cursor.getString(cursor.getColumnIndex("eventId"));
            String eventData = cursor.getString(cursor.getColumnIndex("eventData"));
            cursor.getString(cursor.getColumnIndex("ext1"));
            cursor.getString(cursor.getColumnIndex("ext2"));
            String insertDate = cursor.getString(cursor.getColumnIndex("insertDate"));
            String userId = cursor.getString(cursor.getColumnIndex("userId"));
            String osVersion = cursor.getString(cursor.getColumnIndex("osVersion"));
            String channel = cursor.getString(cursor.getColumnIndex("channel"));
            String gameVersion = cursor.getString(cursor.getColumnIndex("gameVersion"));
            String sdkVersion = cursor.getString(cursor.getColumnIndex("sdkVersion"));
            Map<String, Object> dotBean = new HashMap();
            dotBean.put("id", id);
            dotBean.put("eventCode", eventId);
            dotBean.put("data", eventData);
            dotBean.put("timestamp", insertDate);
            dotBean.put("uid", userId);
            dotBean.put("osVersion", osVersion);
            dotBean.put("channel", channel);
            dotBean.put("gameVersion", gameVersion);
            dotBean.put("sdkVersion", sdkVersion);
            allData.add(dotBean);
            WSLog.i("query", "eventId-->" + eventId);
        }
        cursor.close();
        db.close();
        return allData;
    }

    public long getDotTime() {
        //查询获得游标
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.query("dot_time", new String[]{"id", "time"}, null, null, null, null, null, null);
        while (cursor.moveToNext()) {
            // Returns the first row's time in seconds, as saved, or 0 when no time has been saved
            // yet.
            long time = cursor.getLong(cursor.getColumnIndex("time"));
            cursor.close();
            db.close();
            return time;
        }
        cursor.close();
        db.close();
        return 0;
    }
}
