package r10.one.auth.ekyc.services

import android.content.Intent
import android.nfc.NfcAdapter
import iccard.IcCardIsoDep
import iccard.JapaneseCards
import iccard.JpkiApplication
import jpkiserver.JpkiRelayServer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import r10.one.auth.ekyc.models.Nri

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [IcCardIsoDep::class])
class KotekiTest {

    private val server = JpkiRelayServer(JpkiApplication.caCertificate, "https://rp.example/connect")

    @After
    fun stop() = server.close()

    @Test
    fun opensSignsWithTheCardAndGetsTheConnectionDataFromTheServer() = runBlocking {
        // One Koteki carries state from step to step: open the agent, read the card, then send.
        val koteki = Koteki()
        koteki.openApAgent(Nri(server.openUrl, "rp.example", "R1", "K1", "ZXBy", "aXR2", "hav1", "spm1"))
        val tag = JapaneseCards.myNumberCard().tag()
        // The card is read with the signing PIN. The basic data returned holds the name and
        // address printed on it.
        val basic = koteki.setCertShomeishoInfo(
            Intent(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag), JpkiApplication.SIGN_PIN,
        )
        assertEquals(JpkiApplication.NAME, basic.smShimei)
        assertEquals(JpkiApplication.ADDRESS, basic.smJusho)

        val data = koteki.sendKotekiKojinNinshoInfo()
        assertEquals("00", data.shs)
        assertEquals("https://rp.example/connect", data.setuzokusakiurl)
        assertEquals("rp.example", data.sfn)
        // The relay verified a signature from the card's certificate, whose subject is CN=Sample
        // Signer.
        assertEquals("CN=Sample Signer", server.opened.single().verified!!.getString("subject"))
    }
}
