/*
 * Builds fixed endpoint strings once, at construction, by appending paths to baseUrl.
 */
package r10.one.auth.ekyc.services

internal class JpkiUrls(
    baseUrl: String,
    clientId: String,
) {
    val health = "$baseUrl/healthz/alive"
    val ready  = "$baseUrl/healthz/ready"

    val tokens = "$baseUrl/v1/oauth/tokens"
    val nriInfo = "$baseUrl/v1/nri/auth/info"
    val nriRecord = "$baseUrl/v1/nri/record"

    /**
     * Only agreement embeds clientId; agreementStore is the same path without it.
     */
    val agreement      = "$baseUrl/v1/ekyc/cmp/agreement/$clientId"
    val agreementStore = "$baseUrl/v1/ekyc/cmp/agreement"
}
