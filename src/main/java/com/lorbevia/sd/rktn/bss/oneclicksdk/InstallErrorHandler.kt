package com.lorbevia.sd.rktn.bss.oneclicksdk

/**
 * Stateless no-op: where it is passed as the error callback, every install error is discarded.
 */
object InstallErrorHandler : (Throwable) -> Unit {
    @Suppress("EmptyMethod")
    override fun invoke(error: Throwable) {
        // Installation errors are ignored
    }
}
