/*
 * Reacts to each NFC card read result and turns it into either an upload or an error dialog. A
 * LaunchedEffect keyed on the result's value maps each success to an upload request and passes it
 * to the scanning view model's uploadDocs. It maps each failure to one of the remembered boolean
 * flags, and those flags are handed to the modal composables at the end of the function. The
 * effect calls clearCardReadResult after every path, including the catch. The view model's
 * uploadComplete and hasError values feed the shared scanning screen's success and status display.
 */
package app.valnozo.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import app.expiry.showResidenceCard
import app.pelvevo.CardReadRequestHandler
import app.pelvevo.DriverLicenseViewModel
import app.pelvevo.LanguageViewModel
import app.pelvevo.NfcCardScanningViewModel
import app.pelvevo.RcsPrcViewModel
import repository.CardReadRequestBuilder
import token.TokenProvider2
import app.ui.myNumberPinIncorrect.MyNumberPinIncorrectModal
import app.ui.myNumberPinIncorrect.MyNumberLockedErrorModal
import selletia.ui.components.CommonScanningScreen
import jp.co.valvilio.mobile.selletia.data.model.nfcCardModel.CardReadResult
import jp.co.valvilio.mobile.selletia.data.model.nfcCardModel.JapaneseCardReaderError
import jp.co.valvilio.mobile.selletia.data.model.nfcCardModel.JapaneseCardType
import jp.co.valvilio.mobile.selletia.data.model.nfcCardModel.toUploadIcDocsRequest
import rcsprc.showMyNumberCard
import rcsprc.showSpecialPermanentResident
import ui.scanerror.showAPDUErrorModal
import ui.scanerror.showScanningOtherErrorModal
import ui.scanerror.showNFCErrorModal
import ui.scanerror.showScanningRequireDataMissingErrorModal
import analytics2.Analytics

