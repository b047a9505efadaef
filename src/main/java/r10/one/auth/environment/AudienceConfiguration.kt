/*
 * Describes an audience: the name it is known by and its base URL.
 */
package r10.one.auth.environment

interface AudienceConfiguration {
    val audienceName: String
    val baseUrl: String
}
