package app.pelvevo

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel

/**
 * The driver's licence PINs: PIN 1 and PIN 2, four digits each. "Error" marks a PIN of the wrong
 * length, "invalid" one with other characters than digits, "failed" one that the card refused.
 */
class DriverLicenseViewModel : ViewModel() {
    val pinOne = mutableStateOf("")
    val pinTwo = mutableStateOf("")
    val pinOneError = mutableStateOf(false)
    val pinOneInvalid = mutableStateOf(false)
    val pinTwoError = mutableStateOf(false)
    val pinTwoInvalid = mutableStateOf(false)
    val pin1Failed = mutableStateOf(false)
    val pin2Failed = mutableStateOf(false)

    fun validatePinOne(): Boolean {
        pinOneError.value = pinOne.value.length != 4
        pinOneInvalid.value = !pinOne.value.all { it in '0'..'9' }
        return !pinOneError.value && !pinOneInvalid.value
    }

    fun validatePinTwo(): Boolean {
        pinTwoError.value = pinTwo.value.length != 4
        pinTwoInvalid.value = !pinTwo.value.all { it in '0'..'9' }
        return !pinTwoError.value && !pinTwoInvalid.value
    }

    fun validate(): Boolean {
        val first = validatePinOne()
        val second = validatePinTwo()
        return first && second
    }

    fun clear() {
        pinOne.value = ""
        pinTwo.value = ""
        pinOneError.value = false
        pinOneInvalid.value = false
        pinTwoError.value = false
        pinTwoInvalid.value = false
        pin1Failed.value = false
        pin2Failed.value = false
    }
}
