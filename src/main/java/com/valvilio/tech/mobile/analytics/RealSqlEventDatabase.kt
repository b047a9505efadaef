/*
 * Stores analytics event payloads as text rows in one SQLite table and returns them for batching.
 * Each method that reads or writes rows first calls ensureDatabaseOpen, which opens the connection
 * and creates the table on first use, so callers need no setup step. Callers read a batch with
 * take and then remove that many rows with drop, starting at the id of the first row the query
 * returns. Inserts and deletes are serialized on one lock. closeQueue clears the connection so
 * that the next call opens it again.
 */
package com.valvilio.tech.mobile.analytics

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.DatabaseUtils
import android.database.SQLException
import android.database.sqlite.SQLiteDatabase

/**
 * Database interface for persisting/retrieving analytics events.
 */
internal class RealSqlEventDatabase : SqlEventDatabase {

    private companion object {
        const val ANALYTICS_TABLE = "rakuten_analytics"
        const val ID_KEY = "_id"
        const val DATA_KEY = "parameters"
        const val DB_VERSION = 1
        /**
         * Row cap: once size() reaches this count, enqueue discards new payloads without storing
         * them.
         */
        const val MAX_DB_SIZE = 5000

        /**
         * Held in the companion, so every instance, whatever its database name, shares this single
         * lock.
         */
        val LOCK = Any()
    }

    private val log = AnalyticsLogger()

    internal constructor(context: Context, dbName: String) : super(context, dbName, null, DB_VERSION)

    /**
     * Stays null until a connection opens, and again after closeQueue or a failed open; a null
     * value makes ensureDatabaseOpen try again.
     */
    internal var database: SQLiteDatabase? = null

    private fun ensureDatabaseOpen() {
        if (database == null) {
            database = openConnection()
            createTable(ANALYTICS_TABLE)
        }
    }

    /**
     * Makes at most two attempts: the first SQLException triggers one retry, and a second failure
     * is reported and logged, and the method returns null.
     */
    private fun openConnection(retry: Int = 0): SQLiteDatabase? {
        var database: SQLiteDatabase? = null
        try {
            database = writableDatabase
        } catch (exception: SQLException) {
            // Closes the connection held in the field, not the local variable, which is still null
            // here.
            this.database?.close()
            if (retry < 1) {
                database = openConnection(retry + 1)
            } else {
                RealAnalyticsManager.errorCallback?.invoke(
                        AnalyticsException(
                                "Failed to open database connection",
                                exception
                        )
                )
                log.error(exception, "Failed to open database connection")
            }
        }

        return database
    }

    /**
     * Left empty because createTable runs on every open with IF NOT EXISTS.
     */
    override fun onCreate(sqliteDb: SQLiteDatabase) {}

