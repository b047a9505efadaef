/*
 * Turns tracked events into flat JSON payloads and hands them to EventDelivery, once for the
 * primary account and once more for each duplicate account that is not filtered out. track checks
 * the primary account first. buildPayload then maps the event name to its own fields, adds
 * session, device and optional radio context, serializes the map with Gson, and either sends the
 * result or queues it. The constructor starts a cookie fetch and holds every payload in
 * pendingPayloads until either callback flushes them. The sendingPending flag and the list's
 * monitor together keep that hand-over ordered.
 */
package com.valvilio.tech.mobile.analytics.rat

import android.content.Context
import com.google.gson.GsonBuilder
import analytics.Analytics
import analytics.AnalyticsException
import com.valvilio.tech.mobile.analytics.AudioPlayer
import analytics.DispatcherHolder
import com.valvilio.tech.mobile.analytics.Event
import analytics.EventDelivery
import com.valvilio.tech.mobile.analytics.InternalTracker
import analytics.ReferralInfo
import analytics.SessionData
import com.valvilio.tech.mobile.analytics.rat.RatTrackerFactory.RatAccount
import org.json.JSONObject
import java.util.Collections
import java.util.Date
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference

/**
 * The eventDelivery passed to super is the one the fetch callbacks and buildPayload send through.
 */
class RatTracker : InternalTracker {

    /**
     * RAT configuration parameters which can be set to initialize Analytics SDK.
     * @property url                          RAT server endpoint URL.
     * @property primaryAccount               RAT mandatory primary account containing accountId parameter and application id parameter.
     * @property duplicateAccounts            Optional list of RatAccount where each RatAccount containing accountId, applicationId and nonDuplicatedEventTypes parameters.
     */
    data class RatConfig(
        val url: String,
        val primaryAccount: RatAccount,
        val duplicateAccounts: List<RatAccount>
    )

    private var url: String
    private var primaryAccount: RatAccount
    private var duplicateAccounts: List<RatAccount>
    private val device: DeviceInfoCollector
    private val staticInfo: StaticInfo
    private var rpCookieFetcher: DispatcherHolder
    private val cellular: CellInfoCollector

    /**
     * Serializes each payload map into the string that is queued or sent, with JsonObjectAdapter
     * handed in for JSONObject values.
     */
    private var gson = GsonBuilder().e(
        JSONObject::class.java,
        JsonObjectAdapter()
    ).c().create()

    /**
     * Holds the page name of the previous referral-less _rem_visit. For example, visiting A and
     * then B gives B's payload ref = A.
     */
    private val lastPageRef = AtomicReference<String?>()
    /**
     * Holds serialized payloads waiting for the cookie fetch. Checking the flag together with
     * adding, and iterating the list, are both wrapped in synchronized(pendingPayloads), which
     * iteration of a synchronized list needs anyway.
     */
    internal val pendingPayloads = Collections.synchronizedList(ArrayList<String>(10))
    /**
     * Stays true from construction until a fetch callback runs. While it is set, buildPayload
     * queues payloads instead of sending them.
     */
    private val sendingPending = AtomicBoolean(false)

    /**
     * Defaults to true, so cka and deviceid_list are added until setEnabled(false) is called.
     */
    private var includeDeviceIds = true
    /**
     * Defaults to false, so the mno radio block is left out of payloads until the flag is turned
     * on.
     */
    private var includeSimInfo = false

