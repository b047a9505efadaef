package dl

/**
 * File and application identifiers of the driver's licence IC card (the public card specification),
 * and the fixed byte sequences its parser needs.
 */
object CardConstants {
    /** MF/EF01: common data elements (specification version, dates). */
    val DL_MF_DF_EF01 = byteArrayOf(0x2F, 0x01)

    /** MF/EF02: PIN setting; bit 0 of its first byte tells whether the holder set PINs. */
    val DL_MF_DF_EF02 = byteArrayOf(0x00, 0x0A)

    /** Sent as PIN1 and PIN2 when the holder set no PIN: "****". */
    val DUMMY_PIN_BYTES = byteArrayOf(0x2A, 0x2A, 0x2A, 0x2A)

    /**
     * The two AIDs are 16 bytes each and differ only in the sixth byte, which tells DF1 from DF2.
     */
    val DL_AID_DF1 = byteArrayOf(0xA0.toByte(), 0x00, 0x00, 0x02, 0x31, 0x01, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00)
    val DL_AID_DF2 = byteArrayOf(0xA0.toByte(), 0x00, 0x00, 0x02, 0x31, 0x02, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00)

    /**
     * DF1 file ids start again at 0001, so each id names a file only once its DF is selected.
     */
    val DL_DF1_EF01 = byteArrayOf(0x00, 0x01) // entries
    val DL_DF1_EF02 = byteArrayOf(0x00, 0x02) // domicile
    val DL_DF1_EF03 = byteArrayOf(0x00, 0x03) // non-standard characters of EF01/EF02
    val DL_DF1_EF04 = byteArrayOf(0x00, 0x04) // changes of entries
    val DL_DF1_EF05 = byteArrayOf(0x00, 0x05) // non-standard characters of the changes
    val DL_DF1_EF06 = byteArrayOf(0x00, 0x06) // changes of domicile
    val DL_DF1_EF07 = byteArrayOf(0x00, 0x07) // signature
    /**
     * These bytes equal DL_DF1_EF01's, so which file is read depends on whether DF2 or DF1 was
     * selected last.
     */
    val DL_DF2_EF01 = byteArrayOf(0x00, 0x01) // photo

    /** Names of the change-record tags (EF04/EF06), by tag hex. */
    fun changeTypeNames(): Map<String, String> = mapOf(
        "51" to "Name",
        "52" to "Nickname (Kana)",
        "53" to "Alias",
        "54" to "Unified Name (Kana)",
        "55" to "Address",
        "56" to "Domicile",
    )

    /** ISO-2022-JP: ESC $ B switches to JIS X 0208. */
    fun kanjiInSequence(): ByteArray = byteArrayOf(0x1B, 0x24, 0x42)

    /** ISO-2022-JP: ESC ( B switches back to ASCII. */
    fun kanjiOutSequence(): ByteArray = byteArrayOf(0x1B, 0x28, 0x42)
}
