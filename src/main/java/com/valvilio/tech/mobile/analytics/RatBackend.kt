/*
 * Abstract event delivery backend whose factory returns a RealRatBackend, passing every argument
 * through unchanged.
 */
package com.valvilio.tech.mobile.analytics

import android.content.Context
import java.util.concurrent.ExecutorService

internal abstract class RatBackend : EventDelivery {

    companion object {
        fun create(
            eventPayloadQueue: ClosableQueue<String>,
            executor: ExecutorService,
            client: RatHttpClient,
            schedulingStrategy: SchedulingStrategy?,
            context: Context
        ): RatBackend {
            return RealRatBackend(eventPayloadQueue, executor, client, schedulingStrategy, context)
        }
    }
}
