/*
 * Renders a vertical radio-style list where each option string becomes a full-width bordered card
 * with a radio icon and label. It holds no selection state: the caller passes the selected value
 * in and receives taps through a callback, so a tap changes the look only after the caller passes
 * the new value back.
 */
package selletia.ui.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import selletia.R
import theme.AccentColor
import theme.SurfaceColor
import theme.TextColor
import theme.UnselectedBorderColor

@Composable
fun CommonRadioToggleButton(
    options: List<String>,
    selected: String?,
    onOptionSelected: (String) -> Unit
) {
    Column(
        modifier = Modifier.background(SurfaceColor),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Selection is by string equality, so a null selected marks no card, and a string listed
        // twice shows both cards as selected, each reporting that same string when tapped.
        options.forEach { option ->
            val isSelected = (selected == option)
            ToggleableSelectableItemWithCustomDrawables(
                selected = isSelected,
                text = option,
                onClick = { onOptionSelected(option) }
            )
        }
    }
}

/**
 * The selected flag picks border colour, border width and radio drawable together: 2dp in
 * selectedColor when selected, otherwise 1dp in unselectedColor.
 */
@Composable
fun ToggleableSelectableItemWithCustomDrawables(
    selected: Boolean,
    text: String,
    onClick: () -> Unit,
    selectedColor: Color = AccentColor,
    unselectedColor: Color = UnselectedBorderColor
) {
    val borderColor = if (selected) selectedColor else unselectedColor
    // Bottom padding comes before clickable in the chain, so the 16dp gap below each card spaces
    // the list but ignores taps.
    Card(
        modifier = Modifier.fillMaxWidth().padding(bottom = 16.dp).clickable { onClick() },
        shape = RoundedCornerShape(4.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White),
        border = BorderStroke(if (selected) 2.dp else 1.dp, borderColor),
    ) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(16.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp, Alignment.Start),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The 24dp icon sits 8dp from the label through the row's spacedBy arrangement.
            Image(
                painter = painterResource(
                    if (selected) R.drawable.ic_radio_selected else R.drawable.ic_radio_unselected
                ),
                contentDescription = "Test Selected",
                modifier = Modifier.size(24.dp),
            )
            Text(
                text = text,
                color = TextColor,
                style = MaterialTheme.typography.bodyLarge
            )
        }
    }
}
