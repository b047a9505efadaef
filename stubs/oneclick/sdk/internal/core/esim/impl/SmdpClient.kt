// Stand-in for the core of the older one-click eSIM SDK (oneclick.sdk.internal.core.esim.impl), which
// is not in the tree and not served: the HTTP client of an SM-DP+ server.
package oneclick.sdk.internal.core.esim.impl

import okhttp3.OkHttpClient

class SmdpClient(val httpClient: OkHttpClient, val smdpUrl: String?, val applicationName: String?)
