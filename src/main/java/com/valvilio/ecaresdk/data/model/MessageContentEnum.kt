/*
 * Lists four kinds of message content: text, image, quick reply button and file upload.
 */
package com.valvilio.ecaresdk.data.model

enum class MessageContentEnum {
    TEXT,
    IMAGE,
    QUICK_REPLY_BUTTON,
    FILE_UPLOAD
}
