/*
 * Carries nullable customer and engagement ids, and as a plain class it compares by reference.
 */
package com.valvilio.ecaresdk.data.model

class PostChatSurvey(
    var customerId: String?,
    var engagementId: String?,
)
