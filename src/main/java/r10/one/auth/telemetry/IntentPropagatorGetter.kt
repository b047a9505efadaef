/*
 * Reads propagation fields from an Intent's string extras; a null Intent, or one without extras,
 * gives no keys and null values.
 */
package r10.one.auth.telemetry

import io.opentelemetry.context.propagation.TextMapGetter

import android.content.Intent

@Suppress("NullableBooleanElvis")
internal object IntentPropagatorGetter: TextMapGetter<Intent> {
    override fun get(carrier: Intent?, key: String): String? = carrier?.getStringExtra(key)
    override fun keys(carrier: Intent?): Iterable<String> = carrier?.extras?.keySet() ?: listOf()
}
