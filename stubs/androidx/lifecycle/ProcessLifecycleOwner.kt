// Stand-in for androidx.lifecycle.ProcessLifecycleOwner (lifecycle-process is an AAR, not served as a
// jar): one process-wide lifecycle that observers can be added to.
package androidx.lifecycle

class ProcessLifecycleOwner private constructor() : LifecycleOwner {
    /**
     * Nothing moves this lifecycle past INITIALIZED, unlike Android's.
     */
    private val registry = LifecycleRegistry.createUnsafe(this)

    override val lifecycle: Lifecycle
        get() = registry

    companion object {
        private val owner = ProcessLifecycleOwner()

        @JvmStatic
        fun get(): LifecycleOwner = owner
    }
}
