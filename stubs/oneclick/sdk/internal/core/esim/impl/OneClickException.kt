// Stand-in for the core of the older one-click eSIM SDK (oneclick.sdk.internal.core.esim.impl), which
// is not in the tree and not served: the base of the SDK's errors; details (e.g. the portal's answer) follow
// the message.
package oneclick.sdk.internal.core.esim.impl

open class OneClickException(message: String, cause: Throwable? = null, details: String? = null) :
    Exception(if (details == null) message else "$message ($details)", cause)
