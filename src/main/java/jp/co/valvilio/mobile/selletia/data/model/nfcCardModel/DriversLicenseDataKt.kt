@file:JvmName("DriversLicenseDataKt")

package jp.co.valvilio.mobile.selletia.data.model.nfcCardModel

import app.nfc.jpcard.Base64Encoder
import app.nfc.jpcard.JpCardReaderUtil
import encoding.StringResolver
import jp.co.valvilio.mobile.selletia.data.model.ICData
import jp.co.valvilio.mobile.selletia.data.model.ImageData
import jp.co.valvilio.mobile.selletia.data.model.UploadICDocsRequest

fun DriversLicenseData.toUploadIcDocsRequest(docsType: String = "DRIVERS_LICENSE"): UploadICDocsRequest {
    val imageBase64 = Base64Encoder.encode(df2Ef01PhotoRawData)
    val photoData = listOf(
        ImageData(imageBase64 = imageBase64, docsExtentionData = "JP2")
    )
    val icDataGaijiMap = JpCardReaderUtil.gaijiToTiffBase64Map(gaijiCharacters)
    // Throws IllegalStateException when parsing hasn't filled parsedInfo. The photo and gaiji map
    // above are already computed by then.
    val info = this.parsedInfo ?: throw IllegalStateException("parsedInfo is null")

    // Each change record becomes "fieldName: changedValue"
    val changes = mutableListOf<String>()
    // With no changes, the list stays empty and is sent as null below.
    if (info.changes.isNotEmpty()) {
        info.changes.forEach { change ->
            changes.add("${change.fieldName}: ${change.changedValue}")
        }
    }

    // Fall back to the unified name reading when no nickname reading is present
    val nicknameKana = info.nicknameKana ?: info.unifiedNameKana

    // Empty strings are sent as null
    fun String?.orEmptyNull(): String? = this?.takeIf { it.isNotEmpty() }

    // Each text field goes through orEmptyNull, so both null and "" reach the request as null.
    val iCData = ICData(
        docsType = docsType,
        name = info.name.orEmptyNull(),
        nicknameKana = nicknameKana.orEmptyNull(),
        dateOfBirth = info.birthDate.orEmptyNull(),
        address = info.address.orEmptyNull(),
        licenseNumber = info.licenceNumber.orEmptyNull(),
        dateOfExpiration = info.expiryDate.orEmptyNull(),
        changes = if (changes.isNotEmpty()) changes else null,
        rawData = listOf(
            StringResolver.resolve(df1Ef01RawData),
            StringResolver.resolve(df1Ef02RawData),
            StringResolver.resolve(df2Ef01TlvRawData)
        ),
        signatureImageRawData = StringResolver.resolve(df1Ef07SignatureRawData)
    )

    // docsType is set both here and inside dataModel from the same argument, so they always agree.
    return UploadICDocsRequest(
        photo = photoData,
        dataModel = iCData,
        docsType = docsType,
        map = icDataGaijiMap
    )
}
