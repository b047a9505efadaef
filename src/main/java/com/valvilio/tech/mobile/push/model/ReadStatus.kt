package com.valvilio.tech.mobile.push.model

/**
 * Read state of a pushed message.
 */
enum class ReadStatus {
    /**
     * PushHistory needs a non-null status, so every message has one of these two.
     */
    READ,
    UNREAD
}
