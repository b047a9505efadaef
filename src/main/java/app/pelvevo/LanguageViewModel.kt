/*
 * Keeps the current language code in a state flow, seeded from storage or the device locale, and
 * saves each change.
 */
package app.pelvevo

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import util.LanguageStorage
import java.util.Locale

class LanguageViewModel : ViewModel() {

    /**
     * Holds "en" until the coroutine started by initLanguage emits.
     */
    private val languageFlow: MutableStateFlow<String> = MutableStateFlow("en")
    val language: StateFlow<String> = languageFlow

    fun initLanguage(context: Context) {
        viewModelScope.launch {
            val saved = LanguageStorage.readSaved(context)
            val defaultLang = Locale.getDefault().language
            // A saved code wins; the device locale's language is used only when storage returns
            // null.
            val current = saved ?: defaultLang
            languageFlow.emit(current)
        }
    }

    fun setLanguage(context: Context, language: String) {
        viewModelScope.launch {
            // Saved before emitting, so observers get the new code only after the save call
            // returns.
            LanguageStorage.save(context, language)
            languageFlow.emit(language)
        }
    }
}
