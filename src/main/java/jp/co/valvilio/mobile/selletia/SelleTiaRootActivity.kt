/*
 * Runs an identity verification flow inside one activity. On launch it reads the extras, validates
 * the session and any requested JPKI setup, and runs an optional security check. It then builds
 * the token provider, repository and card-read view model, and shows a Compose navigation graph
 * whose start route comes from a sync-status fetch. NFC reading is armed by startCardReading with
 * a 15-second timeout; onTagDiscovered reads an IsoDep tag on a coroutine and passes the result to
 * CardResultHandler. The flags readerModeEnabled and tagProcessing are shared by the reader
 * callbacks and the lifecycle callbacks. Every exit goes through finishWithResult, which the
 * companion accessors also expose to the route code.
 */
package jp.co.valvilio.mobile.selletia

import android.app.Activity
import android.content.Intent
import android.nfc.NfcAdapter
import android.nfc.Tag
import android.nfc.tech.IsoDep
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import config.LocalSdkUiConfig
import config.SdkUiConfig
import errors.CardReadException
import jp.co.valvilio.mobile.selletia.data.model.nfcCardModel.CardAuthenticationInput
import jp.co.valvilio.mobile.selletia.data.model.nfcCardModel.CardReadResult
import jp.co.valvilio.mobile.selletia.data.model.nfcCardModel.JapaneseCardReaderError
import jpki.JpkiVerifier
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.AppLogger
import monitor.SecurityMonitor
import app.nfccard.JapaneseCardReader
import repository.CardReadRequestBuilder
import app.kyc.ZalveVelKYCResultData
import app.kyc.KycOutcome
import scan.CardReadingHost
import session.SessionStore
import status.RedirectHandler
import status.SecurityCheck
import status.StatusCode
import token.TokenProvider2
import token.TokenProviderRegistry
import app.pelvevo.CardAuthViewModel
import app.pelvevo.CardReaderViewModel
import app.pelvevo.CardReaderViewModelFactory
import app.pelvevo.DriverLicenseViewModel
import app.pelvevo.IdentificationViewModel
import app.pelvevo.LanguageViewModel
import app.pelvevo.RcsPrcViewModel

/**
 * Implements NfcAdapter.ReaderCallback so that, once reader mode is on, each detected tag arrives
 * in onTagDiscovered; state changes made from there are posted with runOnUiThread.
 */
