/*
 * Draws a date entry as a caption above three small two-digit boxes for year, month and day, each
 * followed by its own short label. The caller holds the three strings and gets new values through
 * one callback per box. DateMaskedTextField lays out the row and hands each value and callback to
 * DateInputField. DateInputField sends every edit through filterDigitsOnly, so a callback only
 * ever receives up to two digits. The caller's imeAction reaches only the day box, and then only
 * while that box holds fewer than two characters.
 */
package selletia.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import theme.AppColors

@Composable
private fun DateInputField(
    value: String,
    onValueChange: (String) -> Unit,
    imeAction: ImeAction,
    label: String
) {
    Row(
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(
            modifier = Modifier
                .width(70.dp)
                .heightIn(min = 40.dp)
                .border(1.dp, AppColors.border, RoundedCornerShape(4.dp))
                .background(AppColors.fieldBackground, RoundedCornerShape(4.dp))
                .padding(horizontal = 12.dp, vertical = 12.dp),
            contentAlignment = Alignment.Center,
        ) {
            // BasicTextField's edits go through this wrapper rather than straight to the caller,
            // so letters and any third digit are dropped before the callback runs.
            val onChange = fun(newValue: String) {
                filterDigitsOnly(onValueChange, newValue)
            }

            // Once both digits are entered the keyboard offers to move on
            val fieldImeAction = if (value.length >= 2) ImeAction.Next else imeAction

            // Center alignment keeps one or two digits in the middle of the fixed 70 dp box.
            val typeStyle = MaterialTheme.typography.bodyLarge.copy(
                color = AppColors.textPrimary,
                textAlign = TextAlign.Center,
                lineHeight = 21.sp,
            )

            BasicTextField(
                value = value,
                onValueChange = onChange,
                textStyle = typeStyle,
                keyboardOptions = KeyboardOptions(
                    keyboardType = KeyboardType.Number,
                    imeAction = fieldImeAction,
                ),
                singleLine = true,
                decorationBox = { innerTextField ->
                    Box(contentAlignment = Alignment.Center) {
                        // The hint shows only while the caller's value is empty and disappears
                        // once a digit is stored.
                        if (value.isEmpty()) {
                            Text(
                                "01",
                                style = MaterialTheme.typography.bodyLarge.copy(
                                    color = AppColors.placeholder,
                                    lineHeight = 21.sp,
                                )
                            )
                        }
                        // The hint is drawn first so the editable text and cursor sit on top of
                        // it. Without this call the typed text would not appear.
                        innerTextField()
                    }
                }
            )
        }

        // The label sits to the right of the box, 4 dp away, and is centered on it vertically.
        Text(
            text = label,
            style = MaterialTheme.typography.bodyMedium.copy(
                color = AppColors.textPrimary,
                lineHeight = 18.sp,
            )
        )
    }
}

// Passes on at most the first two digits of the input
private fun filterDigitsOnly(
    onValueChange: (String) -> Unit,
    newValue: String
) {
    // Non-digits are removed before the cut to two, so "2a024" becomes "2024" and then "20". An
    // empty or all-letter input gives "", which clears the field.
    onValueChange(
        buildString {
            for (c in newValue) {
                if (c.isDigit()) append(c)
            }
        }.take(2)
    )
}

@Composable
fun DateMaskedTextField(
    modifier: Modifier = Modifier,
    imeAction: ImeAction = ImeAction.Default,
    label: String,
    year: String = "",
    month: String = "",
    day: String = "",
    onYearChange: (String) -> Unit,
    onMonthChange: (String) -> Unit,
    onDayChange: (String) -> Unit,
    yearLabel: String = "yy",
    monthLabel: String = "mm",
    dayLabel: String = "dd"
) {
    Column(
        modifier = modifier,
        horizontalAlignment = Alignment.Start,
    ) {
        // The caption goes through parseBoldTags first, so whatever that returns is what gets
        // shown.
        Text(
            text = parseBoldTags(label),
            style = MaterialTheme.typography.bodyMedium.copy(
                color = AppColors.label,
                lineHeight = 18.sp,
            )
        )

        Spacer(modifier = Modifier.height(4.dp))

        // The boxes are spaced 8 dp apart, and the row only takes the width its three boxes need.
        Row(
            modifier = Modifier.wrapContentWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Year and month pass ImeAction.Default, so until filled they show the keyboard's
            // default action, not the caller's action.
            DateInputField(
                value = year,
                onValueChange = onYearChange,
                imeAction = ImeAction.Default,
                label = yearLabel
            )

            DateInputField(
                value = month,
                onValueChange = onMonthChange,
                imeAction = ImeAction.Default,
                label = monthLabel
            )

            // Only the last box gets the caller's imeAction, so a Done or similar action appears
            // on the final date part.
            DateInputField(
                value = day,
                onValueChange = onDayChange,
                imeAction = imeAction,
                label = dayLabel
            )
        }
    }
}
