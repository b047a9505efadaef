package selletia.ui.components

import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import theme.AppColors

/**
 * A labelled single-line field: label, the field with its hint, an error text when [isError], and
 * a help link under it that runs [onHelpClick].
 */
@Composable
fun LabeledTextField(
    modifier: Modifier,
    label: String,
    value: String,
    onValueChange: (String) -> Unit,
    hint: String,
    helpText: String,
    isError: Boolean,
    keyboardType: KeyboardType,
    errorText: String?,
    onHelpClick: () -> Unit,
) {
    Column(modifier = modifier) {
        // Both the label and the help text go through parseBoldTags, so their bold markup is
        // rendered and not shown as text.
        Text(text = parseBoldTags(label), style = MaterialTheme.typography.bodyMedium.copy(color = AppColors.label))
        // The top padding sits outside the border and the 12 dp inside it. isError alone turns the
        // border red.
        BasicTextFieldWithHint(
            modifier = Modifier
                .padding(top = 8.dp)
                .fillMaxWidth()
                .border(1.dp, if (isError) AppColors.errorBorder else AppColors.inputBorder, RoundedCornerShape(4.dp))
                .padding(12.dp),
            value = value,
            onValueChange = onValueChange,
            hintText = hint,
            textStyle = MaterialTheme.typography.bodyLarge.copy(color = AppColors.textPrimary),
            keyboardOptions = KeyboardOptions(keyboardType = keyboardType),
        )
        // The error text needs both isError and a non-null errorText.
        if (isError && errorText != null) {
            Text(text = errorText, style = MaterialTheme.typography.bodySmall.copy(color = AppColors.Error))
        }
        // The whole help text is the tap target for onHelpClick.
        Text(
            text = parseBoldTags(helpText),
            modifier = Modifier.padding(top = 8.dp).clickable { onHelpClick() },
            style = MaterialTheme.typography.bodyMedium.copy(color = AppColors.linkText),
        )
    }
}
