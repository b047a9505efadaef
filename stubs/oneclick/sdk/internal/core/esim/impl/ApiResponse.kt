// Stand-in for the core of the older one-click eSIM SDK (oneclick.sdk.internal.core.esim.impl), which
// is not in the tree and not served: an answer of the portal (status and body), kept
// with an error.
package oneclick.sdk.internal.core.esim.impl

data class ApiResponse(val code: Int, val body: String?)
