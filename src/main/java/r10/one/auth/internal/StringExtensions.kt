/*
 * Small string helpers that remove a prefix or split a string at one delimiter.
 */
package r10.one.auth.internal

import r10.one.auth.annotations.InternalIdSdkApi

@InternalIdSdkApi
internal fun String.removePrefixOrNull(prefix: String) =
    if (startsWith(prefix)) substring(prefix.length) else null

/**
 * Splits only at the first delimiter: "a=b=c" gives ("a", "b=c"), and "abc" gives ("abc", "").
 */
@InternalIdSdkApi
internal fun String.splitToPair(delimiter: Char) =
    indexOf(delimiter).let { p -> if (p < 0) this to "" else substring(0, p) to substring(p + 1) }
