/*
 * Signals a connection failure that is still caught as a ConnectException while carrying the
 * underlying cause.
 */
package net.gardanex

import java.net.ConnectException

class WrappedConnectException(message: String, override val cause: Throwable?) :
    ConnectException(message)
