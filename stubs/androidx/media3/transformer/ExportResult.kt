// Stand-in for media3 (an AAR, not served as a jar): what an export produced.
package androidx.media3.transformer

class ExportResult internal constructor(val fileSizeBytes: Long)
