package com.ixnotec.chat

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.webkit.WebView
import chatserver.ChatServer
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.ixnotec.Listener.GetMessageListener
import com.ixnotec.Listener.OnErrorListener
import com.ixnotec.Listener.OnHybridEngageListener
import com.ixnotec.Listener.OnSuccessListener
import com.ixnotec.chat.Responses.AgentStatusResponse
import com.ixnotec.chat.Responses.EngageStatusResponse
import com.ixnotec.chat.Responses.GetMessageResponse
import com.ixnotec.chat.Responses.ProfileResponse
import com.ixnotec.chat.Responses.RecommendationResponse
import com.ixnotec.chat.Responses.Response
import com.ixnotec.chat.components.GetMessagingService
import com.ixnotec.chat.components.IJSFToCEAPIInterface
import com.ixnotec.chat.link.LinkMovementListener
import com.ixnotec.chat.link.LinkMovementManager
import com.ixnotec.chat.span.Element
import com.ixnotec.profile.DCEvent
import com.ixnotec.profile.ProfileManager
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

/** The chat SDK's other entry points against the replacement server. */
@RunWith(RobolectricTestRunner::class)
class ChatSdkJobsTest {
    private val app = RuntimeEnvironment.getApplication()
    private val chat = ChatTestServer()
    /** The rule parser holds its listeners weakly: the test keeps them. */
    private val held = mutableListOf<Any>()

    @After
    fun stop() = chat.stop()

    private fun engage(nuan: NuanMessaging): String {
        var status: String? = null
        val builder = MessagingAPI.builder().siteID("1").businessUnitID("2").agentGroupID("3").businessRuleID("4").initialMessage("hi")
        builder.setSuccessListener(OnSuccessListener<EngageStatusResponse> { status = it.status })
        (builder.build() as MessagingAPI).startNewEngagement()
        chat.await { status != null }
        return nuan.engagementID
    }

    @Test
    fun wrongClientSecretIsRefused() {
        val nuan = chat.initSdk(secret = "wrong")
        var code = 0
        nuan.authorizeApplication(OnSuccessListener<Response> { code = 200 }, OnErrorListener { code = it.statusCode })
        chat.await { code != 0 }
        assertEquals(401, code)
    }

    @Test
    fun uploadsStopBelowFiveMegabytesAndAtKnownTypes() {
        assertTrue(com.ixnotec.chat.upload.File.FileManager.isValidSize("5242879", app))
        assertFalse(com.ixnotec.chat.upload.File.FileManager.isValidSize("5242880", app))
        assertTrue(com.ixnotec.chat.upload.File.FileManager.isValidExtension("PDF"))
        assertFalse(com.ixnotec.chat.upload.File.FileManager.isValidExtension("exe"))
    }

    @Test
    fun agentAvailabilityFollowsLoggedInAgents() {
        chat.initSdk()
        chat.agent("/agent/login?agentGroupID=3&alias=Ann")
        val answers = mutableMapOf<String, Boolean>()
        for (group in listOf("3", "4")) {
            AgentStatusAPI.builder().siteID("1").businessUnitID("2").agentGroupID(group)
                .setSuccessListener(OnSuccessListener<AgentStatusResponse> { answers[group] = it.isAvailability })
                .build().getAgentAvailabilityStatus()
            chat.await { answers.containsKey(group) }
        }
        assertEquals(mapOf("3" to true, "4" to false), answers)
    }

    @Test
    fun profileSessionAndEventsReachTheTagServer() {
        chat.initSdk()
        val profiles = ProfileManager.getInstance()
        profiles.setUniqueCustomerId("rakutenCustID", "CA-9")
        var session: ProfileResponse? = null
        profiles.startSession("1", "app", ProfileManager.Interval.NOW, { session = it }, { })
        chat.await { session != null }
        assertTrue(profiles.profile.keyObject.contains("rakutenCustID:CA-9"))
        profiles.sendCustomEvent(DCEvent.builder().addName("plan").addValue("gold").addType(DCEvent.Type.VISITOR_ATTRIBUTE).addAction(DCEvent.Action.SET))
        profiles.flushEvents()
        chat.await { chat.server.events().any { it.toString().contains("\"plan\"") } }
        assertEquals(setOf("gold"), profiles.profile.genInfo.visitorAttributes.additionalProperties["plan"])
        assertEquals("startSession", chat.server.events()[0].get("api").asString)
    }

    @Test
    fun profileWhoseParseFailedIsFetchedAgainOnTheNextSession() {
        chat.initSdk()
        val stored = JsonParser.parseString("""{"genInfo":"none","_id":"P-7","siteID":"1","keyObject":["rakutenCustID:CA-9"]}""").asJsonObject
        @Suppress("UNCHECKED_CAST")
        (ChatServer::class.java.getDeclaredField("profiles").apply { isAccessible = true }.get(chat.server) as MutableList<JsonObject>) += stored
        val profiles = ProfileManager.getInstance()
        profiles.setUniqueCustomerId("rakutenCustID", "CA-9")
        var failed: Response? = null
        profiles.startSession("1", "app", ProfileManager.Interval.NOW, { }, { failed = it })
        chat.await { failed != null }
        assertEquals(500, failed!!.statusCode)
        stored.remove("genInfo")
        var session: ProfileResponse? = null
        profiles.startSession("1", "app", ProfileManager.Interval.NOW, { session = it }, { })
        chat.await { session != null }
        assertEquals("P-7", profiles.profileId)
    }

