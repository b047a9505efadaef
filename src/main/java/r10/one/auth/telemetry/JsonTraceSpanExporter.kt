/*
 * Exports finished spans by first handing the whole batch to the listener registered in
 * OTelTracer, if there is one, and then passing each span's toString text to handler, one call per
 * span. Once shutdown has run, every export fails. Flushing affects only this class's logger
 * handlers.
 */
package r10.one.auth.telemetry

import io.opentelemetry.sdk.common.CompletableResultCode
import io.opentelemetry.sdk.trace.data.SpanData
import io.opentelemetry.sdk.trace.export.SpanExporter

import java.util.concurrent.atomic.AtomicBoolean
import java.util.logging.Level
import java.util.logging.Logger

/**
 * Implementation of the [SpanExporter] that passes each exported span, as a string, to [handler]
 *
 */
internal class JsonTraceSpanExporter(
    val handler: (String) -> Unit,
    val includeSensetiveData: Boolean = false
) : SpanExporter {

    private val logger: Logger = Logger.getLogger(JsonTraceSpanExporter::class.java.name)
    private val isShutdown = AtomicBoolean()


    override fun export(spans: Collection<SpanData>): CompletableResultCode {
        // After shutdown, neither the listener nor the handler is called.
        if (isShutdown.get()) {
            return CompletableResultCode.ofFailure()
        }

        OTelTracer.traceListener?.invoke(spans)

        spans.forEach THIRD_PARTY@ { span ->
            handler(span.toString())
        }
        return CompletableResultCode.ofSuccess()
    }

    override fun flush(): CompletableResultCode {
        val resultCode = CompletableResultCode()
        logger.handlers.forEach {
            try {
                it.flush()
            } catch (t: Throwable) {
                // The first completion wins, so the succeed() below leaves the code failed if any
                // handler threw.
                resultCode.fail()
            }
        }
        return resultCode.succeed()
    }

    override fun shutdown(): CompletableResultCode {
        // compareAndSet lets only the first shutdown flush; later calls just log and report
        // success.
        return if (!isShutdown.compareAndSet(false, true)) {
            logger.log(Level.INFO, "Calling shutdown() multiple times.")
            CompletableResultCode.ofSuccess()
        } else flush()
    }
}
