package com.ixnotec.chat.components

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
import com.ixnotec.chat.upload.FileUploadActivity
import java.io.File
import android.view.ViewGroup
import android.widget.TextView
import com.ixnotec.chat.ChatTestServer
import com.ixnotec.chat.NuanMessaging
import com.ixnotec.chat.R
import com.ixnotec.chatui.CustomerTextInput
import com.ixnotec.chatui.SimpleSendButton
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.net.URLEncoder

/** The SDK's own chat screen, opened from NuanMessaging.launchBrandedMessaging against the replacement server. */
@RunWith(RobolectricTestRunner::class)
class BrandedMessagingTest {
    private val app = RuntimeEnvironment.getApplication()
    private val chat = ChatTestServer()
    private lateinit var controller: ActivityController<NuanceMessagingActivity2>
    private val activity get() = controller.get()

    @After
    fun stop() = chat.stop()

    private val engageParams = hashMapOf("siteID" to "10006011", "buID" to "19001402", "agID" to "10007373", "brID" to "3000")

    private fun texts(view: View): List<String> = when (view) {
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        is TextView -> listOf(view.text.toString())
        else -> emptyList()
    }

    private fun transcript(): List<String> = texts(activity.findViewById(R.id.transcript_list))

    /** Launches the branded screen the way an app does and opens the activity it asks for. */
    private fun open(params: HashMap<String, String> = engageParams) {
        chat.initSdk()
        chat.agent("/agent/login?agentGroupID=10007373&alias=Sato")
        NuanMessaging.getInstance().launchBrandedMessaging(app, android.content.Intent.FLAG_ACTIVITY_NEW_TASK, params, null, hashMapOf("plan" to "gold"))
        val started = shadowOf(app).nextStartedActivity
        assertEquals(NuanceMessagingActivity2::class.java.name, started.component!!.className)
        controller = Robolectric.buildActivity(NuanceMessagingActivity2::class.java, started).setup()
        chat.await { activity.supportFragmentManager.findFragmentByTag(NuanceMessagingFragment.TAG)?.view != null }
    }

    private fun customerSends(text: String) {
        activity.findViewById<CustomerTextInput>(R.id.customer_input_editText).setText(text)
        activity.findViewById<SimpleSendButton>(R.id.messaging_simpleButton).performClick()
    }

    private fun fromCustomer(engagement: String) =
        chat.engagement(engagement).getAsJsonArray("fromCustomer").mapNotNull { it.asJsonObject.get("messageText")?.asString }

    @Test
    fun brandedScreenShowsAgentLinesAndSendsCustomerLines() {
        open()
        // the chat starts with the customer's first line, which opens the engagement
        customerSends("My router is down")
        chat.await { chat.holdsEngagement() }
        val engagement = NuanMessaging.getInstance().engagementID
        chat.await { transcript().any { "My router is down" in it } }

        chat.agent("/agent/message?engagementID=$engagement&text=" + URLEncoder.encode("Hello, how can I help?", "UTF-8"))
        chat.await { transcript().any { "Hello, how can I help?" in it } }

        customerSends("It blinks red")
        chat.await { "It blinks red" in fromCustomer(engagement) }
        chat.await { transcript().any { "It blinks red" in it } }
    }

    @Test
    fun guideIdInTheEngageParamsOpensTheGuideFromTheTagServer() {
        chat.agent("/admin/automaton?automatonID=pre-chat", """{"widgetName": "Pre-chat", "widgetID": "pre-chat", "initialState": "ask",
                "nodes": [{"id": "ask", "controls": {"1": {"type": "Heading", "text": "What is your question about?", "level": 3},
                  "2": {"type": "Button", "text": "Billing", "event": {"name": "billing", "when": "onClick"}}}}], "transitions": []}""")
        chat.initSdk()
        NuanMessaging.getInstance().launchBrandedMessaging(app, android.content.Intent.FLAG_ACTIVITY_NEW_TASK,
            HashMap(engageParams + ("guideID" to "pre-chat")), null, null)
        controller = Robolectric.buildActivity(NuanceMessagingActivity2::class.java, shadowOf(app).nextStartedActivity).setup()
        // The guide is fetched from the tag server and rendered: under a loaded CI run this once took over 10 s.
        chat.await { texts(activity.window.decorView).contains("What is your question about?") }
        val guide = activity.supportFragmentManager.findFragmentByTag(MessagingGuideFragment.TAG)
        assertTrue(guide is MessagingGuideFragment)
        assertTrue(texts(guide!!.view!!).contains("Billing"))
    }

