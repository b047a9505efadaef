/*
 * Routes tracing calls to a delegate that is created on the first call to beginSection, endSection
 * or isTracing, and offers a shared listener that has no members.
 */
package tracing

object Trace {
	private var delegate: TraceDelegate? = null

	@JvmField
	val noopListener: TraceListener = NoOpTraceListener()

	@JvmStatic
	fun beginSection(name: String) {
		getDelegate().beginSection(name)
	}

	@JvmStatic
	fun endSection() {
		getDelegate().endSection()
	}

	private fun getDelegate(): TraceDelegate {
		if (delegate == null) {
			synchronized(Trace::class.java) {
				TraceDelegateImpl().also { delegate = it }
			}
		}

		return delegate!!
	}

	@JvmStatic
	fun isTracing() = getDelegate().isTracing()

	interface TraceDelegate {
		fun beginSection(name: String)

		fun endSection()

		fun isTracing(): Boolean
	}

	interface TraceListener

	private class NoOpTraceListener : TraceListener
}
