/*
 * Wraps one mutable typing flag, which the agent typing LiveData carries.
 */
package com.valvilio.ecaresdk.data.model

data class TypingStatus(
    var isTyping: Boolean
)
