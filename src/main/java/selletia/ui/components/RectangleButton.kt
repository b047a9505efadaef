/*
 * Draws a full-width button with 4 dp rounded corners whose label goes through parseBoldTags, in
 * one of two styles chosen by outlined. One style is a filled Material3 Button and the other is a
 * bordered Box made clickable. Both styles pad the label by 20 dp horizontally and 10 dp
 * vertically, center it in bold labelLarge, and switch colors when enabled is false.
 */
package selletia.ui.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import theme.AppColors

/**
 * enabled controls both whether clicks are accepted and the colors. For example, with enabled
 * false the filled style shows Secondary text, while the outlined style shows Secondary text
 * inside the unchanged Primary border.
 */
@Composable
fun RectangleButton(
    text: String,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    outlined: Boolean = false,
    onClick: () -> Unit,
) {
    if (!outlined) {
        // contentPadding is zero, so the only spacing around the label is the Text padding, which
        // gives the same inner size as the outlined style.
        Button(
            onClick = onClick,
            modifier = modifier
                .fillMaxWidth()
                .shadow(
                    elevation = 0.dp,
                    shape = RoundedCornerShape(4.dp),
                    ambientColor = AppColors.Shadow,
                    spotColor = AppColors.Shadow
                ),
            enabled = enabled,
            shape = RoundedCornerShape(4.dp),
            colors = ButtonDefaults.buttonColors(
                containerColor = if (enabled) AppColors.Primary else AppColors.Disabled
            ),
            contentPadding = PaddingValues(0.dp)
        ) {
            // The color set in the style overrides the content color that Button provides, so
            // White or Secondary is chosen here by enabled rather than by the button colors.
            Text(
                text = parseBoldTags(text),
                modifier = Modifier.padding(horizontal = 20.dp, vertical = 10.dp),
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.labelLarge.copy(
                    color = if (enabled) AppColors.White else AppColors.Secondary,
                    fontWeight = FontWeight.Bold
                )
            )
        }
    } else {
        // The outlined variant passes enabled to clickable, so onClick is not invoked while
        // enabled is false. It also ignores the modifier parameter.
        Box(
            contentAlignment = Alignment.Center,
            modifier = Modifier
                .fillMaxWidth()
                .border(BorderStroke(1.dp, AppColors.Primary), RoundedCornerShape(4.dp))
                .shadow(
                    elevation = 0.dp,
                    shape = RoundedCornerShape(4.dp),
                    ambientColor = AppColors.Shadow,
                    spotColor = AppColors.Shadow
                )
                .clickable(enabled = enabled) { onClick() }
        ) {
            // This uses the same text setup as the filled style, except that the enabled color is
            // Primary, matching the border, since no filled background sits behind it.
            Text(
                text = parseBoldTags(text),
                modifier = Modifier.padding(horizontal = 20.dp, vertical = 10.dp),
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.labelLarge.copy(
                    color = if (enabled) AppColors.Primary else AppColors.Secondary,
                    fontWeight = FontWeight.Bold
                )
            )
        }
    }
}
