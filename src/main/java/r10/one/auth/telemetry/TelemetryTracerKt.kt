/*
 * Builds the device string that createSpan attaches to each span, and ends spans with an OK
 * status.
 */
@file:JvmName("TelemetryTracerKt")

package r10.one.auth.telemetry

import android.os.Build
import io.opentelemetry.api.trace.Span
import io.opentelemetry.api.trace.StatusCode

internal fun deviceInfo(): String {
    val sdk = "version=${Build.VERSION.SDK_INT},"
    val model = "model=${Build.MODEL},"
    val brand = "brand=${Build.BRAND},"
    val manufacturer = "manufacturer=${Build.MANUFACTURER}"

    return "DeviceInfo=(os=${TelemetryTracer.OS},$sdk$model$brand$manufacturer)"
}

fun Span.endWithOk() {
    // The status is set before end() because a span ignores changes made after it ends.
    setStatus(StatusCode.OK)
    end()
}
