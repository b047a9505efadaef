package com.talritro

import android.text.Spanned
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.ixnotec.chat.NinaLinkMovementMethod
import com.ixnotec.chat.span.Element
import com.ixnotec.chat.span.ElementURLSpan
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** A virtual agent's HTML turned into native bubble views: linked text, list buttons, image. */
@RunWith(RobolectricTestRunner::class)
class HtmlNativeEngineTest {
    private val context = RuntimeEnvironment.getApplication()

    private fun views(view: View): List<View> =
        listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { views(view.getChildAt(it)) } else emptyList()

    @Test
    fun htmlBecomesLinkedTextButtonsAndAnImage() {
        val clicked = mutableListOf<Element>()
        NinaLinkMovementMethod.getInstance().setOnLinkClickListener(object : NinaLinkMovementMethod.OnLinkClickListener {
            override fun onClick(elt: Element) {
                clicked += elt
            }
        })
        val engine = HtmlNativeEngine2(context, true)
        val html = "<div><p>See <a href=\"https://example.com/plans\" data-vtz-link-type=\"browse\">our plans</a> today</p>" +
            "<ul><li><a data-vtz-jump=\"plans\">Plans</a></li><li><a data-vtz-jump=\"help\">Help</a></li></ul>" +
            "<img src=\"http://127.0.0.1:9/none.png\"/></div>"
        val root = engine.getNativeView(html, NinaLinkMovementMethod.getInstance().nativeListenerInstance)
        assertNotNull(root)

        val text = views(root).filterIsInstance<NativeTextView>().first { "our plans" in it.text.toString() }
        val span = (text.text as Spanned).getSpans(0, text.text.length, ElementURLSpan::class.java).single()
        assertEquals("https://example.com/plans", span.element.getAttributeValue("href"))
        assertEquals("browse", span.element.getAttributeValue("data-vtz-link-type"))
        assertEquals("our plans", span.element.data)

        val buttons = views(root).filterIsInstance<Button>()
        assertEquals(listOf("Plans", "Help"), buttons.map { it.text.toString() })
        buttons[1].performClick()
        assertEquals("help", clicked.single().getAttributeValue("data-vtz-jump"))

        assertNotNull("the image goes outside the bubble", engine.outImage)
    }

    @Test
    fun aMessageOfOnlyAPlainListShowsItsItems() {
        val root = HtmlNativeEngine2(context, false).getNativeView("<div><ul><li>Router</li><li>Cable</li></ul></div>", null)
        val text = views(root).filterIsInstance<NativeTextView>().joinToString { it.text.toString() }
        assertTrue(text, "Router" in text && "Cable" in text)
    }
}
