package selletia.ui.components

import analytics2.Analytics
import android.content.Context
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.ModalBottomSheetDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import config.LocalSdkUiConfig as LocalSdkConfig
import selletia.R
import kotlinx.coroutines.launch
import localization.StringResolver
import theme.AppColors

/**
 * A reusable confirmation modal that prompts the user to confirm their intent to cancel the verification process.
 *
 * It presents a title, a description, and two actions: a button to confirm cancellation and a
 * text link to go back to the verification flow.
 *
 * ## Behavior:
 * - **Confirm button** → closes the modal and triggers `onConfirmCancel`
 * - **Back link / close icon** → hides the sheet, then closes the modal and triggers `onDismiss`
 * - **System back or swipe down** → closes the modal and triggers `onDismiss`
 *
 * @param isSheetOpen A state holder to control the visibility of the modal sheet.
 * @param selectedLanguage The current language for localization.
 * @param onConfirmCancel Callback invoked when the user confirms cancellation.
 * @param onDismiss Callback invoked when the modal is dismissed without confirmation.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ConfirmCancelModal(
    isSheetOpen: MutableState<Boolean>,
    selectedLanguage: String,
    onConfirmCancel: () -> Unit,
    onDismiss: () -> Unit
) {
    // Read during composition because the string lookups below need a Context and cannot call
    // composition locals themselves.
    val context = LocalContext.current
    // isAlternateFlow picks which explanatory text is shown: the description when it is true, the
    // body otherwise.
    val sdkConfig = LocalSdkConfig.current
    
    // Memoize localized strings
    val titleString by remember(selectedLanguage) {
        // The lookup runs again only when selectedLanguage changes. The context is captured at
        // first composition and is not a key, so a new context alone does not refresh the text.
        derivedStateOf { getTitleString(context, selectedLanguage) }
    }
    
    val descriptionString by remember(selectedLanguage) {
        derivedStateOf { getDescriptionString(context, selectedLanguage) }
    }
    
    val bodyString by remember(selectedLanguage) {
        derivedStateOf { getBodyString(context, selectedLanguage) }
    }
    
    val cancelString by remember(selectedLanguage) {
        derivedStateOf { getCancelString(context, selectedLanguage) }
    }
    
    val backString by remember(selectedLanguage) {
        derivedStateOf { getBackString(context, selectedLanguage) }
    }
    
    // Skipping the partial state means the sheet is either fully expanded or hidden. A swipe down
    // therefore dismisses it in one step.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    val scope = rememberCoroutineScope()
    // Shared with the back link's clickable together with indication = null, so tapping the link
    // shows no ripple.
    val interactionSource = remember { MutableInteractionSource() }

    // A disabled back handler while the sheet is open; back presses reach the sheet's dismiss request
    if (isSheetOpen.value) {
        // With enabled set to false this handler never takes a back press. System back goes to the
        // sheet, which routes it through onDismissRequest.
        BackHandler(enabled = false) { }
    }

    // The sheet exists only while the flag is true. Setting it false removes the sheet at once
    // with no exit animation, which is why the dismiss paths call hide() first.
    if (isSheetOpen.value) {
        // Runs for system back and for a tap on the scrim. It closes at once, without waiting for
        // the hide animation.
        ModalBottomSheet(
            onDismissRequest = {
                Analytics.trackClick("", "App-icekyc-back")
                isSheetOpen.value = false
                onDismiss()
            },
            sheetState = sheetState,
            shape = RoundedCornerShape(topStart = 8.dp, topEnd = 8.dp),
            containerColor = AppColors.SheetBackground,
            scrimColor = AppColors.Scrim,
            dragHandle = null,
            properties = ModalBottomSheetDefaults.properties
        ) {
            // The spacing of 24.dp separates the header, the text and the actions. The background
            // repeats the sheet's containerColor.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(AppColors.SheetBackground)
                    .padding(horizontal = 16.dp, vertical = 24.dp),
                verticalArrangement = Arrangement.spacedBy(24.dp)
            ) {
                // Header with title (left-aligned) and close icon (right-aligned)
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.Top
                ) {
                    // The weight lets the title wrap within the space left by the 16.dp icon, and
                    // the end padding keeps a 12.dp gap so long translations never touch the icon.
                    Text(
                        text = titleString,
                        style = MaterialTheme.typography.bodyLarge.copy(
                            fontWeight = FontWeight.Bold,
                            letterSpacing = 0.32.sp
                        ),
                        modifier = Modifier
                            .weight(1f)
                            .padding(end = 12.dp)
                    )
                    
                    // The contentDescription is a fixed English literal and does not follow
                    // selectedLanguage.
                    Icon(
                        painter = painterResource(R.drawable.ic_close),
                        contentDescription = "Close",
                        tint = AppColors.Accent,
                        modifier = Modifier
                            .size(16.dp)
                            .clickable {
                                // Logged before the hide starts, so the event is recorded even if
                                // the hide is cancelled and onDismiss never runs.
                                Analytics.trackClick("", "App-icekyc-back")
                                // Hide first so the slide-down animation runs, and only then drop
                                // the sheet from composition. If the job is cancelled (for example
                                // the composable leaves first), the sheet may still be visible, so
                                // the state and onDismiss are left alone.
                                scope.launch { sheetState.hide() }.invokeOnCompletion {
                                    // If the hide did not finish, the sheet stays open and
                                    // onDismiss is not called, which keeps the caller from
                                    // reacting to a dismissal that never took effect.
                                    if (!sheetState.isVisible) {
                                        isSheetOpen.value = false
                                        onDismiss()
                                    }
                                }
                            }
                    )
                }

                // Content (spacing controlled by parent: 24.dp between children)
                Text(
                    text = if (sdkConfig.isAlternateFlow) descriptionString else bodyString,
                    style = MaterialTheme.typography.bodyMedium.copy(color = AppColors.TextSecondary),
                    modifier = Modifier.fillMaxWidth()
                )

                // Actions Section (spacing controlled by parent: 24.dp between children)
                Column(
                    modifier = Modifier.fillMaxWidth(),
                    verticalArrangement = Arrangement.spacedBy(0.dp)
                ) {
                    // Confirm cancellation button
                    RectangleButton(
                        text = cancelString,
                        onClick = {
                            Analytics.trackClick("", "App-icekyc-cancel")
                            isSheetOpen.value = false
                            onConfirmCancel()
                        }
                    )

                    // "Back to verification" text button
                    Text(
                        text = backString,
                        style = MaterialTheme.typography.bodyMedium.copy(
                            color = AppColors.Accent,
                            fontWeight = FontWeight.Bold
                        ),
                        textAlign = TextAlign.Center,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(vertical = 16.dp)
                            .clickable(
                                interactionSource = interactionSource,
                                indication = null
                            ) {
                                Analytics.trackClick("", "App-icekyc-back")
                                // Same hide-then-close order as the close icon, so the back link
                                // and the icon end the same way and fire the same analytics event.
                                scope.launch { sheetState.hide() }.invokeOnCompletion {
                                    if (!sheetState.isVisible) {
                                        isSheetOpen.value = false
                                        onDismiss()
                                    }
                                }
                            }
                    )
                }
            }
        }
    }
}

/**
 * Retrieves localized string resources based on the selected language.
 */
private fun getTitleString(context: Context, selectedLanguage: String): String {
    // Every string getter passes the chosen language explicitly instead of relying on the device
    // locale.
    return StringResolver.resolve(context, selectedLanguage, R.string.confirm_cancel_title)
}

private fun getDescriptionString(context: Context, selectedLanguage: String): String {
    return StringResolver.resolve(context, selectedLanguage, R.string.confirm_cancel_description)
}

private fun getBodyString(context: Context, selectedLanguage: String): String {
    return StringResolver.resolve(context, selectedLanguage, R.string.confirm_cancel_body)
}

private fun getCancelString(context: Context, selectedLanguage: String): String {
    return StringResolver.resolve(context, selectedLanguage, R.string.confirm_cancel_confirm)
}

private fun getBackString(context: Context, selectedLanguage: String): String {
    return StringResolver.resolve(context, selectedLanguage, R.string.confirm_cancel_back)
}
