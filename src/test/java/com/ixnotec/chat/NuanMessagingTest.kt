package com.ixnotec.chat

import com.ixnotec.Listener.GetMessageListener
import com.ixnotec.Listener.OnErrorListener
import com.ixnotec.Listener.OnSuccessListener
import com.ixnotec.chat.Responses.EngageStatusResponse
import com.ixnotec.chat.Responses.GetMessageResponse
import com.ixnotec.chat.Responses.Response
import com.ixnotec.chat.constants.MessageTypes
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

/** The chat SDK's headless API against the replacement server. */
@RunWith(RobolectricTestRunner::class)
class NuanMessagingTest {
    private val chat = ChatTestServer()

    @After
    fun stop() = chat.stop()

    @Test
    fun engagementCarriesMessagesBothWays() {
        val nuan = chat.initSdk()
        var status: String? = null
        val builder = MessagingAPI.builder().siteID("1").businessUnitID("2").agentGroupID("3").businessRuleID("4").initialMessage("hello")
        builder.setSuccessListener(OnSuccessListener<EngageStatusResponse> { status = it.status })
        (builder.build() as MessagingAPI).startNewEngagement()
        chat.await { status != null }
        assertEquals("queued", status)
        assertTrue(nuan.isChatInProgress)

        val received = mutableListOf<GetMessageResponse>()
        GetMessageAPI.getInstance().getMessages(object : GetMessageListener<GetMessageResponse> {
            override fun onResponse(response: GetMessageResponse) { received += response }
            override fun onRestoreFinished() {}
        }, OnErrorListener { })
        chat.agent("/agent/login?agentGroupID=3&alias=Ann")
        chat.agent("/agent/message?engagementID=${nuan.engagementID}&text=How%20can%20I%20help")
        chat.await { received.any { it.messageType == MessageTypes.TYPE_CHATLINE && it.getProperty("messageText") == "How can I help" } }
        assertTrue(received.any { it.messageType == MessageTypes.TYPE_MEMBER_CONNECTED })

        var sent: Response? = null
        nuan.sendCustomerText("my order", { sent = it }, { sent = it })
        chat.await { sent != null }
        assertEquals(200, sent!!.statusCode)
        val held = chat.engagement(nuan.engagementID).getAsJsonArray("fromCustomer").map { it.asJsonObject.get("messageText")?.asString }
        assertEquals(listOf("hello", "my order"), held)
    }

    @Test
    fun richMediaSentWhileTheEngagementStartsGoesOutWithItsDataAndCallbacks() {
        val nuan = chat.initSdk()
        var status: String? = null
        val builder = MessagingAPI.builder().siteID("1").businessUnitID("2").agentGroupID("3").businessRuleID("4").initialMessage("hello")
        builder.setSuccessListener(OnSuccessListener<EngageStatusResponse> { status = it.status })
        (builder.build() as MessagingAPI).startNewEngagement()
        var sent: Response? = null
        nuan.sendCustomerText("", "{\"card\":\"plan-b\"}", { sent = it }, { sent = it })
        chat.await { status != null && chat.engagement(nuan.engagementID).getAsJsonArray("fromCustomer").size() > 1 }
        val line = chat.engagement(nuan.engagementID).getAsJsonArray("fromCustomer")[1].asJsonObject
        assertEquals("Rich Media Data", line.get("messageText").asString)
        assertEquals("{\"card\":\"plan-b\"}", line.get("messageData")?.asString)
        chat.await { sent != null }
        assertEquals(200, sent!!.statusCode)
    }

    @Test
    fun closeServiceEndsTheEngagementOnTheServer() {
        val nuan = chat.initSdk()
        var status: String? = null
        val builder = MessagingAPI.builder().siteID("1").businessUnitID("2").agentGroupID("3").businessRuleID("4").initialMessage("bye soon")
        builder.setSuccessListener(OnSuccessListener<EngageStatusResponse> { status = it.status })
        (builder.build() as MessagingAPI).startNewEngagement()
        chat.await { status != null }
        val engagement = nuan.engagementID

        val intent = nuan.startNuanceCloseEngagementService(RuntimeEnvironment.getApplication())
        val service = Robolectric.buildService(NuanceCloseEngagementService::class.java, intent).create().startCommand(0, 1)
        chat.await { !chat.engagement(engagement).get("open").asBoolean }
        chat.await { shadowOf(service.get()).isStoppedBySelf }
        assertFalse(nuan.isChatInProgress)
    }
}
