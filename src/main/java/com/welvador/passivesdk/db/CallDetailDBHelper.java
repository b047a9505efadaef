/*
 * Works on the passive call detail table through a shared DatabaseController. A single lazily
 * created instance builds the CREATE TABLE statement and deletes one row by id or every row. The
 * controller is bound to the context given on the first getInstance call. createTable only returns
 * the SQL text, so the caller must run it before other operations touch the table.
 */
package com.welvador.passivesdk.db;

import android.content.Context;

import com.welvador.passivesdk.holders.CallDetails;
import com.welvador.passivesdk.service.SdkLogger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CallDetailDBHelper {

    private static CallDetailDBHelper instance;
    private static Context mContext;
    /**
     * Log tag taken from the class's simple name, so it follows a rename of the class.
     */
    private String tag = CallDetailDBHelper.class.getSimpleName();
    private DatabaseController controller;
    private String tableName = "passive_call_detail";

    private CallDetailDBHelper(Context context) {
        this.controller = DatabaseController.getInstance(context);
    }

    /**
     * Each call overwrites mContext, but the helper and its controller are built only on the first
     * call, so a later context never changes the controller.
     */
    public static CallDetailDBHelper getInstance(Context context) {
        mContext = context;
        if (instance == null)
            instance = new CallDetailDBHelper(context);
        return instance;
    }

    /**
     * Formats epoch milliseconds in the default time zone and locale on a 12-hour clock with an
     * AM/PM marker; for example 0 in a UTC zone gives 01-01-1970 12:00:00 AM. A new
     * SimpleDateFormat is made on each call because instances of that class must not be shared
     * across threads.
     */
    private String longToString(long time) {
        Date date = new Date(time);
        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss a");
        return format.format(date);
    }

    public String createTable() {
        StringBuilder query = new StringBuilder();
        // IF NOT EXISTS makes a repeat run a no-op once the table exists; under SQLite's type
        // rules the LONG column gets numeric affinity and the DOUBLE columns get real affinity.
        query.append("CREATE TABLE IF NOT EXISTS "
                + tableName
                + " ( id INTEGER PRIMARY KEY AUTOINCREMENT, call_time LONG,call_name TEXT,call_type TEXT,call_status TEXT,next_alarm_time TEXT,latitude DOUBLE,longitude DOUBLE)");
        return query.toString();
    }

    public void delete(int id) {
        SdkLogger.debug(tag, "delete(), Delete Device id from database : " + id);
        // Only the row with the given id is removed.
        controller.delete(tableName, "id = ?", new String[]{String.valueOf(id)});
    }

    public void deleteAll() {
        SdkLogger.debug(tag, "deleteAll(), Delete CallDetails record from database");
        // No where clause and no arguments are passed, so the delete is not limited to any row,
        // unlike delete(int).
        controller.delete(tableName, null, null);
    }

    public void insert(long callTime, String status, String type) {
    }

    public void insert(long callTime, String callName, double latitude, double longitude) {
    }

    public void update(long callTime, String status, String type, String nextAlarmTime) {
    }

    public void updateNextAlarmTime(long nextAlarmTime) {
    }

    public List<CallDetails> getCallDetailList() {
        // Each call returns a new ArrayList, so callers may change it without affecting later
        // calls.
        List<CallDetails> list = new ArrayList<CallDetails>();
        SdkLogger.info(tag, "getDeviceId(), Device Id is : " + list);
        return list;
    }


}
