/*
 * Builds an UploadICDocsRequest from a ResidenceCardData. The decrypted front and face images
 * become Base64 image entries tagged TIFF and JP2. The certificate, check code, the two TLV images
 * and the address text go into the ICData block, and docsType is set on both the request and that
 * block.
 */
@file:JvmName("ResidenceCardDataKt")

package jp.co.valvilio.mobile.selletia.data.model.nfcCardModel

import app.nfc.jpcard.Base64Encoder
import app.nfc.jpcard.JpCardReaderUtil
import jp.co.valvilio.mobile.selletia.data.model.ICData
import jp.co.valvilio.mobile.selletia.data.model.ImageData
import jp.co.valvilio.mobile.selletia.data.model.UploadICDocsRequest

fun ResidenceCardData.toUploadIcDocsRequest(docsType: String, registrationNumber: String): UploadICDocsRequest {
    // Unlike the TLV images below, these nullable arrays go to the encoder without a null check.
    val frontImgB64 = Base64Encoder.encode(this.frontImageDecrypted)

    val faceImgB64 = Base64Encoder.encode(this.faceImageDecrypted)

    val imageDataArr = listOf(
        ImageData(frontImgB64, "TIFF"),
        ImageData(faceImgB64, "JP2"),
    )

    // This result becomes publicKey only when it is non-empty; an empty string is sent as null.
    val pKeyCert = JpCardReaderUtil.encodeBase64(this.publicKeyCertificateRawData)

    // A missing TLV image becomes an empty string, so signedData always has exactly two entries,
    // front first.
    val imgFront = this.frontImageTlvDecrypted?.let { Base64Encoder.encode(it) } ?: ""
    val imgBack = this.faceImageTlvDecrypted?.let { Base64Encoder.encode(it) } ?: ""

    // Card data
    val iccardData = ICData(
        docType = docsType,
        publicKey = if (pKeyCert.isEmpty()) null else pKeyCert,
        certificate = publicKeyCertificateRawData?.let { Base64Encoder.encode(it) },
        checkCode = checkCodeRawData?.let { Base64Encoder.encode(it) },
        signedData = listOf(imgFront, imgBack),
        address = parsedAddress?.addressText ?: "",
        registrationNumber = registrationNumber,
    )

    return UploadICDocsRequest(
        docsType = docsType,
        images = imageDataArr,
        ic = iccardData,
    )
}
