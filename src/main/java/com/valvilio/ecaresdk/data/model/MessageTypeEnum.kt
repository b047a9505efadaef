/*
 * Lists three message origins: operator, customer and system.
 */
package com.valvilio.ecaresdk.data.model

enum class MessageTypeEnum {
    OPERATOR,
    CUSTOMER,
    SYSTEM
}
