package com.valvilio.tech.mobile.analytics

import kotlin.math.max
import kotlin.math.min

/**
 * {@inheritDoc}
 *
 * @param[delay] The desired delay for event batch posts. The effective delay will be normalized
 * between 0 and 60 seconds.
 */
internal class RealSchedulingStrategy(private val delay: Int) : SchedulingStrategy {
    companion object {
        val NO_DELAY = RealSchedulingStrategy(delay = 0)
        val DEFAULT = RealSchedulingStrategy(delay = 1)

        /**
         * Clamps any strategy's delay into 0..60 seconds, e.g. -5 becomes 0 and 90 becomes 60.
         */
        fun normalizedBatchingDelay(strategy: SchedulingStrategy): Int = min(max(0, strategy.batchingDelay()), 60)
    }

    /**
     * The batching delay in seconds.
     */
    override fun batchingDelay(): Int = delay
}
