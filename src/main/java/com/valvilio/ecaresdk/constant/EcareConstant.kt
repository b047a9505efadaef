/*
 * Holds compile-time string names for customer, engagement, credential, survey and initialization
 * values, so every caller shares one spelling of each.
 */
package com.valvilio.ecaresdk.constant

object EcareConstant {
    const val CUSTOMER_ACCOUNT_ID = "customerAccountId"
    const val ENGAGEMENT_ID = "engagementId"
    const val RAKUTEN_CUST_ID = "rakutenCustID"
    const val CUSTOMER_ID = "customerId"
    const val CLIENT_CREDENTIAL = "client_credential"
    const val SURVEY_URL = "surveyUrl"
    const val IS_INIT_REQUIRE = "is_init_require"
}
