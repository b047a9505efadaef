/*
 * Maps card data to an upload request by base64-encoding the face image, attribute block,
 * signature and certificate, and by copying selected parsed attributes into text fields.
 */
@file:JvmName("MyNumberCardDataKt")

package jp.co.valvilio.mobile.selletia.data.model.nfcCardModel

import app.nfc.jpcard.Base64Encoder
import jp.co.valvilio.mobile.selletia.data.model.ICData
import jp.co.valvilio.mobile.selletia.data.model.ImageData
import jp.co.valvilio.mobile.selletia.data.model.UploadICDocsRequest

/**
 * Convert MyNumberCardData to upload data.
 */

fun MyNumberCardData.toUploadIcDocsRequest(
    docsType: String = "MY_NUMBER_CARD"
): UploadICDocsRequest {
    val icImages = listOf(
        ImageData(
            base64 = Base64Encoder.encode(faceImageRawData),
            extension = "JP2"
        )
    )
    val icAttributes = listOf(
        Base64Encoder.encode(attributesRawData)
    )
    return UploadICDocsRequest(
        docsType = docsType,
        images = icImages,
        ic = ICData(
            docType = docsType,
            fullName = this.parsedAttributes?.name.takeIf { it?.isNotEmpty() == true },
            birthday = this.parsedAttributes?.birthDate.takeIf { it?.isNotEmpty() == true },
            address = this.parsedAttributes?.address.takeIf { it?.isNotEmpty() == true },
            effectiveDate = this.parsedAttributes?.expiryDate,
            signedData = icAttributes,
            signature = Base64Encoder.encode(signatureRawData),
            certificate = Base64Encoder.encode(certificateRawData)
        )
    )
}
