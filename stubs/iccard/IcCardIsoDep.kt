/*
 * Stand-in wiring for the NFC reader (a device): a Robolectric shadow of android.nfc.tech.IsoDep
 * that hands each APDU to the stand-in IcCard that the tag was made for. Tests that read a card
 * name it in @Config(shadows = [IcCardIsoDep::class]).
 */
package iccard

import android.nfc.Tag
import android.nfc.TagLostException
import android.nfc.tech.IsoDep
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowIsoDep

@Implements(IsoDep::class)
class IcCardIsoDep : ShadowIsoDep() {
    private var card: IcCard? = null

    @Implementation
    override fun __constructor__(tag: Tag) {
        card = IcCard.attachedTo(tag)
    }

    /**
     * Needs no connect() first, unlike Android's IsoDep, which throws.
     */
    @Implementation
    override fun transceive(data: ByteArray): ByteArray =
        card?.transceive(data) ?: throw TagLostException("No card in the field.")
}
