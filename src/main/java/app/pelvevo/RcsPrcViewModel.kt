/*
 * Holds a single text input and an error flag, and checks whether the input is exactly twelve
 * ASCII letters or digits.
 */
package app.pelvevo

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel

class RcsPrcViewModel : ViewModel() {
    val input = mutableStateOf("")
    val errorState = mutableStateOf(false)

    fun hasError(): Boolean {
        return errorState.value
    }

    fun setErrorState(error: Boolean) {
        errorState.value = error
    }

    fun isAlphanumeric(value: String): Boolean {
        return Regex("^[a-zA-Z0-9]*$").matches(value)
    }

    // Validation function
    fun validate(): Boolean {
        // Empty input fails at the second check, because the regex matches an empty string. Twelve
        // characters that include symbols, such as abc-defghijk, pass both checks, though isValid
        // rejects them.
        if (input.value.isNotEmpty() && input.value.length != 12) {
            errorState.value = true
            return false
        }
        if (isAlphanumeric(input.value) && input.value.length != 12) {
            errorState.value = true
            return false
        }
        errorState.value = false
        return true
    }

    val isValid: Boolean
        // Validation logic
        get() = input.value.isNotEmpty() && input.value.length == 12 && isAlphanumeric(
            input.value
        )

    fun reset() {
        input.value = ""
        errorState.value = false
    }
}
