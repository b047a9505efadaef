@file:JvmName("ResidenceCardDataKt")

package jp.co.valvilio.mobile.selletia.data.model.nfcCardModel

import app.nfc.jpcard.Base64Encoder
import app.nfc.jpcard.JpCardReaderUtil
import codec.StringResolver
import jp.co.valvilio.mobile.selletia.data.model.ICData
import jp.co.valvilio.mobile.selletia.data.model.ImageData
import jp.co.valvilio.mobile.selletia.data.model.UploadICDocsRequest

/**
 * Builds the upload payload from the decrypted images; the raw encrypted image fields are not used
 * here.
 */
fun ResidenceCardData.toUploadIcDocsRequest(docsType: String, registrationNumber: String): UploadICDocsRequest {
    val frontImgB64 = Base64Encoder.encode(this.frontImageDecrypted)

    val faceImgB64 = Base64Encoder.encode(this.faceImageDecrypted)

    // List order pairs the front image with TIFF and the face image with JP2.
    val imageDataArr = listOf(
        ImageData(frontImgB64, "TIFF"),
        ImageData(faceImgB64, "JP2"),
    )

    val pKeyCert = JpCardReaderUtil.encodeBase64(this.publicKeyCertificateRawData)

    // A missing decrypted TLV becomes an empty string, so carImages always holds exactly two
    // entries, front then face.
    val imgFront = this.frontImageTlvDecrypted?.let { StringResolver.resolve(it) } ?: ""
    val imgBack = this.faceImageTlvDecrypted?.let { StringResolver.resolve(it) } ?: ""

    // Card data
    val iccardData = ICData(
        documentType = docsType,
        pKeyCert = if (pKeyCert.isEmpty()) null else pKeyCert,
        frontCert = publicKeyCertificateRawData?.let { StringResolver.resolve(it) },
        finCert = checkCodeRawData?.let { StringResolver.resolve(it) },
        carImages = listOf(imgFront, imgBack),
        address = parsedAddress?.addressText ?: "",
        cardNumber = registrationNumber,
    )

    return UploadICDocsRequest(
        documentType = docsType,
        imageDataArr = imageDataArr,
        iccardData = iccardData,
    )
}
