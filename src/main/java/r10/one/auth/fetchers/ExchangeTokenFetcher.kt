/*
 * Fetches an exchange token for one audience through a session. Both public constructors reduce
 * their input to an ExchangeTokenConfiguration. The request, the descriptor and the error text are
 * built from that configuration once, at construction. Each fetch call sends the same prebuilt
 * request and picks the token for the stored audience, throwing an InvalidServerResponseError when
 * none comes back.
 */
package r10.one.auth.fetchers

import r10.one.auth.ErrorCode
import r10.one.auth.ExchangeTokenConfiguration
import r10.one.auth.ExchangeTokenConfigurationBuilder
import r10.one.auth.InvalidServerResponseError
import r10.one.auth.Session
import r10.one.auth.Token
import r10.one.auth.artifacts
import r10.one.auth.exchangeToken

public class ExchangeTokenFetcher private constructor(
    private val configuration: ExchangeTokenConfiguration
) : TokenFetcher {

    public constructor(
        audience: String,
        scope: Set<String>? = null
    ) : this(
        configuration = ExchangeTokenConfiguration(
            audience = audience,
            scope = scope,
        )
    )

    public constructor(
        configuration: ExchangeTokenConfigurationBuilder.() -> Unit
    ) : this(
        configuration = ExchangeTokenConfigurationBuilder().apply(configuration).build()
    )

    /**
     * Declared above descriptor and the error message because both read it while initializing;
     * placed below them, it would still be null when they read it.
     */
    private val audienceName: String = configuration.audience

    private val artifactRequest = artifacts {
        val specification = exchangeToken(configuration = configuration)
        // Falls back to the configuration's own serializer when the specification has none.
        add(specification.serializer ?: ExchangeTokenConfiguration.serializer(), specification)
    }

    override val descriptor: TokenDescriptor = describeToken(
        uniqueName = generateUniqueName(configuration),
        humanizedName = "CAT Exchange Token for ${audienceName}",
        audiences = setOf(audienceName),
        purpose = TokenPurpose.EXCHANGE,
    )

    override suspend fun fetch(session: Session): Token {
        val token = session.artifacts(artifactRequest)
            .exchangeToken(audience = audienceName)

        // A missing token for the audience is treated as a server error instead of being returned
        // as null.
        return token ?: throw InvalidServerResponseError(ErrorCode.IDSR0013, missingAudienceErrorMessage)
    }

    private val missingAudienceErrorMessage = "Expected an exchange token for $audienceName but" +
            " it was not returned"


    companion object {
        private fun generateUniqueName(
            config: ExchangeTokenConfiguration
        ): String {
            // A null scope and an empty scope both give an empty text. For example, audience "api"
            // with scopes a and b gives "cat.ET[aud=api,scope=a,b]".
            val scope = config.scope?.joinToString(",") ?: ""
            return "cat.ET[aud=${config.audience},scope=${scope}]"
        }
    }

}
