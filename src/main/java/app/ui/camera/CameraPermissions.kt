package app.ui.camera

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.core.content.ContextCompat
import app.pelvevo.UploadViewModel

/**
 * カメラ権限をリクエストするコンポーザブル
 */
@Composable
fun RequestCameraPermissions(
    onGranted: @Composable () -> Unit,
    onDenied: @Composable () -> Unit,
    cameraViewModel: UploadViewModel
) {
    // The context is read once here and reused by both initial permission checks below.
    val context = LocalContext.current

    // カメラ権限の状態
    val hasCameraPermission = remember {
        mutableStateOf(
            ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) ==
                PackageManager.PERMISSION_GRANTED
        )
    }

    // ストレージ権限状態
    val hasStoragePermission = remember {
        // On Android 10 and later this is true without any check, so only the camera permission
        // decides the outcome there.
        mutableStateOf(
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ||
                    ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                    PackageManager.PERMISSION_GRANTED
        )
    }

    // Stays false until the permission dialog returns a result, which keeps the second effect from
    // reporting CAMERA_OFF before the user has answered.
    val permissionRequestLaunched = remember { mutableStateOf(false) }

    // If the result map lacks a permission, the ?: fallback keeps its previous value, so a missing
    // entry never clears a grant.
    val launcher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.RequestMultiplePermissions(),
        onResult = { permissions ->
            permissionRequestLaunched.value = true
            hasCameraPermission.value = permissions[Manifest.permission.CAMERA] ?: hasCameraPermission.value
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                hasStoragePermission.value = permissions[Manifest.permission.WRITE_EXTERNAL_STORAGE] ?: hasStoragePermission.value
            }
        }
    )

    // 初回に権限を確認し、未許可ならリクエストする
    LaunchedEffect(Unit) {
        if (!hasCameraPermission.value || !hasStoragePermission.value) {
            // The contents of this array must match the API check in the result callback, so that
            // storage is only requested and read on older versions.
            val permissions = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                arrayOf(
                    Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
            } else {
                arrayOf(Manifest.permission.CAMERA) // Android10以降は不要
            }
            launcher.launch(permissions)
        } else {
            // When everything is already granted at first composition, any leftover error state in
            // the view model is cleared.
            cameraViewModel.getErrorCode().value = ""
            cameraViewModel.getError().value = false
        }
    }

    // リクエスト後も権限がなければカメラオフ状態にする
    LaunchedEffect(permissionRequestLaunched.value, hasCameraPermission.value, hasStoragePermission.value) {
        // Keyed on all three states, so it runs again whenever the launcher result changes one of
        // them. For example, with camera denied and then granted on API 30, it clears the error.
        if (!hasCameraPermission.value || !hasStoragePermission.value) {
            if (permissionRequestLaunched.value) {
                cameraViewModel.getErrorCode().value = "CAMERA_OFF"
                cameraViewModel.getError().value = true
            }
        } else if (permissionRequestLaunched.value) {
            cameraViewModel.getErrorCode().value = ""
            cameraViewModel.getError().value = false
        }
    }

    // The granted content is shown only while the view model reports neither success nor error;
    // any other combination falls through to onDenied.
    if (hasCameraPermission.value && hasStoragePermission.value && !cameraViewModel.getSuccess().value && !cameraViewModel.getError().value && !cameraViewModel.getError().value) {
        cameraViewModel.getError().value = false
        cameraViewModel.getErrorCode().value = ""
        onGranted()
    } else {
        onDenied()
    }
}
