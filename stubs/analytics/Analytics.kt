// TEMPORARY bridge, not a stand-in: the analytics part (issue 7) is built at the same time in
// another branch; this keeps the push SDK compiling until it lands. Delete this file when merging
// analytics (PushDeviceTarget is then pointed at the rp cookie call of the analytics copy built).
package analytics

import java.net.HttpCookie

abstract class Analytics {
    abstract fun setCallbacks(cookieListener: (HttpCookie?) -> Unit, errorListener: (Exception) -> Unit)

    companion object {
        fun getInstance(): Analytics? = null
    }
}
