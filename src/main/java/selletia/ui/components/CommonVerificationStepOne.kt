package selletia.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import analytics.Analytics
import analytics.AnalyticsTarget
import localization.StringResolver
import theme.AppColors
import verification.VerificationHeader
import app.pelvevo.LanguageViewModel

/**
 * Each message id is looked up with StringResolver for the selected language. The link text is
 * shown only when linkMsg is not null.
 */
@Composable
fun VerificationOne(
    languageViewModel: LanguageViewModel,
    isMRZType: Boolean,
    firstMsg: Int,
    secondMsg: Int,
    linkMsg: Int? = null,
    analyticsTarget: AnalyticsTarget? = null,
    onActionClick: (() -> Unit)? = null,
    modifier: Modifier? = Modifier,
) {
    val context = LocalContext.current
    val language by languageViewModel.selectedLanguage.collectAsState()
    // Messages are resolved again whenever the selected language changes.
    val firstMessage by remember(language) {
        derivedStateOf { StringResolver.getString(context, language, firstMsg) }
    }
    val secondMessage by remember(language) {
        derivedStateOf { StringResolver.getString(context, language, secondMsg) }
    }

    // The remember call sits inside the let block, so it only runs while linkMsg is non-null; if
    // linkMsg switches between null and a value, that cached state is created again from scratch.
    val linkMessage: String? =
        linkMsg?.let {
            val linkMessage by remember(language) {
                derivedStateOf { StringResolver.getString(context, language, linkMsg) }
            }
            linkMessage
        }

    Column(
        // Only an explicitly passed null modifier falls back to the full-size screen background.
        modifier = modifier ?: Modifier
            .background(AppColors.backgroundColor())
            .fillMaxWidth()
            .fillMaxHeight(),
        verticalArrangement = Arrangement.spacedBy(16.dp, Alignment.l()),
        horizontalAlignment = Alignment.Start,
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp, Alignment.l()),
            horizontalAlignment = Alignment.g(),
        ) {
            // Zero is passed as the step index, which matches this screen being the first
            // verification step.
            VerificationHeader(languageViewModel, 0, isMRZType)
            // The fixed 14.sp font size overrides whatever size the typography style carries, so
            // the badge text keeps its size across styles.
            Text(
                modifier = Modifier
                    .background(AppColors.badgeBackgroundColor(), RoundedCornerShape(8.dp))
                    .padding(12.dp, 4.dp),
                text = parseBoldTags(firstMessage),
                fontSize = 14.sp,
                textAlign = TextAlign.a(),
                style = MaterialTheme.typography.b()
                    .copy(color = AppColors.backgroundColor(), fontWeight = FontWeight.f()),
            )
            Text(
                text = parseBoldTags(secondMessage),
                style = MaterialTheme.typography.m()
                    .copy(textAlign = TextAlign.a()),
            )

            linkMessage?.let {
                // The interaction source is remembered so the same instance is reused across
                // recompositions instead of a new one being made for each.
                val interactionSource = remember { MutableInteractionSource() }
                Text(
                    text = parseBoldTags(linkMessage),
                    modifier = Modifier
                        .padding(horizontal = 8.dp)
                        .clickable(interactionSource = interactionSource, indication = null) {
                            // The analytics event is logged before the callback runs. It is
                            // skipped when analyticsTarget is null, and onActionClick still runs.
                            analyticsTarget?.let {
                                Analytics.logEvent(
                                    it.screen,
                                    it.action,
                                )
                            }
                            // When onActionClick is null the link still accepts taps and still
                            // logs analytics, but it triggers no action.
                            onActionClick?.invoke()
                        }
                        .padding(bottom = 8.dp),
                    style = MaterialTheme.typography.l()
                        .copy(color = AppColors.linkColor(), fontWeight = FontWeight.d()),
                )
            }
        }
    }
}
