/*
 * React Native UI event that carries a string under the key text to the JavaScript side.
 */
package focus

import com.facebook.react.bridge.Arguments
import com.facebook.react.uimanager.events.Event

class FocusedInputTextEvent(surfaceId: Int, viewId: Int, private val text: String) : Event(surfaceId, viewId) {
	companion object {}
	/**
	 * The key is fixed at 0, so every instance reports the same coalescing key.
	 */
	override fun getCoalescingKey(): Short = 0

	override fun getEventData() = Arguments.createMap().apply {
		putString("text", text)
	}

	override fun getEventName() = "topFocusedInputTextChanged"
}
