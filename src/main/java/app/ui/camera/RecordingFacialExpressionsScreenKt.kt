/*
 * Shows the screen that prepares the user for selfie recording. It lays out localized texts, a
 * step indicator, a title, instructions and an image, with a bottom-bar button that tracks a click
 * and navigates to "RecordingExpressionsScreen". Every label is resolved through StringResolver
 * and resolved again whenever the language flow emits a new value. When the flow argument contains
 * "jpki" in any letter case, the bottom bar also carries a prompt and a link, and the link sets
 * the shared showJpkiModal state that JpkiVerificationModal reads. That modal's login action runs
 * JPKI verification in this screen's coroutine scope, then navigates on success or shows a toast
 * on failure.
 */
package app.ui.camera

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import app.pelvevo.CardReaderViewModel
import app.pelvevo.LanguageViewModel
import app.kyc.AppStrings
import app.kyc.IconResourceIds
import localization.StringResolver
import progress.StepIndicator as CameraPreview
import app.ui.modifier.ScreenModifiers
import theme.AppColors
import analytics2.Analytics
import selletia.ui.components.CommonBottomBar
import selletia.ui.components.parseBoldTags
import selletia.ui.components.JpkiVerificationModal
import selletia.ui.components.CommonTopBar
import kotlinx.coroutines.launch

/**
 * isComplete only selects the back handler, and flow only decides whether the JPKI prompt and link
 * are built. If cardReaderViewModel is left null, the modal's login button does nothing.
 */