    internal constructor(
        config: RatConfig,
        eventDelivery: EventDelivery,
        device: DeviceInfoCollector,
        staticInfo: StaticInfo,
        rpCookieFetcher: DispatcherHolder,
        cellular: CellInfoCollector,
        test: Boolean = false
    ) : super(eventDelivery) {
        this.url = config.url
        this.primaryAccount = config.primaryAccount
        this.duplicateAccounts = config.duplicateAccounts
        this.device = device
        this.staticInfo = staticInfo
        this.rpCookieFetcher = rpCookieFetcher
        this.cellular = cellular

        // In test mode the queue starts with a placeholder string, which the callbacks flush
        // through send like any other payload.
        if (test) {
            // put a dummy item in the pending queue
            pendingPayloads.add("test")
        }

        // put events on hold while retrieving the RP cookie
        sendingPending.set(true)
        // The flag is set before the fetch starts, so any event tracked before a callback runs is
        // queued rather than sent ahead of the held ones.
        rpCookieFetcher.fetchCookie(success = {
            synchronized(pendingPayloads) {
                // The flag is cleared inside the lock, so a concurrent buildPayload either queues
                // before this flush or sends after it. It can never add to a list that has already
                // been flushed.
                sendingPending.set(false)
                eventDelivery.setAudioPlayer(noOpDeviceInfo)
                // dispatch the held events atomically
                try {
                    // Payloads go out in insertion order. An exception ends the loop, and the
                    // payloads not yet sent are discarded along with it.
                    for (json in pendingPayloads) {
                        eventDelivery.send(json)
                    }
                } catch (e: Exception) {
                    logger.severe(e, "💥 %d pending events were dropped from processing. This should not happen, please report it to the analytics SDK team https://wiki.example/analytics-sdk", pendingPayloads.size)
                    Analytics.callback?.invoke(AnalyticsException("${pendingPayloads.size} pending events were dropped from processing", e))
                }
                // The list is cleared whatever the outcome, so a failed flush never leaves
                // payloads behind to be sent a second time.
                pendingPayloads.clear()
            }
        }, failure = {
            synchronized(pendingPayloads) {
                // A failed fetch releases the queue the same way as a successful one, so held
                // events still go out. Here a drop is reported only through the callback.
                sendingPending.set(false)
                eventDelivery.setAudioPlayer(noOpDeviceInfo)
                try {
                    for (json in pendingPayloads) {
                        eventDelivery.send(json)
                    }
                } catch (e: Exception) {
                    Analytics.callback?.invoke(AnalyticsException("${pendingPayloads.size} pending events were dropped from processing", e))
                }
                pendingPayloads.clear()
            }
        })
    }

    // Constructor for class initialization.
    constructor(context: Context, config: RatConfig, eventDelivery: EventDelivery) : this(
        config,
        eventDelivery,
        DeviceInfoCollector(context),
        StaticInfo.from(context),
        DispatcherHolder.from(context, config.url),
        CellInfoCollector(context)
    )

    /**
     * Returns false without building anything when the primary account id or application id is not
     * positive. Both results are computed before they are combined, so duplicates are still
     * attempted when the primary send failed.
     */
    override fun track(event: Event, metaData: SessionData): Boolean {
        if (!isAccountValid(primaryAccount)) {
            return false
        }
        // useDeeplink is true only here, so the extra deeplink payload is produced for the primary
        // account alone.
        val primarySent = buildPayload(event, metaData, primaryAccount, true)
        val dupSent = passesFilters(event, metaData)
        return primarySent && dupSent
    }

    /**
     * A null advertising id stays in the map as a null entry.
     */
    private fun buildDeviceIds(nullableAdvertisingId: String?) =
            HashMap<String, Any?>().apply {
                put("advertising_id", nullableAdvertisingId)
                put("android_id", staticInfo.androidId)
                put("guid", staticInfo.guid)
            }

    /**
     * Adds one key per value, named with the prefix, e.g. sim1_mcc. The CellInfo2 getters have
     * already turned their sentinel values into null.
     */
    private fun addCellFields(mno: HashMap<String?, Any?>, prefix: String, cell: CellInfo2) {
        // Radio network information
        mno.put("${prefix}_mcc", cell.mcc)
        mno.put("${prefix}_mnc", cell.mnc)
        mno.put("${prefix}_pcell_id", cell.pcellId)
        mno.put("${prefix}_cell_id", cell.cellId)
        mno.put("${prefix}_loc_id", cell.locId)
        mno.put("${prefix}_cgi", cell.cgi)
        // Signal values
        mno.put("${prefix}_signal_pow", cell.signalPower)
        mno.put("${prefix}_signal_qual", cell.signalQuality)
        mno.put("${prefix}_ecno", cell.ecno);
        mno.put("${prefix}_rssi", cell.rssi);
        mno.put("${prefix}_sinr", cell.sinr);
    }

