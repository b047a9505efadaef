package com.ixnotec.guide

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.ixnotec.Listener.OnErrorListener
import com.ixnotec.Listener.OnSuccessListener
import com.ixnotec.chat.ChatTestServer
import com.ixnotec.chat.Responses.Response
import com.ixnotec.richengine.RenderingEngine
import com.ixnotec.richengine.event.CustomActionEvent
import com.ixnotec.richengine.event.GlobalBus
import com.ixnotec.richengine.event.GuideEvent
import com.ixnotec.richengine.render.util.TransitionHandler
import com.ixnotec.richengine.render.util.WidgetUtil
import com.ixnotec.richengine.jexpp.ValueMapper
import com.ixnotec.richengine.render.CoverImageActivity
import com.ixnotec.richengine.render.widgets.GuideCalendarView2
import com.ixnotec.richengine.render.widgets.GuideCoverImage
import com.ixnotec.richengine.render.widgets.GuideListSelectableGroupView
import com.ixnotec.richengine.render.widgets.GuideListView
import com.ixnotec.richengine.render.widgets.GuideSpinnerView2
import com.ixnotec.richengine.store.nodestore.controls.CalendarProps
import com.ixnotec.richengine.store.nodestore.controls.SelectProps
import com.ixnotec.richengine.store.nodestore.controls.utils.Visible
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.greenrobot.eventbus.Subscribe
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A guide fetched from the tag server, rendered by the engine, validated and navigated. */
@RunWith(RobolectricTestRunner::class)
class GuideRenderingTest {
    private val chat = ChatTestServer()

    private val guide = """
        {"widgetName": "Order help", "widgetID": "guide-1", "widgetType": "form", "lockView": false,
         "constants": [{"name": "shop", "type": "string", "value": "Ixno Store"}],
         "initialState": "start",
         "nodes": [
           {"id": "start", "controls": {
              "1": {"type": "Heading", "text": "Welcome to {{#shop}}", "level": 2},
              "2": {"type": "Input", "id": "orderNo", "label": "Order number",
                          "validation": {"required": {"value": true, "error": "Enter your order number"}}},
              "3": {"type": "Button", "text": "Next", "event": {"name": "next", "when": "onClick"}}}},
           {"id": "done", "controls": {
              "1": {"type": "Paragraph", "text": "Order {{orderNo}} is on its way."}}},
           {"id": "unknown", "controls": {
              "1": {"type": "Paragraph", "text": "No such order."}}}
         ],
         "transitions": [
           {"name": "t1", "from": "start", "trigger": "next",
            "to": {"guard": [{"condition": "orderNo == \"A-77\"", "onTrue": "done"},
                             {"condition": "orderNo != \"A-77\"", "onTrue": "unknown"}]}}
         ]}
    """.trimIndent()

