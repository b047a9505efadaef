/*
 * Carries OpenTelemetry trace context across Android Intents and Ktor HTTP requests, and records
 * request, response and failure data on a span. The Intent extensions run the tracer's propagator
 * with the Intent getter and setter objects. traceRequest puts the span's context into request
 * headers and adds a request event. traceResponse adds a response event, sets the status and ends
 * the span, and traceException also ends the span it is given.
 */
package r10.one.auth.telemetry

import io.opentelemetry.api.common.Attributes
import io.opentelemetry.api.trace.Span
import io.opentelemetry.api.trace.StatusCode
import io.opentelemetry.context.Context
import io.opentelemetry.context.propagation.TextMapPropagator

import android.content.Intent

import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.content.TextContent

import r10.one.auth.Error
import r10.one.auth.network.throwIfError

@OptIn(ExperimentalApi::class)
internal fun Intent.extractOtelContext(
    telemetryTracer: TelemetryTracer
): Context {
    // Extraction starts from Context.current(), so the result keeps the current context and adds
    // any span context found in the Intent extras.
    return telemetryTracer.textMapPropagator.extract(
        Context.current(),
        this,
        IntentPropagatorGetter
    )
}

@OptIn(ExperimentalApi::class)
internal fun Intent.injectOtelContext(
    telemetryTracer: TelemetryTracer,
    otelContex: Context
): Unit {
    telemetryTracer.textMapPropagator.inject(otelContex, this, IntentPropagatorSetter)
}

@OptIn(ExperimentalApi::class)
internal fun Throwable.logToSpan(span: Span?) = apply {
    span?.isRecording

    val codeExtra = when (this) {
        is Error -> "[$code]"
        else -> ""
    }

    // For a plain IOException with message "timeout", the description is "[IOException] timeout";
    // an Error also gets its code in brackets.
    span?.setStatus(
        StatusCode.ERROR,
        "[${this@logToSpan.javaClass.simpleName}]$codeExtra ${this@logToSpan.localizedMessage ?: this@logToSpan.message}"
    )
    span?.recordException(this)
}

/**
 * The body appears only when it is TextContent, and otherwise prints as null; attributes are
 * counted, not listed.
 */
private fun HttpRequestBuilder.toTraceString(): String {
    return "TraceRequestData=(" +
            "url=${url}," +
            "method=${method}," +
            "headers=${headers.entries()}," +
            "body=${body as? TextContent}," +
            "attributes=${attributes.allKeys.size}" +
            ")"
}
/**
 * Returns the throwable itself, so a caller can write throw e.traceException(span).
 */
internal fun Throwable.traceException(span: Span?) = apply {
    logToSpan(span)
    span?.end()
}

internal fun HttpRequestBuilder.traceRequest(
    textMapPropagator: TextMapPropagator,
    span: Span,
    allowSensitiveData: Boolean
): HttpRequestBuilder {
    // The scope makes the span current only while injecting, so the headers carry this span's
    // context; closing the scope restores the previous context.
    span.makeCurrent().use {
        textMapPropagator.inject(
            Context.current(),
            this,
            KtorPropagatorSetter
        )
    }

    val attributesBuilder = Attributes.builder()
    attributesBuilder.put(SpanAttributes.API_TYPE, method.value)
    attributesBuilder.put(SpanAttributes.API_ENDPOINT, url.buildString())
    if (allowSensitiveData) {
        attributesBuilder.put(SpanAttributes.API_REQUEST, toTraceString())
    }

    span.addEvent(
        SpanEvents.API_REQUEST.toString(),
        attributesBuilder.build()
    )

    return this
}

internal suspend fun HttpResponse.traceResponse(
    span: Span,
    allowSensitiveData: Boolean
): HttpResponse {
    val attributesBuilder = Attributes.builder()
    attributesBuilder.put(SpanAttributes.RESPONSE_STATUS, status.value.toLong())
    if (allowSensitiveData) {
        // Reading the body makes this a suspend call; it happens only when sensitive data is
        // allowed.
        attributesBuilder.put(SpanAttributes.API_RESPONSE, bodyAsText())
    }

    span.addEvent(
        SpanEvents.API_RESPONSE.toString(),
        attributesBuilder.build()
    )

    // A failing throwIfError only sets the span to ERROR and never reaches the caller, since the
    // response is returned in both cases.
    return try {
        this.throwIfError()
        span.setStatus(StatusCode.OK)
        this
    } catch (ex: Exception) {
        span.setStatus(StatusCode.ERROR)
        if (allowSensitiveData) {
            span.recordException(ex)
        }
        this
    } finally {
        // Runs on both paths, so the span is always ended here.
        span.end()
    }
}
