// Stand-in for media3 (an AAR, not served as a jar): a failed export.
package androidx.media3.transformer

class ExportException internal constructor(message: String, cause: Throwable?) : Exception(message, cause)
