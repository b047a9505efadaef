package jp.co.pelvaza.en.ap

import android.content.Intent
import android.nfc.NfcAdapter
import iccard.CardFaceKeys
import iccard.IcCardIsoDep
import iccard.JapaneseCards
import iccard.JpkiApplication
import jp.co.pelvaza.en.ap.card.exception.ENinshoCardException
import jp.co.pelvaza.en.ap.card.exception.ENinshoCardExceptionType
import jp.co.pelvaza.en.ap.card.logic.CertificateDataParser
import jp.co.pelvaza.en.ap.logic.ConvertLogic
import java.security.MessageDigest
import java.security.Signature
import jp.co.pelvaza.en.ap.error.ENinshoAgentApException
import jp.co.pelvaza.en.ap.error.ENinshoAgentApExceptionType
import jp.co.pelvaza.en.ap.model.ENinshoCardInfoType
import jp.co.pelvaza.en.ap.model.KihonYonJoho
import jp.co.pelvaza.en.ap.activity.KotekiKojinNinshoInfoHandlerActivity
import jp.co.pelvaza.en.ap.error.ENinshoActivityException
import jp.co.pelvaza.en.ap.error.ENinshoActivityExceptionType
import jp.co.pelvaza.en.ap.mynapointerface.SetSpCertShomeishoInfoResultArgs
import org.robolectric.RuntimeEnvironment
import jp.co.pelvaza.en.ap.model.ENinshoSaishinRiyoshaJohoTeikyoDoiUmu.ENINSHO_DOI
import jp.co.pelvaza.en.ap.model.ENinshoSaishinRiyoshaJohoTeikyoDoiUmu.ENINSHO_DOI_NOT_EXIST
import jp.co.pelvaza.en.ap.model.ENinshoSaishinRiyoshaJohoTeikyoDoiUmu.ENINSHO_NOT_DOI
import jp.co.pelvaza.en.ap.model.ENinshoShinseishoType
import jp.co.pelvaza.en.ap.model.ENinshoTaChkClassification
import jp.co.pelvaza.en.ap.model.ENinshoUserAgreeForm
import jpkiserver.JpkiRelayServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNfcAdapter
import android.app.Activity
import android.content.pm.PackageManager
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import android.graphics.Bitmap
import android.graphics.BitmapFactory

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [IcCardIsoDep::class])
class KotekiKojinNinshoInfoHandlerTest {

    private val server = JpkiRelayServer(JpkiApplication.caCertificate, "https://rp.example/connect",
        faceIssuer = CardFaceKeys.issuerKeys.public,
        faceCards = mapOf(java.util.Base64.getUrlEncoder().withoutPadding().encodeToString(JapaneseCards.MNC_CERTIFICATE) to CardFaceKeys.inputSupportKeys.public),
        // The key that the agent and the relay server share for the session cookie.
        cookieKey = ConvertLogic::class.java.getDeclaredMethod("makeKey").apply { isAccessible = true }.invoke(ConvertLogic()) as java.security.Key,
        residenceIssuer = CardFaceKeys.residenceIssuerKeys.public)
    private val card = JapaneseCards.myNumberCard()
    private val handler = KotekiKojinNinshoInfoHandler.newInstance()

    @After
    fun stop() = server.close()

    private fun cardIntent() = Intent(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, card.tag())

    private fun open() = handler.openApAgent(server.openUrl, "rp.example", "R1", "K1", "ZXBy", "aXR2", "hav1", "spm1")

    private fun verifies(certificate: java.security.cert.X509Certificate, data: ByteArray, signature: ByteArray) =
        Signature.getInstance("SHA256withRSA").apply { initVerify(certificate.publicKey); update(data) }.verify(signature)

    @Test
    fun theUserAuthenticationCertificateComesWithTheCardsSignatureOverTheChallenge() {
        val challenge = "challenge-1".toByteArray()
        val out = handler.getUserCertInfo(cardIntent(), JpkiApplication.USER_PIN, challenge)
        assertTrue(out.certificate.contentEquals(JpkiApplication.userCertificate.encoded))
        assertTrue(verifies(JpkiApplication.userCertificate, challenge, out.signature))
    }

