package com.valvilio.tech.mobile.analytics

import android.content.Context

/**
 * A [Tracker] of this SDK, which can move to another endpoint.
 */
abstract class InternalTracker : Tracker {
    /**
     * Internal, so only this SDK's code can move a tracker elsewhere.
     */
    internal abstract fun changeEndpoint(context: Context, url: String)
}
