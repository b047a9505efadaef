/*
 * Starts OpenTelemetry client spans tagged with the SDK level, optional client and easy ids, and a
 * device description, using the OpenTelemetry instance and sensitive-data flag held in a
 * TelemetryTracerContainer. The companion builds either a no-op tracer or one backed by an SDK
 * that hands ended spans, in batches, to a JsonTraceSpanExporter built around a string callback.
 * That SDK propagates W3C trace context, exposed through textMapPropagator. Callers must end each
 * span they start, for example with endWithOk.
 */
package r10.one.auth.telemetry

import android.util.Log
import io.opentelemetry.api.OpenTelemetry
import io.opentelemetry.api.common.Attributes
import io.opentelemetry.api.trace.Span
import io.opentelemetry.api.trace.SpanKind
import io.opentelemetry.api.trace.Tracer
import io.opentelemetry.api.trace.propagation.W3CTraceContextPropagator
import io.opentelemetry.context.Context
import io.opentelemetry.context.propagation.ContextPropagators
import io.opentelemetry.context.propagation.TextMapPropagator
import io.opentelemetry.sdk.OpenTelemetrySdk
import io.opentelemetry.sdk.trace.SdkTracerProvider
import io.opentelemetry.sdk.trace.export.BatchSpanProcessor
import io.opentelemetry.sdk.trace.export.SpanExporter

/**
 * As a value class it wraps only the container, and the private constructor leaves the companion
 * factories as the only way to obtain one.
 */
@JvmInline
value class TelemetryTracer private constructor(
    private val telemetryTracerContainer: TelemetryTracerContainer
) {

    /**
     * Without parentContext or noParent, the span builder takes its parent from the current
     * Context.
     */
    fun createSpan(
        spanNames: SpanNames,
        apiLevel: SdkLevel,
        clientId: String? = null,
        easyId: String? = null,
        noParent: Boolean = false,
        parentContext: Context? = null
    ): Span {
        val span =
            tracer().value.spanBuilder(spanNames.toString()).setSpanKind(SpanKind.CLIENT)

        parentContext?.let { span.setParent(it) }
        // setNoParent runs after setParent, so noParent = true wins even when a parentContext is
        // also given.
        if (noParent) {
            span.setNoParent()
        }

        // Attributes are added right after start, and a null clientId or easyId is left out rather
        // than recorded.
        return span.startSpan().also { newSpan ->
            val attr = Attributes.builder()
            attr.put(SpanAttributes.ID_SDK_LEVEL, apiLevel.toString())
            clientId?.let { attr.put(SpanAttributes.CLIENT_ID, it) }
            easyId?.let { attr.put(SpanAttributes.EASY_ID, it) }
            attr.put(SpanAttributes.DEVICE_INFO, deviceInfo())
            newSpan.setAllAttributes(
                attr.build()
            )
        }
    }

    val isAllowSensitiveData: Boolean
        get() = telemetryTracerContainer.allowSensitiveData

    fun textMapPropagator(): TextMapPropagator =
        telemetryTracerContainer.openTelemetry.propagators.textMapPropagator

    val textMapPropagator: TextMapPropagator
        get() = textMapPropagator()


    /**
     * Each call returns a new Lazy that is read at once, so every createSpan looks the tracer up
     * again from the OpenTelemetry instance.
     */
    private fun tracer(): Lazy<Tracer> = lazy {
        telemetryTracerContainer.openTelemetry
            .getTracer(INSTRUMENTATION_SCOPE_NAME, INSTRUMENTATION_SCOPE_VERSION)
    }

    companion object {

        private const val INSTRUMENTATION_SCOPE_NAME = "id-sdk"
        private const val INSTRUMENTATION_SCOPE_VERSION = "4.2.1"

        const val OS = "ANDROID"

        /**
         * Spans from this tracer record nothing, and isAllowSensitiveData reports false.
         */
        @InternalApi
        fun none(): TelemetryTracer {
            return TelemetryTracerContainer(OpenTelemetry.noop()).let { TelemetryTracer(it) }
        }

        /**
         * includeSensitiveData reaches only the exporter, while the container flag is always
         * false, so isAllowSensitiveData reports false either way.
         */
        @InternalApi
        fun simpleJsonTracer(
            includeSensitiveData: Boolean = false,
            handler: (s: String) -> Unit
        ): TelemetryTracer {
            return createDefaultOpenTelemetrySdk(
                JsonTraceSpanExporter(
                    handler,
                    includeSensitiveData
                )
            ).let {
                Log.w("IDSDK", "Sensitive data will not be traced")
                TelemetryTracer(TelemetryTracerContainer(it, false))
            }
        }

        @InternalApi
        val internalTracing: TelemetryTracer
            get() = internalTracing()

        /**
         * Every call builds a new SDK with its own shutdown hook, passes true to the exporter and
         * drops its output through the empty handler.
         */
        @InternalApi
        fun internalTracing(): TelemetryTracer {
            return simpleJsonTracer(true) { }
        }

        private fun createDefaultOpenTelemetrySdk(exporter: SpanExporter): OpenTelemetry {
            // The lazy block is read immediately through value, so the SDK is built on every call.
            return lazy {
                val sdkN = SdkTracerProvider.builder()
                    .addSpanProcessor(
                        BatchSpanProcessor.builder(exporter)
                            .build())
                    .build()

                OpenTelemetrySdk.builder()
                    .setTracerProvider(sdkN)
                    .setPropagators(ContextPropagators.create(W3CTraceContextPropagator.getInstance()))
                    .build().also { sdk ->
                        // Release the tracer provider when the process exits
                        Runtime.getRuntime().addShutdownHook(Thread {
                            // Closing the provider shuts down the batch processor, giving any
                            // queued spans a last export.
                            sdk.sdkTracerProvider.close()
                        })
                    }
            }.value
        }
    }
}
