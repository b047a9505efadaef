package com.valvilio.tech.mobile.analytics

/**
 * The SDK will use lambda function.
 */
@Deprecated("The SDK will use lambda function.")
interface RpCookieErrorListener {
    /**
     * Catch the exception and pass to the Analytics Error callback when fetching the cookie fails.
     *
     * @param exception The Exception wrapped by [AnalyticsException].
     */
    fun onFetchError(exception: Exception)
}
