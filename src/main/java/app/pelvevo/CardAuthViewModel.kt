/*
 * Holds the card-authentication input the user last submitted, together with the matching
 * identification type, as state flows for observers. Each submit method sets the type first, then
 * replaces the input with the variant carrying that card's entries, then clears the stored error.
 * Until a submit call, the input is a DL with two empty strings and the type is
 * MY_NUMBER_CARD_WITH_PHOTO.
 */
package app.pelvevo

import androidx.lifecycle.ViewModel
import jp.co.valvilio.mobile.selletia.data.model.Identification
import jp.co.valvilio.mobile.selletia.data.model.nfcCardModel.CardAuthenticationInput
import jp.co.valvilio.mobile.selletia.data.model.nfcCardModel.MyNumberCardPinInput
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class CardAuthViewModel : ViewModel() {

    /**
     * Starts from a concrete DL value so the flow always holds a non-null input before any
     * submission.
     */
    private val _authInput = MutableStateFlow<CardAuthenticationInput>(CardAuthenticationInput.DL("", ""))
    val authInputState: StateFlow<CardAuthenticationInput> =
        _authInput.asStateFlow()

    private val _processing = MutableStateFlow(false)
    private val processingState: StateFlow<Boolean> = _processing.asStateFlow()

    private val _lastError = MutableStateFlow<String?>(null)
    private val lastErrorState: StateFlow<String?> = _lastError.asStateFlow()

    private val _submitted = MutableStateFlow(false)
    private val submittedState: StateFlow<Boolean> = _submitted.asStateFlow()

    private val _identificationType = MutableStateFlow(Identification.MY_NUMBER_CARD_WITH_PHOTO)
    val identificationTypeState: StateFlow<Identification> =
        _identificationType.asStateFlow()

    /**
     * The type is set before the input, so a collector reacting to a new authInputState value
     * already reads the matching type from identificationTypeState.
     */
    fun submitMyNumberCard(pinInput: MyNumberCardPinInput) {
        _identificationType.value = Identification.MY_NUMBER_CARD_WITH_PHOTO
        _authInput.value = CardAuthenticationInput.MNC(pinInput)
        clearError()
    }

    fun submitDriversLicense(pin1: String, pin2: String) {
        _identificationType.value = Identification.DRIVERS_LICENSE
        _authInput.value = CardAuthenticationInput.DL(pin1, pin2)
        clearError()
    }

    /**
     * Takes one card number, unlike the driver's licence path, which takes two PINs.
     */
    fun submitResidenceCard(cardNumber: String) {
        _identificationType.value = Identification.RESIDENCE_CARD_WITH_PHOTO
        _authInput.value = CardAuthenticationInput.RC(cardNumber)
        clearError()
    }

    fun submitSpecialPermanentResidentCard(cardNumber: String) {
        _identificationType.value = Identification.SPECIAL_PERMANENT_RESIDENT_CERTIFICATE_WITH_PHOTO
        _authInput.value = CardAuthenticationInput.SPRC(cardNumber)
        clearError()
    }

    /**
     * Every submit method calls this, so a new entry drops any earlier error.
     */
    fun clearError() {
        _lastError.value = null
    }
}