class SelleTiaRootActivity : FragmentActivity(), NfcAdapter.ReaderCallback, CardReadingHost {
    private var navController: NavHostController? = null
    /**
     * Set only in finishWithResult, just before finish is called. When finish() sees false, it
     * reports USER_CANCELLED instead; for example, a back press calls finish(), which calls
     * finishWithResult(Failure, USER_CANCELLED), which sets this to true and calls finish() again,
     * and that second call reaches super.finish().
     */
    private var resultDelivered: Boolean = false
    /**
     * Assigned in onCreate only after all launch checks pass, and before setContent, so the
     * navigation graph can read it.
     */
    private lateinit var activeTokenProvider: TokenProvider2
    /**
     * Created from idId in onCreate; the early returns can leave it unset, which is why onDestroy
     * checks isInitialized before releasing it.
     */
    private lateinit var deepLinkTokenProvider: TokenProvider2
    /**
     * Built through CardReaderViewModelFactory in onCreate; the NFC paths reach it with safe calls
     * because they can run before or without it.
     */
    private var cardReadViewModel: CardReaderViewModel? = null
    private lateinit var repository: CardReadRequestBuilder
    /**
     * Created in onCreate and passed with a non-null assertion to fetchSyncStatus, so it must be
     * set before the UI is composed.
     */
    private var securityMonitor: SecurityMonitor.SyncDisplayStyle? = null
    private val identityViewModel: LanguageViewModel by viewModels()
    private val nationalityViewModel: IdentificationViewModel by viewModels()
    private val authenticationViewModel: CardAuthViewModel by viewModels()
    private val kycViewModel: RcsPrcViewModel by viewModels()
    private val cardReaderViewModel: DriverLicenseViewModel by viewModels()
    /**
     * Launch parameters from the intent extras; each falls back to the default shown when the key
     * is absent, and a blank idId ends the flow in onCreate.
     */
    private var idId: String = ""
    private var minor: Boolean = false
    private var redirectUri: String = ""
    private var supportedKycTypes: String = ""
    private var enableSecurityCheck: Boolean = true
    private val TAG = "CardReaderActivity"
    private var nfcAdapter: NfcAdapter? = null
    private var authenticationInput: CardAuthenticationInput? = null
    /**
     * True only after enableReaderMode has successfully called enableReaderMode on the adapter;
     * disableReaderMode does nothing while this is false.
     */
    private var readerModeEnabled = false
    /**
     * True while one tag's read is in flight, so onTagDiscovered ignores further tags. It is
     * cleared by scheduleReaderRestart or by setTagProcessing, and onResume re-enables reader mode
     * when it is still true.
     */
    private var tagProcessing = false
    /**
     * Compose-observable state: reset to false when reading starts and set to true for every
     * discovered tag, including ones that are then ignored.
     */
    val tagDetectedState: MutableState<Boolean> = mutableStateOf(false)
    /**
     * A SupervisorJob keeps one failing child coroutine from cancelling the others; onDestroy
     * cancels it, which stops any read still running.
     */
    private val coroutineJob = SupervisorJob()
    private val coroutineScope = CoroutineScope(Dispatchers.Main + coroutineJob)
    /**
     * Main-looper handler that schedules timeoutRunnable; disableReaderMode removes that callback.
     */
    private val handler = Handler(Looper.getMainLooper())
    private val timeoutMs = 15_000L
    /**
     * Fires 15 s after startCardReading unless disableReaderMode removed it first. It runs
     * TimeoutHandler on the scope, clears the processing flags asynchronously, and turns reader
     * mode off.
     */
    private val timeoutRunnable = Runnable {
        coroutineScope.launch {
            TimeoutHandler(this@SelleTiaRootActivity).handle()
        }
        scheduleReaderRestart()
        disableReaderMode()
    }
    private lateinit var cardReader: JapaneseCardReader

    // Registers every screen of the verification flow.
    @Composable
    private fun InitNavigationGraph(navController: NavHostController, startDestination: String) {
        // Keyed on Unit, so the language is initialised once for as long as the graph stays in
        // composition.
        LaunchedEffect(Unit) {
            identityViewModel.initLanguage(this@SelleTiaRootActivity)
        }
        val activity = this
        // Captured once here and handed to the three route composables below that take a token
        // provider.
        val tokenProvider = activeTokenProvider
        NavHost(navController = navController, startDestination = startDestination) {
            // Each route string is paired with a route object whose invoke receives the
            // AnimatedContentScope (this) and the NavBackStackEntry (it).
            composable("verifyIdentity") { FinishActivityRoute(activity, navController).invoke(this, it) }
            composable("NationalitySelection") { NationalitySelectionRoute(activity, navController).invoke(this, it) }
            composable("nfcUnavailableScreen") { NfcUnavailableRoute(activity).invoke(this, it) }
            composable("DocumentOptionSelection") { UserCancelledRoute(activity, navController).invoke(this, it) }
            composable("DriverLicenseInputScreen") { ProcessingRoute(activity, navController).invoke(this, it) }
            composable("RCSPRCInput") { ResultRoute(activity, navController).invoke(this, it) }
            // The remainingAttempts query argument is a nullable string defaulting to null, so
            // navigating to "myNumberCardInputScreen" without the query also matches and yields
            // null.
            composable(
                "myNumberCardInputScreen?remainingAttempts={remainingAttempts}",
                arguments = listOf(
                    navArgument("remainingAttempts") {
                        type = NavType.StringType
                        nullable = true
                        defaultValue = null
                    }
                )
            ) { RemainingAttemptsRoute(activity, navController).invoke(this, it) }
            composable("ScanInstruction") { ReaderRoute(activity, navController).invoke(this, it) }
            composable("myNumberCardUserInfoScreen") {
                PrimaryRouteComposable(activity, navController).Content(this, it)
            }
            composable("NfcCardScanningScreen") {
                ConfirmRouteComposable(activity, navController, tokenProvider).Content(this, it)
            }
            composable("RecordingFacialExpressionsScreen") {
                SelfieRouteComposable(activity, navController).Content(this, it)
            }
            composable("RecordingExpressionsScreen") {
                SimpleRouteComposable(activity, navController).Content(this, it)
            }
            composable("CameraScreen") {
                UploadFormRouteComposable(activity, navController, tokenProvider).Content(this, it)
            }
            composable("MideVia") {
                UploadResultRouteComposable(activity, navController, tokenProvider).Content(this, it)
            }
            composable("CompletionScreen") { FlowCompletedRoute(activity, navController).invoke(this, it) }
        }
    }

