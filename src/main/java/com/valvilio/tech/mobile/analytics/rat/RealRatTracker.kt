/*
 * Turns tracked events into JSON payload strings, one per configured account, and hands them to an
 * EventDelivery backend. process() checks the primary account, builds and sends its payload, then
 * loops over the duplicate accounts, each of which may skip the event by name. Each payload gets
 * event-specific context parameters in a "cp" map, then session, device, location, account and
 * optional carrier fields, and is serialised with Gson. Until the cookie fetch started in init
 * calls back, payloads are buffered in pendingPayloads under its lock; the callback then schedules
 * delivery and flushes them. changeEndpoint swaps in a new delivery backend and cookie fetcher
 * when the URL really changes.
 */
package com.valvilio.tech.mobile.analytics.rat

import android.content.Context
import com.google.gson.GsonBuilder
import com.valvilio.tech.mobile.analytics.AnalyticsException
import com.valvilio.tech.mobile.analytics.AnalyticsManager
import com.valvilio.tech.mobile.analytics.ClosableQueue
import com.valvilio.tech.mobile.analytics.Event
import com.valvilio.tech.mobile.analytics.EventDelivery
import com.valvilio.tech.mobile.analytics.MetaData
import com.valvilio.tech.mobile.analytics.RatBackend
import com.valvilio.tech.mobile.analytics.RatHttpClient
import com.valvilio.tech.mobile.analytics.RatTracker
import com.valvilio.tech.mobile.analytics.ReferralAppModel
import com.valvilio.tech.mobile.analytics.RpCookieFetcher
import com.valvilio.tech.mobile.analytics.SchedulingStrategy
import com.valvilio.tech.mobile.analytics.SqlEventDatabase
import com.valvilio.tech.mobile.analytics.rat.RatTrackerFactory.RatAccount
import com.valvilio.tech.mobile.analytics.rat.RealRatTracker.RatKey.ACCOUNT
import com.valvilio.tech.mobile.analytics.rat.RealRatTracker.RatKey.ACCURACY
import com.valvilio.tech.mobile.analytics.rat.RealRatTracker.RatKey.ADVERTISING_ID
import com.valvilio.tech.mobile.analytics.rat.RealRatTracker.RatKey.AID
import com.valvilio.tech.mobile.analytics.rat.RealRatTracker.RatKey.ALTITUDE
import com.valvilio.tech.mobile.analytics.rat.RealRatTracker.RatKey.APP_INFO
import com.valvilio.tech.mobile.analytics.rat.RealRatTracker.RatKey.APP_NAME
import com.valvilio.tech.mobile.analytics.rat.RealRatTracker.RatKey.APP_SET_ID
import com.valvilio.tech.mobile.analytics.rat.RealRatTracker.RatKey.APP_VER
import com.valvilio.tech.mobile.analytics.rat.RealRatTracker.RatKey.BATTERY
import com.valvilio.tech.mobile.analytics.rat.RealRatTracker.RatKey.BATTERY_TEMP
import com.valvilio.tech.mobile.analytics.rat.RealRatTracker.RatKey.BATTERY_VOLT
import com.valvilio.tech.mobile.analytics.rat.RealRatTracker.RatKey.CAMP_ID
import com.valvilio.tech.mobile.analytics.rat.RealRatTracker.RatKey.CARRIER
import com.valvilio.tech.mobile.analytics.rat.RealRatTracker.RatKey.CARRIER_D
import com.valvilio.tech.mobile.analytics.rat.RealRatTracker.RatKey.CP
import com.valvilio.tech.mobile.analytics.rat.RealRatTracker.RatKey.DAYS_SINCE_FIRST_USE
import com.valvilio.tech.mobile.analytics.rat.RealRatTracker.RatKey.DAYS_SINCE_LAST_UPGRADE
import com.valvilio.tech.mobile.analytics.rat.RealRatTracker.RatKey.DAYS_SINCE_LAST_USE
import com.valvilio.tech.mobile.analytics.rat.RealRatTracker.RatKey.DEEPLINK
import com.valvilio.tech.mobile.analytics.rat.RealRatTracker.RatKey.DEVICE_BASEBAND
import com.valvilio.tech.mobile.analytics.rat.RealRatTracker.RatKey.DEVICE_BRAND
import com.valvilio.tech.mobile.analytics.rat.RealRatTracker.RatKey.DEVICE_IDS
import com.valvilio.tech.mobile.analytics.rat.RealRatTracker.RatKey.DEVICE_LANG
import com.valvilio.tech.mobile.analytics.rat.RealRatTracker.RatKey.EASY_ID
import com.valvilio.tech.mobile.analytics.rat.RealRatTracker.RatKey.EVENT
import com.valvilio.tech.mobile.analytics.rat.RealRatTracker.RatKey.IMP
import com.valvilio.tech.mobile.analytics.rat.RealRatTracker.RatKey.LATITUDE
import com.valvilio.tech.mobile.analytics.rat.RealRatTracker.RatKey.LAUNCHES_SINCE_LAST_UPGRADE
import com.valvilio.tech.mobile.analytics.rat.RealRatTracker.RatKey.LOCATION
import com.valvilio.tech.mobile.analytics.rat.RealRatTracker.RatKey.LOCATION_TIME_STAMP
import com.valvilio.tech.mobile.analytics.rat.RealRatTracker.RatKey.LOGIN_METHOD
import com.valvilio.tech.mobile.analytics.rat.RealRatTracker.RatKey.LOGOUT_METHOD
import com.valvilio.tech.mobile.analytics.rat.RealRatTracker.RatKey.LONGITUDE
import com.valvilio.tech.mobile.analytics.rat.RealRatTracker.RatKey.MODULE_VERSION
import com.valvilio.tech.mobile.analytics.rat.RealRatTracker.RatKey.NETWORK_TYPE
import com.valvilio.tech.mobile.analytics.rat.RealRatTracker.RatKey.NETWORK_TYPE_D
import com.valvilio.tech.mobile.analytics.rat.RealRatTracker.RatKey.ONLINE
import com.valvilio.tech.mobile.analytics.rat.RealRatTracker.RatKey.ORIENTATION
import com.valvilio.tech.mobile.analytics.rat.RealRatTracker.RatKey.OS
import com.valvilio.tech.mobile.analytics.rat.RealRatTracker.RatKey.PAGE
import com.valvilio.tech.mobile.analytics.rat.RealRatTracker.RatKey.PAGE_VISIT
import com.valvilio.tech.mobile.analytics.rat.RealRatTracker.RatKey.PERSISTENT_COOKIE
import com.valvilio.tech.mobile.analytics.rat.RealRatTracker.RatKey.POWER_STATUS
import com.valvilio.tech.mobile.analytics.rat.RealRatTracker.RatKey.PREVIOUS_VERSION
import com.valvilio.tech.mobile.analytics.rat.RealRatTracker.RatKey.REFERENCE
import com.valvilio.tech.mobile.analytics.rat.RealRatTracker.RatKey.REFERENCE_TYPE
import com.valvilio.tech.mobile.analytics.rat.RealRatTracker.RatKey.REFERRAL_COMP
import com.valvilio.tech.mobile.analytics.rat.RealRatTracker.RatKey.REFERRAL_LINK
import com.valvilio.tech.mobile.analytics.rat.RealRatTracker.RatKey.REFERRAL_MODEL
import com.valvilio.tech.mobile.analytics.rat.RealRatTracker.RatKey.RESOLUTION
import com.valvilio.tech.mobile.analytics.rat.RealRatTracker.RatKey.SDK_INFO
import com.valvilio.tech.mobile.analytics.rat.RealRatTracker.RatKey.SESSION_COOKIE
import com.valvilio.tech.mobile.analytics.rat.RealRatTracker.RatKey.SESSION_START
import com.valvilio.tech.mobile.analytics.rat.RealRatTracker.RatKey.SPEED
import com.valvilio.tech.mobile.analytics.rat.RealRatTracker.RatKey.SUBS_ID
import com.valvilio.tech.mobile.analytics.rat.RealRatTracker.RatKey.TIME_STAMP
import com.valvilio.tech.mobile.analytics.rat.RealRatTracker.RatKey.TIME_ZONE_OFFSET
import com.valvilio.tech.mobile.analytics.rat.RealRatTracker.RatKey.TITLE
import com.valvilio.tech.mobile.analytics.rat.RealRatTracker.RatKey.USER_AGENT
import com.valvilio.tech.mobile.analytics.rat.RealRatTracker.RatKey.USER_ID
import com.valvilio.tech.mobile.analytics.rat.RealRatTracker.RatKey.WIFI_RSSI
import com.valvilio.tech.mobile.analytics.rat.RealRatTracker.RatKey.WIFI_SSID
import com.valvilio.tech.mobile.analytics.rat.RealRatTracker.RatKey.WIFI_STANDARD
import com.valvilio.tech.mobile.sdkutils.PreferencesUtil
import org.json.JSONObject
import java.net.HttpCookie
import java.util.Collections
import java.util.Date
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference

