package app.pelvevo

import androidx.lifecycle.ViewModel
import androidx.compose.runtime.mutableStateOf

/**
 * State holder for date input fields.
 */
class BirthDateViewModel : ViewModel() {
    val year = mutableStateOf("")

    val month = mutableStateOf("")

    val day = mutableStateOf("")

    val fourDigitYear = mutableStateOf("")

    val fourDigitCode = mutableStateOf("")

    /**
     * Checks if the current input values have the expected lengths.
     */
    fun isInputValid(): Boolean {
        // Only lengths are checked here, not whether the values make a real date.
        return year.value.length == 2
                && month.value.length == 2
                && day.value.length == 2
                && fourDigitYear.value.length == 4
                && fourDigitCode.value.length == 4
    }

    /**
     * Updates the day input.
     */
    fun setDay(day: String) {
        this.day.value = day
    }

    /**
     * Updates the month input.
     */
    fun setMonth(month: String) {
        this.month.value = month
    }

    /**
     * Updates the year input.
     */
    fun setYear(year: String) {
        this.year.value = year
    }

    /**
     * Non-digits are removed before the value is cut to four characters, so "20a245" becomes
     * "2024".
     */
    fun setFourDigitYear(year: String) {
        fourDigitYear.value = year
            .filter { it.isDigit() }
            .take(4)
    }

    /**
     * The same digit filter and four-character limit apply here, so "12-3456" becomes "1234".
     */
    fun setFourDigitCode(code: String) {
        fourDigitCode.value = code
            .filter { it.isDigit() }
            .take(4)
    }

}
