/*
 * Builds the tracer from optional settings, taking them first from a blueprint when one is given.
 */
package r10.one.auth.telemetry

public class TelemetryBuilder (blueprint: Telemetry? = null) {
    public var includeSensitiveData: Boolean = false
    public var handler: ((String) -> Unit)? = null

    init {
        blueprint?.run {
            this@TelemetryBuilder.includeSensitiveData = this.includeSensitiveData
            this@TelemetryBuilder.handler = this.handler
        }
    }

    /**
     * With a handler set, this builds a simple JSON tracer that gets the flag; with no handler, it
     * falls back to internal tracing and the flag is unused.
     */
    internal fun build(): TelemetryTracer =
        handler?.let { TelemetryTracer.simpleJsonTracer(includeSensitiveData, handler = it) }
            ?: TelemetryTracer.internalTracing()
}
