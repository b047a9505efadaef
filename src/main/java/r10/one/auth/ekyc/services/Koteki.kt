/*
 * Wraps one KotekiKojinNinshoInfoHandler so that each of its calls runs on Dispatchers.IO and can
 * be awaited from a coroutine without blocking the caller's thread. The handler defaults to a
 * fresh instance from newInstance() but can be supplied through the constructor. The send and set
 * methods return the handler's results unchanged. No call order is checked here.
 */
package r10.one.auth.ekyc.services

import android.content.Intent
import jp.co.pelvaza.en.ap.KotekiKojinNinshoInfoHandler
import jp.co.pelvaza.en.ap.model.KihonYonJoho
import jp.co.pelvaza.en.ap.model.SaitoKanSetsuzokuData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import r10.one.auth.ekyc.models.Nri
import java.nio.charset.StandardCharsets

class Koteki(
    private var kotekiKojinNinshoInfoHandler: KotekiKojinNinshoInfoHandler = KotekiKojinNinshoInfoHandler.newInstance()
) {
    /**
     * Used to close the Koteki Agent
     */
    suspend fun closeApAgent() = withContext(Dispatchers.IO) {
        kotekiKojinNinshoInfoHandler.closeApAgent()
        // Reached only if closeApAgent returned without throwing, and the message is written only
        // when the "Koteki" tag is loggable at INFO.
        if (android.util.Log.isLoggable("Koteki", android.util.Log.INFO)) {
            android.util.Log.println(android.util.Log.INFO, "Koteki", "Koteki Ninsho Agent close Success")
        }
    }

    /**
     * Used to open the Koteki Agent
     */
    suspend fun openApAgent(nri: Nri) = withContext(Dispatchers.IO) {
        // The eight Nri fields are passed by position, so their order must match the handler's
        // parameter order.
        kotekiKojinNinshoInfoHandler.openApAgent(
            nri.destinationUrl, nri.sourceFqdn,
            nri.usageCode, nri.keyId,
            nri.encryptionParameters, nri.initialVector,
            nri.hash, nri.stateParam
        )
        if (android.util.Log.isLoggable("Koteki", android.util.Log.INFO)) {
            android.util.Log.println(android.util.Log.INFO, "Koteki", "Koteki Ninsho Agent open Success")
        }
    }

    /**
     * Used to send the Koteki Kojin Ninsho info
     */
    suspend fun sendKotekiKojinNinshoInfo(): SaitoKanSetsuzokuData = withContext(Dispatchers.IO) {
        kotekiKojinNinshoInfoHandler.sendKotekiKojinNinshoInfo()
    }

    /**
     * Used to set the certShomeishoInfo from the given intent and PIN code
     */
    suspend fun setCertShomeishoInfo(intent: Intent, pinCode: String): KihonYonJoho =
        withContext(Dispatchers.IO) {
            // The intent and PIN come from the caller, while the third to fifth arguments are the
            // same on every call.
            kotekiKojinNinshoInfoHandler.setCertShomeishoInfo(
                intent,
                pinCode,
                1,
                "dataToSign".toByteArray(StandardCharsets.UTF_8),
                "text"
            )
        }
}
