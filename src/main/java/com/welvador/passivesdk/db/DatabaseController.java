package com.welvador.passivesdk.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.welvador.passivesdk.preferences.SdkPreferences;

/**
 * The SDK's database (passive_sdk.db) with the call detail table.
 */
public class DatabaseController extends SQLiteOpenHelper {

    private static DatabaseController instance;
    private final Context context;

    private DatabaseController(Context context) {
        // Schema version 1. A change of version goes through onUpgrade.
        super(context.getApplicationContext(), "passive_sdk.db", null, 1);
        this.context = context.getApplicationContext();
    }

    public static synchronized DatabaseController getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseController(context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS lets the statement run without error when the table is already there.
        db.execSQL("CREATE TABLE IF NOT EXISTS passive_call_detail ( id INTEGER PRIMARY KEY AUTOINCREMENT, call_time LONG,call_name TEXT,call_type TEXT,call_status TEXT,next_alarm_time TEXT,latitude DOUBLE,longitude DOUBLE)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Returns the number of rows deleted.
     */
    public int delete(String table, String whereClause, String[] whereArgs) {
        return getWritableDatabase().delete(table, whereClause, whereArgs);
    }

    /**
     * Forgets the registered device, so the next start registers again.
     */
    public void removeDeviceId() {
        // Client id, device id and registered base URL are cleared together in one edit.
        SdkPreferences.getInstance(context).setRegistration(null, null, null);
    }
}
