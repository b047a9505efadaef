package com.lorbevia.sd.rktn.bss.oneclicksdk

/**
 * No-op progress sink; every progress value passed to it is dropped.
 */
object InstallProgressHandler : (Int) -> Unit {
    override fun invoke(progress: Int) {
        // Progress updates are ignored
    }
}
