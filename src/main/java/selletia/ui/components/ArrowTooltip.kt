/*
 * Draws a tooltip as a rounded bubble of text with an arrow drawable placed beneath it, both
 * stacked by an outer column that carries the caller's modifier. The bubble and the arrow share
 * AppColors.TooltipBackground, the bubble as its fill and the arrow as its tint, so they read as
 * one shape.
 */
package selletia.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.font.toFontFamily
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.kyc.R
import theme.AppColors

@Composable
fun ArrowTooltip(
    modifier: Modifier = Modifier,
    text: String,
    horizontalAlignment: Alignment.Horizontal = Alignment.CenterHorizontally,
    textAlign: TextAlign = TextAlign.Center,
) {
    Column(
        modifier = modifier,
    ) {
        // The 40dp corner radius is more than half the 28dp minimum height, and Compose shrinks
        // oversized corners to fit, so single-line text gets fully rounded ends; clip comes before
        // background so the fill is cut to that shape.
        Column(
            modifier = Modifier
                .heightIn(min = 28.dp)
                .clip(
                    RoundedCornerShape(
                        40.dp,
                    ),
                )
                .background(AppColors.TooltipBackground),
        ) {
            Text(
                text = text,
                modifier = Modifier.padding(horizontal = 10.dp, vertical = 4.dp),
                color = AppColors.TooltipText,
                textAlign = TextAlign.Center,
                style = TextStyle(
                    color = Color(0xFFFFFFFF),
                    fontSize = 14.sp,
                    fontWeight = FontWeight(600),
                    fontFamily = Font(R.font.font_semibold).toFontFamily(),
                    textAlign = TextAlign.Center,
                    lineHeight = 18.2.sp,
                ),
            )
        }

        // The 13dp start padding puts the arrow near the bubble's start edge rather than centred,
        // and the 1dp upward offset overlaps the bubble's bottom edge so no seam shows between
        // them.
        Icon(
            painter = painterResource(R.drawable.ic_tooltip_arrow),
            contentDescription = "Tool tip Arrow",
            modifier = Modifier
                .padding(start = 13.dp)
                .offset(x = 0.dp, y = (-1).dp),
            tint = AppColors.TooltipBackground,
        )
    }
}
