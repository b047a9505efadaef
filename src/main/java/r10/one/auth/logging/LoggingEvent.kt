/*
 * Names a logging event and its type.
 */
package r10.one.auth.logging

data class LoggingEvent(
    val name: String,
    val type: String
)
