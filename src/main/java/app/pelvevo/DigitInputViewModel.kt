package app.pelvevo

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel

/**
 * ViewModel for managing the state of a fixed-length digit input.
 *
 * Each digit is held as one entry of a [mutableStateListOf] whose size is
 * given at construction.
 */
class DigitInputViewModel(length: Int) : ViewModel() {
    // Holds the state of each digit input, one entry per position.
    val digits = mutableStateListOf(*Array(length) { "" })
    // Holds the error state for displaying error messages in the UI.
    val hasError = mutableStateOf(false)

    // Whether every digit is entered, as the PIN field last reported it.
    val isPinComplete = mutableStateOf(false)

    fun setPinComplete(complete: Boolean) {
        isPinComplete.value = complete
    }

    /**
     * Updates the value of a specific digit by its index.
     * Indices outside the list are ignored.
     *
     * @param index The position of the digit to update (0-based).
     * @param value The new string value for the digit.
     */
    fun setDigit(index: Int, value: String) {
        // Indices outside the list, including negative ones, are dropped without throwing. The
        // value is not checked, so one entry may hold several characters. getCode would then
        // return more than length characters, e.g. ["12","3"] gives "123".
        if (index in 0 until digits.size) {
            digits[index] = value
        }
    }

    /**
     * Sets the error state for the input.
     *
     * @param error `true` if there is an error, `false` otherwise.
     */
    fun setHasError(error: Boolean) {
        // Only the flag changes and digits stay as they are. With length 0, isComplete is true
        // because all() on an empty list is true.
        hasError.value = error
    }

    /**
     * Returns true if all digits in the array are filled (non-empty).
     */
    fun isComplete(): Boolean = digits.all { it.isNotEmpty() }

    /**
     * Returns the current concatenated string from all digits.
     */
    fun getCode(): String = digits.joinToString(separator = "")
}
