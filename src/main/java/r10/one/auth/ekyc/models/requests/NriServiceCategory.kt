/*
 * Four service category codes; each constant's value string equals its own name.
 */
package r10.one.auth.ekyc.models.requests

enum class NriServiceCategory(private val value: String) {
    MP01("MP01"),
    MP11("MP11"),
    MC11("MC11"),
    MC40("MC40");
}
