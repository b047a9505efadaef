/*
 * Extensions for building Android Uris and form bodies. Both resolvePath variants leave the Uri
 * unchanged for an empty path and replace the whole path when it starts with '/'. Otherwise they
 * append each segment from splitPathParts. toFormUrlEncoded joins entries as key=value with '&'
 * and UTF-8-encodes only the values.
 */
package r10.one.auth.internal

import android.net.Uri
import r10.one.auth.annotations.InternalIdSdkApi
import java.io.UnsupportedEncodingException
import java.net.URLEncoder

internal fun Uri.Builder.appendQueryParameterIfNotNull(paramName: String, value: Any?): Uri.Builder {
    // A null value adds no parameter; any other value is added through toString().
    value?.toString()?.let { appendQueryParameter(paramName, it) }
    return this
}
@InternalIdSdkApi
internal fun Uri.Builder.resolvePath(path: String): Uri.Builder {
    if (path.isEmpty()) {
        return this
    } else if (path.startsWith('/')) {
        path(path)
    } else {
        splitPathParts(path).forEach {
            appendPath(it)
        }
    }
    return this
}

/**
 * Drops empty and '..'-prefixed segments, e.g. "a//../b" becomes ["a", "b"].
 */
private fun splitPathParts(path: String) = path.split('/')
    .filter { it.isNotEmpty() && !it.startsWith("..") }

internal fun Map<String,String>.toFormUrlEncoded() = this.map { "${it.key}=${it.value.toFormUrlEncodedValue()}" }.joinToString("&")

private fun String.toFormUrlEncodedValue() = try {
    URLEncoder.encode(this, "utf-8")
} catch (e: UnsupportedEncodingException) {
    throw IllegalStateException("Unable to encode using UTF-8")
}

internal fun String.toUri(): Uri {
    return Uri.parse(this)
}

@InternalIdSdkApi
internal fun Uri.resolvePath(path: String): Uri {
    if (path.isEmpty()) {
        return this
    } else if (path.startsWith('/')) {
        return buildUpon().path(path).build()
    } else {
        val uriBuilder = buildUpon()
        splitPathParts(path).forEach {
            uriBuilder.appendPath(it)
        }
        return uriBuilder.build()
    }
}