    @Test
    fun businessRuleRecommendsWhenItsConditionHolds() {
        chat.agent("/admin/rules", """{"business":{"constants":{"greeting":{"name":"hello","content":"Hi there"}},"rules":{"business-rule":[
            {"id":"1","active":true,"priority":"1","q-threshold":"0.5",
             "condition":{"when":{"event":{"event-type":"onPageLanding"}},"and":[{"equals":["plan","gold"]}]},
             "actions":{"provide-recommendation":{"recommendedActionName":"offerChat","data":{"datum":[{"name":"greet","value":{"name":"hello"}}]}}}}]}}}""")
        val nuan = chat.initSdk()
        nuan.setSiteID("1")
        var ready = false
        val onReady = OnSuccessListener<Response> { ready = true }
        held += onReady
        nuan.targetingEngine.fetchRules(onReady, { })
        chat.await { ready && nuan.isBRReady }
        val got = mutableListOf<RecommendationResponse>()
        nuan.setRecommendationListener { got += it }
        nuan.getRecommendation("onPageLanding", hashMapOf<String, Any>("plan" to "silver"))
        nuan.getRecommendation("onPageLanding", hashMapOf<String, Any>("plan" to "gold"))
        chat.await { got.isNotEmpty() }
        Thread.sleep(300)
        chat.await(1) { true }
        assertEquals(listOf("offerChat"), got.map { it.name })
        assertEquals("Hi there", got[0].datum["greet"])
    }

    @Test
    fun ruleOnSeveralEventsRecommendsOnTheSecondOfThem() {
        chat.agent("/admin/rules", """{"business":{"constants":{},"rules":{"business-rule":[
            {"id":"1","active":true,"priority":"1","q-threshold":"0.5",
             "condition":{"when":{"or":{"event":[{"event-type":"onChatLaunched"},{"event-type":"onChatClosed"}]}}},
             "actions":{"provide-recommendation":{"recommendedActionName":"askSurvey"}}}]}}}""")
        val nuan = chat.initSdk()
        nuan.setSiteID("1")
        var ready = false
        val onReady = OnSuccessListener<Response> { ready = true }
        held += onReady
        nuan.targetingEngine.fetchRules(onReady, { })
        chat.await { ready && nuan.isBRReady }
        val got = mutableListOf<RecommendationResponse>()
        nuan.setRecommendationListener { got += it }
        nuan.getRecommendation("onChatClosed", hashMapOf<String, Any>())
        chat.await { got.isNotEmpty() }
        assertEquals(listOf("askSurvey"), got.map { it.name })
    }

    @Test
    fun hybridBridgeTakesChatRequestsFromThePage() {
        val nuan = chat.initSdk()
        val webView = WebView(app)
        var requested: HashMap<String, String>? = null
        nuan.addHybridBridge(webView, object : OnHybridEngageListener {
            override fun onEngageRequest(p: HashMap<String, String>, a: HashMap<String, String>?, d: HashMap<String, String>?) { requested = p }
            override fun onEngageCall(p: HashMap<String, String>, a: HashMap<String, String>?, d: HashMap<String, String>?) {}
            override fun onPendingAsyncMessages(windowHashCode: Int) {}
        })
        chat.agent("/admin/script?name=welcome", "How may we help?")
        val bridge = shadowOf(webView).getJavascriptInterface("NuanIJSFBridge") as IJSFToCEAPIInterface
        bridge.startChat("""{"siteID":"1","agID":"3","opName":"welcome","tagUrl":"${chat.url}"}""", null)
        chat.await { requested != null }
        assertEquals("How may we help?", requested!!["openerText"])
        assertEquals("3", requested!!["agID"])
    }

    @Test
    fun linksDialSendTextOrOpenTheBrowser() {
        chat.initSdk()
        val screen = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        val said = mutableListOf<String>()
        val links = LinkMovementManager(screen, object : LinkMovementListener {
            override fun addCustomerMessage(text: String) { said += text }
            override fun isValidElement(element: Element) {}
            override fun openedLinkInWebView() {}
        })
        links.executeLink(Element().apply { setAttribute("href", "tel:0120123456"); data = "call us" })
        assertEquals("tel:0120123456", shadowOf(screen).nextStartedActivity.data.toString())
        links.executeLink(Element().apply { setAttribute("href", "#"); setAttribute("data-vtz-link-type", "Dialog"); setAttribute("data-vtz-jump", "x"); data = "Roaming" })
        assertEquals(listOf("Roaming"), said)
    }

    @Test
    fun backgroundServiceKeepsPollingAndBroadcastsAgentLines() {
        val nuan = chat.initSdk()
        val engagement = engage(nuan)
        GetMessageAPI.getInstance().getMessageInBackground(hashMapOf("page" to "bill"))
        val started = shadowOf(app).nextStartedService
        assertEquals(GetMessagingService::class.java.name, started.component!!.className)
        val received = mutableListOf<String>()
        app.registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(c: Context, i: Intent) { received += i.getStringExtra("message")!! }
        }, IntentFilter("com.ixnotec.chat.NEW_MESSAGE"), Context.RECEIVER_NOT_EXPORTED)
        Robolectric.buildService(GetMessagingService::class.java, started).create().startCommand(0, 1)
        chat.agent("/agent/login?agentGroupID=3&alias=Ann")
        chat.agent("/agent/message?engagementID=$engagement&text=Still%20there%3F")
        chat.await { received.any { it.contains("Still there?") } }
        chat.await { chat.engagement(engagement).getAsJsonObject("dataPass").has("page") }
    }
}
