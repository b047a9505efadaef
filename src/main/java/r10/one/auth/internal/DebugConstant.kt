/*
 * Holds one mutable, globally shared RZ_TTL value that defaults to -1.
 */
package r10.one.auth.internal

import r10.one.auth.annotations.InternalIdSdkApi

@InternalIdSdkApi
object DebugConstant {
    var RZ_TTL: Long = -1
}
