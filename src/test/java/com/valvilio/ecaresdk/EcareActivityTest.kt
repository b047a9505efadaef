package com.valvilio.ecaresdk

import android.Manifest
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.provider.OpenableColumns
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixnotec.chat.ChatTestServer
import com.ixnotec.chat.NuanMessaging
import com.valvilio.ecaresdk.ui.main.view.EcareActivity
import com.valvilio.ecaresdk.ui.main.view.PostChatSurveyActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.io.File
import java.net.URLEncoder

/** The eCare chat screen against the replacement server, each job as the screen runs it. */
@RunWith(RobolectricTestRunner::class)
class EcareActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private val chat = ChatTestServer()
    private lateinit var controller: ActivityController<EcareActivity>
    private val activity get() = controller.get()
    private lateinit var engagement: String

    @After
    fun stop() = chat.stop()

    @Test
    fun aPersonReadsBackTheFirstNameItWasGiven() {
        val person = Person()
        person.firstName = "Alex Example"
        assertEquals("Alex Example", person.firstName)
    }

    private fun credential(customer: String) = ECare.ClientCredential(
        "west", "client-1", "secret-1", "tag", chat.url, chat.url, chat.url,
        chat.url + "/tagserver/surveys/launchNativePostChatSurvey", customer, null, "Tanaka"
    )

    /** Opens the chat for a customer; an agent takes the engagement the screen starts. */
    private fun openChat(customer: String = "CA-1") {
        ECare.init(app, credential(customer))
        controller = Robolectric.buildActivity(EcareActivity::class.java).setup()
        chat.await { chat.holdsEngagement() }
        engagement = NuanMessaging.getInstance().engagementID
        chat.agent("/agent/login?agentGroupID=10007373&alias=Sato")
        chat.await { shown().any { it.startsWith("Sato") } }
    }

    private fun agentSays(text: String, data: String? = null) =
        chat.agent("/agent/message?engagementID=$engagement&text=${enc(text)}" + (data?.let { "&messageData=${enc(it)}" } ?: ""))

    private fun enc(s: String) = URLEncoder.encode(s, "UTF-8")

    private fun rows(): List<View> {
        val list = activity.findViewById<RecyclerView>(R.id.mMessageRecycler)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /** The texts that the message list shows, in order. */
    private fun shown(): List<String> = rows().map { row ->
        listOf(R.id.text_received, R.id.text_sent, R.id.textDivider)
            .mapNotNull { row.findViewById<TextView>(it)?.text?.toString() }.first()
    }

    private fun fromCustomer(type: String = "chatLine") = chat.engagement(engagement).getAsJsonArray("fromCustomer")
        .map { it.asJsonObject }.filter { (it.get("messageType")?.asString ?: "chatLine") == type }.map { it.get("messageText").asString }

    @Test
    fun chatScreenShowsAndSendsTheConversation() {
        openChat()
        assertEquals("AutoEngagement", fromCustomer()[0])
        assertFalse(shown().contains("AutoEngagement"))
        agentSays("Hello, how can I help?")
        chat.await { shown().contains("Hello, how can I help?") }

        activity.findViewById<TextView>(R.id.editTextMessage).text = "My bill is wrong"
        activity.findViewById<View>(R.id.btnSend).performClick()
        chat.await { shown().contains("My bill is wrong") }
        assertTrue(fromCustomer().contains("My bill is wrong"))
        assertEquals("CA-1", chat.engagement(engagement).getAsJsonObject("dataPass").get("customerAccountId").asString)
    }

    @Test
    fun notificationIntentOpensTheChatWithItsCredentials() {
        ECare.clientCredential = null
        val intent = shadowOf(ECare.getPendingIntent(app, credential("CA-5"))!!).savedIntent
        controller = Robolectric.buildActivity(EcareActivity::class.java, intent).setup()
        chat.await { chat.holdsEngagement() }
        assertEquals("CA-5", ECare.clientCredential!!.customerAccountId)
    }

    @Test
    fun agentTypingShowsTheIndicator() {
        openChat()
        chat.agent("/agent/typing?engagementID=$engagement&typing=true")
        chat.await { activity.findViewById<View>(R.id.text_indicator).visibility == View.VISIBLE }
        chat.agent("/agent/typing?engagementID=$engagement&typing=false")
        chat.await { activity.findViewById<View>(R.id.text_indicator).visibility == View.GONE }
    }

    @Test
    fun quickReplyButtonSendsItsText() {
        openChat()
        agentSays("Choose one", """{"nodes":[{"controls":{"0":{"text":["Billing","Roaming"]}}}],"transitions":[]}""")
        chat.await { shown().contains("Choose one") }
        val buttons = rows().last().findViewById<LinearLayout>(R.id.dynamic_content_container)
        val roaming = (0 until buttons.childCount).map { buttons.getChildAt(it) as Button }.first { it.text.toString() == "Roaming" }
        roaming.performClick()
        chat.await { fromCustomer().contains("Roaming") }
    }

    @Test
    fun earlierConversationLoadsFromTheTranscript() {
        openChat("CA-7")
        agentSays("Your parcel left today")
        chat.await { shown().contains("Your parcel left today") }
        controller.pause().stop().destroy()
        NuanMessaging.getInstance().setEngagementID(null)

        controller = Robolectric.buildActivity(EcareActivity::class.java).setup()
        chat.await { shown().contains("Your parcel left today") }
        assertEquals(1, fromCustomer().count { it == "AutoEngagement" })

        controller.pause().resume()
        chat.await { shown().contains("Your parcel left today") }
        assertEquals(1, shown().count { it == "Your parcel left today" })
    }

    @Test
    fun agentMessageByPushShowsInTheOpenChat() {
        openChat()
        assertTrue(ECare.isChatActive)
        ECare.sendAgentMessage("Pushed reply")
        chat.await { shown().contains("Pushed reply") }
    }

    /** A document the picker hands back: a content Uri with a name and size, and its bytes. */
    class Documents : ContentProvider() {
        val file: File get() = File(context!!.cacheDir, "bill.pdf").apply { if (!exists()) writeText("%PDF-1.4 bill") }
        override fun onCreate() = true
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?): Cursor =
            MatrixCursor(arrayOf(OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE)).apply { addRow(arrayOf<Any>("bill.pdf", file.length())) }
        override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)
        override fun getType(uri: Uri) = "application/pdf"
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    }

    @Test
    fun pickedDocumentIsUploadedAndItsLinkSent() {
        Robolectric.setupContentProvider(Documents::class.java, "test.documents")
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        openChat()
        chat.agent("/agent/command?engagementID=$engagement&cmd=${enc("xform to grow.fileUpload")}")
        chat.await { rows().lastOrNull()?.findViewById<LinearLayout>(R.id.dynamic_content_container)?.childCount == 1 }
        (rows().last().findViewById<LinearLayout>(R.id.dynamic_content_container).getChildAt(0) as Button).performClick()
        val dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog()
        dialog.findViewById<View>(R.id.imgDoc).performClick()
        val picker = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.action)
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.parse("content://test.documents/1")))

        chat.await { fromCustomer("fileUpload").isNotEmpty() }
        val link = fromCustomer("fileUpload")[0]
        assertEquals(chat.url + "/chatfiles/10007358/bill.pdf?site=10007358&agentGroup=10007373", link)
        val stored = java.net.URL(link).readText()
        assertEquals("%PDF-1.4 bill", stored)
        assertTrue(fromCustomer().contains("File: bill.pdf"))
    }

    @Test
    fun resolvedCloseOpensThePostChatSurvey() {
        openChat()
        chat.agent("/agent/close?engagementID=$engagement&resolved=true")
        chat.await { activity.isFinishing }
        val survey = shadowOf(activity).nextStartedActivity
        assertEquals(PostChatSurveyActivity::class.java.name, survey.component!!.className)
        assertEquals(engagement, survey.getStringExtra("engagementId"))
        assertTrue(survey.getStringExtra("surveyUrl")!!.startsWith(chat.url))
    }

    @Test
    fun chatClosesItselfAfterThreeMinutesWithoutAPoll() {
        openChat()
        controller.pause()
        com.ixnotec.chat.persistence.ChatData.persistToShared("lastGet", (System.currentTimeMillis() - 181_000).toString())
        assertFalse(NuanMessaging.getInstance().isChatInProgress)
        chat.await { !chat.engagement(engagement).get("open").asBoolean }
    }
}
