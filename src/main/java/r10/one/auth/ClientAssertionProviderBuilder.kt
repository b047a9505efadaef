/*
 * Gathers the settings of a ClientAssertionProvider in a DSL-scoped builder and passes them to its
 * constructor.
 */
package r10.one.auth

@SessionRequestDsl
class ClientAssertionProviderBuilder {

    lateinit var configExtraKey: String
    lateinit var clientAssertionExtraKey: String
    lateinit var reqAction: String
    lateinit var resAction: String
    lateinit var pkg: String
    lateinit var cls: String
    lateinit var config: Map<String, String>

    /**
     * Every lateinit property must be set first, because reading an unset one throws
     * UninitializedPropertyAccessException.
     */
    fun build() =
        ClientAssertionProvider(
            pkg,
            cls,
            config,
            reqAction,
            resAction,
            configExtraKey,
            clientAssertionExtraKey
        )
}
