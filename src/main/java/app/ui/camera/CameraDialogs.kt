package app.ui.camera

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.navigation.NavController
import app.pelvevo.LanguageViewModel
import app.pelvevo.UploadViewModel

/**
 * What the selfie screen shows instead of the camera: after a successful upload it goes on to the
 * consent upload ([minor]) or to completion; a capture or upload failure, or a camera without
 * permission, opens the error modal (an upload failure as a failure, else as an error).
 */
@Composable
internal fun CameraDialogs(
    languageViewModel: LanguageViewModel,
    viewModel: UploadViewModel,
    navController: NavController,
    minor: Boolean,
) {
    // Kept only while this composable stays in the composition.
    val errorOpen = remember { mutableStateOf(false) }
    // Reruns whenever either value changes; a value that stays true does not start it again.
    LaunchedEffect(viewModel.getSuccess().value, viewModel.getError().value) {
        if (viewModel.getSuccess().value) {
            // Success wins when both values are true.
            navController.navigate(if (minor) "MideVia" else "CompletionScreen")
        } else if (viewModel.getError().value) {
            errorOpen.value = true
        }
    }
    // Only the code "UPLOAD_ERROR" gives the failure form; any other code, null included, gives
    // the error form.
    CameraErrorModal(languageViewModel, navController, errorOpen, viewModel.getErrorCode().value == "UPLOAD_ERROR")
}