    /**
     * Reads a key that event parameters may have set. Int and Long are widened or returned as they
     * are, a numeric String is parsed, and anything else gives null, which makes the caller fall
     * back to the configured account.
     */
    private fun getLongValue(payload: MutableMap<String?, Any?>, key: String): Long? {
        val value = payload[key] ?: return null
        when (value) {
            is Int -> return value.toLong()
            is Long -> return value
            is String -> {
                try {
                    // The parsed value is written back into the payload, so "42" leaves Int 42
                    // there. A string outside the Int range also fails here as
                    // NumberFormatException.
                    payload[key] = value.toInt()
                    return (payload[key] as Int).toLong()
                } catch (e: NumberFormatException) {
                    Analytics.callback?.invoke(AnalyticsException("Values set for $key is an invalid number format", e))
                    logger.warn("The key \"$key\" was set to an invalid value of \"$value\". It must be a value which can be converted to an integer.")
                }
            }
            else -> logger.warn("The value for key \"$key\" is an invalid type. It must be an integer, long,or a String which can be converted to an integer.")
        }
        return null
    }

    private fun isPositiveLong(value: Long?): Boolean {
        return value != null && value > 0
    }

    private fun isPositiveValue(value: Long?): Boolean {
        return value != null && value > 0
    }

    /**
     * An account is valid only when both its accountId and its applicationId are greater than
     * zero.
     */
    fun isAccountValid(account: RatAccount): Boolean {
        return isPositiveLong(account.accountId.toLong()) && isPositiveValue(account.applicationId.toLong())
    }

    
    /**
     * Returns true only after the payload was sent or queued. It returns false for untracked event
     * names and when serialization or sending throws.
     */
    private fun buildPayload(event: Event, sessionData: SessionData, account: RatAccount, useDeeplink: Boolean = false): Boolean {
        val payload = HashMap<String?, Any?>()
        val now = Date()
        var successful = false
        var referral: ReferralInfo? = null; 

        // etype defaults to the event name; the _rem_visit and rat. branches replace it.
        payload["etype"] = event.name

        var attributes: MutableMap<String, Any?>

        // Tracked events
        when (event.name) {
            "_rem_init_launch",
            "_rem_end_session",
            "_rem_discover_discoverpreview_visit",
            "_rem_discover_discoverpage_visit",
            "_rem_discover_discoverpreview_showmore" -> {
                // Empty CP - No additional information reported.
            }
            "_rem_install" -> {
                // app_info goes into cp, while rsdks is a top-level field.
                attributes = HashMap();
                attributes.put("app_info", staticInfo.appInfo)
                payload["cp"] = attributes;
                payload["rsdks"] = staticInfo.rsdks;
            }
            "_rem_login" -> {
                // Without a login method no cp is added at all.
                sessionData.loginMethod?.let {
                    attributes = HashMap()
                    attributes.put("login_method", it.toString())
                    payload["cp"] = attributes
                }
            }
            "_rem_visit" -> {
                // Page visits are reported with etype pv instead of their event name.
                payload["etype"] = "pv"
                // A ref_model parameter switches to the external-referral form and later triggers
                // the deeplink copy.
                referral = event.parameters["ref_model"] as ReferralInfo?; 
                if (referral == null) {
                    val cp = event.parameters["page_id"] as String?; 
                    val currentActivity = sessionData.currentActivity?.get()
                    // page_id wins. Without it, the current activity's class name is used, or null
                    // when there is no activity.
                    val currentPageName = cp ?: (if (cp == null) currentActivity?.javaClass?.name else null)
                    payload["pgn"] = currentPageName
                    val lastPage = lastPageRef.get()
                    lastPage?.let {
                        payload["ref"] = it
                    }

                    // The stored name is updated even when it is null, so the next visit then
                    // carries no ref.
                    lastPageRef.set(currentPageName)

                    val pgcp = HashMap<String?, Any?>()
                    pgcp.put("ref_type", sessionData.refType);
                    if (currentActivity?.title != null) {
                        pgcp.put("title", currentActivity.title);
                    }
                    payload["cp"] = pgcp
                } else {
                    // The referral's ref replaces the page history. lastPageRef is left untouched
                    // on this path.
                    payload["ref"] = referral.ref
                    val cp: MutableMap<String?, Any?> = HashMap();
                    cp["ref_type"] = "external";
                    if (referral.refLink.isNotEmpty()) {
                        cp["ref_link"] = referral.refLink;
                    }
                    if (referral.refComp.isNotEmpty()) {
                        cp["ref_comp"] = referral.refComp;
                    }
                    if (referral.extras != null) {
                        // Extras are merged last, so an extra key named ref_type overrides
                        // "external".
                        cp.putAll(referral.extras as Map<out String?, Any?>);
                    }
                    payload["cp"] = cp;
                }
            }
            "_rem_iam_impressions" -> {
                // IAM impression events supply the impressions, campaign id and subscription id.
                val impressionData = mutableMapOf<String, Any?>()
                // Missing parameters become null entries rather than absent keys.
                impressionData["impressions"] = event.parameters["impressions"]
                impressionData["campaign_id"] = event.parameters["campaign_id"]
                impressionData["subscription_id"] = event.parameters["subscription_id"]
                payload["cp"] = impressionData
            }
            "_rem_launch" -> {
                attributes = HashMap();
                // Both values are counted up to now, the Date taken when the payload was started.
                attributes["days_since_first_use"] =
                        UsageDays.daysSince(sessionData.firstUseDate, now)
                attributes["days_since_last_use"] =
                        UsageDays.daysSince(sessionData.lastUseDate, now)
                payload["cp"] = attributes;
            }
            "_rem_logout" -> {
                sessionData.logoutMethod?.let {
                    attributes = HashMap()
                    attributes.put("logout_method", it.toString())
                    payload["cp"] = attributes
                }
            }
            "_rem_update" -> {
                attributes = HashMap();
                attributes.put("previous_version", sessionData.previousVersion);
                attributes.put("launches_since_last_upgrade", sessionData.launchesSinceLastUpgrade);
                attributes.put("days_since_last_upgrade",
                        UsageDays.daysSince(sessionData.lastUpgradeDate, now));
                payload["cp"] = attributes;
            }
            "_rem_discover_discoverpage_redirect", "_rem_discover_discoverpreview_redirect" -> {
                val deeplinkParams: MutableMap<String?, Any?> = HashMap();
                // Keys are copied only when present, so cp may be an empty map.
                if (event.parameters.containsKey("prApp")) {
                    deeplinkParams["prApp"] = event.parameters["prApp"];
                }
                if (event.parameters.containsKey("prStoreUrl")) {
                    deeplinkParams["prStoreUrl"] = event.parameters["prStoreUrl"];
                }
                payload["cp"] = deeplinkParams;
            }
            "_rem_discover_discoverpreview_tap", "_rem_discover_discoverpage_tap" -> {
                // cp is added only when prApp exists.
                if (event.parameters.containsKey("prApp")) {
                    val tapParams: MutableMap<String?, Any?> = HashMap();
                    tapParams["prApp"] = event.parameters["prApp"];
                    payload["cp"] = tapParams;
                }
            }

            else -> {
                // Events named with the rat. prefix pass their parameters straight through as
                // top-level fields.
                if (event.name.startsWith(prefix = "rat.")) {
                    payload.remove("etype")
                    // For example, rat.click becomes etype click.
                    payload["etype"] = event.name.replace("rat.", "")
                    // Parameters can set acc, aid, userid or easyid here, which the code below
                    // keeps when valid or non-null. Keys that the code below assigns
                    // unconditionally, such as ltm, are overwritten.
                    payload.putAll(event.parameters)
                } else if (event.name.startsWith(prefix = "_rem_push_")) {
                    // The code works on a copy, so removing tracking_id leaves event.parameters
                    // untouched.
                    val attr = event.parameters.toMutableMap()
                    if (attr.containsKey("tracking_id")) {
                        attr.keys.remove("tracking_id")
                    }
                    payload["cp"] = attr
                } else if (event.name.isNotEmpty() && event.name[0] == '_') {
                    // Unknown built in event
                    if (event.parameters.isNotEmpty()) {
                        // Unknown underscore events with no parameters are still sent, just
                        // without cp.
                        payload["cp"] = event.parameters
                    }
                } else {
                    // Not tracked
                    return false
                }
            }
        }

        // Date time
        synchronized(staticInfo.dateFormat) {
            // staticInfo.dateFormat is shared by every call, so formatting is serialized on it.
            payload["ltm"] = staticInfo.dateFormat.format(sessionData.timestamp)
        }

        // Commonly Used Variables
        payload["cks"] = sessionData.cks
        payload["ckp"] = sessionData.ckp
        payload["gas"] = sessionData.gas
        payload["app_ver"] = sessionData.appVersion
        if (includeDeviceIds) {
            payload["deviceid_list"] = buildDeviceIds(sessionData.advertisingId)
        }
        // For example, app name Shop and version 2.1 give Shop/2.1.
        payload["ua"] = "${staticInfo.appName}/${sessionData.appVersion}"

        // Conditional context values
        sessionData.location?.let {
            // Added only when the session has a location; otherwise loc is absent.
            val loc = HashMap<String?, Any?>()
            loc["long"] = it.longitude
            loc["lat"] = it.latitude
            loc["speed"] = it.speed
            loc["accu"] = it.accuracy
            loc["altitude"] = it.altitude
            loc["tms"] = it.time
            payload["loc"] = loc
        }

        if (includeDeviceIds) {
            payload["cka"] = sessionData.advertisingId
        }
        sessionData.userId?.let {
            // A userid set by rat. parameters takes precedence over the session's.
            if (payload["userid"] == null) {
                payload["userid"] = it
            }
        }

        // Local device context
        val batteryLevel = device.batteryLevel
        // A battery level of -1.0 is sent as an empty string; any other level is sent as its
        // decimal text.
        payload["mbat"] = when (batteryLevel) {
            -1.0 -> ""
            else -> batteryLevel.toString()
        }
        payload["tzo"] = device.timezoneOffsetHours
        payload["res"] = device.screenSize
        payload["mos"] = device.osVersion
        payload["mori"] = device.screenOrientation
        payload["dln"] = device.locale

        // Device context values
        payload["model"] = device.deviceModel
        // Charging is encoded as 1 and not charging as 0.
        payload["powerstatus"] = if (device.isCharging) 1 else 0
        payload["online"] = device.isNetworkAvailable
        payload["mcn"] = device.currentOperatorName
        payload["mcnd"] = device.simOperatorName
        // A network type of -1 becomes an empty string; any other code is sent as a number.
        payload["mnetw"] = when (val networkType = device.networkType) {
            -1 -> ""
            else -> networkType
        }
        payload["mnetwd"] = when (val mobileNetworkType = device.mobileNetworkType) {
            -1 -> ""
            else -> mobileNetworkType
        }

        // Miscellaneous mandatory values
        payload["app_name"] = staticInfo.appName
        payload["ver"] = "9.3.0"
        // Integer division truncates, so 5500 becomes 5.
        payload["ts1"] = event.time / 1000

        // Use Account & Application IDs supplied in the config by default. They are overridden when positive values were supplied in the event parameters.
        val accountId = getLongValue(payload, "acc")
        // A parameter value is kept only when it is positive. For example, acc "0" or "abc" falls
        // back to the account's id.
        if (!isPositiveLong(accountId)) {
            payload["acc"] = account.accountId
        }

        val applicationId = getLongValue(payload, "aid")
        if (!isPositiveValue(applicationId)) {
            payload["aid"] = account.applicationId
        }
        // An empty easyId is treated like a missing one, and an easyid from parameters is kept.
        if (sessionData.easyId != null && sessionData.easyId!!.isNotEmpty()) {
            if (payload["easyid"] == null) {
                payload["easyid"] = sessionData.easyId!!
            }
        }

        // Mobile Network Radio context values
        if (includeSimInfo) {
            // Battery and baseband values come first; cell and Wi-Fi keys are added only when that
            // data exists.
            val mno = HashMap<String?, Any?>()
            mno["device_mbat_volt"] = device.batteryVoltage
            mno["device_mbat_temp"] = device.batteryTemperature
            mno["device_baseband"] = device.basebandVersion

            val signals = cellular.collectCells()

            // Only the first two collected cells are reported, as sim1 and sim2; any further cells
            // are ignored.
            val firstSignal = signals.getOrNull(0)
            firstSignal?.let { addCellFields(mno, "sim1", it) }

            val secondSignal = signals.getOrNull(1)
            secondSignal?.let { addCellFields(mno, "sim2", it) }

            // Wi-Fi keys are omitted entirely when getWifiInfo returns null.
            val wifiRadio = device.getWifiInfo()
            wifiRadio?.let {
                mno["wifi_ssid"] = it.ssid
                mno["wifi_rssi"] = it.rssi
                mno["wifi_standard"] = it.standard
            }

            payload["mno"] = mno
        }

        try {
            // The main JSON is serialized before the payload is changed for the deeplink, so it
            // keeps its own etype, acc and aid.
            var json = gson.toJson(payload)
            var deeplinkJson: String? = null
            if (referral != null && useDeeplink) {
                // The deeplink copy carries the same fields, but uses the referral's account and
                // application instead of the tracked account's.
                payload["etype"] = "deeplink"
                payload["acc"] = referral.acc
                payload["aid"] = referral.aid
                deeplinkJson = gson.toJson(payload)
            }
            // Checking the flag and adding or sending under the same lock as the flush keeps the
            // main and deeplink payloads in order, whichever path is taken.
            synchronized(pendingPayloads) {
                if (sendingPending.get()) {
                    pendingPayloads.add(json)
                    if (deeplinkJson != null) {
                        pendingPayloads.add(deeplinkJson)
                    }
                } else {
                    eventDelivery.send(json)
                    if (deeplinkJson != null) {
                        eventDelivery.send(deeplinkJson)
                    }
                }
            }
            successful = true
        } catch (e: Exception) {
            // Any exception from serialization or from send lands here, and the method returns
            // false.
            Analytics.callback?.invoke(AnalyticsException("The ${event.name} event is discarded due to unexpected payload creation issue.", e))
            logger.error(e, "The ${event.name} event is discarded due to unexpected payload creation issue.")
        }

        return successful;
    }

