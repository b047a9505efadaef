package com.ixnotec.chat

import android.os.Handler
import android.os.Looper
import chatserver.ChatServer
import com.android.volley.RequestQueue
import com.android.volley.toolbox.HurlStack
import com.ixnotec.chat.BR.BREngine
import com.ixnotec.profile.ProfileManager
import com.google.gson.JsonParser
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.HttpURLConnection
import java.net.URL
import java.util.Timer

/** The replacement chat server for one test, the SDK pointed at it, and the agent's side. */
class ChatTestServer {
    val server: ChatServer = ChatServer.start("client-1", "secret-1")
    val url = server.url()

    init {
        // The earlier test's poller and request queue stop first: its timer would go on polling
        // through the new singletons, and its requests would answer into this test.
        (field(GetMessageAPI::class.java, "nInstance").get(null) as GetMessageAPI?)?.let { poller ->
            poller.clear()
            // Cancelling the pending get-messages requests alone leaves the timer and posted
            // callbacks alive, so those are stopped as well.
            poller.cancelGetMessages()
            (field(GetMessageAPI::class.java, "timer").get(poller) as Timer?)?.cancel()
            (field(GetMessageAPI::class.java, "handler").get(poller) as Handler).removeCallbacksAndMessages(null)
        }
        (field(NuanMessaging::class.java, "nInstance").get(null) as NuanMessaging?)?.requestQueue?.apply {
            // Pending requests are dropped before the queue stops, so no answer arrives after the
            // next test has begun.
            cancelAll(RequestQueue.RequestFilter { true })
            stop()
        }
        // The SDK's singletons outlive a test: each test starts with new ones.
        for (singleton in listOf(NuanMessaging::class.java, GetMessageAPI::class.java, BREngine::class.java, ProfileManager::class.java)) {
            field(singleton, "nInstance").set(null, null)
        }
    }

    /**
     * getDeclaredField sees only fields declared on that exact class, not on its superclasses.
     */
    private fun field(type: Class<*>, name: String) = type.getDeclaredField(name).apply { isAccessible = true }

    /**
     * Initialises the SDK the way ECare.init does, with every domain on this server; the profile
     * host, which has no setting, is rewritten to it by the HTTP stack that initialize takes.
     */
    fun initSdk(secret: String = "secret-1"): NuanMessaging {
        val app = RuntimeEnvironment.getApplication()
        val nuan = NuanMessaging.getInstance()
        // Any request URL starting with the profile host is rewritten to this server. Other URLs
        // pass through unchanged.
        nuan.initialize(app, "west", "client-1", secret, "tag", null, HurlStack { it.replace("https://api-ssvp-west.digital.ixnotec.com", url) })
        nuan.overrideAPIDomain(url)
        nuan.overrideAuthDomain(url)
        nuan.overrideFileUPloadDomain(url)
        nuan.overrideTagDomain(url)
        return nuan
    }

    /** Runs the main looper until [done] holds (Volley answers on the main thread). */
    fun await(seconds: Int = 30, done: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            // Runs 50 ms of main-looper time so that posted Volley answers are delivered. The real
            // sleep lets the network threads move on.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50))
            Thread.sleep(20)
        }
    }

    /** A call on the agent side of the server. */
    fun agent(path: String, body: String = ""): String {
        val c = URL(url + path).openConnection() as HttpURLConnection
        // Engagement and event reads are GET. Every other agent call is POST, even with an empty
        // body.
        c.requestMethod = if (path.startsWith("/agent/engagement") || path.startsWith("/agent/events")) "GET" else "POST"
        if (c.requestMethod == "POST") {
            c.doOutput = true
            c.outputStream.use { it.write(body.toByteArray()) }
        }
        // HttpURLConnection throws when the status is 400 or above, so a failed agent call fails
        // the test here.
        return c.inputStream.use { it.readBytes().decodeToString() }
    }

    fun engagement(id: String) = JsonParser.parseString(agent("/agent/engagement?engagementID=$id")).asJsonObject

    /** Whether this server holds the engagement the SDK has now. */
    fun holdsEngagement() = NuanMessaging.getInstance().engagementID?.let { server.engagement(it) } != null

    fun stop() = server.stop()
}
