package testing

import android.webkit.WebView
import com.facebook.react.MainModuleRunner
import java.net.HttpURLConnection
import java.net.URL
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowWebView

/**
 * The device's web engine for a WebView's post, which Robolectric's WebView never sends: postUrl sends
 * the form to the server, follows its redirect with the cookies it set, shows the page it ends at
 * (lastLoadDataWithBaseURL) and prints it on the start's output.
 */
@Implements(WebView::class)
class PostingWebView : ShadowWebView() {
    @Implementation
    protected fun postUrl(url: String, postData: ByteArray) {
        var page = URL(url)
        var connection = (page.openConnection() as HttpURLConnection).apply {
            // The redirect is handled by hand so the cookies set by the post's response can go
            // with the next request.
            instanceFollowRedirects = false
            doOutput = true
            setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
            outputStream.use { it.write(postData) }
        }
        connection.getHeaderField("Location")?.let { location ->
            val cookies = connection.headerFields.filterKeys { it.equals("Set-Cookie", true) }.values.flatten()
                .joinToString("; ") { it.substringBefore(";") }
            // Resolved against the posted page, so a relative Location works.
            page = URL(page, location)
            // Only one redirect is followed, and that request is a GET.
            connection = (page.openConnection() as HttpURLConnection).apply { setRequestProperty("Cookie", cookies) }
        }
        val status = connection.responseCode
        // Error pages are shown too. A response with no body shows as an empty page.
        val body = (if (status < 400) connection.inputStream else connection.errorStream)?.use { it.readBytes().decodeToString() } ?: ""
        loadDataWithBaseURL(page.toString(), body, "text/html", "utf-8", null)
        MainModuleRunner.print("< page $page $status: $body")
    }
}
