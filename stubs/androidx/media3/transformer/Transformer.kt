// Stand-in for media3 (an AAR, not served as a jar): the exporter. Re-encoding needs the device's codecs, which are not here, so an export copies
// the first item's media unchanged to the output path and reports it on the main looper.
package androidx.media3.transformer

import android.content.Context
import android.os.Handler
import android.os.Looper
import java.io.File

class Transformer private constructor(private val context: Context, private val listener: Listener?) {
    @Volatile private var cancelled = false

    fun startExporting(composition: Composition, path: String) {
        val handler = Handler(Looper.getMainLooper())
        Thread {
            try {
                val uri = composition.sequences.first().items.first().mediaItem.uri
                val output = File(path)
                context.contentResolver.openInputStream(uri)!!.use { input -> output.outputStream().use { input.copyTo(it) } }
                if (!cancelled) handler.post { listener?.onCompleted(composition, ExportResult(output.length())) }
            } catch (e: Exception) {
                if (!cancelled) handler.post { listener?.onError(composition, ExportResult(0), ExportException(e.message ?: "export failed", e)) }
            }
        }.start()
    }

    fun cancel() {
        // The copy runs to the end and only the listener call is dropped; the library stops the
        // export.
        cancelled = true
    }

    interface Listener {
        fun onCompleted(composition: Composition, exportResult: ExportResult) {}
        fun onError(composition: Composition, exportResult: ExportResult, exportException: ExportException) {}
    }

    class Builder(private val context: Context) {
        private var listener: Listener? = null

        fun setListener(listener: Listener) = apply { this.listener = listener }

        fun build() = Transformer(context, listener)
    }
}
