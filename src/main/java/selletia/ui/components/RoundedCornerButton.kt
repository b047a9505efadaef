/*
 * Draws a full-width pill-shaped action button whose label goes through parseBoldTags before
 * display. The enabled flag drives the shadow, the container colour and the label colour together.
 */
package selletia.ui.components

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.unit.dp
import theme.AccentColor
import theme.DisabledColor
import theme.DisabledTextColor
import theme.SurfaceColor
import theme.TextColor

@Composable
fun RoundedCornerButton(
    text: String,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    onClick: () -> Unit
) {
    // The caller's modifier comes first, so its settings apply outside the fixed 16dp horizontal
    // and 24dp vertical margin added here.
    val baseModifier = modifier
        .fillMaxWidth()
        .padding(
            horizontal = 16.dp,
            vertical = 24.dp
        )

    // Only an enabled button casts a shadow
    val shadowedModifier = if (enabled) {
        // Added after the padding, the shadow follows the button's 50dp pill outline inside that
        // margin, matching the button shape below.
        baseModifier.shadow(
            elevation = 4.dp,
            shape = RoundedCornerShape(50.dp),
            ambientColor = TextColor,
            spotColor = TextColor
        )
    } else baseModifier

    Button(
        onClick = onClick,
        modifier = shadowedModifier,
        enabled = enabled,
        shape = RoundedCornerShape(50.dp),
        colors = ButtonDefaults.buttonColors(
            containerColor = if (enabled) {
                AccentColor
            } else DisabledColor,
        ),
        contentPadding = PaddingValues(0.dp)
    ) {
        // Button content padding is zeroed above, so this 20dp by 12dp padding alone sets the
        // space around the label.
        Text(
            text = parseBoldTags(text),
            modifier = Modifier.padding(horizontal = 20.dp, vertical = 12.dp),
            style = MaterialTheme.typography.bodyLarge.copy(
                color = if (enabled) SurfaceColor else DisabledTextColor
            )
        )
    }
}
