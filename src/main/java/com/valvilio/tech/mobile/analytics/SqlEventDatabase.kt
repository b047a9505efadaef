package com.valvilio.tech.mobile.analytics

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * SQLite-backed [ClosableQueue] of event payloads.
 */
internal abstract class SqlEventDatabase(
    context: Context,
    name: String,
    factory: SQLiteDatabase.CursorFactory?,
    version: Int
) : SQLiteOpenHelper(context, name, factory, version), ClosableQueue<String> {

    companion object {
        /**
         * Callers get the abstract type; name is the database file name in the app's database
         * directory.
         */
        fun create(context: Context, name: String): SqlEventDatabase = RealSqlEventDatabase(context, name)
    }
}
