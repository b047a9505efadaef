package com.valvilio.ecaresdk.data.model

/**
 * Quick reply buttons sent by the agent as a chat line's messageData: the nodes with their controls
 * (control "0" holds the button texts) and the transitions between them.
 */
data class QuickReplyButton(
    val nodes: List<Node>,

    val transitions: List<Transition>
)

data class Node(
    val controls: Controls
)

/**
 * The backtick name maps the JSON key "0" onto a Kotlin property.
 */
data class Controls(
    val `0`: X0
)

data class X0(
    val context: Context,

    val sendMessage: SendMessage,

    val text: List<String>
)

/**
 * The node a transition leads to.
 */
class To
