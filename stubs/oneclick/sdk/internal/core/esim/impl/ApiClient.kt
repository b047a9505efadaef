// Stand-in for the core of the older one-click eSIM SDK (oneclick.sdk.internal.core.esim.impl), which
// is not in the tree and not served: the HTTP client of the portal at baseUrl.
package oneclick.sdk.internal.core.esim.impl

import okhttp3.OkHttpClient

class ApiClient(val httpClient: OkHttpClient, val baseUrl: String?)
