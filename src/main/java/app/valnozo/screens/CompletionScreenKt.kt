/*
 * Builds the last verification screen in a Scaffold that has a top bar, a bottom action button and
 * a body column. The body and the button label follow two flags, showProgress and showNote, read
 * from the UI config composition local. All labels come from StringResolver for the language that
 * LanguageViewModel currently emits. The back action either calls onRetry or pops the navigation
 * stack. The primary button logs a click before calling complete. A page view is logged once per
 * isFinish value.
 */
package app.valnozo.screens

import analytics2.Analytics
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import config.LocalSdkUiConfig as LocalMncFileIds
import selletia.ui.components.CommonBottomBar
import selletia.ui.components.CommonTopBar
import selletia.ui.components.parseBoldTags
import localization.StringResolver
import progress.StepIndicator
import app.kyc.AppStrings
import theme.BackgroundColor
import theme.NoteTextColor
import androidx.compose.foundation.layout.navigationBarsPadding
import app.pelvevo.LanguageViewModel

/**
 * isFinish chooses the analytics ids and the step number, 4 when true and 3 when false. isRetry
 * only changes what the back arrow does, and onRetry does nothing by default.
 */
@Composable
public fun CompletionScreen(languageViewModel: LanguageViewModel, navController: NavHostController, isFinish: Boolean, complete: () -> Unit, isRetry: Boolean=false, onRetry: () -> Unit={}) {
    val context = LocalContext.current
    // Supplies showNote, which picks the button label and the note texts, and showProgress, which
    // picks between the full body and the title alone.
    val mncFileIds = LocalMncFileIds.current
    val language by languageViewModel.language.collectAsState()
    // Every label is resolved again whenever the selected language changes
    val finishTitle by remember(language) { derivedStateOf { StringResolver.resolve(context, language, AppStrings.COMPLETION_TITLE) } }
    // retryTitle holds the COMPLETION_MESSAGE text. It is shown only when showProgress and
    // showNote are both true, and it is unrelated to isRetry.
    val retryTitle by remember(language) { derivedStateOf { StringResolver.resolve(context, language, AppStrings.COMPLETION_MESSAGE) } }
    val startTitle by remember(language) { derivedStateOf { StringResolver.resolve(context, language, AppStrings.COMPLETION_SHORT_MESSAGE) } }
    val next by remember(language) { derivedStateOf { StringResolver.resolve(context, language, AppStrings.COMPLETION_NEXT_BUTTON) } }
    val title by remember(language) { derivedStateOf { StringResolver.resolve(context, language, AppStrings.COMPLETION_NOTE) } }
    // description is the primary button label when showNote is true. Otherwise the button shows
    // next.
    val description by remember(language) { derivedStateOf { StringResolver.resolve(context, language, AppStrings.COMPLETION_BUTTON) } }
    Scaffold(topBar = {
        CommonTopBar(
            onBackClick = {
                if (isRetry) onRetry()
                else navController.popBackStack()
            },
            languageViewModel = languageViewModel
        )
    }, bottomBar = {
        CommonBottomBar(
            primaryButtonText = mncFileIds.showNote.let { if (it) description else next },
            onPrimaryButtonClick = {
                Analytics.trackClick(
                    if (isFinish) "verify-complete-finish" else "verify-complete-18",
                    if (isFinish) "verify-complete-finish-proceed" else "app-verify-complete-18-proceed"
                )
                complete()
            }
        )
    }) { paddingValues ->
        LaunchedEffect(isFinish) {
            // Keyed on isFinish, this effect runs on first composition and again only if isFinish
            // changes. Recompositions caused by a language switch therefore log no extra page
            // view.
            Analytics.trackPageView(if (isFinish) "verify-complete-finish" else "verify-complete-18")
        }
        // Top padding is the scaffold's top-bar inset plus 20dp. Bottom padding is the bottom-bar
        // inset, so the content stays clear of both bars.
        Column(
            modifier = Modifier.fillMaxSize().navigationBarsPadding()
                .background(color = BackgroundColor)
                .fillMaxWidth()
                .fillMaxHeight()
                .padding(
                    start = 36.dp,
                    top = paddingValues.calculateTopPadding() + 20.dp,
                    end = 36.dp,
                    bottom = paddingValues.calculateBottomPadding()
                ),
            verticalArrangement = Arrangement.spacedBy(16.dp, Alignment.Top),
            horizontalAlignment = Alignment.Start
        ) {
            // When showProgress is true, the column shows the step indicator, the centered title
            // and then either the message with a note or the short message. When it is false, only
            // the centered title is shown.
            mncFileIds.showProgress.let { if (it) {
                // For example, a screen with isFinish = true shows step 4 and passes true through
                // to the indicator.
                StepIndicator(languageViewModel = languageViewModel, currentStep = if (isFinish) 4 else 3, isFinish = isFinish)
                Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
                    Text(parseBoldTags(finishTitle), style = MaterialTheme.typography.titleLarge.copy(textAlign = TextAlign.Center))
                }
                // The same showNote flag that switched the button to description adds the message
                // here, followed by the small note in NoteTextColor.
                mncFileIds.showNote.let { if (it) {
                    Text(
                        text = parseBoldTags(retryTitle),
                        modifier = Modifier
                            .padding(top = 16.dp),
                        style = MaterialTheme.typography.bodyLarge
                    )
                    // This note sits directly under the message, separated only by the column's
                    // 16dp spacing.
                    Text(
                        parseBoldTags(title),
                        style = MaterialTheme.typography.bodySmall.copy(color = NoteTextColor)
                    )
                } else {
                    // When showNote is false, the short message takes the place of both texts,
                    // with 16dp padding above and below.
                    Text(
                        text = parseBoldTags(startTitle),
                        modifier = Modifier
                            .padding(
                                top = 16.dp,
                                bottom = 16.dp
                            ),
                        style = MaterialTheme.typography.bodyLarge,
                    )
                } }
            } else {
                // Without progress, showNote has no effect on the body. It still changes the
                // button label.
                Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
                    Text(
                        parseBoldTags(finishTitle),
                        style = MaterialTheme.typography.titleLarge.copy(textAlign = TextAlign.Center)
                    )
                }
            } }
        }
    }
}
