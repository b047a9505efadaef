/*
 * Builds and sends a single internal install report for the SDK itself, separate from app events.
 * The only event handled is the one named "_rem_install": process turns it into a flat key/value
 * map using the SdkRatKey names, serializes it with Gson and passes the string to eventDelivery.
 * eventDelivery and currentEndpoint are mutable and shared by both methods. changeEndpoint swaps
 * eventDelivery for a new backend whenever the endpoint changes, so later sends go to the new
 * backend.
 */
package com.valvilio.tech.mobile.analytics

import android.content.Context
import android.os.Build
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.valvilio.tech.mobile.analytics.rat.JsonObjectSerializer
import com.valvilio.tech.mobile.sdkutils.PreferencesUtil
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import org.json.JSONObject

internal class SdkTracker(
    private var eventDelivery: EventDelivery,
    private val staticInfo: SdkStaticInfo,
    private var currentEndpoint: String
) : InternalTracker() {

    private val gson: Gson =
        GsonBuilder()
            .registerTypeAdapter(JSONObject::class.java, JsonObjectSerializer())
            .disableHtmlEscaping()
            .create()

    init {
        // Delivery is scheduled as soon as an instance exists, whichever constructor or initialize
        // path created it.
        eventDelivery.scheduleDelivery(RealSchedulingStrategy.NO_DELAY)
    }

    /**
     * Builds a backend over the DB_NAME database with a 10-thread pool and null in the slot where
     * changeEndpoint passes the previous scheduling strategy.
     */
    constructor(context: Context, client: RatHttpClient, url: String) :
        this(
            RatBackend.create(
                SqlEventDatabase.create(context, DB_NAME),
                Executors.newFixedThreadPool(10),
                client,
                null,
                context
            ),
            SdkStaticInfo.create(context),
            url
        )

    /**
     * Returns false for every other name so the caller can tell the event was ignored; true means
     * the payload was handed to eventDelivery, not that it was delivered.
     */
    override fun process(event: Event, metaData: MetaData): Boolean {
        // only the install event is reported, as an internal install event
        if ("_rem_install" != event.name) { return false }
        val ratEvent = HashMap<String, Any>()
        ratEvent[SdkRatKey.EVENT] = APP_INTERNAL_INSTALL
        ratEvent[SdkRatKey.CP] = hashMapOf(
            SdkRatKey.APP_INFO to staticInfo.appInfo
        )
        ratEvent[SdkRatKey.SDK_INFO] = staticInfo.sdkInfo
        ratEvent[SdkRatKey.APP_VER] = metaData.currentVersion
        ratEvent[SdkRatKey.OS] = "Android " + Build.VERSION.RELEASE
        // Integer division truncates, so a time of 12345 is written as 12.
        ratEvent[SdkRatKey.TIME_STAMP] = event.time / 1_000L
        ratEvent[SdkRatKey.APP_NAME] = staticInfo.packageName
        ratEvent[SdkRatKey.MODULE_VERSION] = "9.3.0"
        ratEvent[SdkRatKey.ACCOUNT] = ACCOUNT_ID
        ratEvent[SdkRatKey.AID] = APP_ID

        val jsonEvent: String = gson.toJson(ratEvent)
        eventDelivery.send(jsonEvent)
        return true
    }

    override fun changeEndpoint(context: Context, url: String) {
        // an empty url falls back to the endpoint stored in the preferences
        val realEndpoint: String = url.ifEmpty {
            PreferencesUtil.getString(
                context,
                context.packageName + ".sdk.endpoint",
                DEFAULT_ENDPOINT_KEY,
                ""
            ) ?: ""
        }
        // Nothing changes when no endpoint can be resolved or when it equals the current one, so
        // repeated calls with the same url do not rebuild the backend.
        if (realEndpoint.isNotEmpty() && currentEndpoint != realEndpoint) {
            currentEndpoint = realEndpoint
            // The old backend's schedule is cancelled before it is replaced, so it does not keep
            // running alongside the new one.
            eventDelivery.cancelScheduledDelivery()
            val db: ClosableQueue<String> = SqlEventDatabase.create(context, DB_NAME)
            val executor: ExecutorService = Executors.newFixedThreadPool(10)
            // The cast requires eventDelivery to be a RatBackend, otherwise a ClassCastException
            // is thrown. Arguments are evaluated before the assignment, so the strategy is read
            // from the old instance.
            eventDelivery = RatBackend.create(
                db,
                executor,
                RatHttpClient.create(realEndpoint, false, -1),
                (eventDelivery as RatBackend).schedulingStrategy,
                context
            )
        }
    }

    /**
     * These are the short JSON field names written by process.
     */
    internal object SdkRatKey {
        const val APP_NAME = "app_name"
        const val APP_INFO = "app_info"
        const val APP_VER = "app_ver"
        const val SDK_INFO = "rsdks"
        const val CP = "cp"
        const val OS = "mos"
        const val TIME_STAMP = "ts1"
        const val EVENT = "etype"
        const val MODULE_VERSION = "ver"
        const val ACCOUNT = "acc"
        const val AID = "aid"
    }

    companion object {
        // about the event
        private const val APP_INTERNAL_INSTALL: String = "_rem_internal_install"

        // for database object
        private const val DB_NAME = "database_analytics_sdk"

        // about endpoint
        const val DEFAULT_ENDPOINT_KEY = "default_endpoint"

        private const val ACCOUNT_ID = 477L
        private const val APP_ID = 1L

        /**
         * The same url feeds both the client and currentEndpoint, so a later changeEndpoint with
         * that url does nothing.
         */
        internal fun initialize(context: Context, url: String): SdkTracker {
            return SdkTracker(
                context,
                RatHttpClient.create(url, false, -1),
                url
            )
        }
    }
}
