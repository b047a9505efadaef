// Stand-in for the core of the older one-click eSIM SDK (oneclick.sdk.internal.core.esim.impl), which
// is not in the tree and not served: the error for a universal URL that is not a
// one-click link.
package oneclick.sdk.internal.core.esim.impl

class InvalidUniversalUrlException : OneClickException("INVALID UNIVERSAL URL")