    // The day's validation names a rule the engine does not know.
    private val deliveryGuide = """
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

    // Next leads to a custom action whose values are not all strings.
    private fun customGuide(values: String) = """
        {"widgetName": "Receipt", "widgetID": "guide-3", "widgetType": "form", "lockView": false,
         "initialState": "start",
         "nodes": [{"id": "start", "controls": {
              "1": {"type": "Button", "text": "Next", "event": {"name": "next", "when": "onClick"}}}}],
         "transitions": [{"name": "t1", "from": "start", "trigger": "next", "to": {"receipt": $values}}]}
    """.trimIndent()

    class CustomActions {
        val seen = mutableListOf<CustomActionEvent>()

        @Subscribe
        fun on(event: CustomActionEvent) {
            seen.add(event)
        }
    }

    private fun customValues(values: String): Map<String, String> {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val container = LinearLayout(activity)
        activity.setContentView(container)
        render(container, "guide-3", customGuide(values))
        val actions = CustomActions()
        GlobalBus.getBus().register(actions)
        try {
            find<Button>(container)!!.performClick()
        } finally {
            GlobalBus.getBus().unregister(actions)
        }
        return actions.seen.single().customValues
    }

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

    private fun render(container: LinearLayout, guideId: String = "guide-1", json: String = guide): RenderingEngine {
        chat.agent("/admin/automaton?automatonID=$guideId", json)
        chat.initSdk()
        GuideManager.getInstance().setEngageParams(hashMapOf("siteID" to "10", "buID" to "20", "agID" to "30"))
        var loaded = false
        var failed = false
        lateinit var engine: RenderingEngine
        engine = GuideManager.getInstance().getGuideConfigs(guideId, OnSuccessListener<Response> {
            // as MessagingGuideFragment does: render the first node, and each node a transition names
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
        return engine
    }

    @Test
    fun guideFromTheTagServerRendersValidatesAndMovesOn() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val container = LinearLayout(activity)
        activity.setContentView(container)
        val engine = render(container)

        assertEquals("start", engine.currentNode())
        assertTrue(texts(container).toString(), "Welcome to Ixno Store" in texts(container))

        val next = find<Button>(container)!!
        next.performClick()
        assertEquals("an empty required input keeps the node", "start", engine.currentNode())
        assertTrue(texts(container).toString(), "Enter your order number" in texts(container))

        find<EditText>(container)!!.setText("A-77")
        next.performClick()
        assertEquals("done", engine.currentNode())
        assertTrue(texts(container).toString(), "Order A-77 is on its way." in texts(container))

        chat.await { chat.server.events().any { it.get("api").asString == "logDataEvtList" && "guide-1" in it.toString() } }
        // The answer is logged for the node that asked it, not the one it led to.
        chat.await { chat.server.events().any { it.get("evt")?.asString == "customerResponded" } }
        val answered = chat.server.events().first { it.get("evt")?.asString == "customerResponded" }
        assertEquals("start", answered.get("custom.decisiontree.nodeID").asString)
    }

    @Test
    fun anotherAnswerTakesTheOtherGuard() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val container = LinearLayout(activity)
        activity.setContentView(container)
        val engine = render(container)

        find<EditText>(container)!!.setText("B-1")
        find<Button>(container)!!.performClick()
        assertEquals("unknown", engine.currentNode())
        assertTrue(texts(container).toString(), "No such order." in texts(container))
    }

    @Test
    fun aValidationRuleTheEngineDoesNotKnowIsPassedOver() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val container = LinearLayout(activity)
        activity.setContentView(container)
        val engine = render(container, "guide-2", deliveryGuide)

        find<EditText>(container)!!.setText("Friday")
        find<Button>(container)!!.performClick()
        assertEquals("done", engine.currentNode())
        assertTrue(texts(container).toString(), "We deliver on Friday." in texts(container))
    }

    @Test
    fun aCustomActionKeepsNumbersBooleansAndNulls() {
        val values = customValues("""{"displayText": "Sent", "count": 2, "gift": true, "note": null, "items": [1, null, "a"]}""")
        assertEquals(mapOf("displayText" to "Sent", "count" to "2", "gift" to "true", "note" to "", "items" to "[1,null,\"a\"]"), values)
    }

    @Test
    fun aFractionalNumberInACustomActionsListIsKept() {
        assertEquals(mapOf("prices" to "[1.5,2]"), customValues("""{"prices": [1.5, 2]}"""))
    }

    @Test
    fun aQuoteOrBackslashInACustomActionsListStaysJson() {
        assertEquals(mapOf("items" to """["Plan \"S\"","a\\b"]"""), customValues("""{"items": ["Plan \"S\"", "a\\b"]}"""))
    }

    @Test
    fun aSpinnerBuiltAgainFromItsPropsShowsOneHeaderAndKeepsTheItems() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val props = SelectProps()
        props.items = arrayListOf("Red", "Blue")
        props.header = "Colour"
        props.engine = RenderingEngine(NuanceTransitionHandler())
        GuideSpinnerView2(activity, props)
        assertEquals(3, GuideSpinnerView2(activity, props).adapter.count)
        props.selectedIndex = 0
        assertEquals("Red", props.outputText)
    }

    @Test
    fun aSpinnersPickAndItsResetReachTheEngine() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val props = SelectProps()
        props.items = arrayListOf("Red", "Blue")
        props.engine = RenderingEngine(NuanceTransitionHandler())
        props.event = GuideEvent().apply { name = "pick"; `when` = "onItemSelected" }
        var heard = 0
        props.engine.visibilityHandler.setOnVisibilityChangeListener("pick") { heard++ }
        val spinner = GuideSpinnerView2(activity, props)
        activity.setContentView(spinner)
        spinner.onItemSelected(spinner, null, 0, 0) // the spinner's own first selection
        spinner.onItemSelected(spinner, null, 1, 1)
        assertEquals(1, heard)
        spinner.visibility = View.GONE
        assertEquals(2, heard)
    }

    @Test
    fun aSpinnerOnScreenShowsItsHeader() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val props = SelectProps()
        props.items = arrayListOf("Red", "Blue")
        props.header = "Colour"
        props.engine = RenderingEngine(NuanceTransitionHandler())
        val spinner = GuideSpinnerView2(activity, props)
        activity.setContentView(spinner)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("Colour"), texts(spinner))
    }

    @Test
    fun aSpinnerHiddenAfterAPickTakesTheSamePickAgainOnceShown() {
        System.setProperty("robolectric.useRealSpinnerSelection", "true") // picks are reported as the spinner lays out
        try {
            val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
            val props = SelectProps()
            props.items = arrayListOf("Red", "Blue")
            props.header = "Colour"
            props.engine = RenderingEngine(NuanceTransitionHandler())
            props.event = GuideEvent().apply { name = "pick"; `when` = "onItemSelected" }
            var heard = 0
            props.engine.visibilityHandler.setOnVisibilityChangeListener("pick") { heard++ }
            val spinner = GuideSpinnerView2(activity, props)
            activity.setContentView(spinner)
            shadowOf(Looper.getMainLooper()).idle() // the spinner's own first selection
            spinner.setSelection(2) // as the drop-down does when Blue is tapped
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals("Blue", props.outputText)
            spinner.visibility = View.GONE
            spinner.visibility = View.VISIBLE
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(null, props.outputText)
            spinner.setSelection(2)
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals("Blue", props.outputText)
            assertEquals("the two picks and the reset, not the spinner's own report", 3, heard)
        } finally {
            System.clearProperty("robolectric.useRealSpinnerSelection")
        }
    }

    @Test
    fun aCalendarWithAVisibleRuleHidesWhenItsTriggerComes() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val props = CalendarProps()
        props.engine = RenderingEngine(NuanceTransitionHandler())
        props.visible = Visible().apply { trigger = "delivery"; guard = "1 == 2" }
        val calendar = GuideCalendarView2(activity, props)
        props.engine.visibilityHandler.onEvent(GuideEvent().apply { name = "delivery" })
        assertEquals(View.GONE, calendar.visibility)
    }

    @Test
    fun aParagraphGivenAWidthIsShown() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val container = LinearLayout(activity)
        activity.setContentView(container)
        render(container, "guide-7", """
            {"widgetName": "Note", "widgetID": "guide-7", "widgetType": "form", "lockView": false,
             "initialState": "start",
             "nodes": [{"id": "start", "controls": {"1": {"type": "Paragraph", "text": "Thanks for waiting.", "size": 300}}}],
             "transitions": []}
        """.trimIndent())
        assertTrue(texts(container).toString(), "Thanks for waiting." in texts(container))
    }

    @Test
    fun aForceDisabledListKeepsItsValueWhenARowIsTapped() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val container = LinearLayout(activity)
        activity.setContentView(container)
        val engine = render(container, "guide-4", """
            {"widgetName": "Colour", "widgetID": "guide-4", "widgetType": "form", "lockView": false,
             "initialState": "start",
             "nodes": [{"id": "start", "controls": {
                  "1": {"type": "ListSelectableGroup", "id": "colour", "items": ["Red", "Blue"], "forceDisable": true,
                        "event": {"name": "pick", "when": "onItemSelected"}},
                  "2": {"type": "ListSelectableGroup", "id": "size", "items": ["S", "M"],
                        "event": {"name": "pick", "when": "onItemSelected"}}}},
               {"id": "done", "controls": {"1": {"type": "Paragraph", "text": "Picked {{colour}}."}}}],
             "transitions": [{"name": "t1", "from": "start", "trigger": "pick", "to": "done"}]}
        """.trimIndent())

        val (colours, sizes) = views(container).filterIsInstance<GuideListSelectableGroupView>()
        find<GuideListView>(colours)!!.performItemClick(null, 1, 1)
        sizes.onForceDisable() // as when the guide is submitted
        find<GuideListView>(sizes)!!.performItemClick(null, 1, 1)
        assertEquals("start", engine.currentNode())
        assertEquals("", ValueMapper.getValue("colour", engine))
        assertEquals("", ValueMapper.getValue("size", engine))
    }

    @Test
    fun aLoadedCoverImageOpensFullScreenWhenTapped() {
        val png = java.io.File.createTempFile("cover", ".png").apply { deleteOnExit() }
        javax.imageio.ImageIO.write(java.awt.image.BufferedImage(4, 4, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", png)
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val container = LinearLayout(activity)
        activity.setContentView(container)
        render(container, "guide-5", """
            {"widgetName": "Cover", "widgetID": "guide-5", "widgetType": "form", "lockView": false,
             "initialState": "start",
             "nodes": [{"id": "start", "controls": {"1": {"type": "CoverImage", "url": "${png.toURI()}"}}}],
             "transitions": []}
        """.trimIndent())

        val image = find<GuideCoverImage>(container)!!.getChildAt(0) as ImageView
        chat.await { image.drawable is android.graphics.drawable.BitmapDrawable } // the image, not its placeholder
        image.performClick()
        assertEquals(CoverImageActivity::class.java.name, shadowOf(activity).nextStartedActivity?.component?.className)
    }

    @Test
    fun anInputGroupKeepsItsBackgroundUntilAnErrorAndAfterIt() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val container = LinearLayout(activity)
        activity.setContentView(container)
        render(container, "guide-6", """
            {"widgetName": "Phone", "widgetID": "guide-6", "widgetType": "form", "lockView": false,
             "initialState": "start",
             "nodes": [{"id": "start", "controls": {
                  "1": {"type": "InputGroup", "id": "phone", "inputGroupText": "+81",
                        "validation": {"required": {"value": true, "error": "Enter a number"}}},
                  "2": {"type": "Button", "text": "Next", "event": {"name": "next", "when": "onClick"}}}},
               {"id": "done", "controls": {"1": {"type": "Paragraph", "text": "Thanks."}}}],
             "transitions": [{"name": "t1", "from": "start", "trigger": "next", "to": "done"}]}
        """.trimIndent())
        val edit = find<EditText>(container)!!
        fun colour() = (edit.background as GradientDrawable).color!!.defaultColor

        val group = Color.parseColor("#FFC107")
        assertEquals(group, colour())
        find<Button>(container)!!.performClick()
        assertTrue(texts(container).toString(), "Enter a number" in texts(container))
        edit.setText("0312345678")
        assertEquals(group, colour())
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