    /** A document the picker hands back: a content Uri with a name and size, and its bytes. */
    class Documents : ContentProvider() {
        val file: File get() = File(context!!.cacheDir, "photo.png").apply { if (!exists()) writeBytes(byteArrayOf(0x89.toByte(), 0x50, 0x4E, 0x47)) }
        override fun onCreate() = true
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?): Cursor =
            MatrixCursor(arrayOf(OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE)).apply { addRow(arrayOf<Any>("photo.png", file.length())) }
        override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)
        override fun getType(uri: Uri) = "image/png"
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    }

    @Test
    fun fileUploadScreenUploadsThePickedFileAndTellsTheAgent() {
        Robolectric.setupContentProvider(Documents::class.java, "test.documents")
        open()
        customerSends("I will send a photo")
        chat.await { chat.holdsEngagement() }
        val engagement = NuanMessaging.getInstance().engagementID

        val upload = Robolectric.buildActivity(FileUploadActivity::class.java).setup().get()
        upload.findViewById<Button>(R.id.btn_file_upload).performClick()
        val picker = shadowOf(upload).nextStartedActivityForResult
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.action)
        shadowOf(upload).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.parse("content://test.documents/1")))

        chat.await { upload.findViewById<TextView>(R.id.lbl_file_upload_log).text.toString() == upload.getString(R.string.file_upload_success_text) }
        val stored = java.net.URL(chat.url + "/chatfiles/10006011/photo.png").readBytes()
        assertEquals(4, stored.size)
        chat.await { chat.engagement(engagement).toString().contains("photo.png") }
    }

    /** An address book with one contact (7) that has one e-mail address. */
    class Contacts : ContentProvider() {
        override fun onCreate() = true
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?): Cursor =
            MatrixCursor(arrayOf(android.provider.ContactsContract.CommonDataKinds.Email.DATA)).apply { if (a?.single() == "7") addRow(arrayOf("dana@example.com")) }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    }

    /** The screen's own start is on the same list as the activities it starts for a result. */
    private fun startedForResult(match: (Intent) -> Boolean): Intent {
        var found: Intent? = null
        chat.await { found = generateSequence { shadowOf(activity).nextStartedActivityForResult }.map { it.intent }.lastOrNull(match) ?: found; found != null }
        return found!!
    }

    @Test
    fun transcriptIsSentToTheAddressPickedInTheEmailDialog() {
        Robolectric.setupContentProvider(Contacts::class.java, android.provider.ContactsContract.AUTHORITY)
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_CONTACTS)
        open()
        customerSends("Please mail me this chat")
        chat.await { chat.holdsEngagement() }
        val engagement = NuanMessaging.getInstance().engagementID

        assertTrue(shadowOf(activity).optionsMenu.findItem(R.id.action_mail).isVisible)
        shadowOf(activity).clickMenuItem(R.id.action_mail)
        chat.await { org.robolectric.shadows.ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.txt_dialog_email) != null }
        val dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog()
        dialog.findViewById<View>(R.id.img_dialog_contact).performClick()
        val picker = startedForResult { it.action == Intent.ACTION_PICK }
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, Intent().setData(Uri.parse("content://com.android.contacts/contacts/7")))
        assertEquals("dana@example.com", dialog.findViewById<android.widget.EditText>(R.id.txt_dialog_email).text.toString())
        dialog.findViewById<Button>(R.id.btn_dialog_email_positive).performClick()
        chat.await { chat.engagement(engagement).toString().contains("dana@example.com") }
    }

    /** Opens the screen, starts an engagement with an agent and returns its id. */
    private fun engaged(): String {
        open()
        customerSends("Hello")
        chat.await { chat.holdsEngagement() }
        return NuanMessaging.getInstance().engagementID
    }

    private fun agentSays(engagement: String, text: String, data: String? = null) = chat.agent("/agent/message?engagementID=$engagement&text=" +
        URLEncoder.encode(text, "UTF-8") + (data?.let { "&messageData=" + URLEncoder.encode(it, "UTF-8") } ?: ""))

    private fun sentData(engagement: String) =
        chat.engagement(engagement).getAsJsonArray("fromCustomer").mapNotNull { it.asJsonObject.get("messageData")?.asString }

    @Test
    fun agentsCallInvitationIsAnsweredAndTheCallRunsInTheCallModule() {
        val engagement = engaged()
        agentSays(engagement, "Shall we talk?", """{"webRTCEvent":{"name":"callInvitation","data":{"enableVoice":"true"}}}""")
        chat.await { org.robolectric.shadows.ShadowDialog.getLatestDialog() is DVVCallDialog }
        val accept = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById<Button>(R.id.btn_dialog_accept_VideoCall)
        assertEquals(app.getString(R.string.lbl_start_voice_call), accept.text.toString())
        accept.performClick()
        chat.await { sentData(engagement).any { "newVoiceCallRequest" in it } }

        agentSays(engagement, "Connecting", """{"webRTCEvent":{"name":"createRoomSuccess","data":{"room":"r-1"}}}""")
        val intent = startedForResult { it.component?.className == com.ixnotec.dvv.NuanceDvvActivity::class.java.name }
        val room = org.json.JSONObject(intent.getStringExtra("ENGAGEMENT_PARAM")!!)
        assertEquals("r-1 Sato true", room.getJSONObject("data").getString("room") + " " + room.getString("agentName") + " " + room.getString("isAudioCall"))

        val module = Robolectric.buildActivity(com.ixnotec.dvv.NuanceDvvActivity::class.java, intent).setup().get()
        module.window.decorView.touchables.filterIsInstance<Button>().single { it.text == "End call" }.performClick()
        shadowOf(activity).receiveResult(intent, shadowOf(module).resultCode, shadowOf(module).resultIntent)
        chat.await { sentData(engagement).any { "callEnded" in it } }
    }

    @Test
    fun linkFromTheAgentShowsThePagesPreview() {
        val site = com.sun.net.httpserver.HttpServer.create(java.net.InetSocketAddress("127.0.0.1", 0), 0)
        site.createContext("/plans") { ex ->
            val page = """<html><head><meta property="og:title" content="Gold plan"><meta name="description" content="20 GB a month"></head></html>""".toByteArray()
            ex.sendResponseHeaders(200, page.size.toLong())
            ex.responseBody.use { it.write(page) }
        }
        site.start()
        try {
            val engagement = engaged()
            agentSays(engagement, "See http://127.0.0.1:${site.address.port}/plans for details")
            chat.await { transcript().containsAll(listOf("Gold plan", "20 GB a month")) }
        } finally {
            site.stop(0)
        }
    }

    @Test
    fun chatInfoCommandShowsTheChatIdsAndTellsTheAgent() {
        val engagement = engaged()
        customerSends("/chatinfo")
        chat.await { org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() != null }
        val info = shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).message.toString()
        assertEquals("agID:10007373\nbuID:19001402\nbrID:3000\nautoID:\npageID:\nChatID:$engagement\n", info)
        chat.await { "Customer requested Chat Info" in fromCustomer(engagement) }
        assertTrue("/chatinfo" !in fromCustomer(engagement))

        // the keyboard's Done key takes the same command
        org.robolectric.shadows.ShadowDialog.reset()
        activity.findViewById<CustomerTextInput>(R.id.customer_input_editText).apply { setText("/chatinfo") }.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE)
        assertTrue(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() != null)
    }

    @Test
    fun formLinkFromTheAgentOpensTheFormWhoseAnswersReachTheAgent() {
        val engagement = engaged()
        agentSays(engagement, """Please fill <a data-automaton-id="4711">our form</a>""")
        chat.await { activity.supportFragmentManager.findFragmentByTag(FormFragment.TAG)?.view != null }
        val web = activity.supportFragmentManager.findFragmentByTag(FormFragment.TAG)!!.view!!.findViewById<android.webkit.WebView>(R.id.webview_form)
        val url = shadowOf(web).lastLoadedUrl
        assertTrue(url, url.startsWith(chat.url + "/tagserver/surveys/launchNativePostChatSurvey?siteID=10006011&surveyID=4711"))

        val form = shadowOf(web).getJavascriptInterface("SDKPushFormInterface")
        form.javaClass.getMethod("sendDataPass", String::class.java).apply { isAccessible = true }.invoke(form, """{"rating": 5}""")
        chat.await { chat.engagement(engagement).getAsJsonObject("dataPass").get("rating")?.asString == "5" }
        form.javaClass.getMethod("closeForm").apply { isAccessible = true }.invoke(form)
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertTrue(activity.supportFragmentManager.findFragmentByTag(FormFragment.TAG)?.isVisible != true)
    }

    @Test
    fun formBridgeTakesNoAnswersFromAPageOfAnotherSite() {
        val engagement = engaged()
        agentSays(engagement, """Please fill <a data-automaton-id="4711">our form</a>""")
        chat.await { activity.supportFragmentManager.findFragmentByTag(FormFragment.TAG)?.view != null }
        val web = activity.supportFragmentManager.findFragmentByTag(FormFragment.TAG)!!.view!!.findViewById<android.webkit.WebView>(R.id.webview_form)
        val form = shadowOf(web).getJavascriptInterface("SDKPushFormInterface")
        val send = form.javaClass.getMethod("sendDataPass", String::class.java).apply { isAccessible = true }

        // a link on the form leads to another site, whose page calls the same bridge
        shadowOf(web).webViewClient.onPageStarted(web, "https://elsewhere.example/offer", null)
        send.invoke(form, """{"coupon": "FREE"}""")
        // back on the form, its answer reaches the agent
        shadowOf(web).webViewClient.onPageStarted(web, shadowOf(web).lastLoadedUrl, null)
        send.invoke(form, """{"rating": 4}""")
        chat.await { chat.engagement(engagement).getAsJsonObject("dataPass")?.get("rating")?.asString == "4" }
        assertTrue(chat.engagement(engagement).getAsJsonObject("dataPass").get("coupon") == null)
    }

    @Test
    fun virtualAgentHeaderRowOfTheNativeViewWithoutSpeechLinesShowsItsHeader() {
        open()
        val message = com.ixnotec.chat.persistence.Message(com.ixnotec.chatui.bubble.BubbleType.VIRTUAL_AGENT_MESSAGE_HEADER, true, "<div>Good morning</div>")
        val rows = com.ixnotec.chat.persistence.Messages().apply { messages.add(message) }
        val adapter = TranscriptMessageRecyclerViewAdapter2(rows, activity, null)
        // the app's settings: the virtual agent's native view on, speech lines off
        TranscriptMessageRecyclerViewAdapter2::class.java.getDeclaredField("ninaNative").apply { isAccessible = true }.set(adapter, true)
        TranscriptMessageRecyclerViewAdapter2::class.java.getDeclaredField("isSpeach").apply { isAccessible = true }.set(adapter, false)
        val holder = adapter.onCreateViewHolder(android.widget.FrameLayout(activity), adapter.getItemViewType(0))
        adapter.onBindViewHolder(holder, 0)
        assertTrue(texts(holder.itemView).contains(message.formattedTimeStamp(app.getString(R.string.conversation_header_timestamp_format))))
        assertTrue(holder.itemView.findViewById<View>(R.id.img_item_bubble_left_speech) == null)
    }

    @Test
    fun popupWidgetFromTheAgentOpensOverTheChat() {
        val engagement = engaged()
        agentSays(engagement, "Pick a time", """{"widgetName": "Slots", "widgetID": "slots", "widgetType": "form", "widgetView": "popup",
            "widgetAction": "optional", "initialState": "start",
            "nodes": [{"id": "start", "controls": {"1": {"type": "Heading", "text": "Which time suits you?", "level": 3}}}], "transitions": []}""")
        chat.await { activity.supportFragmentManager.findFragmentByTag(RichViewFragment.TAG)?.view != null }
        val popup = activity.supportFragmentManager.findFragmentByTag(RichViewFragment.TAG)!!
        assertEquals(R.id.guide_popup_container, (popup.view!!.parent as View).id)
        chat.await { texts(popup.view!!).contains("Which time suits you?") }
    }
}
