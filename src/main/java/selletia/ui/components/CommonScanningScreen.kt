/*
 * Renders a scanning status screen: a spinning or finished icon, a status line and a hint, and
 * after success a button that moves to the next screen. The caller drives it with four flags. The
 * two MutableState flags are read by .value here, so writing them recomposes this screen, while
 * the plain Boolean flags take effect only when the caller passes new values. All visible text
 * comes from StringResolver, keyed by the language flow of LanguageViewModel. The private getters
 * unwrap state, and the private resolvers each look up one AppStrings key.
 */
package selletia.ui.components

import analytics2.Analytics
import android.content.Context
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import app.pelvevo.LanguageViewModel
import app.kyc.AppStrings
import app.kyc.IconResourceIds
import localization.StringResolver
import theme.AppColors

/**
 * isProgress and isCardFound are only read here, never written, and isSuccess takes priority over
 * both in every branch that tests it.
 */
@Composable
internal fun CommonScanningScreen(
    languageViewModel: LanguageViewModel,
    navController: NavHostController,
    isProgress: MutableState<Boolean>,
    isSuccess: Boolean,
    hideStatus: Boolean,
    isCardFound: MutableState<Boolean>,
) {
    // collectAsState keeps the language flow subscribed while this composable is in composition,
    // and its value is the key for each remember below.
    val language: State<String> = languageViewModel.language.collectAsState()
    val context: Context = LocalContext.current
    // Localized texts are re-resolved whenever the selected language changes
    val cardFoundText = remember(language.value) { derivedStateOf { resolveCardFoundText(context, language) } }
    val waitingText = remember(language.value) { derivedStateOf { resolveWaitingText(context, language) } }
    val cardReadText = remember(language.value) { derivedStateOf { resolveCardReadText(context, language) } }
    val hintText = remember(language.value) { derivedStateOf { resolveHintText(context, language) } }
    // buttonText is resolved on every language change, even though it is only read when isSuccess
    // shows the button.
    val buttonText = remember(language.value) { derivedStateOf { resolveButtonText(context, language) } }

    // One full turn takes 800 ms at constant speed. Restart jumps from 360 back to 0, which shows
    // no jump because both angles draw the same. The transition is created whether or not the icon
    // is shown.
    val rotationTransition =
        rememberInfiniteTransition().animateFloat(
            initialValue = 0f,
            targetValue = 360f,
            animationSpec =
                infiniteRepeatable(
                    animation = tween(800, easing = LinearEasing),
                    repeatMode = RepeatMode.Restart,
                ),
        )
    MaterialTheme {
        Scaffold(
            content = { paddingValues ->
                Surface(
                    modifier = Modifier.fillMaxWidth().fillMaxHeight(),
                    color = AppColors.surface,
                    content = {
                        if (!hideStatus) {
                            // Only this upper column depends on hideStatus; the button column
                            // below is still shown on success when hideStatus is true.
                            Column(
                                modifier = Modifier.fillMaxWidth().fillMaxHeight(),
                                verticalArrangement = Arrangement.Top,
                                horizontalAlignment = Alignment.CenterHorizontally,
                            ) {
                                if (isProgress.value || isSuccess) {
                                    // On success the success icon is drawn unrotated. Otherwise
                                    // the waiting icon turns with the transition angle. The
                                    // contentDescription is the same fixed string in both cases.
                                    Image(
                                        painter = painterResource(if (isSuccess) IconResourceIds.success else IconResourceIds.waiting),
                                        contentDescription = "Completed",
                                        modifier =
                                            Modifier
                                                .size(88.dp)
                                                .rotate(if (isSuccess) 0f else getRotationAngle(rotationTransition)),
                                    )
                                }
                                // Text order: isSuccess shows cardReadText. Otherwise a found card
                                // shows cardFoundText, and no card yet shows waitingText.
                                if (isProgress.value || isSuccess) {
                                    // Example: with isProgress true, isSuccess false and
                                    // isCardFound false this shows waitingText. If isCardFound is
                                    // then set to true, this Text changes to cardFoundText without
                                    // the caller recomposing, because the flag is MutableState.
                                    Text(
                                        parseBoldTags(
                                            if (isSuccess) {
                                                getSubtitleText(cardReadText)
                                            } else {
                                                if (isCardFound.value) {
                                                    getCardFoundDescription(cardFoundText)
                                                } else {
                                                    getWaitingDescription(waitingText)
                                                }
                                            },
                                        ),
                                        modifier = Modifier.padding(top = 32.dp, bottom = 8.dp),
                                        textAlign = TextAlign.Center,
                                        style = MaterialTheme.typography.bodyMedium.copy(color = AppColors.textSecondary),
                                    )
                                }

                                // The hint depends only on isProgress. With isSuccess true and
                                // isProgress false only the icon and the cardReadText line remain.
                                // With both flags true both lines show.
                                if (isProgress.value) {
                                    Text(
                                        text = parseBoldTags(getHintText(hintText)),
                                        textAlign = TextAlign.Center,
                                        style = MaterialTheme.typography.bodyLarge.copy(color = AppColors.textSecondary),
                                    )
                                }
                            }
                        }
                        if (isSuccess) {
                            // The bottom padding is the Scaffold's bottom inset plus 24 dp.
                            // spacedBy with Alignment.Bottom places the button at the bottom of
                            // this full-height column.
                            Column(
                                modifier =
                                    Modifier
                                        .padding(bottom = paddingValues.calculateBottomPadding() + 24.dp)
                                        .fillMaxHeight(),
                                verticalArrangement = Arrangement.spacedBy(16.dp, Alignment.Bottom),
                                horizontalAlignment = Alignment.CenterHorizontally,
                            ) {
                                // The route string must match a destination registered on
                                // navController. The analytics click is recorded after navigate is
                                // called.
                                RoundedCornerButton(
                                    text = getButtonLabel(buttonText),
                                    onClick = {
                                        navController.navigate("RecordingFacialExpressionsScreen")
                                        Analytics.trackClick("ic-chip-scan-common", "app-ic-chip-scan-common-next")
                                    },
                                )
                            }
                        }
                    },
                )
            },
        )
    }
}

