/*
 * Sends each tracked event to every registered Tracker, after enriching it with session, device
 * and identifier data. Construction starts an asynchronous chain. fetchAppSetId raises
 * isInitializing, and its completion listener records the App Set ID and hands off to the
 * executor, which reads the advertising ID, clears the flag and replays pendingEvents. Until then,
 * processEvent queues events instead of dispatching them. Afterwards, track applies the filter,
 * processEvent launches a coroutine, buildSessionData snapshots the current session fields and
 * trackEvent delivers the event to all trackers.
 */
package analytics

import android.content.Context
import appinfo.AdvertisingInfo
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.appset.AppSet
import com.google.android.gms.appset.AppSetIdClient
import com.google.android.gms.appset.AppSetIdInfo
import com.google.android.gms.tasks.Task
import com.valvilio.tech.mobile.analytics.Event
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

class EventTrackerImpl(
    ctx: Context,
    cookieStore: CookieHelper? = null,
    cache: AnalyticsCache = AnalyticsCache.create(ctx),
    executor: ExecutorService = Executors.newSingleThreadExecutor(),
    isTest: Boolean = false,
    client: AppSetIdClient? = null,
    sessionTracker: SessionTracker? = null,
    configuration: RuntimeConfig? = null
) : AbstractEventTracker() {

    /**
     * Secondary constructor supplies a fresh CookieHelper and leaves every other dependency at its
     * default.
     */
    constructor(ctx: Context, isTest: Boolean) : this(ctx, CookieHelper(), isTest = isTest)

    private val analyticsCache: AnalyticsCache = cache
    private val analyticsExecutor: ExecutorService = executor
    private val appSetIdClient: AppSetIdClient? = client

    private var context = ctx.applicationContext
    private val logger: AnalyticsLogger = AnalyticsLogger()
    private val trackers = ArrayList<Tracker>()

    private val sessionTracker: SessionTracker =
        sessionTracker ?: SessionTracker(context)

    /**
     * Created on first access, which happens only in buildSessionData once the opt-out flag and
     * session checks pass.
     */
    private val configuration: RuntimeConfig by lazy {
        configuration ?: RuntimeConfig(context)
    }
    private val cookieStore: CookieHelper by lazy {
        cookieStore ?: CookieHelper()
    }

    /**
     * Replaced in init with a random UUID; endSession swaps it again.
     */
    private var sessionId: String = ""
    private var sessionCreatedAt: Date = Date()

    var advertisingId: String? = null
        private set

    var appSetId: String? = null
        private set

    private var enabled: Boolean = true

    /**
     * Events which happen before the SDK finishes initialization
     * (i.e: waiting to receive `appSetId`) will be added to this [ArrayList]
     * and processed afterwards.
     */
    val pendingEvents = ArrayList<Event>(10)
    /**
     * True from fetchAppSetId until the advertising-ID task finishes; while true, processEvent
     * queues into pendingEvents.
     */
    private val isInitializing = AtomicBoolean(false)
    /**
     * Set by setDryRun; while true, the UID cookie is refreshed with the current identifiers, and
     * setting it to false clears that cookie.
     */
    private val isEventForeground = AtomicBoolean(false)

    var coroutineContext: CoroutineContext = Dispatchers.IO
        private set

    private var dispatcher: DispatcherHolder

    init {
        if (isTest) {
            // Unconfined runs launched coroutines in the calling thread until their first
            // suspension, so tests see processing without a background dispatcher; the seeded
            // event waits in the queue and is replayed through track when initialization ends.
            this.coroutineContext = Dispatchers.Unconfined
            pendingEvents.add(Event("test", null))
        }

        CacheInitializer(cache).initialize(context)
        this.sessionTracker.register(context)

        val applicationLifecycle = ApplicationLifecycle()
        applicationLifecycle.register(context)
        this.sessionId = generateSessionId()

        val hostname = EndpointResolver.getEndpoint(context)
        this.dispatcher = DispatcherHolder.create(context, hostname)

        // Starts the asynchronous identifier chain; the call returns after registering the
        // listener, so construction does not wait for either ID.
        fetchAppSetId()

        // Trackers provided by the other modules on the class path
        for (factory in AnalyticsHelper.loadTrackerFactories(EventTrackerImpl::class.java.classLoader!!)) {
            // addTracker throws IllegalArgumentException if two factories yield trackers of the
            // same class, which aborts construction.
            addTracker(factory.create(context))
        }
    }

    private fun generateSessionId(): String {
        return UUID.randomUUID().toString()
    }

    companion object {

        /**
         * Consulted by isFiltered only when no eventFilter is set; names in this list are then
         * dropped.
         */
        private val sharedEvents = ArrayList<String>()
        private var eventFilter: ((String) -> Boolean)? = null
        private var debugCallback: ((AnalyticsException) -> Unit)? = null
        private var sEnabled: Boolean = true

        fun setSharedEvents(events: List<String>) {
            getSharedEvents().clear()
            getSharedEvents().addAll(events)
        }

        fun getSharedEvents() = sharedEvents

        fun getUserAgent(): String {
            val advertisingInfo = AdvertisingInfo
            val appName = advertisingInfo.getInstance().name
            val appVersion = advertisingInfo.getInstance().version
            return appName + "/" + (appVersion ?: "")
        }

        fun isDebug(): Boolean {
            return sEnabled
        }

        fun getEventCallback(): ((AnalyticsException) -> Unit)? {
            return debugCallback
        }
    }

    private fun fetchAdvertisingId(): String {
        return AdvertisingInfo.getInstance().version.orEmpty()
    }

    fun addTracker(tracker: Tracker) {
        // Comparison is by runtime class, so a second instance of an already registered tracker
        // type is rejected even if it is configured differently.
        for (added in trackers) {
            require(tracker.javaClass != added.javaClass) { "Tracker is already added." }
        }
        trackers.add(tracker)
    }

    override fun track(event: Event) {
        // A "_rem_visit" event carrying "ref_model" is filtered under the name "_rem_applink"
        // rather than its own name, but it is still processed as the original event.
        val shouldTrackRemApp: Boolean = event.name == "_rem_visit" && event.parameters.containsKey("ref_model")
        if (shouldTrackRemApp && isFiltered("_rem_applink")) {
            return
        }
        if (!shouldTrackRemApp && isFiltered(event.name)) {
            return
        }
        processEvent(event)
    }

    private fun isFiltered(event: String): Boolean {
        // With a filter set, an event passes only when the filter returns true; without one, it is
        // blocked exactly when its name is in sharedEvents. For example, sharedEvents ["a"] with
        // no filter blocks "a" and passes "b".
        return (eventFilter != null && !eventFilter!!(event)) || (eventFilter == null && sharedEvents.contains(event))
    }

    /**
     * Removes the UID cookie at the current cookie domain.
     */
    override fun flush() {
        cookieStore.clearUidCookie(cookieStore.getDomainProvider().getDomain())
    }

    override fun setOptedOut(state: Boolean) {
        enabled = state
    }

    override fun setDebugMode(mode: Boolean) {
        sessionTracker.setDebugMode(mode)
    }

    override fun setDryRun(enabled: Boolean) {
        this.isEventForeground.set(enabled)

        // While the identifier chain is still running, the cookie update is left to
        // fetchAdvertisingIdTask, which applies it once advertisingId is known.
        if (isEventForeground.get() && !isInitializing.get()) {
            cookieStore.updateUidCookie(null, DeviceIdentifier.getIdentifierOrNull(), advertisingId)
        } else if (!isEventForeground.get()) {
            flush()
        }
    }

    override fun setCallbacks(
        callback: (Any?) -> Unit,
        onError: ((Any?) -> Unit)?
    ) {
        this.dispatcher.setCallbacks(callback, onError)
    }

    /**
     * Ends the current session by generating a new session id and creation time.
     */
    override fun endSession() {
        // Only events whose session data is built after this call carry the new id and creation
        // time.
        this.sessionId = generateSessionId()
        this.sessionCreatedAt = Date()
    }

    override fun setEventsEnabled(enabled: Boolean) {
        dispatcher.sender.setEnabled(enabled)
    }

    override fun setDebug(debug: Boolean) {
        sEnabled = debug
    }

    private fun fetchAppSetId() {
        isInitializing.set(true)
        val client = appSetIdClient ?: AppSet.getClient(context)
        val appSetIdInfoTask: Task<AppSetIdInfo> = client.appSetIdInfo
        // The listener runs when the Task completes, on failure too, and onAppSetIdComplete always
        // moves on to the advertising-ID step.
        appSetIdInfoTask.addOnCompleteListener { task -> onAppSetIdComplete(task) }
    }

    private fun onAppSetIdComplete(task: Task<AppSetIdInfo>) {
        if (task.isSuccessful) {
            appSetId = task.result.id
        } else {
            logger.warn(task.exception, "Retrieving Google App Set ID failed")
            debugCallback?.invoke(AnalyticsException("Retrieving Google App Set ID failed", task.exception))
        }
        fetchAdvertisingIdTask()
    }

    private fun fetchAdvertisingIdTask() {
        // The advertising ID lookup blocks, so it runs on analyticsExecutor instead of the
        // listener's thread.
        analyticsExecutor.submit {
            try {
                advertisingId = AdvertisingIdClient.getAdvertisingIdInfo(context).id
            } catch (exception: Exception) {
                logger.warn(exception, "Retrieving Google advertising ID failed")
                debugCallback?.invoke(AnalyticsException("Retrieving Google advertising ID failed", exception))
            } finally {
                // The finally block releases queued events whether or not the ID was read; after a
                // failure, advertisingId stays null. Because the flag is cleared under the
                // pendingEvents lock, a concurrent processEvent either queued its event before
                // this point or dispatches it directly.
                synchronized(pendingEvents) { isInitializing.set(false) }
                // Runs after the flag is cleared, so track, on reaching processEvent, dispatches
                // the replayed events instead of adding them back to the list being iterated.
                flushPendingEvents()
                if (isEventForeground.get()) {
                    cookieStore.updateUidCookie(
                        null,
                        DeviceIdentifier.getIdentifierOrNull(),
                        advertisingId
                    )
                }
            }
        }
    }

    private fun flushPendingEvents() {
        logger.debug("Processing %d Pending Events \uD83C\uDF89!", pendingEvents.size)
        try {
            // An exception ends the loop; the log reports the full list size, and the clear below
            // discards every event, whether it was sent or not.
            for (pendingEvent in pendingEvents) {
                track(pendingEvent)
            }
        } catch (error: Exception) {
            logger.error(error, "\uD83D\uDCA5 %d pending events were dropped from processing. This should not happen, please report it to the analytics SDK team https://wiki.example/analytics", pendingEvents.size)
            debugCallback?.invoke(AnalyticsException("Pending ${pendingEvents.size} events were dropped from processing", error))
        }
        pendingEvents.clear()
    }

    fun processEvent(event: Event) {
        // The check and the add happen under one lock, and ArrayList.add always returns true, so
        // this condition holds exactly while initializing, and in that case the event is queued.
        if (synchronized(pendingEvents) { isInitializing.get() && pendingEvents.add(event) }) {
            return
        }

        // Each event gets its own coroutine scope with no shared job, so events are processed
        // independently and their order relative to each other is not enforced.
        CoroutineScope(coroutineContext).launch {
            val sessionData = buildSessionData()
            logger.debug("⚙\uFE0F Processing event %s", event.name)
            val isProcessed = trackEvent(event, sessionData)
            if (!isProcessed) {
                logger.debug("No tracker processed event: %s", event.name)
            }
        }
    }

    private suspend fun trackEvent(
        event: Event,
        session: SessionData
    ): Boolean {
        return withContext(coroutineContext) {
            var isProcessed = false
            // Every tracker receives the event even after one accepts it; the result is true if at
            // least one returned true, and false when the list is empty.
            for (tracker in trackers) {
                val didProcess = tracker.track(event, session)
                if (didProcess) {
                    isProcessed = true
                }
            }
            isProcessed
        }
    }

    private suspend fun buildSessionData(): SessionData {
        return withContext(coroutineContext) {
            val launchInfo = sessionTracker.launchInfo
            val sessionData = SessionData()
            sessionData.setPlatform(SessionData.Platform.from(analyticsCache.platform))
            sessionData.setDeviceId(SessionData.DeviceId.from(analyticsCache.deviceId))
            sessionData.setAppVersion(analyticsCache.appVersion)
            sessionData.setAppId(analyticsCache.appId)
            sessionData.setAdvertisingId(advertisingId)
            sessionData.setSessionId(sessionId)
            sessionData.setSessionCreatedAt(sessionCreatedAt)
            sessionData.setDeviceIdentifier(DeviceIdentifier.getIdentifierOrNull())
            sessionData.setAppSetId(appSetId)
            // State is reported only when the flag set by setOptedOut is true, the session tracker
            // reports a started session and the runtime config is enabled; otherwise it is null.
            sessionData.setState(if (enabled && sessionTracker.isSessionStarted && configuration.isEnabled) configuration.state.value else null)
            sessionData.setAdvertisingInfo(fetchAdvertisingId())
            sessionData.setVersion(launchInfo.getVersion())
            sessionData.setLaunchCount(launchInfo.getLaunchCount())
            sessionData.setInitialLaunchDate(launchInfo.getInitialLaunchDate())
            sessionData.setLastLaunchDate(launchInfo.getLastLaunchDate())
            sessionData.setLastUpdateDate(launchInfo.getLastUpdateDate())
            sessionData.setActivityRef(launchInfo.getActivityRef())
            sessionData.setLaunchType("")
            // A null reference or a cleared target both fall through to "internal".
            val activity = sessionData.getActivityRef()?.get()
            // A launch through the main action from another referrer counts as external
            val launchType = if (activity != null && activity.intent != null) {
                val intent = activity.intent
                val launchActivityName = sessionTracker.launchActivityName
                val referrer = AnalyticsHelper.getReferrer(intent)
                // "external" requires all three: a non-empty referrer, a referrer different from
                // the recorded launch activity name, and the MAIN action; a MAIN launch whose
                // referrer equals that name stays internal.
                if (referrer.isNotEmpty() && launchActivityName != referrer &&
                    "android.intent.action.MAIN" == intent.action
                ) {
                    "external"
                } else {
                    "internal"
                }
            } else {
                "internal"
            }
            sessionData.setLaunchType(launchType)
            sessionData.setOsVersion(analyticsCache.osVersion)
            sessionData
        }
    }
}