/**
 * [RatTracker] tracker implementation, it validates, buffers and sends the events to RA backend.
 *
 * The endpoint URL of the Rat server is set on set up and can be modified at runtime.
 *
 * @param config the endpoint URL, the primary [RatAccount] which receives all events and the
 * duplicate accounts which also receive the events, except the ones they exclude.
 */
class RealRatTracker internal constructor(
    config: RatConfig,
    eventDelivery: EventDelivery,
    private val device: DeviceUtil,
    private val staticInfo: RatStaticInfo,
    private var rpCookieFetcher: RpCookieFetcher,
    private val cellular: CellularUtil,
    isTest: Boolean = false
) : RatTracker(eventDelivery) {

    // this can be changed at runtime
    private var currentEndpoint: String = config.url
    /**
     * Read each time a payload is built; when true, both the deviceid_list map and the top-level
     * advertising ID are added. Payloads already serialised or buffered are not affected by a
     * later toggle.
     */
    private var trackAdvertisingIdentifier = true
    /**
     * Off by default; when true, every payload gets an "mno" map with battery, baseband, per-SIM
     * cell and Wi-Fi values.
     */
    private var trackMnoParams = false
    /**
     * Must pass isAccValid at the start of process(); if it does not, every event returns false
     * and the duplicate accounts are not processed either.
     */
    private var ratPrimaryAccount: RatAccount = config.primaryAccount
    /**
     * Holds the same list object the RatConfig carries, so addDuplicateAccount also appends to the
     * config's list.
     */
    private var ratDuplicateAccounts: MutableList<RatAccount> = config.duplicateAccounts
    /**
     * JSONObject values go through JsonObjectSerializer, and HTML escaping is off, so characters
     * such as < and & appear literally in the payload strings.
     */
    private var gson = GsonBuilder()
        .registerTypeAdapter(JSONObject::class.java, JsonObjectSerializer())
        .disableHtmlEscaping()
        .create()
    /**
     * Page id of the last non-referral _rem_visit, sent as "ref" on the next one.
     */
    private val previousPageId = AtomicReference<String>()
    /**
     * Payload strings held while the cookie fetch runs; the add in process() and the flush in the
     * cookie callback both happen inside synchronized(pendingPayloads), which keeps the check of
     * loadingRpCookie and the add together.
     */
    internal val pendingPayloads: MutableCollection<String> = Collections.synchronizedList(ArrayList(10))
    /**
     * True from init until the cookie callback runs; process() reads it to decide between
     * buffering and sending at once.
     */
    private val loadingRpCookie = AtomicBoolean(false)

    internal companion object {
        // Database name changeEndpoint passes to SqlEventDatabase.create when it builds the new
        // queue.
        internal const val DB_NAME = "database_analytics"
        // Preference key read by changeEndpoint when it is given an empty URL.
        internal const val DEFAULT_ENDPOINT_KEY = "default_endpoint"
        // Event names starting with this prefix are sent with the prefix removed and their
        // parameters merged into the top level of the payload.
        private const val RAT_PREFIX = "rat."
        // Event names starting with this prefix send all their parameters except tracking_id as
        // cp.
        private const val REM_PUSH_PREFIX = "_rem_push_"
        private const val TRACKING_ID = "tracking_id"
        // Optional hook asked once per duplicate account and event; returning false skips that
        // account, and when the hook is null the account's nonDuplicatedEvents list decides
        // instead.
        internal var trackEventHandler: ((eventType: String, accId: Int) -> Boolean)? = null

        // we don't desire any scheduling:
        // when it's time to enqueue == when it's time to send
        val SCHEDULING_STRATEGY = object : SchedulingStrategy {
            // A zero delay means enqueued events are sent right away, with no batching window.
            override fun batchingDelay(): Int = 0
        }
        private val LOG = RatLogger()
    }

    /**
     * Order matters here: the test placeholder is added, both callbacks are built, the loading
     * flag is set, and only then is the fetch started.
     */
    init {
        // placeholder payload for tests
        if (isTest) {
            // The placeholder sits in pendingPayloads, so the cookie callback sends it through
            // eventDelivery like any buffered payload.
            pendingPayloads.add("test")
        }

        // The cookie argument is not read here; the call only signals that loading has ended.
        val successCallback: (HttpCookie?) -> Unit = {
            synchronized(pendingPayloads) {
                // Cleared while holding the same lock process() takes before reading the flag, so
                // a payload is either in the buffer before this flush or sent directly after it,
                // never left behind.
                loadingRpCookie.set(false)
                // Delivery is scheduled with the zero-delay strategy only once the fetch has
                // finished.
                eventDelivery.scheduleDelivery(SCHEDULING_STRATEGY)

                try {
                    // Buffered payloads go out in the order they were added; an exception from one
                    // send stops the loop for all later ones.
                    pendingPayloads.forEach { eventDelivery.send(it) }
                } catch (e: Exception) {
                    // The count reported is the whole buffer size, including payloads that were
                    // already sent before the exception.
                    LOG.warn(e, "💥 %d pending events were dropped from processing. " +
                            "This should not happen, please report it to the analytics SDK team " +
                            "https://wiki.example/analytics-sdk",
                            pendingPayloads.size)
                    AnalyticsManager.errorCallback?.invoke(
                        AnalyticsException(
                            "${pendingPayloads.size} pending events were dropped from processing",
                            e
                        )
                    )
                }

                // Cleared whether sending succeeded or not, so payloads dropped here are not tried
                // again.
                pendingPayloads.clear()
            }
        }

        // On failure, loading ends, delivery is scheduled and pendingPayloads is flushed the same
        // way as on success.
        val errorCallback: (Exception) -> Unit = {
            successCallback(null)
        }

        // Set before getRpCookie, so even a fetcher that calls back at once finds the flag true
        // and clears it, and any process() call during the fetch buffers its payload.
        loadingRpCookie.set(true)
        // Both outcomes end in successCallback, so buffering stops whether the fetch succeeds or
        // fails.
        rpCookieFetcher.getRpCookie(successCallback, errorCallback)
    }

    /**
     * Construct a standard RAT tracker for normal usage.
     *
     * @param context an Android Context.
     * @param config the remaining configurations.
     */
    internal constructor(
        context: Context,
        config: RatConfig,
        eventDelivery: EventDelivery
    ) : this(
        config,
        eventDelivery,
        DeviceUtil(context),
        RatStaticInfo.Factory.create(context),
        RpCookieFetcher.getInstance(context, config.url),
        CellularUtil(context)
    )

    /**
     * The tracker copies these three values into its own fields at construction; only url also
     * feeds the cookie fetcher in the Context constructor.
     */
    data class RatConfig constructor(
        val url: String,
        val primaryAccount: RatAccount,
        val duplicateAccounts: MutableList<RatAccount> = ArrayList()
    ) {
        override fun toString(): String {
            return "RatConfig(url=$url, primaryAccount=$primaryAccount, " +
                    "duplicateAccounts=$duplicateAccounts)"
        }
    }

    /**
     * Takes effect on the next payload built.
     */
    override fun trackAdvertisingIdentifier(set: Boolean) {
        trackAdvertisingIdentifier = set
    }

    override fun trackMnoParams(set: Boolean) {
        trackMnoParams = set
    }

    /**
     * Returns true only if the primary account succeeded and every duplicate account either
     * succeeded or was skipped for this event.
     */
    override fun process(event: Event, metaData: MetaData): Boolean {
        // A primary account with a non-positive account or application id stops here, before any
        // payload is built.
        if (!isAccValid(ratPrimaryAccount)) {
            return false
        }

        // process event to the primary account
        val primaryAccountProcessStatus = process(event, metaData, ratPrimaryAccount, true)

        // process event to the duplicate accounts
        val duplicates = processDuplicateAccounts(event, metaData)

        // Both results are computed before combining, so a failed primary still lets every
        // duplicate account be processed.
        return primaryAccountProcessStatus && duplicates
    }

    /**
     * For each duplicate account, an invalid account or a process() returning false makes the
     * result false, while a skip counts as success; the loop never stops early.
     */
    private fun processDuplicateAccounts(
        event: Event,
        metaData: MetaData
    ): Boolean {
        // Starts true, so an empty duplicate list yields true.
        var duplicateStatus = true

        // duplicate for the desired event types
        for (account in ratDuplicateAccounts) {
            // Example: with a hook that returns false for "_rem_launch" on account 2, the ||
            // short-circuits to true, the loop continues, and no payload is built for account 2;
            // without a hook, listing "_rem_launch" in nonDuplicatedEvents has the same effect.
            if (isAccValid(account) &&
                // check which account can be duplicated for the event type.
                // if the account can receive the event type, process it
                if (trackEventHandler != null)
                    !trackEventHandler!!.invoke(event.name, account.accountId) ||
                            process(event, metaData, account, false)
                else account.nonDuplicatedEvents.contains(event.name) ||
                        process(event, metaData, account, false)
            ) continue

            // Reached for an invalid account or a failed process(); the remaining accounts are
            // still handled.
            duplicateStatus = false
        }

        return duplicateStatus
    }

    /**
     * The same value is sent as "guid" inside deviceid_list.
     */
    override val guid: String get() = staticInfo.guid

    /**
     * Returns false for non-positive ids, for the primary account, or for an account already in
     * the list (compared with ==); true only when the account is appended.
     */
    override fun addDuplicateAccount(accountId: Int, applicationId: Int): Boolean =
        RatAccount(accountId, applicationId).let {
            val isPrimaryAcc = it == ratPrimaryAccount
            isAccValid(it) && !isPrimaryAcc && !ratDuplicateAccounts.contains(it) &&
                    ratDuplicateAccounts.add(it)
        }

    /**
     * An empty url means the endpoint saved in preferences is used, or an empty string if none is
     * saved.
     */
    override fun changeEndpoint(context: Context, url: String) {
        // read endpoint from file storage
        // if not available, use an empty string
        val endPoint = url.ifEmpty {
            PreferencesUtil.getString(context, "${context.packageName}.rat.endpoint", DEFAULT_ENDPOINT_KEY, "")
                .toString()
        }

        // The same endpoint as before leaves backend and cookie fetcher untouched.
        if (currentEndpoint != endPoint) {
            currentEndpoint = endPoint

            // The old schedule is cancelled before the backend is replaced, and the old backend's
            // scheduling strategy is carried over.
            eventDelivery.cancelScheduledDelivery()
            // The cast throws ClassCastException if eventDelivery is not a RatBackend.
            val scheduling = (eventDelivery as RatBackend).schedulingStrategy
            val repo: ClosableQueue<String> = SqlEventDatabase.create(context, DB_NAME)
            val threadPool = Executors.newFixedThreadPool(10)
            // Later process() calls and cookie flushes send through this new backend, built on its
            // own queue, a 10-thread pool and an HTTP client for the new endpoint.
            eventDelivery = RatBackend.create(
                repo,
                threadPool,
                RatHttpClient.create(endPoint, false, -1),
                scheduling,
                context
            )

            // This method neither calls getRpCookie on the new fetcher nor sets loadingRpCookie,
            // so later payloads are sent directly.
            rpCookieFetcher = RpCookieFetcher.getInstance(context, endPoint)
        }
    }

    /**
     * Sent under deviceid_list when advertising tracking is on; advertisingId may be null.
     */
    private fun deviceIdentifiers(advertisingId: String?) =
        hashMapOf(
            "advertising_id" to advertisingId,
            "android_id" to staticInfo.androidId,
            "guid" to staticInfo.guid
        )

    /**
     * Int and Long values pass through; a String parsed as Int is written back into the map, e.g.
     * "123" is stored as 123 and 123L returned; any other type gives null after a warning.
     */
    private fun getLongValueFromJsonValue(jsonMap: MutableMap<String, Any?>, key: String): Long? =
        when (val j = jsonMap[key]) {
            is Int -> j.toLong()
            is Long -> j
            is String -> {
                try {
                    // toInt, so a string beyond Int range such as "3000000000" fails here and is
                    // treated as invalid, and the caller then falls back to the account's own id.
                    val num = j.toInt()
                    // Rewriting the entry makes the JSON carry a number instead of the original
                    // string.
                    jsonMap[key] = num
                    num.toLong()
                } catch (nfe: NumberFormatException) {
                    // A bad number goes both to the app's error callback and to the log.
                    AnalyticsManager.errorCallback?.invoke(
                        AnalyticsException(
                            "Values set for $key is an invalid number format",
                            nfe
                        )
                    )
                    LOG.warn(
                        "The key \"$key\" was set to an invalid value of \"$j\". " +
                                "It must be a value which can be converted to an integer."
                    )
                    null
                }
            }
            // A missing key is not reported; the caller simply falls back to the account's id.
            null -> null
            else -> {
                LOG.warn(
                    "The value for key \"$key\" is an invalid type. " +
                            "It must be an integer, long," +
                            "or a String which can be converted to an integer."
                )
                null
            }
        }

    /**
     * Builds one payload for one account and sends or buffers it. Returns false only for names
     * that fail the underscore rule or when serialising or sending throws; shouldDuplicate is true
     * only on the primary-account pass.
     */
    private fun process(
        event: Event,
        metaData: MetaData,
        ratAccount: RatAccount,
        shouldDuplicate: Boolean
    ): Boolean {
        // ref and title are set only in the non-referral page-visit branch.
        var ref: String?
        var title: String?
        val payload: MutableMap<String, Any?> = HashMap()
        // Becomes payload[CP] only in branches that assign it; otherwise the payload has no cp
        // key.
        val cp: MutableMap<String, Any?> = HashMap()
        // Default event type, overwritten by the _rem_visit and rat. branches and by the deeplink
        // copy.
        payload[EVENT] = event.name

        // One "now" shared by every calendar-day count in this payload.
        val timeStamp = Date() // the now time

        var referralAppModel: ReferralAppModel? = null
        // Known event names add their own context; any other name falls through to the prefix
        // rules in else.
        when (event.name) {
            "_rem_discover_discoverpreview_showmore",
            "_rem_discover_discoverpage_visit",
            "_rem_discover_discoverpreview_visit", "_rem_init_launch", "_rem_end_session" -> {
            }
            "_rem_discover_discoverpreview_tap",
            "_rem_discover_discoverpage_tap" -> {
                // cp is attached only when prApp is present, so a tap without it has no cp key.
                if (event.parameters.containsKey("prApp")) {
                    // context parameters
                    cp["prApp"] = event.parameters["prApp"]

                    // event values
                    payload[CP] = cp
                }
            }
            "_rem_discover_discoverpreview_redirect",
            "_rem_discover_discoverpage_redirect" -> {
                if (event.parameters.containsKey("prApp")) {
                    cp["prApp"] = event.parameters["prApp"]
                }
                if (event.parameters.containsKey("prStoreUrl")) {
                    cp["prStoreUrl"] = event.parameters["prStoreUrl"]
                }
                // Unlike the tap events, cp is attached even when both parameters are missing and
                // it is empty.
                payload[CP] = cp
            }

            "_rem_iam_impressions" -> {
                // Missing parameters are stored as null values in cp.
                cp[IMP] = event.parameters[IMP]
                cp[CAMP_ID] = event.parameters[CAMP_ID]
                cp[SUBS_ID] = event.parameters[SUBS_ID]
                payload[CP] = cp
            }

            "_rem_install" -> {
                // Install events carry the app info in cp and the SDK info at the top level.
                cp[APP_INFO] = staticInfo.appInfo
                payload[CP] = cp
                payload[SDK_INFO] = staticInfo.sdkInfo
            }
            "_rem_launch" -> {
                // Calendar days from initialLaunch and lastLaunch to now, counted by RatUtil.
                cp[DAYS_SINCE_FIRST_USE] =
                    RatUtil.getCalendarDays(metaData.initialLaunch, timeStamp)
                cp[DAYS_SINCE_LAST_USE] =
                    RatUtil.getCalendarDays(metaData.lastLaunch, timeStamp)
                payload[CP] = cp
            }
            "_rem_update" -> {
                // Update events report the previous version, launches since the update and
                // calendar days since it.
                cp[PREVIOUS_VERSION] = metaData.lastVersion
                cp[LAUNCHES_SINCE_LAST_UPGRADE] =
                    metaData.lastVersionLaunches
                cp[DAYS_SINCE_LAST_UPGRADE] =
                    RatUtil.getCalendarDays(metaData.lastUpdate, timeStamp)
                payload[CP] = cp
            }
            "_rem_visit" -> {
                // Page visits are sent with etype "pv", not "_rem_visit".
                payload[EVENT] = PAGE_VISIT
                // Handle deeplink
                referralAppModel = event.parameters[REFERRAL_MODEL] as ReferralAppModel?
                if (referralAppModel != null) {
                    // Referral visit: ref is the referring package name, and because
                    // referralAppModel is now set, the primary pass also emits a deeplink copy
                    // below.
                    payload[REFERENCE] = referralAppModel.packageName

                    // referrals
                    cp[REFERENCE_TYPE] = "external"
                    // Empty link or comp strings are left out of cp.
                    if (referralAppModel.link.isNotEmpty()) {
                        cp[REFERRAL_LINK] = referralAppModel.link
                    }
                    if (referralAppModel.comp.isNotEmpty()) {
                        cp[REFERRAL_COMP] = referralAppModel.comp
                    }
                    // Custom params are merged last, so a key such as ref_type among them
                    // overrides the value set above.
                    referralAppModel.customParams?.let { cp.putAll(it) }
                    payload[CP] = cp
                } else {
                    // Handle page visits
                    title = event.parameters["page_id"] as String?
                    val activityRef = metaData.currentActivity
                    // get() on the reference can yield null; then only page_id can supply the
                    // title.
                    val activity = activityRef?.get()
                    // The page_id parameter wins; the activity class name is used only when it is
                    // absent.
                    if (title == null && activity != null) {
                        title = activity.javaClass.name
                    }
                    payload[PAGE] = title
                    // The previous page becomes ref, so the first visit carries no ref.
                    ref = previousPageId.get()
                    if (ref != null) {
                        payload[REFERENCE] = ref
                    }
                    // Stored even when null, which leaves the next visit without a ref.
                    previousPageId.set(title)
                    cp[REFERENCE_TYPE] = metaData.origin
                    if (activity != null && activity.title != null) {
                        cp[TITLE] = activity.title
                    }
                    payload[CP] = cp
                }
            }
            "_rem_login" -> { // Adds a context which tracks the login method
                // No cp key at all when no login method is known; the logout branch follows the
                // same rule.
                if (metaData.loginMethod != null) {
                    cp[LOGIN_METHOD] = metaData.loginMethod.toString()
                    payload[CP] = cp
                }
            }
            "_rem_logout" -> { // Adds a context which tracks the logout method
                if (metaData.logoutMethod != null) {
                    cp[LOGOUT_METHOD] = metaData.logoutMethod.toString()
                    payload[CP] = cp
                }
            }
            else -> {
                // Example: "rat.click" is sent as etype "click" with every parameter copied to the
                // top level; such parameters can preset acc, aid, userid or easyid, which later
                // steps keep when present and valid. Names matching no rule and not starting with
                // an underscore make process() return false with nothing sent.
                if (event.name.startsWith(RAT_PREFIX)) {
                    // Accept SDK custom event names, starting with the rat. prefix,
                    // to track on RAT as is, without the prefix.
                    payload.remove(EVENT)
                    payload[EVENT] = event.name.replace(RAT_PREFIX, "")
                    payload.putAll(event.parameters)
                } else if (event.name.startsWith(REM_PUSH_PREFIX)) {
                    // tracking_id is not sent as a context parameter
                    val pushParams = event.parameters.toMutableMap()
                    if (pushParams.containsKey(TRACKING_ID)) {
                        pushParams.remove(TRACKING_ID)
                    }
                    // Attached even when no parameters remain.
                    payload[CP] = pushParams
                } else if (event.name.isNotEmpty() && event.name[0] == '_') {
                    // Send context parameter only if available
                    if (event.parameters.isNotEmpty()) {
                        // The event's parameter map itself becomes cp, without a copy.
                        payload[CP] = event.parameters
                    }
                } else return false // Send only events starting with an underscore
            }
        }

        // session start time
        synchronized(staticInfo.dateFormat) {
            // The shared formatter is locked so concurrent process() calls do not use it at the
            // same time.
            payload[SESSION_START] = staticInfo.dateFormat.format(metaData.sessionStart)
        }
        // session id
        payload[SESSION_COOKIE] = metaData.sessionId
        // persistent cookie
        payload[PERSISTENT_COOKIE] = metaData.deviceId
        // app set id
        payload[APP_SET_ID] = metaData.appSetId

        payload[APP_VER] = metaData.currentVersion
        // The same flag also gates the top-level advertising ID further down.
        if (trackAdvertisingIdentifier) {
            payload[DEVICE_IDS] = deviceIdentifiers(metaData.advertisingId)
        }
        // example: "YourAppname/5.4.1.0"
        payload[USER_AGENT] = staticInfo.packageName + "/" + metaData.currentVersion

        // location: might not be available if disabled, insufficient permissions etc...
        if (metaData.lastKnownLocation != null) {
            // Added only when a last known location exists; its time goes under "tms".
            val location = hashMapOf<String, Any>(
                LONGITUDE to metaData.lastKnownLocation!!.longitude,
                LATITUDE to metaData.lastKnownLocation!!.latitude,
                SPEED to metaData.lastKnownLocation!!.speed,
                ACCURACY to metaData.lastKnownLocation!!.accuracy,
                ALTITUDE to metaData.lastKnownLocation!!.altitude,
                LOCATION_TIME_STAMP to metaData.lastKnownLocation!!.time
            )
            payload[LOCATION] = location
        }

        // With tracking on, the advertising ID appears both here and inside deviceid_list.
        if (trackAdvertisingIdentifier) {
            payload[ADVERTISING_ID] = metaData.advertisingId
        }
        // A userid set by rat. parameters is kept; the metadata value fills it only when absent.
        if (metaData.userId != null) {
            // It might already be set by the event parameters
            if (payload[USER_ID] == null) payload[USER_ID] = metaData.userId
        }

        // Device information
        device.batteryLevel().let {
            // -1.0 marks an unknown level and is sent as an empty string; any other value as its
            // string form, e.g. 0.85 becomes "0.85".
            payload[BATTERY] = if (it == -1.0) "" else "$it"
        }
        payload[TIME_ZONE_OFFSET] = device.timeZoneOffset()
        payload[RESOLUTION] = device.resolution()
        payload[OS] = device.deviceOs()
        payload[ORIENTATION] = device.orientation()
        payload[DEVICE_LANG] = device.deviceLanguage()
        payload[DEVICE_BRAND] = device.name()
        // The charging flag is sent as 1 or 0.
        payload[POWER_STATUS] = if (device.isCharging()) 1 else 0
        payload[ONLINE] = device.isOnline()
        payload[CARRIER] = device.carrier()
        payload[CARRIER_D] = device.carrierD()
        // Network types follow the same rule: -1 is sent as an empty string.
        device.networkType().let { payload[NETWORK_TYPE] = if (it == -1) "" else it }
        device.networkTypeD().let { payload[NETWORK_TYPE_D] = if (it == -1) "" else it }
        // Milliseconds to whole seconds, truncated: 1700000000999 becomes 1700000000.
        payload[TIME_STAMP] = event.time / 1000L // in seconds

        payload[APP_NAME] = staticInfo.packageName
        // A fixed string sent as the module version on every payload.
        payload[MODULE_VERSION] = "9.3.0"

        // account
        val account = getLongValueFromJsonValue(payload, ACCOUNT)
        // An acc that is missing, non-numeric or not positive is replaced by this account's id; a
        // valid acc from rat. parameters stays, so such an event can target another account.
        if (!isRatAccIdValid(account)) {
            payload[ACCOUNT] = ratAccount.accountId
        }

        // applicationId
        val applicationId = getLongValueFromJsonValue(payload, AID)
        // Same rule for aid, using this account's application id.
        if (!isRatAppIdValid(applicationId)) {
            payload[AID] = ratAccount.applicationId
        }

        // easyid
        if (!metaData.easyId.isNullOrEmpty()) {
            // Added only when metadata has a non-empty easyId and no parameter already set one.
            if (payload[EASY_ID] == null) payload[EASY_ID] = metaData.easyId
        }

        // Battery, baseband and Wi-Fi values are read fresh from the device on each payload while
        // this flag is on.
        if (trackMnoParams) {
            val mno = hashMapOf<String, Any?>()
            mno[BATTERY_VOLT] = device.batteryVoltage()
            mno[BATTERY_TEMP] = device.batteryTemp()
            mno[DEVICE_BASEBAND] = device.baseband()

            // Only the first two registered cells are used, as sim1 and sim2; any further cells
            // are ignored.
            val cellData = cellular.allRegisteredCells()

            cellData.getOrNull(0)?.let { cellularData(mno, "sim1", it) }
            cellData.getOrNull(1)?.let { cellularData(mno, "sim2", it) }

            // Wi-Fi keys are omitted when wifiData() returns null.
            device.wifiData()?.also { data ->
                mno[WIFI_SSID] = data.ssid
                mno[WIFI_RSSI] = data.rssi
                mno[WIFI_STANDARD] = data.getStandardString()
            }

            // The mno map is nested under its own key rather than merged into the top level.
            payload["mno"] = mno
        }

        // Any exception from serialising or sending discards this event for this account only, and
        // process() returns false.
        try {
            // Serialised before the deeplink edits below, so the main payload keeps its own etype,
            // acc and aid.
            val payloadAsString = gson.toJson(payload)

            // duplicate as a deeplink event for the referral account
            val duplicatePayloadAsString: String? = if (referralAppModel != null && shouldDuplicate) {
                // Only on the primary pass of a referral visit: the same map is serialised again
                // as "deeplink" under the referral's acc and aid; duplicate accounts never emit
                // this copy.
                payload[EVENT] = DEEPLINK
                payload[ACCOUNT] = referralAppModel.acc
                payload[AID] = referralAppModel.aid
                gson.toJson(payload)
            } else null

            // send payload
            synchronized(pendingPayloads) {
                // Read under the lock the cookie callback takes, so the flag cannot change between
                // this check and the add.
                if (loadingRpCookie.get()) {
                    pendingPayloads.add(payloadAsString)
                    if (duplicatePayloadAsString != null) {
                        pendingPayloads.add(duplicatePayloadAsString)
                    }
                } else {
                    // The main payload goes out before its deeplink copy, both while the lock is
                    // held.
                    eventDelivery.send(payloadAsString)
                    if (duplicatePayloadAsString != null) {
                        eventDelivery.send(duplicatePayloadAsString)
                    }
                }
            }

        } catch (e: Exception) {
            AnalyticsManager.errorCallback?.invoke(
                AnalyticsException(
                    "The ${event.name} event is discarded due to unexpected payload creation issue.",
                    e
                )
            )
            LOG.error(
                e,
                "The ${event.name} event is discarded due to unexpected payload creation issue."
            )
            // The error callback and the log each get the event name.
            return false
        }

        return true
    }

    /**
     * Both ids must be positive; e.g. (0, 1) or (5, -1) are rejected.
     */
    internal fun isAccValid(account: RatAccount): Boolean =
        isRatAccIdValid(account.accountId.toLong()) && isRatAppIdValid(account.applicationId.toLong())

    /**
     * Null covers a missing or unparsable payload value from getLongValueFromJsonValue.
     */
    private fun isRatAccIdValid(id: Long?): Boolean = id != null && id > 0
    private fun isRatAppIdValid(id: Long?): Boolean = id != null && id > 0

    // MNO specific RAT parameters
    private fun cellularData(
        mno: HashMap<String, Any?>,
        prefix: String,
        cellularData: CellularData
    ) {
        // Keys carry the SIM prefix, e.g. sim1_mcc and sim2_mcc, so both SIMs fit in one mno map.
        mno["${prefix}_mcc"] = cellularData.mcc
        mno["${prefix}_mnc"] = cellularData.mnc
        mno["${prefix}_pcell_id"] = cellularData.pCellId
        mno["${prefix}_cell_id"] = cellularData.cellId
        mno["${prefix}_loc_id"] = cellularData.locId
        mno["${prefix}_cgi"] = cellularData.getCgi()
        mno["${prefix}_signal_pow"] = cellularData.signalPow
        mno["${prefix}_signal_qual"] = cellularData.signalQual
        mno["${prefix}_ecno"] = cellularData.ecNo
        mno["${prefix}_rssi"] = cellularData.rssi
        mno["${prefix}_sinr"] = cellularData.sinr
    }

    /**
     * Wire names of payload fields; changing a value changes the JSON key the backend receives.
     */
    object RatKey {
        //internal
        const val CP: String = "cp"
        const val PAGE: String = "pgn"
        const val REFERENCE: String = "ref"
        const val TIME_STAMP: String = "ts1"
        const val SESSION_START: String = "ltm"
        const val SESSION_COOKIE: String = "cks"
        const val PERSISTENT_COOKIE: String = "ckp"
        const val USER_AGENT: String = "ua"
        const val LOCATION: String = "loc"
        const val LONGITUDE: String = "long"
        const val LATITUDE: String = "lat"
        const val SPEED: String = "speed"
        const val ACCURACY: String = "accu"
        const val ALTITUDE: String = "altitude"
        const val ADVERTISING_ID: String = "cka"
        const val APP_SET_ID: String = "gas"
        const val USER_ID: String = "userid"
        const val EASY_ID: String = "easyid"
        const val BATTERY: String = "mbat"
        const val TIME_ZONE_OFFSET: String = "tzo"
        const val RESOLUTION: String = "res"
        const val OS: String = "mos"
        const val ORIENTATION: String = "mori"
        const val DEVICE_LANG: String = "dln"
        const val DEVICE_BRAND: String = "model"
        const val POWER_STATUS: String = "powerstatus"
        const val ONLINE: String = "online"
        const val CARRIER: String = "mcn"
        const val CARRIER_D: String = "mcnd"
        const val NETWORK_TYPE: String = "mnetw"
        const val NETWORK_TYPE_D: String = "mnetwd"

        const val MODULE_VERSION: String = "ver"
        const val DEEPLINK: String = "deeplink"
        const val PAGE_VISIT: String = "pv"
        const val APP_NAME: String = "app_name"
        const val REFERENCE_TYPE: String = "ref_type"
        const val REFERRAL_LINK: String = "ref_link"
        const val REFERRAL_COMP: String = "ref_comp"
        const val TITLE: String = "title"

        const val DEVICE_IDS: String = "deviceid_list"

        // 3rd party events related
        const val ACCOUNT: String = "acc"
        const val APP_VER: String = "app_ver"
        const val IMP: String = "impressions"
        const val CAMP_ID: String = "campaign_id"
        const val SUBS_ID: String = "subscription_id"
        const val APP_INFO: String = "app_info"
        const val SDK_INFO: String = "rsdks"
        const val DAYS_SINCE_FIRST_USE: String = "days_since_first_use"
        const val DAYS_SINCE_LAST_USE: String = "days_since_last_use"
        const val PREVIOUS_VERSION: String = "previous_version"
        const val LAUNCHES_SINCE_LAST_UPGRADE: String = "launches_since_last_upgrade"
        const val DAYS_SINCE_LAST_UPGRADE: String = "days_since_last_upgrade"
        const val LOGIN_METHOD: String = "login_method"
        const val LOGOUT_METHOD: String = "logout_method"
        const val LOCATION_TIME_STAMP: String = "tms"
        const val REFERRAL_MODEL: String = "ref_model"
        const val AID = "aid"
        /**
         * Holds the event type, rewritten for page visits, rat. events and deeplink copies.
         */
        const val EVENT = "etype"

        const val SINR: String = "sinr"
        const val RSSI: String = "rssi"
        const val ECNO: String = "ecno"
        const val SIGNAL_POW: String = "signal_pow"
        const val SIGNAL_QUAL: String = "signal_qual"
        const val LOC_AREA_ID: String = "loc_id"
        const val CGI: String = "cgi"
        const val CID: String = "cell_id"
        const val PHYSICAL_CID: String = "pcell_id"
        const val MNC: String = "mnc"
        const val MCC: String = "mcc"
        const val WIFI_STANDARD: String = "wifi_standard"
        const val WIFI_RSSI: String = "wifi_rssi"
        const val WIFI_SSID: String = "wifi_ssid"

        /**
         * These three keys live inside the nested "mno" map, not at the top level.
         */
        const val BATTERY_VOLT: String = "device_mbat_volt"
        const val BATTERY_TEMP: String = "device_mbat_temp"
        const val DEVICE_BASEBAND: String = "device_baseband"
    }
}
