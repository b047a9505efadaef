package app.nfc.jpcard

import android.nfc.Tag
import android.nfc.tech.IsoDep
import android.nfc.tech.NfcB
import jp.co.valvilio.mobile.selletia.data.model.Identification
import logging.AppLogger

/**
 * Tells from the tag alone, before connecting, whether it can be the requested Japanese card: the
 * My Number card, the driver's licence and the residence card are all ISO 14443 Type B cards that
 * speak ISO-DEP.
 */
class IsoDepCardDetector(private val tag: Tag) {

    /**
     * Uses the tag passed here, not the constructor's. The identification is only logged, so every
     * card type gets the same check.
     */
    fun detectCard(tag: Tag, identification: Identification): Boolean {
        val techs = tag.techList.toList()
        // techList holds class names, and both IsoDep and NfcB must be listed.
        val detected = IsoDep::class.java.name in techs && NfcB::class.java.name in techs
        AppLogger.debug("IsoDepCardDetector", "Tag techs $techs, requested $identification, detected: $detected")
        return detected
    }
}