    override fun onUpgrade(sqliteDb: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

    /**
     * Creates a new analytics table with the given name if it does not already exist.
     *
     * @param[tableName] Name to use for the table.
     */
    private fun createTable(tableName: String) {
        log.debug("Creating table")

        val createTableSql =
                "CREATE TABLE IF NOT EXISTS %s (_id INTEGER PRIMARY KEY, parameters VARCHAR);"

        database?.execSQL(String.format(createTableSql, tableName))
    }

    /**
     * {@inheritDoc}
     *
     * @param[data] Payload to post the analytics event.
     */
    override fun enqueue(data: String) {
        ensureDatabaseOpen()

        // Checked before taking LOCK, so the cap is read outside the synchronized block.
        if (size() >= MAX_DB_SIZE) {
            return
        }

        synchronized(LOCK) {
            val values = ContentValues()
            values.put(DATA_KEY, data)

            database?.insert(
                    ANALYTICS_TABLE,
                    null,
                    values
            )
        }
    }

    /**
     * {@inheritDoc}
     *
     * @param[max] Maximum number of entries to fetch size limit for the number of rows to fetch.
     * @return List of events.
     */
    override fun take(max: Int): Collection<String> {
        ensureDatabaseOpen()

        // 1. Load list of analytics requests
        // 2. Prepare list of parameters to process
        val parametersList: ArrayList<String> = ArrayList()
        // No ORDER BY is given, so batch order follows the default order of the table scan.
        val cursor = database?.query(ANALYTICS_TABLE, null, null, null, null, null, null)
        cursor?.let {
            val dbRows = DatabaseUtils.queryNumEntries(database, ANALYTICS_TABLE)
            if (dbRows > 0) {

                log.debug("Loaded %d records from db", dbRows)
                val dataKey = it.getColumnIndex(DATA_KEY)
                while (it.moveToNext()) {
                    parametersList.add(it.getString(dataKey))
                    // Stops once max rows have been added: with max = 3, rows at positions 0, 1
                    // and 2 are read, and the loop breaks at position 2.
                    if (cursor.position >= max - 1) {
                        break
                    }
                }
            }
            cursor.close()
        }

        return parametersList
    }

    /** {@inheritDoc} */
    override fun takeAll(): Collection<String> {
        return take(Int.MAX_VALUE)
    }

    /** {@inheritDoc} */
    override fun size(): Int {
        ensureDatabaseOpen()
        // A failed open yields 0 here instead of passing a null database to queryNumEntries.
        return if (database == null) {
            0
        } else {
            DatabaseUtils.queryNumEntries(database, ANALYTICS_TABLE).toInt()
        }
    }

    /**
     * {@inheritDoc}
     *
     * @param[max] Maximum number of entries to drop.
     */
    override fun drop(max: Int): Boolean {
        var success = true
        synchronized(LOCK) {
            ensureDatabaseOpen()

            var firstRowId = firstRowId()
            // -1 from firstRowId means the table is empty or the id could not be read.
            if (firstRowId < 0) {
                return false
            }
            // Deletes consecutive ids one at a time: with a first id of 7 and max = 3, ids 7, 8
            // and 9 are targeted.
            val lastRowId = firstRowId + max
            while (firstRowId < lastRowId) {
                try {
                    val deletedRows =
                            database?.delete(ANALYTICS_TABLE, ID_KEY + "=" + firstRowId, null)
                    // An id with no row marks the result false, but the loop goes on to the next
                    // id.
                    if (deletedRows != null && deletedRows == 0) {
                        log.debug(
                                "Tried to delete %d rows, but after %d rows " +
                                        "no more rows were affected",
                                max,
                                deletedRows
                        )
                        success = false
                    }
                } catch (e: SQLException) {
                    RealAnalyticsManager.errorCallback?.invoke(
                            AnalyticsException(
                                    "Failed to delete all $max rows" +
                                            " in the db",
                                    e
                            )
                    )
                    log.error(e, "failed to delete all %d rows in the db", max)
                    // An SQLException ends the loop, and rows not yet deleted stay in the table.
                    break
                }
                firstRowId++
            }
        }
        return success
    }

    /** The internal row id for the first row. Returns -1 on error.
     * @return The internal row id for the first row.
     */
    private fun firstRowId(): Long {
        val cursor = database?.query(ANALYTICS_TABLE, null, null, null, null, null, null)
        var rowId: Long = -1
        cursor?.apply {
            if (moveToFirst()) {
                try {
                    val idKey = getColumnIndex(ID_KEY)
                    if (idKey >= 0) {
                        // The id column is read as a string and parsed, so a non-numeric value
                        // lands in the catch below and leaves -1.
                        rowId = getString(idKey).toLong()
                    }
                } catch (e: Exception) {
                    RealAnalyticsManager.errorCallback?.invoke(
                            AnalyticsException(
                                    "An error" +
                                            " occurred while deleting payload in database.",
                                    e
                            )
                    )
                    log.debug(e, "An error occurred while deleting payload in database.")
                }
            }
            close()
        }
        return rowId
    }

    /** {@inheritDoc} */
    override fun closeQueue() {
        if (database?.isOpen == true) {
            close()
            // Clearing the field lets ensureDatabaseOpen reopen the connection and re-check the
            // table on the next call.
            database = null
            log.debug("Database connection closed")
        }
    }
}
