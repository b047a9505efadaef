package com.valvilio.tech.mobile.analytics

import android.content.Context
import android.content.Intent
import androidx.annotation.VisibleForTesting
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.appset.AppSet
import com.google.android.gms.appset.AppSetIdClient
import com.valvilio.tech.mobile.sdkutils.AppInfo
import java.net.HttpCookie
import java.util.Date
import java.util.UUID
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Main class of the Analytics SDK. Entry point of this SDK. */
class RealAnalyticsManager @VisibleForTesting internal constructor(
    ctx: Context,
    webCookie: WebCookieManager? = null,
    cache: LocalCache = LocalCache.getInstance(ctx),
    executor: ExecutorService = Executors.newSingleThreadExecutor(),
    isTest: Boolean = false,
    appClient: AppSetIdClient? = null,
    actLifecycleObserver: ActivityLifecycleObserver? = null,
    locManager: GeoLocationManager? = null
) : AnalyticsManager() {

    companion object {
        var errorCallback: ((Exception) -> Unit)? = null
        var trackEventHandler: ((String) -> Boolean)? = null

        /**
         * A set of events that are disabled for tracking.
         * Note: do not set this manually, if intend to disable event tracking, please call setDisabledEventList() method.
         */
        internal val disabledEvents = ArrayList<String>()

        /**
         * The list is replaced, not merged. It has no effect while trackEventHandler is set.
         */
        fun setDisabledEventList(events: List<String>) {
            disabledEvents.clear()
            disabledEvents.addAll(events)
        }

        @get:VisibleForTesting
        internal var isWebViewUaEnabled: Boolean = true

        /** Provides app user agent information string for appending to WebView. */
        fun getAppUserAgentString(): String {
            // With no version the string still ends in "/". For example, an app named X gives
            // "X/".
            return "${AppInfo.instance.name}/${AppInfo.instance.version.orEmpty()}"
        }
    }

    private val cache: LocalCache
    private val executor: ExecutorService
    private val appClient: AppSetIdClient?
    private var context: Context
    private val log = AnalyticsLogger()
    private val trackers = ArrayList<Tracker>()
    private val activityLifecycleObserver: ActivityLifecycleObserver
    private val locationManager by lazy {
        locManager ?: GeoLocationManager(context)
    }
    private val webCookieManager by lazy {
        webCookie ?: WebCookieManager()
    }

    /** RP cookie fetcher.*/
    internal var rpCookieFetcher: RpCookieFetcher

    private var sessionId: String = ""
    /**
     * The start date of the current session; onSessionEnd renews it with sessionId.
     */
    private var sessionStartDate = Date()

    internal var advertisingId: String? = null
    internal var appSetId: String? = null
    private var shouldTrackLastKnownLocation = true

    /**
     * Intermediate queue with the pending events to process.
     * It's used when the Advertising Identifier and the AppSet Identifier is still being loaded.
     */
    internal val pendingEvents = ArrayList<Event>(10)

    /** Indicates advertising id is being loaded and pending events must be queued to be sent after. */
    internal val loadingIds = AtomicBoolean(false)

    /** Indicates web cookies must be set for page views with uid property. */
    internal val trackWeb = AtomicBoolean(false)

    /** Internal CoroutineContext. It can be changed for testing purposes. */
    internal var coroutineContext: CoroutineContext = Dispatchers.IO

    /**
     * Creates an instance of the manager
     * @param ctx context to initialize this class
     */
    constructor(ctx: Context, isTest: Boolean = false) : this(ctx, WebCookieManager(), isTest = isTest)

    init {
        // Only the application context is kept, so the manager does not hold on to an activity.
        context = ctx.applicationContext
        this.executor = executor
        this.appClient = appClient
        activityLifecycleObserver = actLifecycleObserver ?: ActivityLifecycleObserver(context)

        if (isTest) {
            // Unconfined runs the launched coroutine in the calling thread up to its first
            // suspension, which makes processing effectively synchronous in tests.
            coroutineContext = Dispatchers.Unconfined

            // A test instance starts with a placeholder event in the pending queue.
            pendingEvents.add(Event("test", null))
        }

        // The cache must be assigned before the listeners start and before any tracker can process
        // an event that reads login state.
        this.cache = cache

        // start listeners
        val sdkEventReceiver = LegacySdkEventReceiver(cache)
        sdkEventReceiver.start(context)

        activityLifecycleObserver.start(context)

        val legacyEventReceiver = LegacyEventReceiver()
        legacyEventReceiver.start(context)

        // start session
        sessionId = generateSessionId()

        val endpoint = AppMetaDataUtil.getEndpoint(context)
        rpCookieFetcher = RpCookieFetcher.getInstance(context, endpoint)

        // load ids
        loadAppSetId()

        // add configured trackers
        val classLoader = RealAnalyticsManager::class.java.classLoader!!
        // Each discovered factory is built once during construction. A factory producing a
        // duplicate tracker class aborts construction.
        for (factory in Util.discoverTrackerFactories(classLoader)) {
            add(factory.createTracker(context))
        }
    }

    /**
     * Sets what [Tracker] should process the events
     * @property tracker
     */
    override fun add(tracker: Tracker) {
        // Duplicates are detected by exact runtime class. A subclass of an already added tracker
        // is accepted.
        val trackerClass = tracker.javaClass
        trackers.forEach {
            if (trackerClass == it.javaClass) {
                // A tracker factory that builds a tracker of an already registered class makes the
                // constructor throw.
                throw IllegalArgumentException("Tracker is already added.")
            }
        }

        trackers.add(tracker)
    }

    /**
     * Callback Consumer for the RakutenPass cookie value.
     *
     * This value is automatically added to all tracked Analytics Events,
     * but you can fetch the cookie value programmatically this way.
     *
     * @param callback Consumer callback method to which the cookie will be sent.
     * @param fetchError Listener which will receive the error if fetching fails.
     */
    override fun getRpCookie(callback: RpCookieConsumer, fetchError: RpCookieErrorListener?) {
        getRpCookie(
            callback = { cookie -> cookie?.let { callback.accept(it) } },
            fetchError = { exception -> exception?.let { fetchError?.onFetchError(it) } }
        )
    }

    /** Convenience [RpCookieConsumer] version of [getRpCookie] */
    override fun getRpCookie(callback: (HttpCookie?) -> Unit, fetchError: ((Exception?) -> Unit)?) {
        rpCookieFetcher.getRpCookie(callback, fetchError)
    }

    /**
     * This method is a shortcut for retrieving the unique device identifier generated.
     * @return the device identifier.
     */
    override val deviceIdentifier: String get() = Ckp.deviceIdentifier()

    /**
     * Sets whether the RAT cookies should be set for the global domain and be accessible in all webviews.
     *
     * If true, the cookie will be shared on the global domain.
     * If false, the cookie will be domain only to the host it's running on, and won't share the identifier for other sub domains.
     */
    override fun setRatCookiesGlobally(shouldSetRatCookiesGlobally: Boolean) {
        rpCookieFetcher.getCookieStore().shouldSetRatCookiesGlobally = shouldSetRatCookiesGlobally
    }

    /**
     * Sets the user identifier.
     * @param userId unique user identifier
     */
    override fun setUserId(userId: String?) {
        cache.edit().putUserId(userId).apply()
    }

    /**
     * Enable last known location to be tracked in all events.
     *
     * @param trackLastKnownLocation
     */
    override fun enableLocation(trackLastKnownLocation: Boolean) {
        shouldTrackLastKnownLocation = trackLastKnownLocation
    }

    /**
     * Enables the creation of cookies for web views tracking.
     *
     * @param trackWeb
     */
    override fun enableWebTracking(trackWeb: Boolean) {
        this.trackWeb.set(trackWeb)
        // While ids are loading, the cookie is not written here; the loader writes it when it
        // finishes, provided trackWeb is still true.
        if (this.trackWeb.get() && !loadingIds.get()) {
            webCookieManager.updateUidCookie(
                newConfig = null,
                deviceId = Ckp.deviceIdentifier(),
                advertisingId = advertisingId
            )
        } else if (!this.trackWeb.get()) {
            clearSessionUidCookie()
        }
    }

    /**
     * Enables automatic page view tracking.
     * @param trackPageViews
     */
    override fun enablePageViewTracking(trackPageViews: Boolean) {
        activityLifecycleObserver.enablePageViewTracking(trackPageViews)
    }

    /**
     * Sets web cookies config if not null.
     * Otherwise sets default [WebCookieConfig].
     *
     * @param cookieConfig
     */
    override fun setCookieConfig(cookieConfig: WebCookieConfig?) {
        // A null config falls back to WebCookieManager.DEFAULT, so calling this with null resets
        // any earlier config.
        val config = cookieConfig ?: WebCookieManager.DEFAULT
        // If cookies cannot be written yet, the config is only stored on webCookieManager for the
        // next cookie update.
        if (trackWeb.get() && !loadingIds.get()) {
            webCookieManager.updateUidCookie(
                newConfig = config,
                deviceId = Ckp.deviceIdentifier(),
                advertisingId = advertisingId
            )
        } else {
            webCookieManager.cookieConfig = config
        }
    }

    /**
     * Changes the endpoint used to track events.
     *
     * @param url
     */
    override fun setEndpoint(url: String) {
        trackers.forEach {
            if (it is InternalTracker) {
                // Only InternalTracker instances change endpoint; other trackers keep their own.
                it.changeEndpoint(context, url)
            }
        }
    }

    /**
     * Process a new [Event] into all the tracking endpoints.
     * Enqueues the event to be processed later in case any ID is loading -like advertising id-.
     * @param event the event to process.
     */
    override fun process(event: Event) {
        // a _rem_visit with ref_model is an app link and follows the _rem_applink setting
        val hasRefModelInAppLink = event.name == "_rem_visit" && event.parameters.containsKey("ref_model")
        // An app-link visit is gated only by the _rem_applink setting, so disabling _rem_visit
        // does not drop it.
        if (hasRefModelInAppLink && isEventDisabled("_rem_applink")) return

        if (!hasRefModelInAppLink && isEventDisabled(event.name)) return

        launchProcessingJob(event)
    }

    /** Starts the coroutine to process the event or enqueues it if the advertising id is being loaded. */
    @VisibleForTesting
    internal fun launchProcessingJob(event: Event) {
        // While ids are loading, events wait here and are replayed by processPendingEvents once
        // loadAdvertisingId finishes, whether or not it succeeded.
        if (synchronized(pendingEvents) { loadingIds.get() && pendingEvents.add(event) }) {
            // queued until the ids have been loaded
        } else {
            CoroutineScope(coroutineContext).launch {
                val data = buildMetaData()

                log.debug("⚙️ Processing event %s", event.name)
                if (!startProcess(event, data)) {
                    log.debug("No tracker processed event: %s", event.name)
                }
            }
        }
    }

    /** Checks whether this event is disabled for tracking. */
    private fun isEventDisabled(eventName: String) = (trackEventHandler?.invoke(eventName)?.not() ?: false) ||
            (trackEventHandler == null && disabledEvents.contains(eventName))

    /**
     * Launches the coroutine to run the event in all the [Tracker].
     *
     * @param event
     * @param currentMetaData
     * @return true if any tracker processed the event.
     */
    private suspend fun startProcess(event: Event, currentMetaData: MetaData): Boolean =
        withContext(coroutineContext) {
            // tracker.process is called before the || so every tracker gets the event. Reversing
            // the operands would skip the remaining trackers once one returns true.
            trackers.fold(initial = false) { accumulator, tracker ->
                tracker.process(event, currentMetaData) || accumulator
            }
        }

    /**
     * Starts a new session by generating a new session id and start date.
     */
    override fun onSessionEnd() {
        // This creates a random UUID, so every event processed afterwards carries the new session
        // id and start date.
        sessionId = generateSessionId()
        sessionStartDate = Date()
    }

    /**
     * Clears session UID cookie.
     */
    override fun clearSessionUidCookie() {
        // The uid cookie is removed for the domain in the currently stored cookie config.
        webCookieManager.removeUidCookie(webCookieManager.cookieConfig.domainForTrackingCookie())
    }

    /**
     * Sets member identifier in [LocalCache] and tracks a login event.
     * @param identifier
     */
    override fun setMemberIdentifier(identifier: String) {
        // The cache is updated before the login event is tracked, so the event's metadata already
        // reflects the new login state and easy id.
        setMemberIdentifierCache(true, identifier)
        Event("_rem_login", null).track()
    }

    /**
     * Removes member from cache.
     */
    override fun removeMemberIdentifier() {
        setMemberIdentifierCache(false)
        Event("_rem_logout", null).track()
    }

    /**
     * Sets member error in [LocalCache]. Will not send [EasyId].
     * @param error
     */
    override fun setMemberError(error: Exception) {
        setMemberIdentifierCache(false)
        val parameters = HashMap<String, String?>()
        // localizedMessage may be null, so the idsdk_error parameter can carry a null value.
        parameters["idsdk_error"] = error.localizedMessage
        @Suppress("UNCHECKED_CAST")
        Event("_rem_login_failure", parameters as Map<String, Any>).track()
    }

    /**
     * Sets enabled flag to be sent on user agent for web tracking.
     * @param enabled
     */
    override fun setWebViewAppUserAgentEnabled(enabled: Boolean) {
        isWebViewUaEnabled = enabled
    }

    /**
     * Login and logout methods and the broadcast user id are cleared on every identity change.
     * With no id given, easyId is stored as null.
     */
    private fun setMemberIdentifierCache(isLoggedIn: Boolean, id: String? = null) {
        cache.edit()
            .putLoggedIn(isLoggedIn)
            .putEasyId(id)
            .putBroadcastedUserId(null)
            .putLoginMethod(null)
            .putLogoutMethod(null)
            .apply()
    }

    /** Visible for testing*/
    @VisibleForTesting
    internal fun clearTrackerList() {
        trackers.clear()
    }

    private fun generateSessionId(): String {
        return UUID.randomUUID().toString()
    }

    /** Builds the MetaData from the current state and logger data. */
    private suspend fun buildMetaData(): MetaData = withContext(coroutineContext) {
        val state = activityLifecycleObserver.state

        val data = MetaData()
        data.loginMethod = MetaData.LoginMethod.fromString(cache.loginMethod)
        data.logoutMethod = MetaData.LogoutMethod.fromString(cache.logoutMethod)
        data.userId = cache.userId
        data.loggedIn = cache.isLoggedIn
        data.advertisingId = advertisingId
        data.sessionId = sessionId
        data.sessionStart = sessionStartDate
        data.deviceId = Ckp.deviceIdentifier()
        data.appSetId = appSetId
        // Location is read only while the app is visible and location is enabled. Otherwise
        // lastKnownLocation is null even when tracking is on.
        data.lastKnownLocation = if (shouldTrackLastKnownLocation &&
            activityLifecycleObserver.isAppVisible &&
            locationManager.isLocationEnabled()) locationManager.getLocationInfo().location else null
        data.currentVersion = getAppVersion()
        data.lastVersion = state.lastVersion
        data.lastVersionLaunches = state.lastVersionLaunches
        data.initialLaunch = state.initialLaunchDate
        data.lastLaunch = state.lastLaunchDate
        data.lastUpdate = state.lastUpdateDate
        data.currentActivity = state.currentPage()
        // The empty origin is a placeholder; it is always overwritten with "internal" or
        // "external" below.
        data.origin = ""

        // the origin is external only when the current intent is a MAIN launch of another activity
        var isExternal = false
        data.currentActivity?.get()?.let { activity ->
            activity.intent?.let { intent ->
                val launchActivityName = activityLifecycleObserver.launchActivityName
                val intentActivityName = Util.readIntentTargetClassName(intent)
                val hasActivityName =
                    intentActivityName.isNotEmpty() && launchActivityName != intentActivityName
                if (hasActivityName && Intent.ACTION_MAIN == intent.action) {
                    isExternal = true
                }
            }
        }
        data.origin = if (isExternal) "external" else "internal"

        data.easyId = cache.easyId

        data
    }

    /**
     * Loads the AppSet Id.
     * Afterwards, triggers the [loadAdvertisingId].
     */
    private fun loadAppSetId() {
        // This is set before any tracker is added or any event can arrive, so every event tracked
        // during start-up is queued until both ids have been attempted.
        loadingIds.set(true)

        if (appClient != null) {
            val responseTask = appClient.appSetIdInfo
            responseTask.addOnCompleteListener { currTask ->
                if (currTask.isSuccessful) {
                    appSetId = currTask.result.id
                } else {
                    log.debug(currTask.exception, "Retrieving Google App Set ID failed")
                    errorCallback?.invoke(AnalyticsException("Retrieving Google App Set ID failed", currTask.exception))
                }
                // The advertising id is loaded only after the AppSet task completes, on success or
                // on failure, so loadingIds is always cleared eventually.
                loadAdvertisingId()
            }
        } else {
            val client = AppSet.getClient(context)
            val responseTask = client.appSetIdInfo
            responseTask.addOnCompleteListener { currTask ->
                if (currTask.isSuccessful) {
                    appSetId = currTask.result.id
                } else {
                    log.debug(currTask.exception, "Retrieving Google App Set ID failed")
                    errorCallback?.invoke(AnalyticsException("Retrieving Google App Set ID failed", currTask.exception))
                }
                loadAdvertisingId()
            }
        }
    }

    /**
     * Performs the call in background to get the Advertising Identifier.
     * Afterwards, triggers the pending events processing.
     * Note: [AdvertisingIdClient.getAdvertisingIdInfo] needs to be called on background thread.
     */
    private fun loadAdvertisingId() {
        // getAdvertisingIdInfo blocks, so it runs on the executor. The default single-thread
        // executor runs these loads one after another.
        executor.submit {
            try {
                advertisingId = AdvertisingIdClient.getAdvertisingIdInfo(context).id
            } catch (ex: Exception) {
                log.debug(ex, "Retrieving Google advertising ID failed")
                errorCallback?.invoke(AnalyticsException("Retrieving Google advertising ID failed", ex))
            } finally {
                // The finally block runs even when the advertising id lookup throws. In that case
                // advertisingId keeps its previous value, null at start-up, and the queued events
                // are still sent.
                synchronized(pendingEvents) { loadingIds.set(false) }
                processPendingEvents()

                // This sets the web cookie that enableWebTracking or setCookieConfig could not set
                // while ids were loading.
                if (trackWeb.get()) {
                    webCookieManager.updateUidCookie(
                        newConfig = null,
                        deviceId = Ckp.deviceIdentifier(),
                        advertisingId = advertisingId
                    )
                }
            }
        }
    }

    /**
     * Processes the events waiting on [pendingEvents] to be sent after the advertising identifier is ready.
     */
    private fun processPendingEvents() {
        log.debug("Processing %d Pending Events 🎉!", pendingEvents.size)
        try {
            pendingEvents.forEach { process(it) }
        } catch (ex: Exception) {
            log.warn(
                ex,
                "💥 %d pending events were dropped from processing. This should not happen, " +
                    "please report it to the analytics SDK team https://wiki.example/analytics-sdk",
                pendingEvents.size
            )
            errorCallback?.invoke(AnalyticsException("Pending ${pendingEvents.size} events were dropped from processing", ex))
        }
        // The queue is cleared after the replay whether or not it threw, so dropped events are
        // never retried.
        pendingEvents.clear()
    }

    private fun getAppVersion(): String = AppInfo.instance.version.orEmpty()
}
