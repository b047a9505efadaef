/*
 * Opens the system camera for one photo whenever isOpenCamera becomes true, and reports the saved
 * image Uri or null through onResult. The effect launches the camera at once if the camera
 * permission is held, and otherwise asks for the permission first, then launches the camera once
 * it is granted. Before each launch, a new temporary JPEG is created in the app's external
 * pictures folder and shared through FileProvider as the camera's output target. Both result
 * callbacks set isOpenCamera back to false, and a denied permission also sets isCameraErrorModal
 * to true.
 */
package app.valnozo.screens

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Environment
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.platform.LocalContext
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@Composable
fun OpenSystemCameraScreen(
    isOpenCamera: MutableState<Boolean>,
    onResult: (Uri?) -> Unit = { },
    isCameraErrorModal: MutableState<Boolean>
) {
    val context = LocalContext.current
    // Uri handed to onResult once a picture was taken
    val captureUri = remember { mutableStateOf<Uri?>(null) }
    // Uri the camera app writes the picture to
    val capturedUri = rememberSaveable { mutableStateOf<Uri?>(null) }

    // Each call creates a new file, so every capture gets its own target, and getUriForFile throws
    // if this authority matches no configured provider.
    fun createCaptureUri(): Uri = FileProvider.getUriForFile(context, context.packageName + ".oneclicksdkprovider", createImageFile(context))

    // TakePicture reports only a success flag, so the Uri saved before launch is read back here,
    // and a cancelled or failed capture gives null.
    val cameraLauncher = rememberLauncherForActivityResult(ActivityResultContracts.TakePicture()) { success ->
        captureUri.value = if (success) capturedUri.value else null
        // Resetting the flag lets a later true value restart the LaunchedEffect below.
        isOpenCamera.value = false
        onResult(captureUri.value)
    }

    // Read once when first composed and afterwards updated only by the permission callback.
    val hasPermission = remember { mutableStateOf(
        ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
    ) }

    val permissionLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        hasPermission.value = granted
        if (granted) {
            capturedUri.value = createCaptureUri()
            cameraLauncher.launch(capturedUri.value!!)
        } else {
            isOpenCamera.value = false
            onResult(null)
            isCameraErrorModal.value = true
        }
    }

    // Keyed on the flag, so the effect runs again on every change, and a change to false does
    // nothing.
    LaunchedEffect(isOpenCamera.value) {
        if (isOpenCamera.value) {
            if (hasPermission.value) {
                capturedUri.value = createCaptureUri()
                cameraLauncher.launch(capturedUri.value!!)
            } else {
                permissionLauncher.launch(Manifest.permission.CAMERA)
            }
        }
    }
}

private fun createImageFile(context: Context): File {
    val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(Date())
    // getExternalFilesDir may return null, in which case createTempFile falls back to the default
    // temporary directory.
    val storageDir: File? = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
    // createTempFile adds its own unique part to the prefix, so two captures in the same second
    // still get different files.
    return File.createTempFile("JPEG_${timeStamp}_", ".jpg", storageDir)
}
