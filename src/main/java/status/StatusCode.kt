package status

/** Why the flow ended without a verification; [code] is what the caller receives. */
enum class StatusCode(val code: String) {
    /**
     * Each string is spelled like its constant. Changing a string changes what callers receive.
     */
    USER_CANCELLED("USER_CANCELLED"),
    INVALID_SESSION("INVALID_SESSION"),
    NFC_DISABLED("NFC_DISABLED"),
    NFC_NOT_SUPPORTED("NFC_NOT_SUPPORTED"),
    DEVICE_NOT_SECURE("DEVICE_NOT_SECURE"),
}
