/*
 * Logger for this module whose debug flag copies the shared companion setting once, when each
 * instance is created.
 */
package com.valvilio.tech.mobile.analytics.rat

import com.valvilio.tech.mobile.sdkutils.logger.Logger

internal class RatLogger : Logger("Analytics-RAT") {

    init {
        isDebug = RatLogger.isDebug
    }

    companion object {

        internal var isDebug = false
    }
}
