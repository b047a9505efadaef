/*
 * Draws three circular step markers joined by two thin connector lines, sized from the width the
 * parent allows. Each marker, and the connector leading into it, uses the primary colour once step
 * reaches that marker's number (1, 2 or 3). Otherwise it falls back to a translucent onPrimary. A
 * step of 0 or less leaves everything dim, and 3 or more highlights all three markers.
 */
package app.ui.camera

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import theme.AppColors
import app.kyc.IconResourceIds

/**
 * Three-step recording progress indicator.
 * Steps up to [step] are highlighted; the third step shows a completion icon.
 */
@Composable
fun RecordingStepIndicator(step: Int, modifier: Modifier = Modifier) {
    // BoxWithConstraints supplies maxWidth, which the connector widths are derived from.
    BoxWithConstraints(modifier = modifier) {
        val size = 36.dp
        // Capped at 250dp. For example, maxWidth 360dp gives 237.6dp, while maxWidth 500dp gives
        // 330dp, which is capped to 250dp.
        val lineWidth = minOf(maxWidth * 0.66f, 250.dp)
        // Subtracts the three 36dp circles and splits the rest between two connectors. 237.6dp
        // gives (237.6 − 108) / 2 = 64.8dp, and 250dp gives 71dp. Padding comes before background
        // in each connector's modifier chain, so the drawn line is 24dp shorter than this width,
        // for example 40.8dp.
        val lineItemwidth = (lineWidth - size * 3) / 2f
        Row(
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The alpha copy applies only to the else branch, so highlighted circles use solid
            // primary and inactive ones use onPrimary at 20% alpha.
            Box(
                modifier = Modifier
                    .size(size)
                    .background(
                        color = if (step >= 1) AppColors.primary else AppColors.onPrimary
                            .copy(alpha = 0.2f),
                        shape = CircleShape
                    ),
                contentAlignment = Alignment.Companion.Center
            ) {
                // Inactive digits stay at 60% alpha so they remain readable on the 20% background.
                Text(
                    "1",
                    style = MaterialTheme.typography.titleMedium.copy(
                        color = if (step >= 1) AppColors.onPrimary else AppColors.onPrimary.copy(alpha = 0.6f),
                        fontWeight = FontWeight.Bold
                    )
                )
            }

            // Connector line
            Box(
                modifier = Modifier
                    .width(lineItemwidth)
                    .height(2.dp)
                    .padding(horizontal = 12.dp)
                    .background(
                        color = if (step >= 2) AppColors.primary else AppColors.onPrimary
                            .copy(alpha = 0.3f)
                    )
            )

            // Step 2
            Box(
                modifier = Modifier
                    .size(size)
                    .background(
                        color = if (step >= 2) AppColors.primary else AppColors.onPrimary
                            .copy(alpha = 0.2f),
                        shape = CircleShape
                    ),
                contentAlignment = Alignment.Companion.Center
            ) {
                // Uses the same step >= 2 threshold as the connector before it, so the line and
                // the circle light up together.
                Text(
                    "2",
                    style = MaterialTheme.typography.titleMedium.copy(
                        color = if (step >= 2) AppColors.onPrimary else AppColors.onPrimary
                            .copy(alpha = 0.6f),
                        fontWeight = FontWeight.Bold
                    )
                )
            }

            // Connector line
            Box(
                modifier = Modifier
                    .width(lineItemwidth)
                    .height(2.dp)
                    .padding(horizontal = 12.dp)
                    .background(
                        color = if (step >= 3) AppColors.primary else AppColors.onPrimary
                            .copy(alpha = 0.3f)
                    )
            )

            // Step 3 (completion icon)
            Box(
                modifier = Modifier
                    .size(size)
                    .background(
                        color = if (step >= 3) AppColors.primary else AppColors.onPrimary
                            .copy(alpha = 0.2f),
                        shape = CircleShape
                    ),
                contentAlignment = Alignment.Companion.Center
            ) {
                // The completion check uses a dimmer 30% tint when inactive, and its content
                // description is a fixed string that is not passed through StringResolver.
                Icon(
                    painterResource(IconResourceIds.checkmark),
                    contentDescription = "Complete",
                    modifier = Modifier.size(16.dp),
                    tint = if (step >= 3) AppColors.onPrimary else AppColors.onPrimary
                        .copy(alpha = 0.3f)
                )
            }
        }
    }
}
