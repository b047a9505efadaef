package com.valvilio.tech.mobile.analytics

import analytics.DeviceIdentifier

/**
 * The device identifier (ckp) of events: the hashed Android ID kept by [DeviceIdentifier].
 */
internal object Ckp {
    /**
     * An empty string, never null, when no identifier is kept.
     */
    fun deviceIdentifier(): String = DeviceIdentifier.getIdentifierOrNull().orEmpty()
}
