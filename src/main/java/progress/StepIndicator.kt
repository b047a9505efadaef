package progress

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.pelvevo.LanguageViewModel
import theme.AppColors

/**
 * The steps of the verification as numbered circles: the card's input, its scan, the selfie, then
 * for a minor ([isFinish], as every caller passes the minor flag) the legal representative's
 * consent, and done. The steps up to [currentStep] (counted from 0 for the card input) are filled.
 */
@Composable
fun StepIndicator(languageViewModel: LanguageViewModel, currentStep: Int, isFinish: Boolean) {
    Row(horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.CenterVertically) {
        // Five circles for a minor, four otherwise; e.g. currentStep 1 fills circles 1 and 2.
        for (step in 0 until if (isFinish) 5 else 4) {
            // A negative currentStep fills none; any value at or past the last step fills them
            // all.
            val done = step <= currentStep
            Box(
                modifier = Modifier.size(28.dp).background(if (done) AppColors.primary else AppColors.Disabled, CircleShape),
                contentAlignment = Alignment.Center,
            ) {
                // Labels count from 1 while steps count from 0.
                Text("${step + 1}", style = MaterialTheme.typography.labelLarge.copy(color = AppColors.onPrimary))
            }
        }
    }
}