    @Test
    fun theSigningCertificateComesWithTheBasicDataAndTheSignatureOverAGivenDigest() {
        val document = "application part 2".toByteArray()
        val digest = MessageDigest.getInstance("SHA-256").digest(document)
        val info = handler.getSignCertInfo(cardIntent(), JpkiApplication.SIGN_PIN, CertificateDataParser().createDataToSign(digest))
        assertTrue(info.msJsDensiSms.contentEquals(JpkiApplication.signCertificate.encoded))
        assertTrue(verifies(JpkiApplication.signCertificate, document, info.jsDensiSmDataDssm))
        assertEquals(JpkiApplication.NAME, info.kihonYonJoho.smShimei)
    }

    @Test
    fun theUserConsentIsSignedWithTheCardAndTheLatestConsentIsReadBack() {
        open()
        assertEquals(ENINSHO_DOI_NOT_EXIST, handler.userAgreeInfo.shimeiJohoTeikyoDoiStatus)

        val form = ENinshoUserAgreeForm(ENinshoShinseishoType.ENINSHO_DOI_SHINSEI, ENINSHO_DOI, ENINSHO_DOI, ENINSHO_NOT_DOI, ENINSHO_DOI)
        val contents = handler.setUserAgreeForm(cardIntent(), JpkiApplication.SIGN_PIN, form)
        assertEquals(ENINSHO_NOT_DOI, contents.seinenYmdJohoTeikyoDoiUmu)
        assertEquals("00", handler.sendUserAgreeForm().shs)
        assertEquals(1, server.consents.size)

        open()
        val info = handler.userAgreeInfo
        assertEquals(ENINSHO_DOI, info.shimeiJohoTeikyoDoiStatus)
        assertEquals(ENINSHO_NOT_DOI, info.seinenYmdJohoTeikyoDoiStatus)

        val latest = handler.newCertBasicInfo.kihonYonJoho
        assertEquals(JpkiApplication.NAME, latest.smShimei)
        assertEquals("", latest.smSeinenYmd)
        assertEquals("00", handler.sendNewCertBasicInfo().shs)
    }

    @Test
    fun aWrongPinIsACardErrorWithTheTriesLeftAndTheRetryCountFollowsIt() {
        open()
        try {
            handler.setCertShomeishoInfo(cardIntent(), "WRONG1", 1, "dataToSign".toByteArray(), "text")
            fail("a wrong PIN was accepted")
        } catch (e: ENinshoCardException) {
            assertEquals(ENinshoCardExceptionType.CARD_JPKI_PINERROR.errorCode, e.errorCode)
            assertEquals("4", e.detail)
        }
        assertEquals(4, handler.getVerifyCheckCount(cardIntent(), ENinshoCardInfoType.CARD_NFC_MY_NUMBER_JPKI_INFO))
    }

    @Test
    fun aPinOfTheWrongFormIsRefusedBeforeTheCardIsRead() {
        open()
        try {
            handler.setCertShomeishoInfo(cardIntent(), "12", 1, "dataToSign".toByteArray(), "text")
            fail("a short PIN was accepted")
        } catch (e: ENinshoAgentApException) {
            assertEquals(ENinshoAgentApExceptionType.AW030005.errorCode, e.errorCode)
        }
        assertTrue(card.commands.isEmpty())
    }

    @Test
    fun theResidenceCardIsReadUnderSecureMessagingAndVerifiedByTheServerAndAWrongNumberFailsTheAuthentication() {
        open()
        val residence = JapaneseCards.residenceCard()
        val intent = Intent(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, residence.tag())
        try {
            handler.getZairyuCardVerifiedInfo(intent, "ZZ12345678CD", ENinshoTaChkClassification.ENINSHO_CHECK_OFF)
            fail("a wrong card number was accepted")
        } catch (e: ENinshoCardException) {
            assertEquals(ENinshoCardExceptionType.CARD_RESIDENCE_SESSIONKEY_PWCHECK_ERROR.errorCode, e.errorCode)
        }
        val info = handler.getZairyuCardVerifiedInfo(intent, JapaneseCards.RC_CARD_NUMBER, ENinshoTaChkClassification.ENINSHO_CHECK_ON)
        assertTrue(info.isCheckFlg)
        assertTrue(info.kenmen.contentEquals(JapaneseCards.FRONT_IMAGE))
        assertTrue(info.picture.contentEquals(JapaneseCards.PHOTO))
        assertEquals("1", info.permAppStatusCode)
    }

