// TEMPORARY stand-in for issue 3's card-data mappers (nfcCardModel/*DataKt.kt), so that the eKYC part
// builds before issue 3 lands; delete this file when it does. They carry the document type only.
@file:JvmName("UploadMappersTemporary")

package jp.co.valvilio.mobile.selletia.data.model.nfcCardModel

import jp.co.valvilio.mobile.selletia.data.model.ICData
import jp.co.valvilio.mobile.selletia.data.model.UploadICDocsRequest

fun DriversLicenseData.toUploadIcDocsRequest(docsType: String = "DRIVERS_LICENSE") =
    UploadICDocsRequest(docsType, emptyList(), ICData(docsType))

fun MyNumberCardData.toUploadIcDocsRequest(docsType: String = "MY_NUMBER_CARD") =
    UploadICDocsRequest(docsType, emptyList(), ICData(docsType))

fun ResidenceCardData.toUploadIcDocsRequest(docsType: String, registrationNumber: String) =
    UploadICDocsRequest(docsType, emptyList(), ICData(docsType, registrationNumber = registrationNumber))
