/*
 * Identifies an audience by the key environments use to look it up.
 */
package r10.one.auth.environment

import r10.one.auth.annotations.InternalIdSdkApi

@InternalIdSdkApi
interface AudienceSpecifier {
    val name: String
}