    @Test
    fun theDriversLicenceIsReadWithItsTwoPinsAndAWrongSecondPinIsRefusedWithItsTriesLeft() {
        open()
        val licence = JapaneseCards.driversLicence()
        val intent = Intent(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, licence.tag())
        try {
            handler.getUntenMenkyoVerifiedInfo(intent, JapaneseCards.DL_PIN1, "0000", ENinshoTaChkClassification.ENINSHO_CHECK_OFF)
            fail("a wrong PIN 2 was accepted")
        } catch (e: ENinshoCardException) {
            assertEquals(ENinshoCardExceptionType.CARD_LICENSE_PINERROR.errorCode, e.errorCode)
            assertEquals("PIN2 2", e.detail)
        }
        val info = handler.getUntenMenkyoVerifiedInfo(intent, JapaneseCards.DL_PIN1, JapaneseCards.DL_PIN2, ENinshoTaChkClassification.ENINSHO_CHECK_OFF)
        assertEquals("見本花子", info.name)
        assertEquals("19900115", info.birthDateSeireki)
        assertEquals(JapaneseCards.DL_NUMBER, info.licenseNumber)
        assertTrue(info.picture.contentEquals(JapaneseCards.PHOTO))
        assertEquals(0x370, info.df1Ef1.size)
    }

    @Test
    fun theCardFaceBasicDataIsReadWithTheKeysTheServerGivesAndTheServerVerifiesTheCardsSignature() {
        open()
        val info = handler.getFaceBasicVerifiedInfo(cardIntent(), JapaneseCards.MNC_PIN_A)
        assertEquals(JapaneseCards.MNC_NAME, info.kmShimei)
        assertEquals(JapaneseCards.MNC_ADDRESS, info.kmJusho)
        assertEquals("19900115", info.kmSeinenYmd)
        assertTrue(info.isCheckFlg)
        assertEquals("00", info.saitoData.shs)
    }

    @Test
    fun theInputSupportDataGivesTheCardsNumberAndSigningWithTheCardFaceDataSignsItWithTheBasicData() {
        open()
        assertEquals(JapaneseCards.MY_NUMBER, handler.setKenmenJikoInfo(cardIntent(), JapaneseCards.MNC_PIN_A, 1))
        val basic = handler.setShomeishoInfo(cardIntent(), JpkiApplication.SIGN_PIN, 1, "dataToSign".toByteArray(), "text")
        assertEquals(JpkiApplication.NAME, basic.smShimei)
    }

    @Test
    fun theCardFaceIsReadWithPinBAndVerifiedByTheServer() {
        open()
        val faceCard = JapaneseCards.myNumberCard(signedFilesWithPinB = true)
        val intent = Intent(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, faceCard.tag())
        val face = handler.setKenmenApInfo(intent, JapaneseCards.MNC_PIN_B)
        assertTrue(face.kenmenApDto.facePic.contentEquals(JapaneseCards.PHOTO))
        assertEquals("20341231", face.kenmenApDto.valiPeriodSeireki)
        assertEquals(JapaneseCards.MNC_NAME, face.kenmenNyuryokuHojoApDto.kenmenJikoKihonYonJoho.kmShimei)
        val verified = handler.sendKenmenApInfo()
        assertTrue(verified.checkFlg)
        assertEquals("00", verified.shosekiHokanKekka)
    }

    @Test
    fun closingTheSessionCancelsItOnTheServer() {
        open()
        handler.closeApAgent()
        assertTrue(server.opened.single().cancelled)
    }

