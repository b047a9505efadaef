package jp.co.valvilio.mobile.selletia.data.model.nfcCardModel

/**
 * Common result type for all Japanese card reading operations.
 * Provides type-safe success/failure handling for different card types.
 */
sealed class CardReadResult {
    /**
     * Successfully read My Number Card data
     */
    data class SuccessMNC(val data: MyNumberCardData) : CardReadResult()

    /**
     * Successfully read Residence Card data
     */
    data class SuccessRC(val data: ResidenceCardData) : CardReadResult()

    /**
     * Successfully read Special Permanent Residence Card data
     */
    data class SuccessSPRC(val data: ResidenceCardData) : CardReadResult()

    /**
     * Successfully read Driver's License data
     */
    data class SuccessDL(val data: DriversLicenseData) : CardReadResult()

    /**
     * Failed to read card data
     */
    data class Failure(val error: JapaneseCardReaderError) : CardReadResult()
}
