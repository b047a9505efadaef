/*
 * Holds the JPKI base URL, language resource URL and token-exchange audience, and createDefault
 * returns an instance built entirely from the defaults.
 */
package app.kyc

data class JpkiConfig(
    val baseUrl: String = "https://jpki.auth.example",
    val languageUrl: String = "https://static.auth.example/static/ekyc/jpn/generic.json",
    val exchangeTokenAudience: String = "jpki"
) {
    override fun toString(): String {
        return "JpkiConfig(baseUrl=$baseUrl, languageUrl=$languageUrl, exchangeTokenAudience=$exchangeTokenAudience)"
    }

    companion object {
        fun createDefault(): JpkiConfig {
            return JpkiConfig()
        }
    }
}