    /**
     * Successful reads of any of the four card kinds go to processCardRead. If that call throws,
     * the exception is wrapped as a SystemError Failure and processing is cleared. A Failure
     * result is stored as is. Reached through handleCardReadResultOf.
     */
    private suspend fun handleCardReadResult(result: CardReadResult) {
        when (result) {
            is CardReadResult.SuccessDL,
            is CardReadResult.SuccessRC,
            is CardReadResult.SuccessSPRC,
            is CardReadResult.SuccessMNC -> {
                try {
                    cardReadViewModel?.processCardRead(result)
                } catch (e: Exception) {
                    cardReadViewModel?.isProcessing?.value = false
                    cardReadViewModel?.result?.value =
                        CardReadResult.Failure(JapaneseCardReaderError.SystemError(e))
                }
            }

            is CardReadResult.Failure -> {
                cardReadViewModel?.isProcessing?.value = false
                cardReadViewModel?.result?.value = result
            }
        }
    }

    /**
     * Snapshots the authentication input at this moment, so later edits in the view model are not
     * seen until the next call. It then clears the detected flag, enables reader mode, and arms
     * the 15 s timeout.
     */
    override fun startCardReading() {
        authenticationInput = authenticationViewModel.authInputState.value
        tagDetectedState.value = false
        enableReaderMode()
        handler.postDelayed(timeoutRunnable, timeoutMs)
    }

