package util

import java.io.File

/**
 * Removes the compressor's temporary files (compressed_*, temp_input*) from the process's temporary
 * directory, which on Android is the app's cache directory.
 */
object TempFileCleaner {
    fun cleanup() {
        // Failed deletes are ignored. If the tmpdir property is missing, the method returns
        // without doing anything.
        File(System.getProperty("java.io.tmpdir") ?: return).listFiles { file ->
            file.name.startsWith("compressed_") || file.name.startsWith("temp_input")
        }?.forEach { it.delete() }
    }
}
