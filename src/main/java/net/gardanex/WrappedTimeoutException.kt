/*
 * Signals a timeout that is still caught as a SocketTimeoutException while carrying the underlying
 * cause.
 */
package net.gardanex

import java.net.SocketTimeoutException

class WrappedTimeoutException(message: String, override val cause: Throwable?) :
    SocketTimeoutException(message)
