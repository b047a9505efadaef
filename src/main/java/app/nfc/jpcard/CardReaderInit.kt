package app.nfc.jpcard

import java.security.Security
import org.bouncycastle.jce.provider.BouncyCastleProvider

/**
 * One-time setup before any card is read: puts the full BouncyCastle provider ("BC") in place of
 * the platform's reduced one, for the residence card's TDES.
 */
object CardReaderInit {
    fun initialize() {
        // Removing first makes this repeatable: addProvider does nothing while a provider named
        // "BC" is installed.
        Security.removeProvider(BouncyCastleProvider.PROVIDER_NAME)
        Security.addProvider(BouncyCastleProvider())
    }
}
