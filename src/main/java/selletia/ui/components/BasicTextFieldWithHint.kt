/*
 * Wraps a BasicTextField with a placeholder and an optional help line. The field and hint are
 * layered in one Box, with the hint drawn over the field only while the value is empty. The
 * supporting text goes through parseBoldTags, so [b]...[/b] spans in it render bold.
 */
package selletia.ui.components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import theme.AppColors

@Composable
fun BasicTextFieldWithHint(
    modifier: Modifier = Modifier,
    value: String,
    onValueChange: (String) -> Unit,
    hintText: String,
    textStyle: TextStyle = TextStyle.Default,
    hintTextStyle: TextStyle = TextStyle(color = AppColors.HintText),
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    singleLine: Boolean = true,
    visualTransformation: VisualTransformation = VisualTransformation.None,
    showSupportingText: Boolean = false,
    supportingText: String = "",
    keyboardActions: KeyboardActions = KeyboardActions.Default,
) {
    Box(modifier = modifier) {
        BasicTextField(
            value = value,
            onValueChange = onValueChange,
            modifier = Modifier.fillMaxWidth(),
            textStyle = textStyle,
            keyboardOptions = keyboardOptions,
            keyboardActions = keyboardActions,
            singleLine = singleLine,
            visualTransformation = visualTransformation,
        )
        // The check is on the raw value, so the hint vanishes on the first typed character and
        // returns when the field is cleared; visualTransformation is not applied to it.
        if (value.isEmpty()) {
            Text(
                text = hintText,
                modifier = Modifier.padding(start = 0.dp),
                style = hintTextStyle,
            )
        }
    }

    // This Text is emitted outside the Box, straight into the caller's layout scope, so whether it
    // lands below the field depends on that parent, for example a Column.
    if (showSupportingText) {
        Text(
            text = parseBoldTags(supportingText),
            modifier = Modifier.padding(top = 4.dp),
            style = MaterialTheme.typography.bodySmall.copy(color = AppColors.SupportingText),
        )
    }
}
