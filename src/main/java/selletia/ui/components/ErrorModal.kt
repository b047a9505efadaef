/*
 * Shows an error as a fully expanded modal bottom sheet, with a title, a description and optional
 * primary and secondary actions, while the caller's isSheetOpen flag decides whether it is
 * composed at all. The sheet state's confirmValueChange answers false for Hidden, and back-press
 * dismissal is turned off in the sheet properties. The sheet closes through the close icon or a
 * secondary button, each of which calls hide() and then clears the flag. A LaunchedEffect on the
 * sheet's current value keeps isSheetOpen in step when the sheet reaches Hidden after having been
 * shown.
 */
package selletia.ui.components

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.ModalBottomSheetDefaults
import androidx.compose.material3.ModalBottomSheetProperties
import androidx.compose.material3.SheetState
import androidx.compose.material3.SheetValue
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import selletia.R
import theme.BackIconTint
import theme.CloseIconTint
import theme.DescriptionTextColor
import theme.LinkColor
import theme.ScrimColor
import theme.SheetBackground
import kotlinx.coroutines.launch

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ErrorModal(
    modifier: Modifier = Modifier,
    isSheetOpen: MutableState<Boolean>,
    title: String,
    description: String,
    buttonText: String? = null,
    onButtonClick: (() -> Unit)? = null,
    primaryEnabled: Boolean = true,
    primaryOutlined: Boolean = true,
    secondaryLabel: String? = null,
    onSecondaryClick: (() -> Unit)? = null,
    secondaryIsButton: Boolean = false,
    hideOnHidden: Boolean = true,
    onCloseIconClick: () -> Unit
) {
    // skipPartiallyExpanded means the sheet has only two settled values, Expanded and Hidden. The
    // lambda returns false only for Hidden, so any change to Hidden that the state checks with it
    // is refused.
    val sheetState: SheetState = rememberModalBottomSheetState(
        skipPartiallyExpanded = true,
        confirmValueChange = { it != SheetValue.Hidden }
    )
    val scope = rememberCoroutineScope()
    // Caps the content height at 70% of the screen height in dp; for example, an 800 dp screen
    // gives a 560 dp limit.
    val heightOfModal = (LocalConfiguration.current.screenHeightDp * 0.7f).dp
    val interactionSource = remember { MutableInteractionSource() }
    // Set once the sheet has left Hidden, so the initial Hidden value is not taken as a close.
    val sheetWasShown = remember { mutableStateOf(false) }

    if (isSheetOpen.value) {
        BackHandler(enabled = false) {}
    }

    // Re-runs whenever currentValue changes. At the first composition the sheet is Hidden and
    // sheetWasShown is false, so nothing happens. When it becomes Expanded the flag is set. A
    // later return to Hidden resets the flag, so the next opening starts the same cycle again.
    LaunchedEffect(sheetState.currentValue) {
        if (sheetState.currentValue != SheetValue.Hidden) {
            sheetWasShown.value = true
        } else if (sheetWasShown.value) {
            sheetWasShown.value = false
            // With hideOnHidden false the caller keeps ownership of isSheetOpen even after the
            // sheet is hidden. The isSheetOpen check skips a needless state write when the flag is
            // already false.
            if (hideOnHidden && isSheetOpen.value) isSheetOpen.value = false
        }
    }

    if (isSheetOpen.value) {
        // Scrim taps and other dismiss requests clear the flag directly. shouldDismissOnBackPress
        // = false keeps the back key from closing the sheet, and dragHandle = null removes the
        // grab bar.
        ModalBottomSheet(
            onDismissRequest = { isSheetOpen.value = false },
            sheetState = sheetState,
            shape = RoundedCornerShape(8.dp),
            containerColor = SheetBackground,
            scrimColor = ScrimColor,
            dragHandle = null,
            properties = ModalBottomSheetProperties(shouldDismissOnBackPress = false),
        ) {
            val scrollState = rememberScrollState()
            // The caller's modifier is applied to this inner column, not to the sheet itself.
            // heightIn combined with verticalScroll lets content taller than heightOfModal scroll
            // instead of growing the sheet.
            Column(
                modifier = modifier
                    .padding(horizontal = 16.dp, vertical = 24.dp)
                    .background(SheetBackground)
                    .heightIn(max = heightOfModal)
                    .verticalScroll(scrollState),
                verticalArrangement = Arrangement.spacedBy(24.dp),
            ) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.Top
                ) {
                    // The back icon has no click handler, so it is only visual.
                    Icon(
                        painter = painterResource(R.drawable.ic_back),
                        contentDescription = "Back",
                        modifier = Modifier.size(32.dp),
                        tint = BackIconTint
                    )
                    Column(
                        modifier = Modifier
                            .weight(1f)
                            .padding(horizontal = 12.dp),
                        verticalArrangement = Arrangement.spacedBy(4.dp)
                    ) {
                        // Both the title and the description pass through parseBoldTags before
                        // being shown.
                        Text(
                            text = parseBoldTags(title),
                            style = MaterialTheme.typography.titleMedium
                        )
                        Text(
                            text = parseBoldTags(description),
                            style = MaterialTheme.typography.bodyMedium.copy(
                                color = DescriptionTextColor,
                                lineHeight = 21.sp
                            )
                        )
                    }
                    Icon(
                        painter = painterResource(R.drawable.ic_close),
                        contentDescription = "Close modal",
                        modifier = Modifier
                            .padding(top = 4.dp)
                            .size(16.dp)
                            .clickable {
                                // The caller's callback runs before the hide animation starts.
                                // invokeOnCompletion fires whether the coroutine finishes or is
                                // cancelled, so the flag is cleared only if the sheet is really no
                                // longer visible; otherwise the sheet stays composed and open.
                                onCloseIconClick()
                                scope.launch { sheetState.hide() }
                                    .invokeOnCompletion {
                                        if (!sheetState.isVisible) isSheetOpen.value = false
                                    }
                            },
                        tint = CloseIconTint
                    )
                }

                // The whole action area is left out when neither callback is given. A callback
                // without its label also renders nothing inside this column.
                if (onButtonClick != null || onSecondaryClick != null) {
                    Column(
                        modifier = Modifier.fillMaxWidth(),
                        verticalArrangement = Arrangement.spacedBy(10.dp),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        // The primary button never hides the sheet by itself; closing is left to
                        // onButtonClick, for example by writing isSheetOpen.
                        if (onButtonClick != null && buttonText != null) {
                            RectangleButton(
                                text = buttonText,
                                enabled = primaryEnabled,
                                outlined = primaryOutlined,
                                onClick = { onButtonClick() }
                            )
                        }

                        if (onSecondaryClick != null && secondaryLabel != null) {
                            // In its button form the secondary action runs the callback and then
                            // hides the sheet the same way the close icon does.
                            if (secondaryIsButton) {
                                RectangleButton(
                                    text = secondaryLabel,
                                    outlined = true,
                                    onClick = {
                                        onSecondaryClick()
                                        scope.launch { sheetState.hide() }
                                            .invokeOnCompletion {
                                                if (!sheetState.isVisible) isSheetOpen.value = false
                                            }
                                    }
                                )
                            } else {
                                // In its link form the secondary action only calls
                                // onSecondaryClick and does not hide the sheet. indication = null
                                // removes the ripple, and the remembered interactionSource keeps
                                // the same source across recompositions.
                                Row(
                                    modifier = Modifier
                                        .padding(vertical = 4.dp)
                                        .clickable(
                                            interactionSource = interactionSource,
                                            indication = null
                                        ) { onSecondaryClick() }
                                        .fillMaxWidth(),
                                    horizontalArrangement = Arrangement.Center
                                ) {
                                    Text(
                                        text = parseBoldTags(secondaryLabel),
                                        textAlign = TextAlign.Center,
                                        style = MaterialTheme.typography.labelLarge.copy(color = LinkColor)
                                    )
                                    // The link icon follows the label inside the centred row and
                                    // uses the same LinkColor tint, so the text and icon read as
                                    // one tappable link.
                                    Icon(
                                        painter = painterResource(R.drawable.ic_link),
                                        contentDescription = "link-icon",
                                        modifier = Modifier
                                            .padding(horizontal = 4.dp)
                                            .size(16.dp),
                                        tint = LinkColor
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
