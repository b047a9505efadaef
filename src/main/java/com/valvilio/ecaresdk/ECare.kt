/*
 * Holds the SDK's client credentials, configures the shared NuanMessaging chat client from them
 * and starts EcareActivity. Call init with complete credentials before launch; launch only checks
 * the stored credentials and logs an error when they are missing or incomplete. getPendingIntent
 * does not read the stored credentials. Instead it puts the given ones into the intent together
 * with an is_init_require flag. Agent messages from sendAgentMessage go to the listener that
 * EcareActivity registers through setPushMessageListener. Until a listener is registered, they go
 * nowhere.
 */
package com.valvilio.ecaresdk

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.util.Log
import com.android.volley.toolbox.Volley
import com.ixnotec.chat.NuanMessaging
import com.valvilio.ecaresdk.ui.listener.OnPushMessageReceived
import com.valvilio.ecaresdk.ui.main.view.EcareActivity
import java.io.Serializable

object ECare {
    private val TAG = ECare::class.java.name
    /**
     * Stays null until init runs. launch reads it, so launch does nothing useful before init.
     */
    internal var clientCredential: ClientCredential? = null
    var isChatActive = false
        internal set
    var userData: Map<String, String> = mapOf()
    /**
     * Holds the most recently registered EcareActivity, which sendAgentMessage forwards messages
     * to.
     */
    private var onPushMessageReceived: OnPushMessageReceived? = null

    data class ClientCredential(
            val dc: String,
            val clientID: String,
            val clientSecret: String,
            val tagServerName: String,
            val apiDomain: String,
            val authDomain: String,
            val fileApi: String,
            val postChatSurvey: String,
            val customerAccountId: String,
            val deviceToken: String?,
            val lastName: String
    ) : Serializable {
        /**
         * Returns true if any required field is blank. deviceToken is not checked, so credentials
         * with a null token and every other field filled count as complete.
         */
        fun isEmpty(): Boolean {
            return dc.isNullOrBlank() || clientID.isNullOrBlank() || clientSecret.isNullOrBlank() ||
                    tagServerName.isNullOrBlank() || apiDomain.isNullOrBlank() || authDomain.isNullOrBlank()
                    || fileApi.isNullOrBlank() || postChatSurvey.isNullOrBlank() || customerAccountId.isNullOrBlank()
                    || lastName.isNullOrBlank()
        }
    }

    fun init(context: Context, clientCredential: ClientCredential) {
        this.clientCredential = clientCredential
        clientCredential?.let {
            val nuanMessaging = NuanMessaging.getInstance()
            nuanMessaging?.initialize(
                    context, clientCredential.dc, clientCredential.clientID, clientCredential.clientSecret,
                    clientCredential.tagServerName, Volley.newRequestQueue(context)
            )
            // The FCM token is passed on only when it is non-blank. With a null or blank token, no
            // token is set.
            if (clientCredential?.deviceToken.isNullOrBlank().not()) {
                nuanMessaging.setFcmToken(clientCredential.deviceToken)
            }

            // The domain overrides are applied after initialize has run on the same instance.
            nuanMessaging?.overrideAPIDomain(clientCredential.apiDomain)
            nuanMessaging?.overrideAuthDomain(clientCredential.authDomain)
            nuanMessaging?.overrideFileUPloadDomain(clientCredential.fileApi)

        }
    }

    fun launch(context: Context) {
        // If clientCredential is null, the comparison gives null rather than false, so the else
        // branch logs the error.
        if (clientCredential?.isEmpty() == false) {
            context.apply {
                startActivity(Intent(this, EcareActivity::class.java).apply { addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) })
            }
        } else {
            Log.e(TAG, "Please provide all client credentials")
        }
    }

    /**
     * requestCode lets callers create separate PendingIntents for the same activity.
     * FLAG_IMMUTABLE stops the receiver from changing the extras.
     */
    fun getPendingIntent(context: Context, clientCredential: ClientCredential, requestCode : Int = 0): PendingIntent? {
        if (!clientCredential.isEmpty()) {
            val intent = Intent(context, EcareActivity::class.java)
            intent.putExtra("is_init_require", true)
            intent.putExtra("client_credential", clientCredential)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            return PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_IMMUTABLE)
        } else {
            Log.e(TAG, "Please provide all client credentials to get pending intent object")
            return null
        }
    }

    /**
     * A blank message is only logged, and no listener is called.
     */
    fun sendAgentMessage(message: String) {
        if (message.isNullOrBlank())
            Log.e(TAG, "Message is empty")
        else
            onPushMessageReceived?.onAgentMessageReceived(message)
    }

    internal fun setPushMessageListener(ecareActivity: EcareActivity) {
        // Replaces any listener registered earlier. The activity stays referenced here after this
        // call.
        onPushMessageReceived = ecareActivity
    }
}