/**
 * These helpers read .value during composition, so the caller recomposes when the wrapped state
 * changes.
 */
private fun getWaitingDescription(waitingText: State<String>) = waitingText.value

private fun getCardFoundDescription(cardFoundText: State<String>) = cardFoundText.value

/**
 * This value changes every animation frame, so the scope that reads it recomposes on each frame
 * while the icon spins.
 */
private fun getRotationAngle(rotationTransition: State<Float>) = rotationTransition.value

private fun getSubtitleText(cardReadText: State<String>): String = cardReadText.value

/**
 * Reads the same derivedStateOf created in the screen, so the button label follows language
 * changes.
 */
private fun getButtonLabel(buttonText: State<String>): String = buttonText.value

private fun getHintText(hintText: State<String>): String = hintText.value

/**
 * Each resolver reads language.value inside derivedStateOf, so the derived text is recomputed
 * when the language value changes.
 */
private fun resolveCardReadText(
    context: Context,
    language: State<String>,
) = StringResolver.resolve(context, language.value, AppStrings.RETRY)

/**
 * Looks up AppStrings.WAITING, shown while in progress before a card is found.
 */
private fun resolveWaitingText(
    context: Context,
    language: State<String>,
) = StringResolver.resolve(context, language.value, AppStrings.WAITING)

/**
 * Looks up AppStrings.SUCCESS, which feeds cardFoundText, shown while a card is found but
 * isSuccess is still false.
 */
private fun resolveCardFoundText(
    context: Context,
    language: State<String>,
) = StringResolver.resolve(context, language.value, AppStrings.SUCCESS)

/**
 * Looks up AppStrings.SCAN_HINT, shown under the status line only while isProgress is true.
 */
private fun resolveHintText(
    context: Context,
    language: State<String>,
) = StringResolver.resolve(context, language.value, AppStrings.SCAN_HINT)

/**
 * Looks up AppStrings.ERROR, which feeds buttonText, the label of the button shown on success.
 */
private fun resolveButtonText(
    context: Context,
    language: State<String>,
) = StringResolver.resolve(context, language.value, AppStrings.ERROR)
