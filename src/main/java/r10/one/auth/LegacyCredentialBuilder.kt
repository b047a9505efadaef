/*
 * Collects a user ID and password through a DSL and builds a LegacyCredential from them.
 */
package r10.one.auth

@SessionRequestDsl
class LegacyCredentialBuilder {
    lateinit var password: String
    lateinit var userId: String

    /**
     * Throws if either property was never assigned, and isMigrating keeps its default of false.
     */
    fun build(): LegacyCredential {
        return LegacyCredential(userId, password)
    }
}
