/*
 * Collects event payload strings in a queue and posts them to the client in batches of at most 16.
 * A fixed-rate task on the scheduled executor hands each delivery attempt to the executor. There,
 * processSendEventsRequest runs three gates before taking a batch: no request in flight, a nonzero
 * record count, and network online. requestExecuting is set just before a post and cleared when it
 * ends, and recordsCounter caches the queue size, with -1 meaning unknown. Offline attempts push
 * delivery back with a growing delay, idle checks schedule closing the queue after 30 seconds, and
 * a send made once the network is back restarts the normal schedule.
 */
package com.valvilio.tech.mobile.analytics

import android.content.Context
import androidx.annotation.VisibleForTesting
import com.valvilio.tech.mobile.sdkutils.network.NetworkUtil
import java.util.concurrent.ExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicLong
import kotlin.math.max
import kotlin.random.Random
import kotlin.text.Charsets

/**
 * Queues RAT event payloads and delivers them in batches on a schedule.
 */
internal class RealRatBackend(
    private val eventPayloadQueue: ClosableQueue<String>,
    private val executor: ExecutorService,
    private val client: RatHttpClient,
    strategy: SchedulingStrategy?,
    context: Context,
    private val network: NetworkUtil = NetworkUtil(context)
) : RatBackend() {

    /**
     * Handle of the current recurring delivery; scheduleRecurringDelivery cancels it before
     * storing a new one, so at most one is active through this field.
     */
    @VisibleForTesting
    internal var scheduledTask: ScheduledFuture<*>? = null
    private val log = AnalyticsLogger()
    private var closeQueueScheduledTask: ScheduledFuture<*>? = null

    /**
     * Starts unknown (-1), so the first count check reads the queue size rather than assuming an
     * empty queue.
     */
    private var recordsCounter = AtomicInteger(-1)
    private var schedulingStrategy = strategy ?: RealSchedulingStrategy.DEFAULT

    internal var testNetworkDelay: Long? = null
    @VisibleForTesting
    internal var scheduledExecutor = ScheduledThreadPoolExecutor(10)

    /**
     * Offline backoff in milliseconds; used as the first delay of the rescheduled task and reset
     * to 30000 whenever the network is seen online.
     */
    internal val currDelay = AtomicLong(NO_NETWORK_INIT_DELAY)
    /**
     * Set when a delivery attempt found no network; send reads it to restart the schedule once the
     * network is back.
     */
    internal val offline = AtomicBoolean(false)
    /**
     * True while a batch post is in flight; it keeps a second tick from taking and posting the
     * same records again.
     */
    @VisibleForTesting
    internal var requestExecuting = AtomicBoolean(false)

    init {
        initNetworkUtil()
        // Cancelled tasks leave the executor queue, so the frequent cancel and reschedule done in
        // scheduleRecurringDelivery does not pile up dead entries.
        scheduledExecutor.removeOnCancelPolicy = true
        scheduleRecurringDelivery(schedulingStrategy)
    }

    /**
     * The recurring task restarts at once, so the new interval counts from now rather than after
     * the old period.
     */
    override fun setSchedulingStrategy(strategy: SchedulingStrategy) {
        this.schedulingStrategy = strategy
        scheduleRecurringDelivery(strategy)
    }

    override fun send(payload: String?) {
        payload?.let {
            executor.submit {
                // The row and its count change under the lock that the count check takes, so a
                // check that reads the queue size sees both or neither.
                synchronized(recordsCounter) {
                    eventPayloadQueue.enqueue(it)

                    // An unknown count (-1) stays unknown, so the next check reads the queue size.
                    recordsCounter.getAndUpdate { count -> if (count < 0) count else count + 1 }
                }
                // Without this, a reconnect would wait out the long offline delay before the next
                // delivery attempt.
                if (offline.get() && network.isOnline()) {
                    currDelay.set(NO_NETWORK_INIT_DELAY)
                    offline.set(false)
                    scheduleRecurringDelivery(schedulingStrategy)
                }
            }
        }
    }

    override fun scheduleDelivery(strategy: SchedulingStrategy) {
        // One-shot delivery that runs alongside the recurring task and goes through the same
        // gates.
        val nextSend = RealSchedulingStrategy.normalizedBatchingDelay(strategy)
        log.debug("scheduling delivery in %d seconds", nextSend)
        try {
            scheduledExecutor.schedule({ sendEventsToRat() },
                nextSend * 1000.toLong(),
                if (testNetworkDelay != null) null else TimeUnit.MILLISECONDS)
        } catch (ex: Exception) {
            RealAnalyticsManager.errorCallback?.invoke(AnalyticsException("Failed to schedule single delivery.", ex))
        }
    }

    override fun cancelScheduledDelivery() {
        scheduledTask?.cancel(true)
    }

    override fun getSchedulingStrategy(): SchedulingStrategy {
        return this.schedulingStrategy;
    }

    /**
     * The delay is the normalized seconds times 1000, floored at 100 ms; for example, 60 seconds
     * gives 60000. networkDelay changes only the first run, and the period stays at that delay
     * unless testNetworkDelay is set.
     */
    private fun scheduleRecurringDelivery(strategy: SchedulingStrategy, networkDelay: Long? = null) {
        this.scheduledTask?.cancel(true)
        val delay = max(100L, RealSchedulingStrategy.normalizedBatchingDelay(strategy) * 1000L)
        try {
            this.scheduledTask = scheduledExecutor.scheduleAtFixedRate(
                { sendEventsToRat() },
                networkDelay?.let { networkDelay } ?: delay,
                this.testNetworkDelay ?: delay,
                TimeUnit.MILLISECONDS
            )
        } catch (ex: Exception) {
            RealAnalyticsManager.errorCallback?.invoke(AnalyticsException("Failed to schedule recurring delivery.", ex))
        }
    }

    /**
     * Registration is tried at most twice; a second failure goes to the error callback instead of
     * being thrown, so construction still completes.
     */
    private fun initNetworkUtil(retry: Int = 0) {
        try {
            network.initialize()
        } catch (ex: Exception) {
            if (retry < 1) {
                initNetworkUtil(1)
            } else {
                RealAnalyticsManager.errorCallback?.invoke(AnalyticsException("Network callback registration failed", ex))
            }
        }
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PACKAGE_PRIVATE)
    internal fun scheduleQueueClosing() {
        // A close that is still pending is kept rather than rescheduled, so its 30-second
        // countdown is not pushed back by repeated idle checks.
        closeQueueScheduledTask?.let {
            if (!it.isDone) return
        }
        try {
            closeQueueScheduledTask = scheduledExecutor.schedule({
                // A request started after scheduling skips the close; a later idle check schedules
                // another one.
                if (requestExecuting.get()) {
                    return@schedule
                } else {
                    eventPayloadQueue.closeQueue()
                }
            }, QUEUE_CLOSING_DELAY, TimeUnit.MILLISECONDS)
        } catch (ex: Exception) {
            RealAnalyticsManager.errorCallback?.invoke(AnalyticsException("Failed to schedule Queue closing.", ex))
        }
    }

    private fun cancelQueueClosingScheduler() {
        closeQueueScheduledTask?.cancel(true)
    }

    private fun sendEventsToRat() {
        executor.submit { processSendEventsRequest() }
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PACKAGE_PRIVATE)
    internal fun processSendEventsRequest() {
        // The checks short-circuit in order, so offline backoff only happens when no post is in
        // flight and records are counted.
        if (!passNoOngoingProcessCheck() || !passRecordsCountCheck() || !passNetworkCheck()) {
            return
        }

        val payload = try {
            eventPayloadQueue.take(MAX_DATA_ARRAY_SIZE)
        } catch (e: Exception) {
            RealAnalyticsManager.errorCallback?.invoke(AnalyticsException("An error occurred while retrieving payload from database.", e))
            log.debug(e, "An error occurred while retrieving payload from database.")
            this.requestExecuting.set(false)
            scheduleQueueClosing()
            return
        }
        // Returns without setting requestExecuting, leaving the gate open for the next tick.
        if (payload.isEmpty()) {
            return
        }

        // Set before posting, with any pending close cancelled, so the queue stays open while
        // records are out.
        this.requestExecuting.set(true)
        cancelQueueClosingScheduler()

        log.debug("RAT PAYLOAD ->\n%s", payload.toString())
        sendRecords(payload)
    }

    private fun passNoOngoingProcessCheck(): Boolean {
        if (requestExecuting.get()) {
            log.debug("Skipping request delivery because there already is a request in flight")
            return false
        }
        return true
    }

    /**
     * The size read happens under the lock send holds while enqueueing and counting, so an enqueue
     * is neither counted twice nor missed.
     */
    private fun passRecordsCountCheck(): Boolean {
        synchronized(recordsCounter) {
            if (recordsCounter.get() <= -1) {
                recordsCounter.set(eventPayloadQueue.size())
            }
        }

        if (recordsCounter.get() <= 0) {
            log.debug("Skipping request delivery there are no events to deliver to RAT")
            this.requestExecuting.set(false)
            scheduleQueueClosing()
            return false
        }
        return true
    }

    /**
     * Example: the first offline check reschedules with a 30000 ms first run, then sets currDelay
     * to 2*30000 plus 1 to 30 seconds of jitter, e.g. 67000. The next offline check waits 67000
     * and sets 134000 plus new jitter.
     */
    private fun passNetworkCheck(): Boolean {
        if (!network.isOnline()) {
            log.debug("Rescheduling deliver due to no network connection.")

            val tempCurrTime = currDelay.get()
            val jitter = Random.nextInt(30) + 1
            currDelay.set(2 * tempCurrTime + jitter * 1000L)
            offline.set(true)

            scheduleRecurringDelivery(this.schedulingStrategy, tempCurrTime)
            return false
        } else {
            offline.set(false)
            currDelay.set(NO_NETWORK_INIT_DELAY)
        }
        return true
    }

    /**
     * The body holds the collection's toString, a bracketed comma-separated list. On failure
     * nothing is dropped, so the records stay queued, and the counter goes back to unknown for the
     * next check.
     */
    private fun sendRecords(records: Collection<String>) {
        log.debug("Starting request to send %d events to RAT", records.size)
        client.post(createBody(records.toString()), {
            if (it.isSuccessful) {
                processResponse(records.size)
            } else {
                log.debug("Failed to deliver %d events to RAT", records.size)
                recordsCounter.set(-1)
                requestExecuting.set(false)
            }
        }, {
            log.debug(it, "Failed to deliver %d events to RAT", records.size)
            recordsCounter.set(-1)
            requestExecuting.set(false)
        })
    }

    /**
     * Runs on the executor and clears requestExecuting only after drop. A new take cannot return
     * these records before they are removed, and a failed drop makes the count unknown.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PACKAGE_PRIVATE)
    internal fun processResponse(dataSize: Int) {
        executor.submit {
            log.debug("Successfully delivered %d events to RAT", dataSize)
            if (eventPayloadQueue.drop(dataSize)) {
                recordsCounter.getAndAdd(-1 * dataSize)
                log.debug("Deleted %d events from event db, %d events remaining ",
                    dataSize,
                    recordsCounter.get()
                )
            } else {
                log.warn("Failed to delete %d events from event db", dataSize)
                recordsCounter.set(-1)
            }
            requestExecuting.set(false)
        }
    }

    /**
     * The body is "cpkg_none=" followed by the record list, encoded as UTF-8.
     */
    private fun createBody(data: String) = "cpkg_none=$data".toByteArray(Charsets.UTF_8)

    /**
     * At most 16 records go in one post; the closing delay and the first offline delay are both 30
     * seconds, in milliseconds.
     */
    companion object {
        private const val MAX_DATA_ARRAY_SIZE = 16
        private const val QUEUE_CLOSING_DELAY = (30 * 1000).toLong()
        internal const val NO_NETWORK_INIT_DELAY = (30 * 1000).toLong()
    }
}
