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
import chatserver.GuideServer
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
        val guides = GuideServer.start()
        try {
            guides.putAutomaton("pre-chat", """{"widgetName": "Pre-chat", "widgetID": "pre-chat", "initialState": "ask",
                "nodes": [{"id": "ask", "controls": {"1": {"type": "Heading", "text": "What is your question about?", "level": 3},
                  "2": {"type": "Button", "text": "Billing", "event": {"name": "billing", "when": "onClick"}}}}], "transitions": []}""")
            chat.initSdk()
            NuanMessaging.getInstance().overrideTagDomain(guides.url())
            NuanMessaging.getInstance().launchBrandedMessaging(app, android.content.Intent.FLAG_ACTIVITY_NEW_TASK,
                HashMap(engageParams + ("guideID" to "pre-chat")), null, null)
            controller = Robolectric.buildActivity(NuanceMessagingActivity2::class.java, shadowOf(app).nextStartedActivity).setup()
            chat.await { texts(activity.window.decorView).contains("What is your question about?") }
            val guide = activity.supportFragmentManager.findFragmentByTag(MessagingGuideFragment.TAG)
            assertTrue(guide is MessagingGuideFragment)
            assertTrue(texts(guide!!.view!!).contains("Billing"))
        } finally {
            guides.stop()
        }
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

    @Test
    fun transcriptIsSentToTheAddressTheEmailDialogTakes() {
        open()
        customerSends("Please mail me this chat")
        chat.await { chat.holdsEngagement() }
        val engagement = NuanMessaging.getInstance().engagementID

        shadowOf(activity).clickMenuItem(R.id.action_mail)
        chat.await { org.robolectric.shadows.ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.txt_dialog_email) != null }
        val dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog()
        dialog.findViewById<android.widget.EditText>(R.id.txt_dialog_email).setText("dana@example.com")
        dialog.findViewById<Button>(R.id.btn_dialog_email_positive).performClick()
        chat.await { chat.engagement(engagement).toString().contains("dana@example.com") }
    }
}
