/*
 * Root environment contract, carrying only a display name.
 */
package r10.one.auth.environment

interface Environment {
    val name: String
}
