/*
 * Produces a persistent device identifier and makes it available through a process-wide holder. On
 * construction it reuses the value stored in preferences. Otherwise it hashes ANDROID_ID with
 * SHA-256, and in both cases it writes the result back. Callers must run initialize before
 * getIdentifierOrNull returns anything.
 */
package analytics

import android.content.ContentResolver
import android.content.Context
import android.provider.Settings
import com.valvilio.tech.mobile.sdkutils.PreferencesUtil as PreferenceStore
import com.valvilio.tech.mobile.sdkutils.StringExtension.getSha256HashData

open class DeviceIdentifier(context: Context) {

    /**
     * Declared before identifier on purpose: property initializers run in order, and
     * resolveIdentifier calls getAndroidId, which reads this field.
     */
    private val contentResolver: ContentResolver = context.contentResolver
    private val identifier = resolveIdentifier(context)

    private fun resolveIdentifier(context: Context): String? {
        // The preferences file is named after the package, so each app keeps its own stored
        // identifier.
        var retVal = PreferenceStore.getString(context, "${context.packageName}.rat.identifier", "identifier_key", null)
        if (retVal == null) {
            retVal = getAndroidId()?.getSha256HashData()
        }

        // The value is rewritten even when it was just read. A null result, with nothing stored
        // and no ANDROID_ID, is not stored, so the next construction tries again.
        retVal?.let {
            PreferenceStore.putString(context, "${context.packageName}.rat.identifier", "identifier_key", it)
        }
        return retVal
    }

    fun getAndroidId(): String? {
        val androidId = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)
        // An empty ANDROID_ID is treated as absent.
        return if (!androidId.isNullOrEmpty()) androidId else null
    }

    companion object {

        private var instance: DeviceIdentifier? = null

        fun setInstance(deviceIdentifier: DeviceIdentifier?) {
            instance = deviceIdentifier
        }

        fun getInstance(): DeviceIdentifier? {
            return instance
        }

        fun getIdentifierOrNull(): String? {
            // Returns null both when initialize has not run and when the identifier is null or
            // empty.
            return if (instance?.identifier.isNullOrEmpty()) null else instance?.identifier
        }

        fun initialize(context: Context) {
            setInstance(DeviceIdentifier(context))
        }
    }
}
