/*
 * Shows a full-size CameraX preview in Compose and binds preview, still-capture and video-capture
 * use cases to the given lifecycle and camera. AndroidView creates the PreviewView once. Its
 * update block runs on first composition and on later recompositions. Each run fetches the process
 * camera provider asynchronously, then on the main thread hands the provider to the caller, builds
 * new use cases and publishes the capture ones through the two MutableState holders. A
 * single-thread executor lives as long as the composable and is shut down when the composable
 * leaves composition.
 */
package app.ui.camera

import android.util.Size
import android.view.ViewGroup
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.Preview
import androidx.camera.core.resolutionselector.ResolutionSelector
import androidx.camera.core.resolutionselector.ResolutionStrategy
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.video.Quality
import androidx.camera.video.QualitySelector
import androidx.camera.video.Recorder
import androidx.camera.video.VideoCapture
import androidx.camera.view.PreviewView
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import com.google.common.util.concurrent.ListenableFuture
import java.util.concurrent.Executors

@Composable
fun CameraPreview(
    modifier: Modifier = Modifier,
    lifecycleOwner: LifecycleOwner,
    imageCapture: MutableState<ImageCapture?>,
    videoCapture: MutableState<VideoCapture<Recorder>?>,
    cameraSelector: CameraSelector = CameraSelector.DEFAULT_FRONT_CAMERA,
    onCameraProviderReady: (ProcessCameraProvider) -> Unit
) {
    val context = LocalContext.current
    // remember keeps the same executor across recompositions, so the one shut down on disposal is
    // the one created here.
    val executorService = remember { Executors.newSingleThreadExecutor() }

    AndroidView(
        factory = { ctx ->
            createPreviewView(ctx)
        },
        modifier = modifier.fillMaxSize(),
        update = { previewView ->
            bindCameraProvider(
                context,
                onCameraProviderReady,
                imageCapture,
                videoCapture,
                lifecycleOwner,
                cameraSelector,
                previewView
            )
        }
    )

    // Keyed on Unit, the effect starts once and disposes only when the composable leaves
    // composition, not when its parameters change.
    DisposableEffect(Unit) {
        ExecutorShutdownHandle(executorService)
    }
}

private fun createPreviewView(context: android.content.Context) =
    PreviewView(context).apply {
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        // COMPATIBLE makes the preview render through a TextureView, which behaves like an
        // ordinary view inside Compose layouts.
        implementationMode = PreviewView.ImplementationMode.COMPATIBLE
    }

private fun bindCameraProvider(
    context: android.content.Context,
    onCameraProviderReady: (ProcessCameraProvider) -> Unit,
    imageCapture: MutableState<ImageCapture?>,
    videoCapture: MutableState<VideoCapture<Recorder>?>,
    lifecycleOwner: LifecycleOwner,
    cameraSelector: CameraSelector,
    previewView: PreviewView
) {
    val cameraProviderFuture = ProcessCameraProvider.getInstance(context)
    // The listener runs on the main executor because binding use cases to a lifecycle must happen
    // on the main thread.
    cameraProviderFuture.addListener({
        bindUseCases(
            cameraProviderFuture,
            onCameraProviderReady,
            imageCapture,
            videoCapture,
            lifecycleOwner,
            cameraSelector,
            previewView
        )
    }, ContextCompat.getMainExecutor(context))
}

private fun bindUseCases(
    cameraProviderFuture: ListenableFuture<ProcessCameraProvider>,
    onCameraProviderReady: (ProcessCameraProvider) -> Unit,
    imageCapture: MutableState<ImageCapture?>,
    videoCapture: MutableState<VideoCapture<Recorder>?>,
    lifecycleOwner: LifecycleOwner,
    cameraSelector: CameraSelector,
    previewView: PreviewView
) {
    // The listener fires only after the future completes, so get() does not block here; it either
    // returns the provider or throws the stored failure.
    val cameraProvider = cameraProviderFuture.get()
    // The caller receives the provider before any use case is bound.
    onCameraProviderReady(cameraProvider)

    val preview = Preview.Builder().build().apply {
        setSurfaceProvider(previewView.surfaceProvider)
    }

    // Built but not attached to any use case
    val resolutionSelector = ResolutionSelector.Builder()
        .setResolutionStrategy(
            ResolutionStrategy(
                Size(640, 480),
                3
            )
        )
        .build()

    val imageCaptureUseCase = ImageCapture.Builder()
        .setCaptureMode(ImageCapture.CAPTURE_MODE_MINIMIZE_LATENCY)
        .build()
    // Capture use cases are published before binding, so callers can hold them even if the binding
    // below fails.
    imageCapture.value = imageCaptureUseCase

    val recorder = Recorder.Builder()
        .setQualitySelector(QualitySelector.from(Quality.HD))
        .build()

    videoCapture.value = VideoCapture.withOutput(recorder)

    try {
        // Every update builds fresh use cases, and unbinding everything first stops earlier
        // bindings from piling up. This also removes any use case bound elsewhere on this
        // provider.
        cameraProvider.unbindAll()
        cameraProvider.bindToLifecycle(
            lifecycleOwner,
            cameraSelector,
            preview,
            imageCaptureUseCase,
            videoCapture.value
        )
    } catch (exc: Exception) {
        // Binding failures are ignored
    }
}