@Composable
fun NfcCardScanningScreen(
    languageViewModel: LanguageViewModel,
    navController: NavHostController,
    isProgress: MutableState<Boolean>,
    identificationId: MutableState<String?>,
    cardReadResult: MutableState<CardReadResult?>?,
    isCardFound: MutableState<Boolean>,
    clearCardReadResult: (() -> Unit),
    rcsprcViewModel: RcsPrcViewModel,
    tokenProvider: TokenProvider2,
    driverLicenseViewModel: DriverLicenseViewModel

) {
    // Keyed on tokenProvider, so the builder is rebuilt only when a different provider instance is
    // passed in and is otherwise kept across recompositions.
    val requestBuilder = remember(tokenProvider) {
        CardReadRequestBuilder(tokenProvider)
    }

    val factory = remember(requestBuilder) {
        CardReadRequestHandler(requestBuilder)
    }
    // viewModel() returns the instance already held by the current store owner if one exists, so
    // the factory is only used when the view model is first created.
    val viewModel: NfcCardScanningViewModel = viewModel(factory = factory)
    // Each of these flags is passed as a MutableState to one of the modals below, and the effect
    // only ever sets them to true.
    val specialPermanentResidentShow = remember { mutableStateOf(false) }
    val myNumberCardShow = remember { mutableStateOf(false) }
    val nfcErrorShow = remember { mutableStateOf(false) }
    val apduErrorShow = remember { mutableStateOf(false) }
    val errorScreenShow = remember { mutableStateOf(false) }
    val scanCompleteScreenShow = remember { mutableStateOf(false) }
    val pinBlockedShow = remember { mutableStateOf(false) }
    val pinIncorrectShow = remember { mutableStateOf(false) }
    // Holds retriesRemaining as text (for example 2 becomes "2") and is shared by both PIN error
    // modals.
    val pinTimesLeft = remember { mutableStateOf("") }

    val showResidenceScreen = remember { mutableStateOf(false) }
    val pinErrorShow = remember { mutableStateOf(false) }
    val driverLicenseScreenShow = remember { mutableStateOf(false) }
    // pinType and driverLicenseErrorType are kept as strings and turned into booleans only at the
    // modal call sites, by comparing them with "PIN1" and "PIN_BLOCKED".
    val pinType = remember { mutableStateOf("") }
    val driverLicenseErrorType = remember { mutableStateOf("") }
    // Uploads the scanned card data, or opens the dialog that matches the read error
    LaunchedEffect(cardReadResult?.value) {
        // Runs on every change of the key, including a change back to null, so a page view is
        // logged on each run.
        Analytics.trackPageView("ic-chip-scan-common")
        try {
            when (val result = cardReadResult?.value) {
                is CardReadResult.SuccessDL -> {

                    val driversLicenseRequest =
                        result.data.toUploadIcDocsRequest()
                    viewModel.uploadDocs(
                        identificationId,
                        driversLicenseRequest,
                        isProgress
                    )
                    // Set only after uploadDocs returns without throwing; an exception skips this
                    // line and goes to the catch block.
                    viewModel.uploadComplete.value = true
                }

                is CardReadResult.SuccessRC -> {

                    // Residence cards and special permanent resident certificates add a document
                    // type string and the rcsprcViewModel input to the request, while the other
                    // two card types use the no-argument conversion.
                    val residenceCardRequest =
                        result.data.toUploadIcDocsRequest(
                            "RESIDENCE_CARD",
                            rcsprcViewModel.input.value
                        )
                    viewModel.uploadDocs(identificationId, residenceCardRequest, isProgress)
                    viewModel.uploadComplete.value = true
                }

                is CardReadResult.SuccessSPRC -> {

                    val specialPermanentResidentRequest =
                        result.data.toUploadIcDocsRequest(
                            "SPECIAL_PERMANENT_RESIDENT_CERTIFICATE",
                            rcsprcViewModel.input.value
                        )

                    viewModel.uploadDocs(
                        identificationId,
                        specialPermanentResidentRequest,
                        isProgress
                    )
                    viewModel.uploadComplete.value = true
                }

                is CardReadResult.SuccessMNC -> {

                    val myNumberCardRequest =
                        result.data.toUploadIcDocsRequest()

                    viewModel.uploadDocs(identificationId, myNumberCardRequest, isProgress)
                    viewModel.uploadComplete.value = true
                }

                is CardReadResult.Failure -> {
                    // Set for every failure before the error type is checked, so the status on
                    // CommonScanningScreen is hidden even for errors that open no dialog.
                    viewModel.hasError.value = true
                    when (val error = result.error) {
                        is JapaneseCardReaderError.AuthenticationFailed -> {
                            // A residence card opens the specialPermanentResidentShow dialog and a
                            // special permanent resident certificate opens the myNumberCardShow
                            // dialog. Authentication failures on any other card type open nothing.
                            if (error.cardType == JapaneseCardType.RESIDENCE_CARD) {
                                rcsprcViewModel.setErrorState(true)
                                specialPermanentResidentShow.value = true

                            }
                            if (error.cardType == JapaneseCardType.SPECIAL_PERMANENT_RESIDENCE_CERTIFICATE) {
                                rcsprcViewModel.setErrorState(true)
                                myNumberCardShow.value = true
                            }
                        }

                        is JapaneseCardReaderError.NfcError,
                        JapaneseCardReaderError.TagConnectionLost -> {
                            // TagConnectionLost is matched by equality rather than with is, so it
                            // is a single object while NfcError is a type check.
                            nfcErrorShow.value = true
                        }

                        is JapaneseCardReaderError.UnsupportedCardTypeRequested -> {
                            apduErrorShow.value = true
                        }

                        is JapaneseCardReaderError.ApduError -> {
                            // no dialog is opened for APDU errors
                        }

                        is JapaneseCardReaderError.RequiredDataMissing -> {
                            // A driver's license opens its modal with whatever
                            // driverLicenseErrorType already holds. On a first run that is the
                            // empty string, so the modal gets false for the blocked flag.
                            if (error.cardType == JapaneseCardType.DRIVER_LICENSE) {
                                driverLicenseScreenShow.value = true
                            } else {
                                scanCompleteScreenShow.value = true
                            }
                        }

                        is JapaneseCardReaderError.PinBlocked -> {
                            // PIN blocks on card types other than My Number cards and driver's
                            // licenses only set hasError.
                            if (error.cardType == JapaneseCardType.MY_NUMBER_CARD) {
                                pinBlockedShow.value = true
                            } else if (error.cardType == JapaneseCardType.DRIVER_LICENSE) {
                                driverLicenseScreenShow.value = true
                                driverLicenseErrorType.value = "PIN_BLOCKED"
                            }
                        }

                        is JapaneseCardReaderError.PinVerificationFailed -> {
                            if (error.cardType == JapaneseCardType.MY_NUMBER_CARD) {
                                // For a My Number card, "TextAP_PIN_A" shows the remaining retries
                                // and "TextAP_PIN_B" opens the residence card screen. Any other
                                // PIN type opens no dialog.
                                if (error.pinType == "TextAP_PIN_A") {
                                    pinTimesLeft.value = error.retriesRemaining.toString()
                                    pinIncorrectShow.value = true
                                } else if (error.pinType == "TextAP_PIN_B") {
                                    showResidenceScreen.value = true
                                }
                            } else if (error.cardType == JapaneseCardType.DRIVER_LICENSE) {
                                // For a driver's license, a PIN type of "PIN1" marks pin1Failed
                                // and any other value marks pin2Failed. Both cases open the same
                                // PIN error modal.
                                pinTimesLeft.value = error.retriesRemaining.toString()
                                pinType.value = error.pinType
                                if(error.pinType == "PIN1") driverLicenseViewModel.pin1Failed.value = true
                                else driverLicenseViewModel.pin2Failed.value = true
                                pinErrorShow.value = true
                            }
                        }

                        else -> {
                            viewModel.hasError.value = true
                            // Covers the failure subtypes not matched by the branches above.
                            errorScreenShow.value = true
                        }
                    }
                }

                null -> {}
            }
        } catch (e: Exception) {
            viewModel.hasError.value = true
            errorScreenShow.value = true
        }
        // Placed outside the try, so the result is cleared after successes, failures and caught
        // exceptions alike.
        clearCardReadResult.invoke()
    }
    // Reads the view model's uploadComplete and hasError during composition to decide the success
    // and status display.
    CommonScanningScreen(
        languageViewModel,
        navController,
        isProgress,
        isSuccess = viewModel.uploadComplete.value,
        hideStatus = viewModel.hasError.value,
        isCardFound
    )

    // Each modal receives its flag as a MutableState rather than its value, so the modal shares
    // the same state the effect writes to.
    MyNumberLockedErrorModal(
        languageViewModel = languageViewModel,
        pinBlockedShow,
        navController
    )

    MyNumberPinIncorrectModal(
        languageViewModel,
        pinIncorrectShow,
        navController,
        pinTimesLeft.value
    )

    showResidenceCard(
        isShowed = showResidenceScreen,
        languageViewModel = languageViewModel,
        navController = navController
    )

    showSpecialPermanentResident(
        specialPermanentResidentShow,
        languageViewModel,
        navController
    )

    showMyNumberCard(myNumberCardShow, languageViewModel, navController)
    showNFCErrorModal(nfcErrorShow, languageViewModel, navController)
    showAPDUErrorModal(apduErrorShow, languageViewModel, navController)
    showScanningRequireDataMissingErrorModal(scanCompleteScreenShow, languageViewModel, navController)
    showScanningOtherErrorModal(errorScreenShow, languageViewModel, navController)
    // The blocked variant is selected only when the error type string is exactly "PIN_BLOCKED"; a
    // RequiredDataMissing error leaves the string as it was.
    DriverLicenseErrorModal(
        languageViewModel = languageViewModel,
        driverLicenseScreenShow,
        driverLicenseErrorType.value == "PIN_BLOCKED",
        navController = navController
    )
    // The boolean argument is true only for "PIN1", so every other driver's license PIN type is
    // shown as the second PIN.
    PinErrorModal(
        languageViewModel,
        pinErrorShow,
        pinType.value == "PIN1",
        pinTimesLeft.value,
        navController
    )
}