    override fun finish() {
        if (!resultDelivered) {
            finishWithResult(KycOutcome.Failure, StatusCode.USER_CANCELLED)
        } else {
            super.finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()

        // With no extras at all, this whole validation block is skipped.
        intent.extras?.let {
            idId = it.getString("idid", "")
            minor = it.getBoolean("minor", false)
            redirectUri = it.getString("redirect_uri", "")
            supportedKycTypes = it.getString("supported_kyc_types", "")
            enableSecurityCheck = it.getBoolean("enable_security_check", true)
            // A blank idId fails with INVALID_SESSION before any token provider or view model is
            // created.
            if (idId.isBlank()) {
                AppLogger.error(
                    tag = TAG,
                    msg = "SDK initialization failed: Missing or empty IDID parameter"
                )
                finishWithResult(
                    result = KycOutcome.Failure,
                    statusCode = StatusCode.INVALID_SESSION,
                )
                return
            }
            deepLinkTokenProvider = TokenProviderRegistry.create(idId)

            // Case-insensitive substring match, so for example "nfc,JPKI" requests the JPKI check.
            if (supportedKycTypes.contains("jpki", ignoreCase = true)) {
                try {
                    if (!JpkiVerifier.isInitialized()) {
                        AppLogger.warn(
                            tag = TAG,
                            msg = "JPKI requested in supportedKycTypes but " +
                                    "OneClickSdk.configureJpki() was never called"
                        )
                        finishWithResult(
                            result = KycOutcome.Failure,
                            statusCode = StatusCode.INVALID_SESSION,
                        )
                        return
                    }
                } catch (error: NoClassDefFoundError) {
                    AppLogger.warn(
                        tag = TAG,
                        msg = "IDSDK is not configured, app must include ID SDK 4.1.0+ with eKYC Module " +
                                "for JPKI functionality : ${error.message}"
                    )
                    finishWithResult(
                        result = KycOutcome.Failure,
                        statusCode = StatusCode.INVALID_SESSION,
                    )
                    return
                } catch (error: Exception) {
                    AppLogger.warn(
                        tag = TAG,
                        msg = "Failed to validate JPKI configuration: ${error.message}"
                    )
                    finishWithResult(
                        result = KycOutcome.Failure,
                        statusCode = StatusCode.INVALID_SESSION,
                    )
                    return
                }
                AppLogger.debug(
                    tag = TAG,
                    msg = "JPKI configuration validated successfully"
                )
            }
        }
        // SecurityCheck.check returns null to let the flow continue; a non-null value is the
        // status code the flow fails with.
        if (enableSecurityCheck) {
            val securityBlockResult = SecurityCheck.check(this)
            if (securityBlockResult != null) {
                finishWithResult(KycOutcome.Failure, securityBlockResult)
                return
            }
        }
        // From here on the repository, the factory and the view model all share the same token
        // provider.
        activeTokenProvider = deepLinkTokenProvider
        repository = CardReadRequestBuilder(activeTokenProvider)
        val factory = CardReaderViewModelFactory(repository, activeTokenProvider)
        cardReadViewModel = ViewModelProvider.create(this, factory)[CardReaderViewModel::class]

        securityMonitor = SecurityMonitor.create(this)
        cardReader = JapaneseCardReader()

        // Fetched before the UI starts, so onResume and enableReaderMode have an adapter to check.
        initNfcAdapter()
        setContent {
            // The first SdkUiConfig flag is true exactly when a redirect URI was supplied.
            val uiConfigState = remember {
                mutableStateOf(SdkUiConfig(redirectUri.isNotBlank(), false))
            }

            // The graph is shown once the session's sync status gives the route to start or resume
            // at; a session the backend cannot resume ends the flow.
            val startRoute = remember { mutableStateOf<String?>(null) }
            LaunchedEffect(Unit) {
                try {
                    // Only the first element of the returned pair is used, as the start route; the
                    // graph is not composed while it is still null. Only CardReadException is
                    // caught here, and it ends the flow with INVALID_SESSION.
                    startRoute.value = cardReadViewModel!!.fetchSyncStatus(idId, false, securityMonitor!!).first
                } catch (e: CardReadException) {
                    AppLogger.error(tag = TAG, msg = "${e.message}")
                    finishWithResult(KycOutcome.Failure, StatusCode.INVALID_SESSION)
                }
            }

            CompositionLocalProvider(LocalSdkUiConfig provides uiConfigState.value) {
                val controller = rememberNavController()
                // Updated on every recomposition of this block, so the field always holds the
                // controller currently in use.
                navController = controller
                startRoute.value?.let { InitNavigationGraph(controller, it) }
            }
        }
    }

    /**
     * Releases this idId's provider only if it was created, then clears the session store and
     * every registered token provider.
     */
    override fun onDestroy() {
        super.onDestroy()
        coroutineJob.cancel()
        if (::deepLinkTokenProvider.isInitialized) {
            TokenProviderRegistry.release(idId)
        }
        SessionStore.clear()
        TokenProviderRegistry.clearAll()
    }

    override fun onPause() {
        super.onPause()
        // Clears tagProcessing and the processing flag only if reader mode was on;
        // disableReaderMode then also cancels the pending timeout.
        if (readerModeEnabled) scheduleReaderRestart()
        disableReaderMode()
    }

    /**
     * Does nothing without an adapter. If NFC is switched off, it only re-fetches the adapter. It
     * re-enables reader mode only when a read was marked in progress but reader mode had been
     * turned off.
     */
    override fun onResume() {
        super.onResume()
        val adapter = nfcAdapter
        if (adapter == null) {
            return
        }
        if (!adapter.isEnabled) {
            initNfcAdapter()
            return
        }
        if (tagProcessing && !readerModeEnabled && adapter.isEnabled) {
            enableReaderMode()
        }
    }

    override fun onTagDiscovered(tag: Tag?) {
        // Set before any guard, so the UI learns of every tag even when the tag is then dropped.
        tagDetectedState.value = true
        if (tagProcessing) {
            return
        }
        if (tag == null) {
            return
        }
        // Tags without IsoDep only clear the processing indicator; reader mode stays on so another
        // card can be presented.
        if (!tag.techList.contains(IsoDep::class.java.name)) {
            runOnUiThread { clearCardReading() }
            return
        }
        val authInput = authenticationInput
        // With no authentication input captured by startCardReading, reading is reset completely:
        // the processing flag is cleared, reader mode goes off, and the timeout is removed.
        if (authInput == null) {
            runOnUiThread { resetCardReading() }
            return
        }

        // Set on the callback thread before the coroutine starts, so a tag arriving during the
        // read is ignored at the guard above.
        tagProcessing = true
        runOnUiThread { markCardReading() }
        coroutineScope.launch {
            val result = try {
                val cardType = authenticationViewModel.identificationTypeState.value
                cardReader.readCard(tag, cardType, authInput)
            } catch (e: Exception) {
                // Any exception from the read becomes an UnexpectedError Failure, so
                // CardResultHandler always receives a result.
                CardReadResult.Failure(JapaneseCardReaderError.UnexpectedError(e))
            }
            withContext(Dispatchers.Main) {
                CardResultHandler(this@SelleTiaRootActivity, result).handle()
            }
        }
    }

    /**
     * Puts a result under "ic_chip_kyc_result" carrying success and the status code number (null
     * when none is given). RESULT_OK is used only for Success; every other outcome is
     * RESULT_CANCELED.
     */
    private fun finishWithResult(result: KycOutcome, statusCode: StatusCode? = null) {
        val resultIntent = Intent()
        resultIntent.putExtra(
            "ic_chip_kyc_result",
            ZalveVelKYCResultData(
                isSuccess = result == KycOutcome.Success,
                statusCode = statusCode?.code
            )
        )
        setResult(
            if (result == KycOutcome.Success) Activity.RESULT_OK else Activity.RESULT_CANCELED,
            resultIntent
        )
        // With a redirect URI, the redirect is sent first and finish is delayed 100 ms; otherwise
        // the activity finishes at once. In both cases resultDelivered is set first, so finish()
        // passes straight to super.finish().
        if (redirectUri.isNotBlank()) {
            RedirectHandler.send(
                context = this,
                redirectUri = redirectUri,
                verified = result == KycOutcome.Success,
                statusCode = statusCode,
            )
            resultDelivered = true
            Handler(Looper.getMainLooper()).postDelayed({ finish() }, 100)
        } else {
            resultDelivered = true
            finish()
        }
    }

    /**
     * Needs an adapter that is present and enabled, and an activity that is not finishing or
     * destroyed; in every other case, including an exception, the processing flag is left false.
     * Polls NFC-A and NFC-B and skips the NDEF check, so tags go straight to onTagDiscovered.
     */
    private fun enableReaderMode() {
        val action = nfcAdapter
        if (action == null || !action.isEnabled) {
            cardReadViewModel?.isProcessing?.value = false
            return
        }

        val options = Bundle()
        try {
            if (!isFinishing && !isDestroyed) {
                if (!cardReadViewModel?.isProcessing?.value!!) {
                    cardReadViewModel?.isProcessing?.value = true
                }
                nfcAdapter?.enableReaderMode(
                    this, this, NfcAdapter.FLAG_READER_NFC_A or
                            NfcAdapter.FLAG_READER_NFC_B or
                            NfcAdapter.FLAG_READER_SKIP_NDEF_CHECK, options
                )
                readerModeEnabled = true
            } else {
                cardReadViewModel?.isProcessing?.value = false
            }
        } catch (e: Exception) {
            AppLogger.warn(
                tag = TAG,
                msg = "Error enabling reader mode",
                throwable = e
            )
            readerModeEnabled = false
            cardReadViewModel?.isProcessing?.value = false
        }
    }

    /**
     * Returns at once unless reader mode was enabled. Otherwise the flag is cleared and the
     * timeout is removed even if the adapter is now off or disableReaderMode throws.
     */
    private fun disableReaderMode() {
        if (!readerModeEnabled) {
            return
        }
        val adapter = nfcAdapter
        if (adapter != null && adapter.isEnabled) {
            try {
                adapter.disableReaderMode(this)
                AppLogger.debug(
                    tag = TAG,
                    msg = "Reader mode disabled."
                )
            } catch (e: Exception) {
                AppLogger.error(
                    tag = TAG,
                    msg = "Exception disabling reader mode: ${e.message}"
                )
            }
        }
        readerModeEnabled = false
        handler.removeCallbacks(timeoutRunnable)
    }

    private fun initNfcAdapter() {
        // getDefaultAdapter returns null on devices without NFC hardware, which onResume and
        // enableReaderMode treat as no NFC.
        nfcAdapter = NfcAdapter.getDefaultAdapter(this)
        if (nfcAdapter?.isEnabled == true) {
            return
        }
    }

    /**
     * Clears tagProcessing and the processing flag in a main-thread coroutine, so both change
     * after the current main-thread work; it does not turn reader mode back on.
     */
    private fun scheduleReaderRestart() {
        runOnUiThread {
            coroutineScope.launch {
                tagProcessing = false
                cardReadViewModel?.isProcessing?.value = false
            }
        }
    }

    private fun markCardReading() {
        cardReadViewModel?.isProcessing?.value = true
    }

    private fun clearCardReading() {
        cardReadViewModel?.isProcessing?.value = false
    }

    /**
     * Full reset used when a tag arrives with no authentication input: clears the indicator, stops
     * reader mode and its timeout, and frees tagProcessing.
     */
    private fun resetCardReading() {
        cardReadViewModel?.isProcessing?.value = false
        disableReaderMode()
        scheduleReaderRestart()
    }

    // Accessors through which the route composables and the result handlers reach this activity.
    companion object {
        fun peekIdentityViewModel(activity: SelleTiaRootActivity) = activity.identityViewModel
        fun peekNationalityViewModel(activity: SelleTiaRootActivity) = activity.nationalityViewModel
        fun peekAuthenticationViewModel(activity: SelleTiaRootActivity) = activity.authenticationViewModel
        fun peekKycViewModel(activity: SelleTiaRootActivity) = activity.kycViewModel
        fun peekCardReaderViewModel(activity: SelleTiaRootActivity) = activity.cardReaderViewModel
        fun peekCardReadViewModel(activity: SelleTiaRootActivity) = activity.cardReadViewModel
        fun peekMinor(activity: SelleTiaRootActivity) = activity.minor
        fun peekRedirectUri(activity: SelleTiaRootActivity) = activity.redirectUri
        fun peekSupportedKycTypes(activity: SelleTiaRootActivity) = activity.supportedKycTypes
        fun peekSecurityMonitor(activity: SelleTiaRootActivity) = activity.securityMonitor
        /**
         * Lets route code end the flow with a given outcome; the reason defaults to no status
         * code.
         */
        fun deliverResult(activity: SelleTiaRootActivity, outcome: KycOutcome, resultReason: StatusCode? = null) =
            activity.finishWithResult(outcome, resultReason)
        /**
         * Lets a result handler clear or set the in-flight flag that onTagDiscovered checks before
         * accepting a tag.
         */
        fun setTagProcessing(activity: SelleTiaRootActivity, processing: Boolean) {
            activity.tagProcessing = processing
        }
        suspend fun handleCardReadResultOf(activity: SelleTiaRootActivity, result: CardReadResult) =
            activity.handleCardReadResult(result)
        fun disableReaderModeOf(activity: SelleTiaRootActivity) = activity.disableReaderMode()
    }
}
