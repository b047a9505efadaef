/*
 * Declares the sending contract for analytics payloads; create always returns an HttpNetworkClient
 * built from the given url, concurrency flag and timeout.
 */
package analytics

abstract class NetworkClient {

    abstract fun send(onSuccess: ((Any?) -> Unit)?, onError: ((AnalyticsException) -> Unit)?)

    abstract fun sendBytes(data: ByteArray, onSuccess: ((Any?) -> Unit)?, onError: ((AnalyticsException) -> Unit)?)

    companion object {
        fun create(url: String, concurrent: Boolean, timeout: Int): NetworkClient {
            return HttpNetworkClient(url, concurrent, timeout)
        }
    }
}
