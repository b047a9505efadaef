/*
 * Drives a selfie capture: one tap takes a still photo, then records a short video, grabs a
 * mirrored frame at the end of the recording and uploads the photo and video together. Control
 * passes through CameraX callbacks in a fixed order: a photo is saved, then recording starts, a
 * Start event starts the seconds counter, the counter stops the recording and takes a screenshot,
 * and a Finalize event marks the stage DONE. Compose state objects created in CameraScreen are
 * passed by reference into every helper, which writes results back into them. Two LaunchedEffect
 * blocks react to that state, and the UploadViewModel stage selects which overlay is shown.
 */
package app.ui.camera

import android.app.Application
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.net.Uri
import android.os.Environment
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.video.FileOutputOptions
import androidx.camera.video.Recorder
import androidx.camera.video.Recording
import androidx.camera.video.VideoCapture
import androidx.camera.video.VideoRecordEvent
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.core.content.ContextCompat
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import analytics2.Analytics
import token.TokenProvider2
import repository.CardReadRequestBuilder
import app.pelvevo.UploadViewModel
import app.pelvevo.UploadViewModelFactory
import app.pelvevo.LanguageViewModel
import app.pelvevo.RegistrationSender
import app.logging.ErrorLogger
import app.nfc.jpcard.BitmapCache
import theme.CameraBackground
import kotlinx.coroutines.delay
import java.io.File
import java.io.IOException
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

@Composable
fun CameraScreen(
    onBackClick: () -> Unit,
    languageViewModel: LanguageViewModel,
    navController: NavHostController,
    tokenProvider: TokenProvider2, recompose: Boolean
) {
    // The collected value is discarded, but reading the language state here makes the screen
    // recompose when the language changes.
    languageViewModel.language.collectAsState()
    val context = LocalContext.current

    // Seconds elapsed in the current recording; the VideoRecordEvent.Start handler resets it to 0,
    // and the progress overlay receives it.
    val countDown = remember { mutableIntStateOf(0) }
    val isRecording = remember { mutableStateOf(false) }

    val cameraViewModel = viewModel<UploadViewModel>(
        factory = UploadViewModelFactory(CardReadRequestBuilder(tokenProvider), context.applicationContext as Application)
    )
    val lifecycleOwner = LocalLifecycleOwner.current

    // These states are shared with the top-level helpers below, which fill them from CameraX
    // callbacks. The preview sets the capture use cases, and the capture callbacks set the URIs,
    // the recording and the screenshot.
    val imageCapture = remember { mutableStateOf<ImageCapture?>(null) }
    val videoCapture = remember { mutableStateOf<VideoCapture<Recorder>?>(null) }
    val recording = remember { mutableStateOf<Recording?>(null) }
    val photoUri = remember { mutableStateOf<Uri?>(null) }
    val videoUri = remember { mutableStateOf<Uri?>(null) }
    val screenshot = remember { mutableStateOf<Bitmap?>(null) }
    val showScreenshot = remember { mutableStateOf(false) }
    val screenshotTaken = remember { mutableStateOf(false) }
    // A single background thread used only for the still-photo callback; it is shut down when the
    // camera content leaves composition.
    val cameraExecutor = remember { Executors.newSingleThreadExecutor() }

    // Counts recording seconds; at 7 the recording stops and a screenshot is taken.
    LaunchedEffect(isRecording.value) {
        // The effect is keyed on isRecording, so it restarts on each change; it only counts while
        // a recording is active.
        if (!isRecording.value) return@LaunchedEffect
        // Trace: the counter goes 0→1→…→7 at one tick per second, and on the seventh tick it stops
        // the recording and takes the screenshot, after which 7 < 7 ends the loop. A raised error
        // flag ends the loop early without stopping or capturing.
        while (countDown.intValue < 7 && !cameraViewModel.getError().value) {
            delay(1000L)
            countDown.intValue += 1

            if (countDown.intValue == 7) {
                // A short pause before stopping the recording.
                delay(100L)
                getRecording(recording)?.stop()
                captureScreenshot(imageCapture, context, screenshotTaken, showScreenshot, screenshot)
            }
        }
    }

    // Upload waits for two independent events: the Finalize handler setting DONE and the
    // screenshot callback setting screenshotTaken. The effect re-runs whenever either key changes.
    LaunchedEffect(cameraViewModel.getStage().value, screenshotTaken.value) {
        if (cameraViewModel.getStage().value == RegistrationSender.DONE && screenshotTaken.value) {
            delay(500)
            cameraViewModel.getUploading().value = true
            // Nothing is sent unless both the photo and the video URI are set.
            submitCapture(cameraViewModel, photoUri, videoUri)
        }
    }

    // RequestCameraPermissions receives two content lambdas and the view model; the first holds
    // the camera UI and the second shows CameraDialogs.
    RequestCameraPermissions(
        {
            LaunchedEffect(Unit) { Analytics.trackPageView("selfie-take-photo") }
            Box(modifier = Modifier.fillMaxSize().background(CameraBackground)) {
                // Once the screenshot exists it replaces the live preview, freezing the last
                // mirrored frame behind the overlay.
                if (showScreenshot.value && getScreenshot(screenshot) != null) {
                    Image(
                        bitmap = getScreenshot(screenshot)!!.asImageBitmap(),
                        contentDescription = "Camera screenshot background",
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.Crop
                    )
                } else {
                    CameraPreview(Modifier.fillMaxSize(), lifecycleOwner, imageCapture, videoCapture) { cameraProvider -> }
                }
                // Stage NONE shows the start overlay with the capture button. Any other stage,
                // including after a successful capture, shows the progress overlay driven by
                // countDown.
                if (cameraViewModel.getStage().value == RegistrationSender.NONE) {
                    CameraInitialOverlay(
                        onBackClick,
                        {
                            takePhoto(
                                imageCapture, context, cameraExecutor, cameraViewModel,
                                photoUri, videoCapture, isRecording,
                                countDown, videoUri, recording
                            )
                        },
                        languageViewModel
                    )
                } else {
                    CameraProgressOverlay(onBackClick, countDown, cameraViewModel, languageViewModel)
                }
            }
            DisposableEffect(Unit) {
                onDispose {
                    // Stops the photo-callback thread so it does not outlive the screen.
                    cameraExecutor.shutdown()
                }
            }
        },
        {
            LaunchedEffect(Unit) { Analytics.trackPageView("selfie-take-photo") }
            CameraDialogs(languageViewModel, cameraViewModel, navController, recompose)
        },
        cameraViewModel
    )
}