@Composable
fun RecordingFacialExpressionsScreen(
    languageViewModel: LanguageViewModel,
    useFrontCamera: Boolean,
    onBackClick: () -> Unit,
    navController: NavHostController,
    isComplete: Boolean = false,
    onRetryClick: () -> Unit = {},
    flow: String = "",
    cardReaderViewModel: app.pelvevo.CardReaderViewModel? = null
) {
    // Collecting the language as state means each remember(currentLanguage) block below discards
    // its cached text and resolves it again when the language changes.
    val currentLanguage by languageViewModel.language.collectAsState()
    // The same context serves the string lookups, the verification call and the failure toast
    // inside the modal callback.
    val context = LocalContext.current
    // The scope belongs to this composition, so the verification coroutine launched from the modal
    // is cancelled if the screen leaves composition.
    val scope = rememberCoroutineScope()
    val scrollState = rememberScrollState()

    // Resolves selfieRecordButton, which becomes the label of the bottom bar's primary button.
    val cancelButtonText by remember(currentLanguage) {
        derivedStateOf { StringResolver.resolve(context, currentLanguage, AppStrings.selfieRecordButton) }
    }

    // Resolves selfieRecordTitle, which is shown as the title after parseBoldTags processes it.
    val otherVerifyText by remember(currentLanguage) {
        derivedStateOf { StringResolver.resolve(context, currentLanguage, AppStrings.selfieRecordTitle) }
    }

    // Resolves selfieRecordInstruction, which is shown as plain text under the title.
    val retryText by remember(currentLanguage) {
        derivedStateOf { StringResolver.resolve(context, currentLanguage, AppStrings.selfieRecordInstruction) }
    }

    // Resolves tryAnotherVerificationPrompt, which is read only inside the JPKI bottom-bar
    // content.
    val subtitle by remember(currentLanguage) {
        derivedStateOf { StringResolver.resolve(context, currentLanguage, AppStrings.tryAnotherVerificationPrompt) }
    }

    // Resolves tryAnotherVerificationLink, which is passed through parseBoldTags and rendered as
    // the clickable link.
    val hint by remember(currentLanguage) {
        derivedStateOf { StringResolver.resolve(context, currentLanguage, AppStrings.tryAnotherVerificationLink) }
    }

    // The MutableState object itself is passed to the modal as isSheetOpen, so the link and the
    // modal work on one shared value.
    val showJpkiModal = remember { mutableStateOf(false) }

    // Check if flow contains "jpki"
    val isJpkiFlow = flow.contains("jpki", ignoreCase = true)

    // Outside the JPKI flow this is null and CommonBottomBar gets no extra content. For example,
    // "JPKI_card" matches because case is ignored, while the default "" never matches.
    val bottomBarContent: (@Composable () -> Unit)? = if (isJpkiFlow) {
        {
            Column(
                modifier = Modifier.fillMaxWidth().padding(top = 8.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    text = subtitle,
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.bodyLarge
                )
                // With indication = null the link shows no press ripple. The remembered
                // interaction source keeps the same instance across recompositions.
                Text(
                    text = parseBoldTags(hint),
                    modifier = Modifier.clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null
                    ) {
                        Analytics.trackClick("selfie-record", "app-selfie-record-tryanotherverification")
                        // This is the only place in the screen that sets the modal state to true.
                        showJpkiModal.value = true
                    },
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.bodyMedium.copy(
                        color = AppColors.linkText,
                        fontWeight = FontWeight.Bold
                    )
                )
            }
        }
    } else {
        null
    }

    // When isComplete is true, back calls onRetryClick; otherwise it returns to "ScanInstruction".
    val backActionHandler = if (isComplete) {
        onRetryClick
    } else {
        {
            // popUpTo with inclusive = false pops destinations above ScanInstruction but keeps it,
            // and launchSingleTop avoids stacking a second copy on top.
            navController.navigate("ScanInstruction") {
                popUpTo("ScanInstruction") { inclusive = false }
                launchSingleTop = true
            }
        }
    }

    Scaffold(
        topBar = {
            CommonTopBar(
                showBackButton = false,
                onBackClick = backActionHandler,
                languageViewModel = languageViewModel
            )
        },
        bottomBar = {
            CommonBottomBar(
                primaryButtonText = cancelButtonText,
                onPrimaryButtonClick = {
                    Analytics.trackClick("selfie-record", "app-selfie-record-record")
                    navController.navigate("RecordingExpressionsScreen")
                },
                primaryButtonEnabled = true,
                icon = bottomBarContent
            )
        }
    ) { paddingValues ->
        LaunchedEffect(Unit) { Analytics.trackPageView("selfie-record") }
        // CONTENT
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(AppColors.background)
                .fillMaxWidth()
                .fillMaxHeight()
                .navigationBarsPadding()
                .padding(start = 24.dp, top = 16.dp, end = 24.dp)
                .let { ScreenModifiers.applyScaffoldPadding(it, false, paddingValues) }
                .verticalScroll(scrollState),
            verticalArrangement = Arrangement.spacedBy(0.dp, Alignment.Top),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // CAMERA PREVIEW
            Row(modifier = Modifier.padding(16.dp)) {
                // This calls progress.StepIndicator through its import alias, passing the language
                // view model, the value 2 and the camera flag.
                CameraPreview(languageViewModel, 2, useFrontCamera)
            }
            // TITLE
            Text(
                text = parseBoldTags(otherVerifyText),
                modifier = Modifier.padding(top = 16.dp, bottom = 16.dp),
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.titleLarge
            )

            // SUBTITLE
            Text(
                text = retryText,
                modifier = Modifier.padding(start = 16.dp, top = 16.dp, end = 16.dp),
                style = MaterialTheme.typography.bodyMedium.copy(fontWeight = FontWeight.SemiBold)
            )

                Spacer(modifier = Modifier.padding(top = 40.dp))

                // The image comes from the facialMobileImage resource id, and its content
                // description is a fixed English string.
                Image(
                    painter = painterResource(IconResourceIds.facialMobileImage),
                    contentDescription = "facial mobile Image",
                    modifier = Modifier
                        .padding(top = 16.dp, bottom = 16.dp)
                )
        }
        // ------------------ JPKI Modal ------------------
        JpkiVerificationModal(
            languageViewModel = languageViewModel,
            isSheetOpen = showJpkiModal,
            onLoginButtonClick = {
                cardReaderViewModel?.let { viewModel ->
                    scope.launch {
                        // The outcome is handled by the onSuccess and onFailure branches. On
                        // failure, only a short toast with the error message appears and the
                        // screen stays where it is.
                        viewModel.performJpkiVerification(context)
                            .onSuccess {
                                // If useFrontCamera is true, go to consent form, otherwise completion
                                if (useFrontCamera) {
                                    // When useFrontCamera is true, success leads to "MideVia".
                                    navController.navigate("MideVia")
                                } else {
                                    // When useFrontCamera is false, success leads to
                                    // "CompletionScreen".
                                    navController.navigate("CompletionScreen")
                                }
                            }
                            .onFailure { error ->
                                android.widget.Toast.makeText(
                                    context,
                                    "JPKI Verification failed: ${error.message}",
                                    android.widget.Toast.LENGTH_SHORT
                                ).show()
                            }
                    }
                }
            }
        )
    }
}
