package monitor

import android.content.Context
import android.nfc.NfcAdapter

/** Whether this device can read an IC card over NFC now. */
object SecurityMonitor {
    enum class SyncDisplayStyle { AVAILABLE, DISABLED, NOT_SUPPORTED }

    fun create(context: Context): SyncDisplayStyle {
        // A null adapter means the device has no NFC; DISABLED means it has NFC but it is turned
        // off.
        val adapter = NfcAdapter.getDefaultAdapter(context) ?: return SyncDisplayStyle.NOT_SUPPORTED
        return if (adapter.isEnabled) SyncDisplayStyle.AVAILABLE else SyncDisplayStyle.DISABLED
    }
}
