package com.valvilio.ecaresdk

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixnotec.chat.ChatTestServer
import com.ixnotec.chat.NuanMessaging
import com.valvilio.ecaresdk.ui.main.view.EcareActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The eCare chat screen against the replacement server: the conversation both ways. */
@RunWith(RobolectricTestRunner::class)
class EcareActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private val chat = ChatTestServer()

    @After
    fun stop() = chat.stop()

    private fun credential(customer: String) = ECare.ClientCredential(
        "west", "client-1", "secret-1", "tag", chat.url, chat.url, chat.url,
        chat.url + "/tagserver/surveys/launchNativePostChatSurvey", customer, null, "Tanaka"
    )

    /** The texts that the message list shows, in order. */
    private fun shown(activity: EcareActivity): List<String> {
        val list = activity.findViewById<RecyclerView>(R.id.mMessageRecycler)
        return (0 until list.childCount).map { i ->
            val row = list.getChildAt(i)
            listOf(R.id.text_received, R.id.text_sent, R.id.textDivider)
                .mapNotNull { row.findViewById<TextView>(it)?.text?.toString() }.first()
        }
    }

    @Test
    fun chatScreenShowsAndSendsTheConversation() {
        ECare.init(app, credential("CA-1"))
        val activity = Robolectric.buildActivity(EcareActivity::class.java).setup().get()
        val nuan = NuanMessaging.getInstance()
        chat.await { chat.holdsEngagement() }
        val engagement = nuan.engagementID
        assertEquals("AutoEngagement", chat.engagement(engagement).getAsJsonArray("fromCustomer")[0].asJsonObject.get("messageText").asString)

        chat.agent("/agent/login?agentGroupID=10007373&alias=Sato")
        chat.agent("/agent/message?engagementID=$engagement&text=Hello%2C%20how%20can%20I%20help%3F")
        chat.await { shown(activity).contains("Hello, how can I help?") }
        assertTrue(shown(activity).any { it.startsWith("Sato") })

        activity.findViewById<TextView>(R.id.editTextMessage).text = "My bill is wrong"
        activity.findViewById<View>(R.id.btnSend).performClick()
        chat.await { shown(activity).contains("My bill is wrong") }
        val sent = chat.engagement(engagement).getAsJsonArray("fromCustomer").map { it.asJsonObject.get("messageText")?.asString }
        assertTrue(sent.contains("My bill is wrong"))
        assertEquals("CA-1", chat.engagement(engagement).getAsJsonObject("dataPass").get("customerAccountId").asString)
    }
}
