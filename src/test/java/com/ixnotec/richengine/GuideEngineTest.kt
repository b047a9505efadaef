package com.ixnotec.richengine

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.ixnotec.Listener.OnErrorListener
import com.ixnotec.Listener.OnSuccessListener
import com.ixnotec.chat.ChatTestServer
import com.ixnotec.chat.Responses.Response
import com.ixnotec.guide.GuideManager
import com.ixnotec.richengine.render.util.TransitionHandler
import com.ixnotec.richengine.render.util.WidgetUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Guides rendered by the engine: what the customer types and answers, and what the engine logs. */
@RunWith(RobolectricTestRunner::class)
class GuideEngineTest {
    private val chat = ChatTestServer()

    private val guide = """
        {"widgetName": "Delivery", "widgetID": "guide-2", "widgetType": "form", "lockView": false,
         "initialState": "start",
         "nodes": [
           {"id": "start", "controls": {
              "1": {"type": "Heading", "text": "When should we deliver?", "level": 2},
              "2": {"type": "Input", "id": "day", "label": "Delivery day",
                          "validation": {"required": {"value": true, "error": "Enter a day"},
                                         "email": {"error": "Not an e-mail address"}}},
              "3": {"type": "Button", "text": "Next", "event": {"name": "next", "when": "onClick"}}}},
           {"id": "done", "controls": {
              "1": {"type": "Paragraph", "text": "We deliver on {{day}}."}}}
         ],
         "transitions": [
           {"name": "t1", "from": "start", "trigger": "next", "to": {"guard": [{"condition": "day != \"\"", "onTrue": "done"}]}}
         ]}
    """.trimIndent()

    @After
    fun stop() = chat.stop()

    private fun texts(view: View): List<String> = when (view) {
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        is EditText -> emptyList()
        is TextView -> listOf(view.text.toString())
        else -> emptyList()
    }

    private fun views(view: View): List<View> =
        listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { views(view.getChildAt(it)) } else emptyList()

    private inline fun <reified T : View> find(view: View): T? = views(view).filterIsInstance<T>().firstOrNull()

    private fun render(): Pair<LinearLayout, RenderingEngine> {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val container = LinearLayout(activity)
        activity.setContentView(container)
        chat.agent("/admin/automaton?automatonID=guide-2", guide)
        chat.initSdk()
        GuideManager.getInstance().setEngageParams(hashMapOf("siteID" to "10", "buID" to "20", "agID" to "30"))
        var loaded = false
        var failed = false
        lateinit var engine: RenderingEngine
        engine = GuideManager.getInstance().getGuideConfigs("guide-2", OnSuccessListener<Response> {
            engine.transitionHandler.setOnViewChangeListener(object : TransitionHandler.OnViewChangeListener {
                override fun onViewChange(oldViewId: String, newViewId: String?) {
                    container.removeAllViews()
                    engine.renderViewByName(oldViewId, newViewId)
                }

                override fun onViewChangeError(viewId: String) {}
                override fun onEnd() {}
            })
            engine.initRendering(container.context, container)
            loaded = true
        }, OnErrorListener { failed = true })
        chat.await { loaded || failed }
        assertTrue("the guide loads", loaded)
        return container to engine
    }

    @Test
    fun aValidationRuleTheEngineDoesNotKnowIsPassedOver() {
        val (container, engine) = render()
        assertEquals("start", engine.currentNode())

        find<EditText>(container)!!.setText("Friday")
        find<Button>(container)!!.performClick()
        assertEquals("done", engine.currentNode())
        assertTrue(texts(container).toString(), "We deliver on Friday." in texts(container))
    }

    @Test
    fun theAnswerIsLoggedForTheNodeThatAskedIt() {
        val (container, _) = render()
        find<EditText>(container)!!.setText("Friday")
        find<Button>(container)!!.performClick()

        chat.await { chat.server.events().any { it.get("evt")?.asString == "customerResponded" } }
        val answered = chat.server.events().first { it.get("evt")?.asString == "customerResponded" }
        assertEquals("start", answered.get("custom.decisiontree.nodeID").asString)
    }

    @Test
    fun aColourSetOnOneOutlineStaysOffTheNext() {
        val resources = Robolectric.buildActivity(Activity::class.java).setup().get().resources
        val first = WidgetUtil.getBasicOutlineBackgroundDrawable(resources)
        first.setColor(Color.RED)
        WidgetUtil.getBasicOutlineBackgroundDrawable(resources)
        assertEquals(Color.RED, first.color!!.defaultColor)
    }
}
