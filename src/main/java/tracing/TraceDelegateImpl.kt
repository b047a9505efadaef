package tracing

/**
 * Writes the sections to the platform's system trace.
 */
internal class TraceDelegateImpl : Trace.TraceDelegate {
	/**
	 * The platform pairs each beginSection with the next endSection on the same thread, so both
	 * must be called on one thread.
	 */
	override fun beginSection(name: String) = android.os.Trace.beginSection(name)

	override fun endSection() = android.os.Trace.endSection()

	override fun isTracing(): Boolean = android.os.Trace.isEnabled()
}
