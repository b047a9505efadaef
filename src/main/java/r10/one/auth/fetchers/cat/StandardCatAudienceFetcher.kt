package r10.one.auth.fetchers.cat

import java.net.URLEncoder
import java.nio.charset.Charset

// Extension function to url-encode a string
private fun String.urlEncode(charset: Charset = Charsets.UTF_8): String =
    URLEncoder.encode(this, charset.name())
