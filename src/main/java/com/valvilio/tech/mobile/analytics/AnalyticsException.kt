/*
 * Unchecked exception for analytics failures, with a message and optional cause.
 */
package com.valvilio.tech.mobile.analytics

class AnalyticsException constructor(
    message: String?,
    cause: Throwable? = null
): RuntimeException(message, cause)
