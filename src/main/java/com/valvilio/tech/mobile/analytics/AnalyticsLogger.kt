/*
 * A logger tagged "Analytics" whose debug mode copies the shared isDebug flag at construction.
 */
package com.valvilio.tech.mobile.analytics

import com.valvilio.tech.mobile.sdkutils.logger.Logger

internal class AnalyticsLogger: Logger("Analytics") {
    companion object {
        internal var isDebug = false
    }
    init {
        setDebug(isDebug)
    }

}
