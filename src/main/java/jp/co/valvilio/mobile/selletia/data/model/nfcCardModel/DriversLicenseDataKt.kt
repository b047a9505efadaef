/*
 * Builds the upload request from a license read. The photo file becomes a Base64 JP2 image, and
 * the gaiji list becomes a TIFF Base64 map. The parsed fields are mapped onto ICData, with empty
 * strings turned to null, and three raw files plus the signature are Base64-encoded. parsedInfo
 * must already be set, or an IllegalStateException is thrown before the request is built.
 */
@file:JvmName("DriversLicenseDataKt")

package jp.co.valvilio.mobile.selletia.data.model.nfcCardModel

import app.nfc.jpcard.Base64Encoder
import app.nfc.jpcard.JpCardReaderUtil
import jp.co.valvilio.mobile.selletia.data.model.ICData
import jp.co.valvilio.mobile.selletia.data.model.ImageData
import jp.co.valvilio.mobile.selletia.data.model.UploadICDocsRequest

/**
 * docsType fills both ICData.docType and the request's own docsType, so the two always match.
 */
fun DriversLicenseData.toUploadIcDocsRequest(docsType: String = "DRIVERS_LICENSE"): UploadICDocsRequest {
    val imageBase64 = Base64Encoder.encode(df2Ef01PhotoRawData)
    val photoData = listOf(
        ImageData(base64 = imageBase64, extension = "JP2")
    )
    val icDataGaijiMap = JpCardReaderUtil.gaijiToTiffBase64Map(gaijiCharacters)
    val info = this.parsedInfo ?: throw IllegalStateException("parsedInfo is null")

    // Each change record becomes "fieldName: changedValue"
    val changes = mutableListOf<String>()
    if (info.changes.isNotEmpty()) {
        info.changes.forEach { change ->
            changes.add("${change.fieldName}: ${change.changedValue}")
        }
    }

    // Fall back to the unified name reading when no nickname reading is present
    val nicknameKana = info.nicknameKana ?: info.unifiedNameKana

    // Empty strings are sent as null
    fun String?.orEmptyNull(): String? = this?.takeIf { it.isNotEmpty() }

    // The nickname fallback uses ?:, which only reacts to null. An empty nicknameKana therefore
    // does not fall back to unifiedNameKana and ends up as null. histories is null rather than an
    // empty list when there are no change records. signedData is always EF01, EF02, then the photo
    // TLV, in that order, and the signature over them is sent separately.
    val iCData = ICData(
        docType = docsType,
        fullName = info.name.orEmptyNull(),
        fullNameKana = nicknameKana.orEmptyNull(),
        birthday = info.birthDate.orEmptyNull(),
        address = info.address.orEmptyNull(),
        registrationNumber = info.licenceNumber.orEmptyNull(),
        effectiveDate = info.expiryDate.orEmptyNull(),
        histories = if (changes.isNotEmpty()) changes else null,
        signedData = listOf(
            Base64Encoder.encode(df1Ef01RawData),
            Base64Encoder.encode(df1Ef02RawData),
            Base64Encoder.encode(df2Ef01TlvRawData)
        ),
        signature = Base64Encoder.encode(df1Ef07SignatureRawData)
    )

    return UploadICDocsRequest(
        images = photoData,
        ic = iCData,
        docsType = docsType,
        special_chars = icDataGaijiMap
    )
}
