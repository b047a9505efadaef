/*
 * Renders a Compose screen where the user attaches images from the gallery or the system camera
 * and submits them through MideViaViewModel. The image list lives in the view model's imageUris
 * flow, while this screen keeps only UI flags: whether the source sheet, camera or camera-error
 * modal is showing, plus whether the next chosen image replaces an existing one. Tapping an image
 * row or the add row opens the source sheet. The gallery launcher or the camera screen then
 * returns a Uri, which is either added or written over the entry at replaceIndex. Next calls
 * mideVia() on the view model. While loading or processing is true a spinner overlay shows, and
 * once uploadSucceeded turns true the screen navigates to CompletionScreen a single time.
 */
package midevia

import analytics2.Analytics
import android.app.Application
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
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
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import repository.CardReadRequestBuilder
import app.valnozo.screens.OpenSystemCameraScreen
import selletia.ui.components.CommonBottomBar
import selletia.ui.components.CommonTopBar
import selletia.ui.components.ImagePickerBottomSheet
import selletia.ui.components.parseBoldTags
import app.ui.camera.CameraErrorModal
import app.nfc.jpcard.BitmapCache
import localization.StringResolver
import app.ui.modifier.ScreenModifiers
import sdk.R
import progress.StepIndicator as StepProgressIndicator
import theme.AppColors
import token.TokenProvider2
import app.pelvevo.LanguageViewModel
import app.pelvevo.MideViaViewModel
import app.pelvevo.MideViaViewModelFactory

/**
 * Full-size centred spinner shown only while isVisible is true; when it is false nothing is
 * composed and no animation runs.
 */
@Composable
private fun LoadingOverlay(isVisible: Boolean) {
    if (isVisible) {
        val infiniteTransition = rememberInfiniteTransition()
        // Linear easing with Restart gives one steady 0 to 360 degree turn every 1500 ms, with no
        // slowdown at the point where each turn restarts.
        val rotation by infiniteTransition.animateFloat(
            initialValue = 0f,
            targetValue = 360f,
            animationSpec = infiniteRepeatable(
                animation = tween(durationMillis = 1500, easing = LinearEasing),
                repeatMode = RepeatMode.Restart
            )
        )
        Box(
            modifier = Modifier
                .fillMaxSize()
                .clickable(enabled = false) {},
            contentAlignment = Alignment.Center
        ) {
            Icon(
                painter = painterResource(R.drawable.ic_loading),
                contentDescription = "Loading",
                modifier = Modifier
                    .size(48.dp)
                    .rotate(rotation),
                tint = AppColors.accent
            )
        }
    }
}

/**
 * Draws one dashed row per chosen image, or a single placeholder row when the list is empty. Each
 * row reports its index back through onSelectImage or onRemoveImage; the list itself is never
 * changed here.
 */
