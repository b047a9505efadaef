/*
 * Reads a referral URI back into a ReferralAppModel, mapping the fixed referral keys to its fields
 * and every other key to its custom map. If parsing throws, it logs, reports to the error callback
 * and returns null.
 */
package com.valvilio.tech.mobile.analytics

import android.net.Uri

internal object ReferralUtil {
    private const val REFERRAL = "ref"

    const val REFERRAL_MODEL = "ref_model"
    private const val REFERRAL_ACC = "ref_acc"
    private const val REFERRAL_AID = "ref_aid"
    private const val REFERRAL_LINK = "ref_link"
    private const val REFERRAL_COMP = "ref_comp"

    /**
     * These keys become model fields, so parseCustomParams skips them and they do not also appear
     * in customParams.
     */
    private val LIST_PARAM =
        listOf(REFERRAL, REFERRAL_ACC, REFERRAL_AID, REFERRAL_LINK, REFERRAL_COMP)

    fun parseReferralDetails(uri: Uri): ReferralAppModel? {
        return try {
            // A missing ref_acc or ref_aid becomes -1, which fails isValid. A non-numeric value
            // such as ref_acc=12x makes toInt throw NumberFormatException, so the catch returns
            // null.
            ReferralAppModel(
                packageName = uri.getQueryParameter(REFERRAL) ?: "",
                acc = uri.getQueryParameter(REFERRAL_ACC)?.toInt() ?: -1,
                aid = uri.getQueryParameter(REFERRAL_AID)?.toInt() ?: -1,
                link = uri.getQueryParameter(REFERRAL_LINK) ?: "",
                comp = uri.getQueryParameter(REFERRAL_COMP) ?: "",
                customParams = this.parseCustomParams(uri)
            )
        } catch (e: Exception) {
            AnalyticsLogger().warn(e, "Failed to parse uri to referral details.")
            RealAnalyticsManager.errorCallback?.invoke(
                AnalyticsException(
                    "Failed to parse uri to referral details.", e
                )
            )
            null
        }
    }

    private fun parseCustomParams(uri: Uri): Map<String, Any>? {
        val map = mutableMapOf<String, Any>()

        uri.queryParameterNames.forEach { key ->
            if (!key.isNullOrEmpty() && !LIST_PARAM.contains(key)) {
                uri.getQueryParameter(key)?.let { map[key] = it }
            }
        }

        // An empty map becomes null, which matches the model's default for customParams.
        return if (map.isNotEmpty()) map else null
    }
}
