/*
 * Writes propagation fields into an Intent as string extras, and does nothing when the Intent is
 * null.
 */
package r10.one.auth.telemetry

import io.opentelemetry.context.propagation.TextMapSetter

import android.content.Intent

internal object IntentPropagatorSetter: TextMapSetter<Intent> {

    override fun set(carrier: Intent?, key: String, value: String) {
        carrier?.putExtra(key, value)
    }
}
