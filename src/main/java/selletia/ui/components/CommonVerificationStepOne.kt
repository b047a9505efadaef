/*
 * Draws the first step of a verification flow: a step header, a badge message, a title message and
 * an optional tappable link, stacked in a centred column. Each message is a resource id that
 * StringResolver turns into text for the language held in LanguageViewModel. The text is resolved
 * again when that language changes. Tapping the link first reports a click to Analytics when a
 * target is given, then runs the caller's callback.
 */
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
import analytics2.Analytics
import analytics2.RATData
import localization.StringResolver
import theme.AppColors
import progress.StepIndicator as VerificationHeader
import app.pelvevo.LanguageViewModel

/**
 * The message ids are passed to StringResolver together with the current language. The link row
 * appears only when linkMsg is not null. Because modifier defaults to a plain Modifier, callers
 * who pass nothing get no screen background or full-size fill.
 */
@Composable
fun VerificationOne(
    languageViewModel: LanguageViewModel,
    isMRZType: Boolean,
    firstMsg: Int,
    secondMsg: Int,
    linkMsg: Int? = null,
    analyticsTarget: RATData? = null,
    onActionClick: (() -> Unit)? = null,
    modifier: Modifier? = Modifier,
) {
    val context = LocalContext.current
    // Reading the flow as state makes this composable recompose whenever the language changes,
    // which in turn resets the language-keyed remembers below.
    val language by languageViewModel.language.collectAsState()
    // Messages are resolved again whenever the selected language changes.
    val firstMessage by remember(language) {
        derivedStateOf { StringResolver.resolve(context, language, firstMsg) }
    }
    val secondMessage by remember(language) {
        derivedStateOf { StringResolver.resolve(context, language, secondMsg) }
    }

    // Stays null when linkMsg is null, and that null is what hides the link row further down.
    val linkMessage: String? =
        linkMsg?.let {
            val linkMessage by remember(language) {
                derivedStateOf { StringResolver.resolve(context, language, linkMsg) }
            }
            linkMessage
        }

    Column(
        // Only an explicitly passed null modifier falls back to the full-size screen background.
        modifier = modifier ?: Modifier
            .background(AppColors.backgroundColor)
            .fillMaxWidth()
            .fillMaxHeight(),
        verticalArrangement = Arrangement.spacedBy(16.dp, Alignment.Top),
        horizontalAlignment = Alignment.Start,
    ) {
        // The inner column centres its children and adds 16dp padding, while the outer column only
        // stacks and fills.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp, Alignment.Top),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The header receives the fixed value 0 along with isMRZType.
            VerificationHeader(languageViewModel, 0, isMRZType)
            // The badge uses the screen background colour as its text colour on the badge colour,
            // so its colours are inverted against the page.
            Text(
                modifier = Modifier
                    .background(AppColors.badgeBackgroundColor, RoundedCornerShape(8.dp))
                    .padding(12.dp, 4.dp),
                text = parseBoldTags(firstMessage),
                fontSize = 14.sp,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.bodyMedium
                    .copy(color = AppColors.backgroundColor, fontWeight = FontWeight.SemiBold),
            )
            Text(
                text = parseBoldTags(secondMessage),
                style = MaterialTheme.typography.titleLarge
                    .copy(textAlign = TextAlign.Center),
            )

            linkMessage?.let {
                // Remembered so the same interaction source survives recomposition. With
                // indication set to null, a tap shows no ripple.
                val interactionSource = remember { MutableInteractionSource() }
                Text(
                    text = parseBoldTags(linkMessage),
                    modifier = Modifier
                        .padding(horizontal = 8.dp)
                        .clickable(interactionSource = interactionSource, indication = null) {
                            // Tracking happens only when analyticsTarget is set. With both it and
                            // onActionClick null, a tap does nothing.
                            analyticsTarget?.let {
                                Analytics.trackClick(
                                    it.pageData,
                                    it.target,
                                )
                            }
                            // Runs after tracking. Because the horizontal padding comes before
                            // clickable, it lies outside the tappable area, while the bottom 8dp
                            // after clickable lies inside it.
                            onActionClick?.invoke()
                        }
                        .padding(bottom = 8.dp),
                    style = MaterialTheme.typography.labelSmall
                        .copy(color = AppColors.linkColor, fontWeight = FontWeight.Bold),
                )
            }
        }
    }
}
