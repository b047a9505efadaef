/*
 * Defines the settings TelemetryBuilder copies: a handler for exported span text and a
 * sensitive-data flag.
 */
package r10.one.auth.telemetry

public interface Telemetry {
    public val handler: ((String) -> Unit)
    public val includeSensitiveData: Boolean
}
