/*
 * Single-method callback that receives debug log messages as plain strings.
 */
package r10.one.auth.providers

fun interface DebugFeedbackMethod {

  fun logReceived(message: String)

}
