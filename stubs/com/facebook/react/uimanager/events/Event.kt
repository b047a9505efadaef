// Stand-in for React Native's com.facebook.react.uimanager.events.Event: a UI event for a view of a
// surface, with the name and data that JS receives.
package com.facebook.react.uimanager.events

import com.facebook.react.bridge.WritableMap

abstract class Event(val surfaceId: Int, val viewTag: Int) {
    abstract fun getEventName(): String

    open fun getCoalescingKey(): Short = 0

    protected open fun getEventData(): WritableMap? = null
}