private fun submitCapture(
    model: UploadViewModel,
    photoUri: MutableState<Uri?>,
    videoUri: MutableState<Uri?>
) {
    submitIfBothPresent(model, photoUri, videoUri)
}

private fun startRecording(
    videoCapture: MutableState<VideoCapture<Recorder>?>,
    context: Context,
    isRecording: MutableState<Boolean>,
    model: UploadViewModel,
    countDown: MutableIntState,
    videoUri: MutableState<Uri?>,
    recordingState: MutableState<Recording?>
) {
    recordVideo(videoCapture, context, isRecording, model, countDown, videoUri, recordingState)
}
private fun takePhoto(
    photoCaptureState: MutableState<ImageCapture?>,
    context: Context,
    executor: ExecutorService,
    model: UploadViewModel,
    photoUri: MutableState<Uri?>,
    videoCapture: MutableState<VideoCapture<Recorder>?>,
    isRecording: MutableState<Boolean>,
    countDown: MutableIntState,
    videoUri: MutableState<Uri?>,
    recordingState: MutableState<Recording?>
) {
    capturePhoto(
        photoCaptureState, context, executor, model,
        photoUri, videoCapture, isRecording,
        countDown, videoUri, recordingState
    )
}
private fun captureScreenshot(
    photoCaptureState: MutableState<ImageCapture?>,
    context: Context,
    screenshotTaken: MutableState<Boolean>,
    showScreenshot: MutableState<Boolean>,
    screenshot: MutableState<Bitmap?>
) {
    saveScreenshotFile(
        photoCaptureState, context, screenshotTaken, showScreenshot, screenshot
    )
}

