package localization

import android.content.Context
import android.content.res.Configuration
import java.util.Locale

/** Reads the screens' string resources in the language the user chose, not the device's. */
object StringResolver {
    private fun localized(context: Context, language: String): Context {
        // A copy, so the configuration of the context passed in is left unchanged.
        val configuration = Configuration(context.resources.configuration)
        configuration.setLocale(Locale.forLanguageTag(language))
        return context.createConfigurationContext(configuration)
    }

    /**
     * Every call builds a new localized context; formatArgs fill the string's format placeholders.
     */
    fun resolve(context: Context, language: String, id: Int, vararg formatArgs: Any?): String =
        localized(context, language).getString(id, *formatArgs)

    /** Sets [language] on the context's resources, so plain getString calls follow it too. */
    fun applyLocale(context: Context, language: String) {
        val configuration = Configuration(context.resources.configuration)
        configuration.setLocale(Locale.forLanguageTag(language))
        // Unlike localized, this changes the context's shared Resources in place, so later lookups
        // on it follow the language.
        @Suppress("DEPRECATION")
        context.resources.updateConfiguration(configuration, context.resources.displayMetrics)
    }

    /** The PIN A input route with the remaining attempts as its argument. */
    fun route(remainingAttempts: Any?): String = "myNumberCardInputScreen?remainingAttempts=$remainingAttempts"
}
