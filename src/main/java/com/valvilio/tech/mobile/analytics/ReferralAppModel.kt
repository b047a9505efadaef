package com.valvilio.tech.mobile.analytics

import android.net.Uri

import com.valvilio.tech.mobile.sdkutils.StringExtension

/**
 * Used to construct referral uri with mandatory and custom parameters.
 */
class ReferralAppModel(
    /**
     * @property packageName Package name of the source Rakuten Mini app.
     */
    val packageName: String,

    /**
     * @property acc    A valid account id.
     * @see AnalyticsMetadata.KEY_ACC
     */
    val acc: Int,

    /**
     * @property aid    A valid app id.
     * @see AnalyticsMetadata.KEY_AID
     */
    val aid: Int,

    /**
     * @property link   (Optional) Identifiable name for deep link.
     */
    val link: String = "",

    /**
     * @property comp   (Optional) An identifying name of the component which leads
     * to the deep link.
     */
    val comp: String = "",

    /**
     * @property customParams   (Optional) Map for custom parameters special
     * to the destination Rakuten Mini Super App, these will be passed to other app/s.
     */
    val customParams: Map<String, Any>? = null
) {
    /**
     * A model is valid only when both ids are positive; parsing falls back to -1 for a missing id,
     * so such a model fails this check.
     */
    internal fun isValid() = (acc > 0 && aid > 0)

    /**
     * Generate the referral URI to pass within intent.
     *
     * @param scheme Set the scheme of the referral URI. It should be same with the scheme
     * registered to the Android manifest Intent filter.
     * @param host Set the host of the referral URI. It should be same with the host registered
     * to the Android manifest intent filter.
     */
    fun getReferralUri(scheme: String, host: String): Uri? {
        // Returns null instead of a URI when the ids are not positive or the scheme or host is
        // empty, so callers must handle a missing URI.
        return if (isValid() && scheme.isNotEmpty() && host.isNotEmpty()) {
            Uri.parse("$scheme://$host?${createQuery()}")
        } else {
            null
        }
    }

    private fun createQuery(): String {
        val builder = StringBuilder()
        // The package name is appended without URL encoding, unlike every other value in the
        // query.
        builder.append("ref=$packageName")
        builder.append("&ref_acc=${StringExtension.getUTF8UrlEncoded(acc.toString())}")
        builder.append("&ref_aid=${StringExtension.getUTF8UrlEncoded(aid.toString())}")

        // Empty optional values are left out, so the parser reads them back as empty strings.
        if (link.isNotEmpty()) {
            builder.append("&ref_link=${StringExtension.getUTF8UrlEncoded(link)}")
        }

        if (comp.isNotEmpty()) {
            builder.append("&ref_comp=${StringExtension.getUTF8UrlEncoded(comp)}")
        }

        // Custom keys are appended unencoded, and a key matching a reserved name such as ref_acc
        // adds a duplicate parameter.
        customParams?.forEach { (k, v) ->
            if (v.toString().isNotEmpty()) {
                // Values are written with toString, so any type is sent as text and comes back as
                // a String when parsed.
                builder.append("&$k=${StringExtension.getUTF8UrlEncoded(v.toString())}")
            }
        }

        return builder.toString()
    }
}