private fun capturePhoto(
    imageCapture: MutableState<ImageCapture?>,
    context: Context,
    executor: ExecutorService,
    model: UploadViewModel,
    photoUri: MutableState<Uri?>,
    videoCapture: MutableState<VideoCapture<Recorder>?>,
    isRecording: MutableState<Boolean>,
    countDown: MutableIntState,
    videoUri: MutableState<Uri?>,
    recordingState: MutableState<Recording?>
) {
    // If the preview has not yet bound an ImageCapture, the tap does nothing.
    val capture = imageCapture.value ?: return

    Analytics.trackClick("selfie-take-photo", "app-selfie-take-photo-next-2")

    // getExternalFilesDir returns null when external storage is unavailable; the IOException is
    // then thrown out of the click handler.
    val photoDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        ?: throw IOException("Pictures directory doesn't exists")
    if (!photoDir.exists() && !photoDir.mkdirs()) throw IOException("Pictures directory can't be created")

    // The fixed file name means each capture overwrites the previous photo.
    val photoFile = File(photoDir, "capture.jpg")
    val outputOptions = ImageCapture.OutputFileOptions.Builder(photoFile).build()

    capture.takePicture(outputOptions, executor, object : ImageCapture.OnImageSavedCallback {
        override fun onImageSaved(output: ImageCapture.OutputFileResults) {
            // savedUri can be null for file-based output, so the file's own URI is used instead.
            val savedUri = output.savedUri ?: Uri.fromFile(photoFile)
            setPhotoUri(photoUri, savedUri)
            // The stage switches to IN_PROGRESS before recording starts, so the progress overlay
            // is already shown when the Start event arrives.
            model.getStage().value = RegistrationSender.IN_PROGRESS
            startRecording(videoCapture, context, isRecording, model, countDown, videoUri, recordingState)
        }

        override fun onError(exc: ImageCaptureException) {
            // Resetting to NONE brings back the start overlay so the user can try again, while the
            // error flag and code report the failure.
            model.getStage().value = RegistrationSender.NONE
            model.getErrorCode().value = "CAPTURE_FAILED"
            model.getError().value = true
        }
    })
}

private fun saveScreenshotFile(
    imageCapture: MutableState<ImageCapture?>,
    context: Context,
    screenshotTaken: MutableState<Boolean>,
    showScreenshot: MutableState<Boolean>,
    screenshot: MutableState<Bitmap?>
) {
    val capture = imageCapture.value ?: return

    val photoDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        ?: throw IOException("Pictures directory doesn't exists")
    if (!photoDir.exists() && !photoDir.mkdirs()) throw IOException("Pictures directory can't be created")

    val photoFile = File(photoDir, "screenshot_8sec.jpg")
    val outputOptions = ImageCapture.OutputFileOptions.Builder(photoFile).build()

    // Callbacks run on the main executor, so the Compose state writes below happen on the main
    // thread.
    capture.takePicture(outputOptions, ContextCompat.getMainExecutor(context), object : ImageCapture.OnImageSavedCallback {
        override fun onImageSaved(output: ImageCapture.OutputFileResults) {
            try {
                val savedUri = output.savedUri ?: Uri.fromFile(photoFile)
                // loadBitmap may yield null, in which case the screenshot stays null and the
                // preview keeps showing.
                val originalBitmap = BitmapCache.loadBitmap(context, savedUri)
                // The frame is mirrored horizontally.
                val flippedBitmap = originalBitmap?.let { flipHorizontal(it) }
                setScreenshot(screenshot, flippedBitmap)

                showScreenshot.value = true
            } catch (e: Exception) {
                ErrorLogger.log()
            } finally {
                // screenshotTaken is set on success and on failure alike, so the upload effect is
                // not blocked by a screenshot error.
                screenshotTaken.value = true
            }
        }

        override fun onError(exc: ImageCaptureException) {
            ErrorLogger.log()
            // Marked as taken even on error so the DONE stage can still trigger the upload.
            screenshotTaken.value = true
        }
    })
}

