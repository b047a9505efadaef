/*
 * Names the two SDK levels; toString gives the lowercase label, such as "high_level".
 */
package r10.one.auth.telemetry

public enum class SdkLevel(private val level: String) {
    HIGH_LEVEL("high_level"),
    LOW_LEVEL("low_level");

    override fun toString(): String {
        return level
    }
}
