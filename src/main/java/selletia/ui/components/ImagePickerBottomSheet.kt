/*
 * Shows a modal sheet offering camera, gallery and file choices, with every label resolved for the
 * currently selected language. The caller owns a shared Boolean state: it opens the sheet by
 * setting the flag to true, and the sheet sets it back to false on every exit path. Labels come
 * from four private helpers that each resolve one fixed AppStrings key and are cached per language
 * value. An option tap runs three steps in order: animate the sheet away, clear the flag, then
 * call the option's callback.
 */
package selletia.ui.components

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import app.pelvevo.LanguageViewModel
import app.kyc.AppStrings
import localization.StringResolver
import theme.AppColors
import kotlinx.coroutines.launch

/**
 * Renders a Material 3 modal bottom sheet with camera / gallery / file picker options.
 *
 * The sheet is only emitted when [isSheetOpen] is `true`. Each option hides the sheet
 * through [rememberCoroutineScope] and, once it is hidden, closes it and triggers the
 * matching callback.
 *
 * Closing the sheet by dragging or tapping outside only resets [isSheetOpen].
 *
 * Labels are pulled through [LanguageViewModel] → [StringResolver] so the sheet
 * follows the rest of the UI in language switches.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ImagePickerBottomSheet(
    languageViewModel: LanguageViewModel,
    isSheetOpen: MutableState<Boolean>,
    onCameraClick:  () -> Unit = {},
    onGalleryClick: () -> Unit = {},
    onFileClick:    () -> Unit = {}
) {
    // With skipPartiallyExpanded set to true, the sheet opens straight to full height with no
    // half-height stop, so hide() animates directly from expanded to hidden.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    // This scope is bound to the composition, so an in-flight hide() is cancelled if this
    // composable leaves the composition. A cancelled job still completes, so the completion
    // handlers below still run.
    val scope      = rememberCoroutineScope()
    // collectAsState turns the language flow into Compose state. Each new language value
    // recomposes this function and changes the key of the remember blocks below.
    val language   by languageViewModel.language.collectAsState()
    val context    = LocalContext.current

    // Keying remember on language rebuilds the cached label only when the language changes. For
    // example, switching from one language to another recreates all four entries. Within one
    // language, derivedStateOf reads no Compose state, so it never re-evaluates and the context
    // captured at that point is kept.
    val titleText  by remember(language) { derivedStateOf { buildTitleText(context, language) } }
    val cameraOpt  by remember(language) { derivedStateOf { buildCameraOptionText(context, language) } }
    val galleryOpt by remember(language) { derivedStateOf { buildGalleryOptionText(context, language) } }
    val fileOpt    by remember(language) { derivedStateOf { buildFileOptionText(context, language) } }

    // When the flag is false, nothing is emitted, but sheetState survives outside this branch.
    // Setting the flag to true composes the sheet again.
    if (isSheetOpen.value) {
        // Dismissing by drag or outside tap only closes the sheet; no option callback fires.
        ModalBottomSheet(
            onDismissRequest = {
                isSheetOpen.value = false
            },
            sheetState = sheetState,
            shape = RoundedCornerShape(topStart = 8.dp, topEnd = 8.dp),
            containerColor = AppColors.surface,
            dragHandle = null
        ) {
            // The padding modifier comes before the background modifier, so the 16dp margin lies
            // outside the coloured area.
            Column(
                modifier = Modifier.padding(16.dp).background(AppColors.surface).fillMaxWidth()
            ) {
                Text(
                    color = AppColors.onSurface,
                    style = MaterialTheme.typography.titleMedium,
                    text = titleText
                )
                Column(
                    modifier = Modifier.fillMaxWidth().padding(top = 24.dp)
                ) {
                    // Only the camera option sits inside a vertically centred Row. Because the
                    // Text fills the width, the whole row is tappable.
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text(
                            modifier = Modifier.fillMaxWidth()
                                .clickable {
                                    // hide() suspends until the hide animation ends, and
                                    // invokeOnCompletion runs once the job finishes, whether it
                                    // ended normally or was cancelled. The isVisible check lets
                                    // the flag and the callback change only when the sheet really
                                    // reached hidden, so an interrupted hide leaves both
                                    // untouched. The flag is cleared before onCameraClick, so the
                                    // sheet leaves the composition before the caller reacts.
                                    scope.launch { sheetState.hide() }.invokeOnCompletion {
                                        if (!sheetState.isVisible) {
                                            isSheetOpen.value = false
                                            onCameraClick()
                                        }
                                    }
                                }
                                .padding(horizontal = 8.dp, vertical = 16.dp),
                            color = AppColors.onSurface,
                            style = MaterialTheme.typography.bodyLarge,
                            text = cameraOpt
                        )
                    }
                    Text(
                        modifier = Modifier.fillMaxWidth()
                            .clickable {
                                // The gallery option uses the same order as camera: finish the
                                // hide, confirm it is hidden, clear the flag, then call
                                // onGalleryClick.
                                scope.launch { sheetState.hide() }.invokeOnCompletion {
                                    if (!sheetState.isVisible) {
                                        isSheetOpen.value = false
                                        onGalleryClick()
                                    }
                                }
                            }
                            .padding(horizontal = 8.dp, vertical = 16.dp),
                        color = AppColors.onSurface,
                        style = MaterialTheme.typography.bodyLarge,
                        text = galleryOpt
                    )
                    Text(
                        modifier = Modifier.fillMaxWidth()
                            .clickable {
                                // Same hide-then-check sequence, ending in onFileClick.
                                scope.launch { sheetState.hide() }.invokeOnCompletion {
                                    if (!sheetState.isVisible) {
                                        isSheetOpen.value = false
                                        onFileClick()
                                    }
                                }
                            }
                            .padding(horizontal = 8.dp, vertical = 16.dp),
                        color = AppColors.onSurface,
                        style = MaterialTheme.typography.bodyLarge,
                        text = fileOpt
                    )
                }
            }
        }
    }
}

/**
 * Passes the context, the current language string and one AppStrings key to
 * StringResolver.resolve, and returns the result unchanged. The other helpers differ only in the
 * key they pass.
 */
private fun buildCameraOptionText(context: Context, languageState: String): String {
    return StringResolver.resolve(
        context,
        languageState,
        AppStrings.CAMERA_OPTION
    )
}

private fun buildGalleryOptionText(context: Context, languageState: String): String {
    return StringResolver.resolve(
        context,
        languageState,
        AppStrings.GALLERY_OPTION
    )
}

private fun buildFileOptionText(context: Context, languageState: String): String {
    return StringResolver.resolve(
        context,
        languageState,
        AppStrings.FILE_OPTION
    )
}

/**
 * Resolves the TITLE key, which is used only for the heading Text above the three options.
 */
private fun buildTitleText(context: Context, languageState: String): String {
    return StringResolver.resolve(
        context,
        languageState,
        AppStrings.TITLE
    )
}