    /**
     * Returns false when any duplicate account is invalid or its send fails. An account whose
     * event is filtered out counts as a success.
     */
    private fun passesFilters(event: Event, sessionData: SessionData): Boolean {
        var sent = true
        for (account in duplicateAccounts) {
            if (isAccountValid(account)) {
                val predicate = interceptor
                // When interceptor is set, it alone decides, and false means skip this account.
                // Otherwise a name listed in nonDuplicatedEvents is skipped.
                val filterCall = if (predicate != null) !predicate(event.name, account.accountId) else account.nonDuplicatedEvents.contains(event.name)
                // Short-circuit: a filtered event never builds a payload for that account.
                if (!(filterCall || this.buildPayload(event, sessionData, account, false))) {
                    sent = false
                }
            } else {
                // For example, with two duplicates of which one has accountId 0, the result is
                // false even if the other send succeeds.
                sent = false
            }
        }
        return sent;
    }

    override fun setEnabled(enabled: Boolean) {
        // This flag controls whether the advertising id is sent as "cka" and whether the
        // "deviceid_list" field is sent.
        includeDeviceIds = enabled
    }

    override fun setLoggingEnabled(enabled: Boolean) {
        includeSimInfo = enabled
    }

    companion object {

        /**
         * The interceptor instance that is run whenever an event is sent. It is possible to prevent the
         * event from triggering a duplicate by returning false for the Account that is a primary
         * duplicate. The lambda is run for each duplicate account, to focus on a particular one, check
         * the account id in the callback.
         */
        private var interceptor: ((name: String, accountId: Int) -> Boolean)? = null

        /**
         * Shared by all instances through the companion object.
         */
        private val logger = DebugAwareLogger()

        val noOpDeviceInfo: AudioPlayer = object : AudioPlayer {
            override fun volume(): Int = 0
        }
    }
}
