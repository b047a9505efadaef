package com.valvilio.tech.mobile.push.model

/**
 * One pushed message of the history.
 */
data class PushHistory(
    val requestId: String?,
    val registerDate: String?,
    val pushType: String?,
    val readStatus: ReadStatus,
    val data: String?
)
