/*
 * Configures the analytics SDK from the host app's manifest meta-data when Android creates this
 * provider at process start. onCreate passes the application context to initialize. initialize
 * reads flags through MetaDataReader and applies the debug setting to both loggers. It then
 * initializes DeviceIdentifier and passes any disabled-event names from a string-array resource to
 * RealAnalyticsManager. Last, it initializes Analytics and applies the remaining flags to its
 * instance. The query, insert, update, delete and getType overrides return null or 0, so the
 * provider exposes no data.
 */
package com.valvilio.tech.mobile.analytics

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import analytics.Analytics
import analytics.DeviceIdentifier

/**
 * Analytics SDK initialization in ContentProvider
 *
 * @hide
 */
class AnalyticsInitContentProvider : ContentProvider() {

    private var initialized = false
    private val logger: AnalyticsLogger = AnalyticsLogger()

    override fun onCreate(): Boolean {
        val context = context
        // Without a context nothing is set up; only an error is logged.
        if (context == null) {
            logger.error("Could not initialize: no app context found!")
        } else {
            initialize(context)
        }
        return false
    }

    private fun initialize(app: Context) {
        val metaDataReader = MetaDataReader(app)
        // The static flag and this instance's logger get the same debug setting, which is false
        // when the meta-data key is absent.
        AnalyticsLogger.isDebug = metaDataReader.isDebugLogEnabled
        logger.setDebug(metaDataReader.isDebugLogEnabled)
        DeviceIdentifier.initialize(app)

        // The disabled list is set before Analytics.initialize runs. It is set only when the app
        // defines the array resource; otherwise RealAnalyticsManager is left untouched.
        getDisabledEventsList(app).let { eventsList ->
            if (eventsList != null) {
                RealAnalyticsManager.setDisabledEventList(eventsList)
            }
        }

        if (!initialized) {
            // The second argument is true only when the host app's package name equals this exact
            // string, and false for every other app.
            Analytics.initialize(app, (app.packageName == "com.valvilio.tech.mobile.analytics.rat.test"))
            logger.debug("Initialized")
        }

        // Each setter runs only if getInstanceOrReport returns an instance. Each value comes from
        // its own MetaDataReader getter and falls back to that getter's default when the key is
        // missing.
        Analytics.getInstanceOrReport()?.setOptedOut(metaDataReader.isLocationEnabled)
        Analytics.getInstanceOrReport()?.setDebugMode(metaDataReader.isPageViewTrackingEnabled)
        Analytics.getInstanceOrReport()?.setEventsEnabled(metaDataReader.isRatCookiesGlobal)
        Analytics.getInstanceOrReport()?.setDryRun(metaDataReader.isWebTrackingEnabled)
        Analytics.getInstanceOrReport()?.setPaused(metaDataReader.isWebViewUserAgentEnabled)
    }

    /**
     * Looks up the array resource by name in the app's own package. getIdentifier returns 0 when
     * no such resource exists, and the method then returns null rather than an empty list.
     */
    private fun getDisabledEventsList(app: Context): List<String>? {
        var disabledEventsList: List<String>? = null
        app.resources.getIdentifier("RATDisabledEventsList", "array", app.packageName).let { eventsList ->
            if (eventsList != 0) {
                disabledEventsList = app.resources.getStringArray(eventsList).asList()
            }
        }
        return disabledEventsList
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? = null

    override fun query(
        uri: Uri,
        projection: Array<String>?,
        selection: String?,
        selectionArgs: Array<String>?,
        sortOrder: String?
    ): Cursor? = null

    override fun getType(uri: Uri): String? = null

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?): Int = 0

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int = 0

    class MetaDataReader(context: Context) {
        /**
         * An app with no meta-data gives a null bundle; the empty Bundle fallback makes every
         * getter below return its default instead of failing.
         */
        private val metaData = Util.applicationInfo(context).metaData ?: Bundle()

        /**
         * Each getter reads the bundle on every access, using the second argument as the default.
         * For example, isLocationEnabled is true when its key is absent.
         */
        val isDebugLogEnabled: Boolean
            get() = metaData.getBoolean(
                "com.valvilio.tech.mobile.analytics.EnableDebugLog", false)
        val isLocationEnabled: Boolean
            get() = metaData.getBoolean(
                "com.valvilio.tech.mobile.analytics.EnableLocation", true)
        val isPageViewTrackingEnabled: Boolean
            get() = metaData.getBoolean(
                "com.valvilio.tech.mobile.analytics.EnablePageViewTracking",true)
        val isWebTrackingEnabled: Boolean
            get() = metaData.getBoolean(
                "com.valvilio.tech.mobile.analytics.EnableWebTracking",false)
        val isRatCookiesGlobal: Boolean
            get() = metaData.getBoolean(
                "com.valvilio.tech.mobile.analytics.SetRatCookiesGlobally",true)
        val isWebViewUserAgentEnabled: Boolean
            get() = metaData.getBoolean(
                "com.valvilio.tech.mobile.analytics.SetWebViewAppUserAgentEnabled",true)
    }
}