private fun recordVideo(
    videoCapture: MutableState<VideoCapture<Recorder>?>,
    context: Context,
    isRecording: MutableState<Boolean>,
    model: UploadViewModel,
    countDown: MutableIntState,
    videoUri: MutableState<Uri?>,
    recordingState: MutableState<Recording?>
) {
    val capture = videoCapture.value ?: return

    val videoDir = context.getExternalFilesDir(Environment.DIRECTORY_MOVIES)
        ?: throw IOException("Movies Directory doesn't exists")
    if (!videoDir.exists() && !videoDir.mkdirs()) throw IOException("Movies Directory can't be created")

    val videoFile = File(videoDir, "blinkVideo.mp4")
    // Any earlier video is removed and an empty file created, so a new recording never appends to
    // an old one.
    if (videoFile.exists()) videoFile.delete()
    videoFile.createNewFile()

    val outputOptions = FileOutputOptions.Builder(videoFile).build()

    // Recording events are delivered on the main executor and routed to onRecordingEvent, which
    // updates the shared state.
    val recording = capture.output.prepareRecording(context, outputOptions)
        .start(ContextCompat.getMainExecutor(context)) { event ->
            onRecordingEvent(isRecording, model, countDown, videoUri, recordingState, event)
        }

    // The handle is kept so the seconds counter can call stop() and the error path can close it.
    storeRecording(recordingState, recording)
}

private fun onRecordingEvent(
    isRecording: MutableState<Boolean>,
    model: UploadViewModel,
    countDown: MutableIntState,
    videoUri: MutableState<Uri?>,
    recordingState: MutableState<Recording?>,
    event: VideoRecordEvent
) {
    if (event is VideoRecordEvent.Start) {
        // Resetting the counter and then setting isRecording restarts the counting effect from
        // zero.
        countDown.intValue = 0
        isRecording.value = true
        return
    }
    // Finalize arrives after stop() from the counter or when the recorder fails; isRecording is
    // cleared in both cases.
    if (event is VideoRecordEvent.Finalize) {
        isRecording.value = false
        if (!event.hasError()) {
            val uri = event.outputResults.outputUri
            storeVideoUri(videoUri, uri)
            // DONE is one of the two conditions the upload effect waits for; the other is
            // screenshotTaken.
            model.getStage().value = RegistrationSender.DONE
            return
        }

        // On error the stage returns to NONE, the recording handle is closed and cleared, the
        // counter is reset and the error is raised, leaving the screen ready for a new attempt.
        model.getStage().value = RegistrationSender.NONE
        val recording = readRecording(recordingState)
        recording?.close()
        storeRecording(recordingState, null)
        countDown.intValue = 0
        model.getErrorCode().value = "CAPTURE_FAILED"
        model.getError().value = true
    }
}

private fun setPhotoUri(photoUri: MutableState<Uri?>, uri: Uri) {
    storePhotoUri(photoUri, uri)
}

private fun flipHorizontal(source: Bitmap): Bitmap = mirrorBitmap(source)

private fun setScreenshot(screenshot: MutableState<Bitmap?>, bitmap: Bitmap?) {
    screenshot.value = bitmap
}

private fun getScreenshot(screenshot: MutableState<Bitmap?>): Bitmap? = screenshot.value

private fun getRecording(recordingState: MutableState<Recording?>): Recording? = readRecording(recordingState)

private fun readRecording(recordingState: MutableState<Recording?>): Recording? = recordingState.value

private fun storeRecording(recordingState: MutableState<Recording?>, recording: Recording?) {
    recordingState.value = recording
}

private fun storeVideoUri(state: MutableState<Uri?>, uri: Uri) { state.value = uri }

/**
 * preScale(-1, 1) negates x, so createBitmap returns a left-right mirror with the same size. For
 * example, a 640×480 frame gives a 640×480 mirrored frame, and filtering is off.
 */
private fun mirrorBitmap(bitmap: Bitmap): Bitmap {
    val matrix = Matrix().apply { preScale(-1f, 1f) }
    return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, false)
}

private fun storePhotoUri(state: MutableState<Uri?>, uri: Uri) { state.value = uri }

private fun getVideoUri(state: MutableState<Uri?>): Uri? = state.value

private fun getPhotoUri(state: MutableState<Uri?>): Uri? = state.value

/**
 * Both URIs must be non-null; if either capture failed to store its URI, no upload call is made.
 */
private fun submitIfBothPresent(model: UploadViewModel, photoUri: MutableState<Uri?>, videoUri: MutableState<Uri?>) {
    if (getPhotoUri(photoUri) != null && getVideoUri(videoUri) != null) {
        model.uploadDocuments(getPhotoUri(photoUri)!!, getVideoUri(videoUri)!!)
    }
}