    @Test
    fun openingNfcTurnsOnForegroundDispatchForTheActivityAndClosingTurnsItOff() {
        ShadowNfcAdapter.setNfcHardwareExists(true)
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        shadowOf(activity.packageManager).setSystemFeature(PackageManager.FEATURE_NFC, true)
        val adapter = shadowOf(NfcAdapter.getDefaultAdapter(activity))
        adapter.setEnabled(false)
        try {
            handler.openNfc(activity)
            fail("NFC that is off was opened")
        } catch (e: ENinshoCardException) {
            assertEquals(ENinshoCardExceptionType.CARD_NFC_NONNFC.errorCode, e.errorCode)
        }
        adapter.setEnabled(true)
        handler.openNfc(activity)
        assertEquals(activity, adapter.enabledActivity)
        activity.finish()
        handler.closeNfc(activity)
        assertEquals(activity, adapter.disabledActivity)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun theYoboImagesAreScaledDownToAtMost512PixelsSquareOnesToo() {
        open()
        val png = { w: Int, h: Int -> java.io.ByteArrayOutputStream().also { Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray() }
        handler.setYoboGazo(listOf(png(1024, 1024), png(1024, 768)))
        val sizes = NinshoAgentSession.create().session.authInfo.yoboInfo.images.map { BitmapFactory.decodeByteArray(it, 0, it.size).let { b -> "${b.width}x${b.height}" } }
        assertEquals(listOf("512x512", "512x384"), sizes)
    }

    /**
     * The portal app (an outside app) is played here: it answers the basic-information request and
     * then signs the hash it is given with the smartphone's signing key (the stand-in JPKI key).
     */
    @Test
    fun signingThroughThePortalAppGivesItsBasicDataAndTheSignedDataGoesToTheServer() {
        open()
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        handler.setSpCertShomeishoInfo(host, 1, "dataToSign".toByteArray(), "text")
        val started = shadowOf(host).nextStartedActivityForResult
        val relay = Robolectric.buildActivity(KotekiKojinNinshoInfoHandlerActivity::class.java, started.intent).setup()
        val hex = { text: String -> CertificateDataParser().toHexString(text.toByteArray()) }

        val basicRequest = shadowOf(relay.get()).nextStartedActivityForResult
        assertEquals("jp.go.cas.mpa", basicRequest.intent.component!!.packageName)
        assertEquals("04", basicRequest.intent.getStringExtra("mode"))
        shadowOf(relay.get()).receiveResult(basicRequest.intent, Activity.RESULT_OK, Intent().putExtra("resultCode", 0)
            .putExtra("name", hex(JpkiApplication.NAME)).putExtra("address", hex(JpkiApplication.ADDRESS))
            .putExtra("sex", hex(JpkiApplication.GENDER)).putExtra("birthday", hex(JpkiApplication.BIRTH)).putExtra("nonce", "n1"))

        val signRequest = shadowOf(relay.get()).nextStartedActivityForResult
        assertEquals("02", signRequest.intent.getStringExtra("mode"))
        val digestInfo = android.util.Base64.decode(signRequest.intent.getStringExtra("hash"), android.util.Base64.DEFAULT)
        val signature = javax.crypto.Cipher.getInstance("RSA/ECB/PKCS1Padding")
            .apply { init(javax.crypto.Cipher.ENCRYPT_MODE, JpkiApplication.signKeys.private) }.doFinal(digestInfo)
        val base64 = { bytes: ByteArray -> android.util.Base64.encodeToString(bytes, android.util.Base64.DEFAULT) }
        shadowOf(relay.get()).receiveResult(signRequest.intent, Activity.RESULT_OK, Intent().putExtra("resultCode", 0)
            .putStringArrayListExtra("signature", arrayListOf(base64(signature)))
            .putExtra("certificate", base64(JpkiApplication.signCertificate.encoded)).putExtra("digitalCertificateType", "1"))
        assertTrue(relay.get().isFinishing)

        var basic: KihonYonJoho? = null
        handler.setSpCertShomeishoInfoResult(started.requestCode, shadowOf(relay.get()).resultCode, shadowOf(relay.get()).resultIntent,
            object : SetSpCertShomeishoInfoResultArgs {
                override fun onComplete(result: KihonYonJoho?) { basic = result }
                override fun onError(e: ENinshoActivityException) = fail("the portal app's answer was refused: ${e.type}")
            })
        assertEquals(JpkiApplication.NAME, basic!!.smShimei)
        assertEquals("00", handler.sendKotekiKojinNinshoInfo().shs)
        assertEquals("CN=Sample Signer", server.opened.last().verified!!.getString("subject"))
    }

    @Test
    fun signingThroughThePortalAppReportsThatTheAppIsNotInstalled() {
        open()
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        handler.setSpCertShomeishoInfo(host, 1, "dataToSign".toByteArray(), "text")
        val started = shadowOf(host).nextStartedActivityForResult
        assertEquals(KotekiKojinNinshoInfoHandlerActivity::class.java.name, started.intent.component!!.className)

        val relay = Robolectric.buildActivity(KotekiKojinNinshoInfoHandlerActivity::class.java, started.intent).setup().get()
        assertTrue(relay.isFinishing)
        var error: ENinshoActivityException? = null
        handler.setSpCertShomeishoInfoResult(started.requestCode, shadowOf(relay).resultCode, shadowOf(relay).resultIntent,
            object : SetSpCertShomeishoInfoResultArgs {
                override fun onComplete(result: KihonYonJoho?) = fail("signed without the portal app")
                override fun onError(e: ENinshoActivityException) { error = e }
            })
        assertEquals(ENinshoActivityExceptionType.MYNAPOAPP_NOTINSTALLERROR, error!!.type)
    }
}
