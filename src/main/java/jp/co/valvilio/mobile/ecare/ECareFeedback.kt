/*
 * Holds one feedback record as mutable nullable fields covering line, timing, location, device,
 * quality rates and voice or data problem flags. Every field starts as null, so a caller sets only
 * what it knows and any reader must handle null for each one.
 */
package jp.co.valvilio.mobile.ecare

import java.io.Serializable

/**
 * Implementing Serializable lets an instance travel as a Serializable extra, and every field type
 * here is itself serializable.
 */
class ECareFeedback : Serializable {
    var mobileLineId: String? = null
    var voiceFeedback: Boolean? = null
    var dataFeedback: Boolean? = null
    var feedbackDate: Long? = null
    var feedbackStartTime: Long? = null
    var feedbackEndTime: Long? = null
    var feedbackAddress: String? = null
    var latitude: Double? = null
    var langitude: Double? = null
    var locationType: Long? = null
    var smartPhoneModel: String? = null
    var locationTypeInside: Boolean? = null
    var locationTypeOutside: Boolean? = null
    var locationTypeOnTheMove: Boolean? = null
    var callsQualityRate: Int? = null
    var internetQualityRate: Int? = null
    var voiceCallNotAvailable: Boolean? = null
    var voiceCallFailed: Boolean? = null
    var voiceCallDegradation: Boolean? = null
    var voiceCallMute: Boolean? = null
    var voiceCallOneWay: Boolean? = null
    var dataNoConnection: Boolean? = null
    var dataSlowConnection: Boolean? = null

    // Alternate setter for the misspelled langitude property
    fun setLongitude(langitude: Double?) {
        // Writes the same field as the generated langitude setter, so either name ends up in one
        // stored value.
        this.langitude = langitude
    }
}
