/*
 * Draws a full-width bottom action bar with a pill-shaped primary button, an optional composable
 * slot and an optional tappable secondary text. Both click paths go through ClickThrottle.trigger
 * with the same clickThrottleMillis, and both labels pass through parseBoldTags before display.
 * The whiteBackground flag switches the bar fill and the primary button's extra outer padding.
 */
package selletia.ui.components

import theme.AppColors

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

@Composable
fun CommonBottomBar(
    modifier: Modifier = Modifier,
    // Primary button
    primaryButtonText: String,
    onPrimaryButtonClick: () -> Unit,
    primaryButtonEnabled: Boolean = true,
    // Secondary button (optional)
    secondaryButtonText: String? = null,
    onSecondaryButtonClick: (() -> Unit)? = null,
    secondaryButtonEnabled: Boolean = false,
    // Optional: content shown below the primary button
    icon: (@Composable () -> Unit)? = null,
    // Throttle clicks
    clickThrottleMillis: Long = 500L,
    // Selects the bar background and the primary button's outer padding
    whiteBackground: Boolean = true
) {
    // collectAsState subscribes to ClickThrottle.enabledFlow, so any new value it emits recomposes
    // this bar.
    val throttleEnabled by ClickThrottle.enabledFlow.collectAsState()
    // Reads the throttle state while the primary button is enabled; the button itself follows primaryButtonEnabled
    val isPrimarySafe = primaryButtonEnabled && throttleEnabled

    // Get navigation bar inset for bottom padding
    val bottomNavInset = WindowInsets.navigationBars.asPaddingValues().calculateBottomPadding()

    // Bottom padding grows with the system navigation bar. For example, a 48dp inset gives 24 + 48
    // = 72dp. spacedBy puts 16dp only between children that are actually emitted, so a missing
    // icon or secondary text leaves no gap.
    Column(
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(16.dp),
        modifier = modifier
            .fillMaxWidth()
            .background(
                color = if (whiteBackground) AppColors.barBackground else Color.Transparent
            )
            .padding(
                start = 16.dp,
                top = 24.dp,
                end = 16.dp,
                // Add bottom padding to account for navigation bar
                bottom = 24.dp + bottomNavInset
            )
    ) {
        // Primary Button, with a shadow while enabled
        val primaryButtonBase = Modifier.fillMaxWidth()
        // The shadow uses the same 50dp rounded shape as the button, so it follows the pill
        // outline. A disabled button gets no shadow.
        val primaryButtonModifier = if (primaryButtonEnabled) {
            primaryButtonBase.shadow(
                elevation = 4.dp,
                shape = RoundedCornerShape(50.dp),
                ambientColor = AppColors.buttonShadow,
                spotColor = AppColors.buttonShadow
            )
        } else {
            primaryButtonBase
        }

        // The Button's own enabled flag decides whether it takes clicks. The container colour is
        // set by hand for both states. The content padding is zero because the Text below supplies
        // its own 12dp by 20dp padding. With a transparent bar, the button sits 16 + 10 = 26dp
        // from each side edge and gains another 16dp below.
        Button(
            onClick = {
                ClickThrottle.trigger(clickThrottleMillis) {
                    // The click callback runs only when trigger invokes this lambda, not directly
                    // from onClick.
                    onPrimaryButtonClick()
                }
            },
            enabled = primaryButtonEnabled,
            shape = RoundedCornerShape(50.dp),
            colors = ButtonDefaults.buttonColors(
                containerColor = if (primaryButtonEnabled) AppColors.primary else AppColors.disabledContainer
            ),
            contentPadding = PaddingValues(0.dp),
            modifier = primaryButtonModifier
                .padding(
                    horizontal = (if (whiteBackground) 0 else 10).dp,
                )
                .padding(
                    bottom = if (whiteBackground) 0.dp else 16.dp
                ),
        ) {
            // Convert primary button text to annotated string with bold parts
            val primaryButtonAnnotatedString = parseBoldTags(primaryButtonText)

            // The bar background colour is reused as the label colour on the primary fill while
            // enabled.
            Text(
                text = primaryButtonAnnotatedString,
                style = MaterialTheme.typography.bodyLarge.copy(
                    color = if (primaryButtonEnabled) AppColors.barBackground else AppColors.disabledText,
                ),
                modifier = Modifier
                    .padding(
                        vertical = 12.dp,
                        horizontal = 20.dp,
                    ),
                textAlign = TextAlign.Center
            )
        }
        // Optional icon
        icon?.invoke()
        // Secondary text, shown only when enabled and fully provided
        if (secondaryButtonEnabled && secondaryButtonText != null && onSecondaryButtonClick != null) {
            // remember keeps one interaction source across recompositions while this branch stays
            // composed. The source is dropped when the branch leaves composition.
            val secondaryIndicationSource = remember { MutableInteractionSource() }

            // Convert secondary text to annotated string with bold parts
            val secondaryTextAnnotatedString = parseBoldTags(secondaryButtonText)

            // The secondary action is plain clickable text, not a Button. With indication set to
            // null, a tap shows no ripple.
            Text(
                text = secondaryTextAnnotatedString,
                style = MaterialTheme.typography.bodyLarge.copy(
                    color = AppColors.primary,
                    textAlign = TextAlign.Center
                ),
                modifier = Modifier
                    .clickable(
                        indication = null,
                        interactionSource = secondaryIndicationSource
                    ) {
                        // The secondary click uses the same throttle duration as the primary
                        // button.
                        ClickThrottle.trigger(clickThrottleMillis) {
                            onSecondaryButtonClick()
                        }
                    }
            )
        }
    }
}