@Composable
private fun ImageListSection(
    images: List<Uri>,
    onSelectImage: (Int, Boolean) -> Unit,
    onRemoveImage: (Int) -> Unit,
    emptyText: String,
    filledText: String
) {
    val context = LocalContext.current
    // At least one placeholder row is shown while no image has been chosen
    val itemCount = remember(images.size) { if (images.isNotEmpty()) images.size else 1 }
    // Worked example: with three images, itemCount is 3 and rows 0 to 2 are drawn; with none,
    // itemCount is 1 and only the placeholder row is drawn.
    for (index in 0 until itemCount) {
        Box(modifier = Modifier.fillMaxWidth()) {
            Row(
                modifier = ScreenModifiers.dashedBorder(
                    Modifier.fillMaxWidth(),
                    AppColors.outline,
                    1.dp,
                    8.dp,
                    4.dp,
                    4.dp
                )
                    .clickable { onSelectImage(index, images.isNotEmpty()) }
                    .padding(start = 24.dp, top = 20.dp, end = 24.dp, bottom = 16.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                if (images.isEmpty()) {
                    Icon(
                        painter = painterResource(R.drawable.ic_user_document),
                        contentDescription = "user_document",
                        modifier = Modifier.padding(vertical = 10.dp),
                        tint = AppColors.outline
                    )
                } else {
                    // The bitmap is fetched from BitmapCache on every recomposition, and remember
                    // converts it to an ImageBitmap again only when a different bitmap instance
                    // comes back. A null bitmap leaves the thumbnail out, but the row text is
                    // still shown.
                    val bitmap = BitmapCache.loadBitmap(context, images[index])
                    val imageBitmap = remember(bitmap) { bitmap?.asImageBitmap() }
                    if (imageBitmap != null) Image(
                        bitmap = imageBitmap,
                        contentDescription = "image",
                        modifier = Modifier
                            .padding(vertical = 9.dp)
                            .height(44.dp)
                            .width(40.dp)
                    )
                }
                Text(
                    text = parseBoldTags(if (images.isNotEmpty()) filledText else emptyText),
                    modifier = Modifier.padding(start = 32.dp),
                    style = MaterialTheme.typography.bodyMedium.copy(color = AppColors.accent)
                )
            }
            // The remove badge is 24 dp and is offset by 12 dp right and 12 dp up, so half of it
            // sits outside the row's top-right corner. It is only shown for real images, because
            // the placeholder row has nothing to remove.
            if (images.isNotEmpty()) {
                Image(
                    painter = painterResource(R.drawable.ic_remove_image),
                    contentDescription = "Overlay Icon",
                    modifier = Modifier
                        .size(24.dp)
                        .align(Alignment.TopEnd)
                        .offset(12.dp, (-12).dp)
                        .clickable { onRemoveImage(index) }
                )
            }
        }
    }
}

/**
 * When accepted is true the back button calls onDismiss instead of popping the navigation back
 * stack.
 */
@Composable
fun MideVia(
    languageViewModel: LanguageViewModel,
    navController: NavHostController,
    tokenProvider: TokenProvider2,
    accepted: Boolean = false,
    onDismiss: () -> Unit = {}
) {
    val context = LocalContext.current
    val language by languageViewModel.language.collectAsState()
    val scrollState = rememberScrollState()
    val requestBuilder = CardReadRequestBuilder(tokenProvider)
    val application = context.applicationContext as Application
    val factory = MideViaViewModelFactory(requestBuilder, application)
    // The view model outlives recompositions, so the image list and the upload flags survive while
    // this screen is recomposed. The factory passes it the request builder and the Application.
    val uploadConsentViewModel: MideViaViewModel = viewModel(factory = factory)
    val images = uploadConsentViewModel.imageUris.collectAsState().value

    // Index of the image to replace, and whether the next chosen image replaces it
    var replaceIndex by remember { mutableStateOf(-1) }
    var isReplacing by remember { mutableStateOf(false) }

    val showImageSourceSheet = remember { mutableStateOf(false) }
    val showCamera = remember { mutableStateOf(false) }
    val showCameraError = remember { mutableStateOf(false) }

    // Each string is cached under remember keyed on language, so switching language resolves it
    // again through StringResolver.
    val consentTitle by remember(language) {
        derivedStateOf { StringResolver.resolve(context, language, R.string.upload_consent_title) }
    }
    val consentDescription by remember(language) {
        derivedStateOf { StringResolver.resolve(context, language, R.string.upload_consent_description) }
    }
    val consentFormLink by remember(language) {
        derivedStateOf { StringResolver.resolve(context, language, R.string.upload_consent_form_link) }
    }
    val selectImageText by remember(language) {
        derivedStateOf { StringResolver.resolve(context, language, R.string.upload_consent_select_image) }
    }
    val changeImageText by remember(language) {
        derivedStateOf { StringResolver.resolve(context, language, R.string.upload_consent_change_image) }
    }
    val addImageText by remember(language) {
        derivedStateOf { StringResolver.resolve(context, language, R.string.upload_consent_add_image) }
    }
    val nextButtonText by remember(language) {
        derivedStateOf { StringResolver.resolve(context, language, R.string.upload_consent_next) }
    }

    // The gallery result goes through the same add-or-replace branch as the camera callback
    // further down. A null Uri (picker dismissed) or a type outside allowedTypes changes nothing.
    val imagePickerLauncher = rememberLauncherForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri: Uri? ->
        if (uri != null) {
            val contentResolver = application.contentResolver
            val type = contentResolver.getType(uri)
            // Only JPEG and PNG images are accepted from the gallery
            val allowedTypes = setOf("image/jpeg", "image/png", "image/jpg")
            if (type != null && allowedTypes.contains(type)) {
                if (isReplacing) {
                    // isReplacing is cleared before the replace so that the next chosen image is
                    // added unless a row is tapped again.
                    isReplacing = false
                    uploadConsentViewModel.replaceImage(replaceIndex, uri)
                } else {
                    uploadConsentViewModel.addImage(uri)
                }
            }
        }
    }

    fun launchImagePicker() {
        imagePickerLauncher.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
    }

    // Opening the sheet for the add row passes index -1, which leaves replaceIndex at its old
    // value. That old value is never read, because isReplacing is set to false at the same time.
    fun openImageSourceSheet(eventName: String, index: Int = -1, isReplace: Boolean = false) {
        Analytics.trackClick("verify-complete-under-18", eventName)
        isReplacing = isReplace
        if (index >= 0) {
            replaceIndex = index
        }
        showImageSourceSheet.value = true
    }

    // The effect restarts whenever uploadSucceeded changes. hasNavigated is stored in the view
    // model, so when this screen comes back into composition with uploadSucceeded still true, it
    // does not navigate to CompletionScreen a second time.
    LaunchedEffect(uploadConsentViewModel.uploadSucceeded.value) {
        if (uploadConsentViewModel.uploadSucceeded.value && !uploadConsentViewModel.hasNavigated.value) {
            uploadConsentViewModel.hasNavigated.value = true
            navController.navigate("CompletionScreen")
        }
    }

    Scaffold(
        topBar = {
            CommonTopBar(
                onBackClick = {
                    if (accepted) {
                        onDismiss()
                    } else {
                        navController.popBackStack()
                    }
                },
                languageViewModel = languageViewModel
            )
        },
        bottomBar = {
            CommonBottomBar(
                primaryButtonText = nextButtonText,
                onPrimaryButtonClick = {
                    Analytics.trackClick("verify-complete-under-18", "app-verify-complete-under-18-next")
                    if (!uploadConsentViewModel.loading.value && images.isNotEmpty()) {
                        // Both flags are reset before mideVia() so that a new success flips
                        // uploadSucceeded again and clears the guard, which lets the effect above
                        // navigate once more. A tap is ignored while loading is true or when no
                        // image is attached.
                        uploadConsentViewModel.uploadSucceeded.value = false
                        uploadConsentViewModel.hasNavigated.value = false
                        uploadConsentViewModel.mideVia()
                    }
                },
                primaryButtonEnabled = images.isNotEmpty()
            )
        }
    ) { paddingValues ->
        LaunchedEffect(Unit) { Analytics.trackPageView("verify-complete-under-18") }
        // The outer Box stacks the scrolling content, the spinner overlay, the camera screen, the
        // source sheet and the error modal on top of one another in that order.
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center
        ) {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .statusBarsPadding()
                    .background(AppColors.background)
                    .fillMaxWidth()
                    .fillMaxHeight()
                    .padding(
                        start = 36.dp,
                        top = paddingValues.calculateTopPadding() + 20.dp,
                        end = 36.dp,
                        bottom = paddingValues.calculateBottomPadding()
                    )
                    .verticalScroll(scrollState),
                verticalArrangement = Arrangement.spacedBy(16.dp, Alignment.Top),
                horizontalAlignment = Alignment.Start
            ) {
                StepProgressIndicator(languageViewModel, 3, true)
                Box(
                    modifier = Modifier.fillMaxWidth(),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = parseBoldTags(consentTitle),
                        textAlign = TextAlign.Center,
                        style = MaterialTheme.typography.titleLarge.copy()
                    )
                }
                Text(
                    text = parseBoldTags(consentDescription),
                    style = MaterialTheme.typography.bodyLarge.copy()
                )
                Text(
                    text = parseBoldTags(consentFormLink),
                    modifier = Modifier.clickable {
                        // If no app on the device can open the link, the exception is caught and
                        // the tap does nothing.
                        try {
                            context.startActivity(
                                Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse("https://docs.example/pdf/terms/legal_representative_consent_form_and_payer_consent_form.pdf?source=app")
                                )
                            )
                        } catch (e: ActivityNotFoundException) {
                        }
                    },
                    style = MaterialTheme.typography.bodyMedium.copy(
                        color = AppColors.accent,
                        fontWeight = FontWeight.Medium
                    )
                )
                // Row taps open the source sheet with the row index and the replace flag. The
                // remove badge calls removeImage with the same index.
                ImageListSection(
                    images,
                    { index, isReplace ->
                        openImageSourceSheet("app-verify-complete-under-18-read", index, isReplace)
                    },
                    { index -> uploadConsentViewModel.removeImage(index) },
                    selectImageText,
                    changeImageText
                )
                // Up to five images can be attached
                if (images.size < 5) {
                    // The add row always opens the sheet in add mode, with no index and isReplace
                    // left false.
                    Row(
                        modifier = ScreenModifiers.dashedBorder(
                            Modifier.fillMaxWidth(),
                            AppColors.accent,
                            1.dp,
                            8.dp,
                            4.dp,
                            4.dp
                        )
                            .clickable { openImageSourceSheet("app-verify-complete-under-18-add") }
                            .padding(start = 24.dp, top = 16.dp, end = 24.dp, bottom = 16.dp),
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Icon(
                            painter = painterResource(R.drawable.ic_add_document),
                            contentDescription = "user_document",
                            modifier = Modifier.padding(vertical = 18.dp),
                            tint = AppColors.accent
                        )
                        Text(
                            text = parseBoldTags(addImageText),
                            modifier = Modifier.padding(start = 8.dp),
                            style = MaterialTheme.typography.bodyMedium.copy(
                                color = AppColors.accent,
                                fontWeight = FontWeight.Normal
                            )
                        )
                    }
                }
            }
            // The overlay shows while either the loading or the processing flag in the view model
            // is true.
            LoadingOverlay(uploadConsentViewModel.loading.value || uploadConsentViewModel.processing.value)
            // The camera screen is driven by the showCamera flag and can raise showCameraError.
            // Its callback adds or replaces the image in the same way as the gallery result, but
            // it does no MIME type check.
            OpenSystemCameraScreen(
                showCamera,
                { uri: Uri? ->
                    if (uri != null) {
                        if (isReplacing) {
                            isReplacing = false
                            uploadConsentViewModel.replaceImage(replaceIndex, uri)
                        } else {
                            uploadConsentViewModel.addImage(uri)
                        }
                    }
                },
                showCameraError
            )
            // The sheet gets one callback that raises showCamera, one that opens the gallery
            // picker, and an empty third callback.
            ImagePickerBottomSheet(
                languageViewModel,
                showImageSourceSheet,
                { showCamera.value = true },
                { launchImagePicker() },
                {}
            )
            CameraErrorModal(languageViewModel, navController, showCameraError, true, true)
        }
    }
}
