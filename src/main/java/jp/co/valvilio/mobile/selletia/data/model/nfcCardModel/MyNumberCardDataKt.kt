@file:JvmName("MyNumberCardDataKt")

package jp.co.valvilio.mobile.selletia.data.model.nfcCardModel

import app.nfc.jpcard.Base64Encoder
import convert.StringResolver
import jp.co.valvilio.mobile.selletia.data.model.ICData
import jp.co.valvilio.mobile.selletia.data.model.ImageData
import jp.co.valvilio.mobile.selletia.data.model.UploadICDocsRequest

/**
 * Convert MyNumberCardData to upload data.
 */

fun MyNumberCardData.toUploadIcDocsRequest(
    docsType: String = "MY_NUMBER_CARD"
): UploadICDocsRequest {
    // The face image always goes as a single Base64 entry labelled JP2; an empty array still
    // yields one entry.
    val icImages = listOf(
        ImageData(
            imageData = Base64Encoder.encode(faceImageRawData),
            imageType = "JP2"
        )
    )
    // Raw attribute bytes are sent as one resolved string, independent of the parsed fields below.
    val icAttributes = listOf(
        StringResolver.resolve(attributesRawData)
    )
    return UploadICDocsRequest(
        docFrontType = docsType,
        images = icImages,
        icData = ICData(
            docsType = docsType,
            name = this.parsedAttributes?.name.takeIf { it?.isNotEmpty() == true },
            birthdate = this.parsedAttributes?.birthDate.takeIf { it?.isNotEmpty() == true },
            address = this.parsedAttributes?.address.takeIf { it?.isNotEmpty() == true },
            expirationDate = this.parsedAttributes?.expiryDate,
            attributes = icAttributes,
            signature = StringResolver.resolve(signatureRawData),
            signatureCert = StringResolver.resolve(certificateRawData)
        )
    )
}
