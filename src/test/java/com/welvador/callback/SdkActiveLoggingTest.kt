package com.welvador.callback

import com.welvador.SdkFixture
import com.welvador.expose.Config
import com.welvador.passivesdk.service.SdkLogger
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

/** The logging facade writes the SDK's log lines to files only when the configuration asks for them. */
@RunWith(RobolectricTestRunner::class)
class SdkActiveLoggingTest {
    private val sdk = SdkFixture()

    @After
    fun close() = sdk.close()

    /**
     * Every file under PASSIVE_SDK at any depth, because each kind of log has its own folder.
     */
    private fun logFiles(): List<File> =
        File(sdk.app.getExternalFilesDir("PASSIVE_SDK"), "").walkTopDown().filter { it.isFile }.toList()

    @Test
    fun logLinesGoToTheLevelAndVerboseFilesWhenEnabled() {
        // A default Config leaves file logging off.
        SdkActiveLogging.setConfig(Config(), sdk.app)
        SdkLogger.info("Capture", "not kept")
        assertTrue(logFiles().isEmpty())

        SdkActiveLogging.setConfig(Config().apply { isToWriteLogFilesActive = true }, sdk.app)
        SdkLogger.error("Capture", "kept")
        val files = logFiles().sortedBy { it.parentFile.name }
        // An error goes to both the exception and the verbose files; sorting by folder name fixes
        // their order.
        assertEquals(listOf("Logs files Exception", "Logs files Verbose"), files.map { it.parentFile.name })
        // Each line ends with level letter, tag and message: "E/Capture-kept".
        files.forEach { assertTrue(it.readText().trim().endsWith("E/Capture-kept")) }
    }
}
