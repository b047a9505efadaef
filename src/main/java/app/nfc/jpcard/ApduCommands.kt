package app.nfc.jpcard

/** Fixed command APDUs. */
object ApduCommands {
    /** SELECT FILE of the MF (P1 = 00, no data). */
    fun selectApplicationCmd(): ByteArray = byteArrayOf(0x00, 0xA4.toByte(), 0x00, 0x00)
}
