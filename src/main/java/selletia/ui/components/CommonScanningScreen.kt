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
 * Scanning status screen. isSuccess takes priority over isProgress when both are true. hideStatus
 * hides only the icon and texts, not the success button. isCardFound matters only while the scan
 * is in progress and not successful.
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
    // The collected value is passed as the language argument to every StringResolver.resolve call,
    // so a change here re-keys all the texts below.
    val statusText: State<String> = languageViewModel.language.collectAsState()
    val context: Context = LocalContext.current
    // Localized texts are re-resolved whenever the selected language changes
    val successText = remember(statusText.value) { derivedStateOf { resolveSuccessText(context, statusText) } }
    val waitingText = remember(statusText.value) { derivedStateOf { resolveWaitingText(context, statusText) } }
    val retryText = remember(statusText.value) { derivedStateOf { resolveRetryText(context, statusText) } }
    val hintText = remember(statusText.value) { derivedStateOf { resolveHintText(context, statusText) } }
    val errorText = remember(statusText.value) { derivedStateOf { resolveErrorText(context, statusText) } }

    // One full turn every 800 ms at constant speed. Restart jumps from 360 back to 0, which looks
    // the same, so the spin shows no visible reset.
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
                            Column(
                                modifier = Modifier.fillMaxWidth().fillMaxHeight(),
                                verticalArrangement = Arrangement.Top,
                                horizontalAlignment = Alignment.CenterHorizontally,
                            ) {
                                // The icon appears during progress or after success, and isSuccess
                                // picks the success icon even if isProgress is still true.
                                if (isProgress.value || isSuccess) {
                                    Image(
                                        painter = painterResource(if (isSuccess) IconResourceIds.success else IconResourceIds.waiting),
                                        contentDescription = "Completed",
                                        modifier =
                                            Modifier
                                                .size(88.dp)
                                                .rotate(if (isSuccess) 0f else getRingSize(rotationTransition)),
                                    )
                                }
                                // Text order: isSuccess shows retryText. Otherwise a found card
                                // shows successText, and no card yet shows waitingText.
                                if (isProgress.value || isSuccess) {
                                    Text(
                                        parseBoldTags(
                                            if (isSuccess) {
                                                getSubtitleText(retryText)
                                            } else {
                                                if (isCardFound.value) {
                                                    getSuccessDescription(successText)
                                                } else {
                                                    getErrorDescription(waitingText)
                                                }
                                            },
                                        ),
                                        modifier = Modifier.padding(top = 32.dp, bottom = 8.dp),
                                        textAlign = TextAlign.Center,
                                        style = MaterialTheme.typography.bodyMedium.copy(color = AppColors.textSecondary),
                                    )
                                }

                                // The hint is tied to isProgress alone, so it still shows beneath
                                // the success text if both flags are true.
                                if (isProgress.value) {
                                    Text(
                                        text = parseBoldTags(getIconName(hintText)),
                                        textAlign = TextAlign.Center,
                                        style = MaterialTheme.typography.bodyLarge.copy(color = AppColors.textSecondary),
                                    )
                                }
                            }
                        }
                        if (isSuccess) {
                            Column(
                                modifier =
                                    Modifier
                                        .padding(bottom = paddingValues.calculateBottomPadding() + 24.dp)
                                        .fillMaxHeight(),
                                verticalArrangement = Arrangement.spacedBy(16.dp, Alignment.Bottom),
                                horizontalAlignment = Alignment.CenterHorizontally,
                            ) {
                                // Navigation is requested first and the analytics event is sent
                                // after it in the same click handler.
                                RoundedCornerButton(
                                    text = getButtonLabel(errorText),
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
 * changes. The names do not match what they return, so go by the parameter passed.
 */
private fun getErrorDescription(waitingText: State<String>) = waitingText.value

private fun getSuccessDescription(successText: State<String>) = successText.value

/**
 * Returns the current rotation angle in degrees, in the range 0 to 360.
 */
private fun getRingSize(rotationTransition: State<Float>) = rotationTransition.value

private fun getSubtitleText(retryText: State<String>): String = retryText.value

private fun getButtonLabel(errorText: State<String>): String = errorText.value

private fun getIconName(hintText: State<String>): String = hintText.value

/**
 * Each resolver reads statusText.value inside derivedStateOf, so the derived text is recomputed
 * when the language value changes.
 */
private fun resolveRetryText(
    context: Context,
    statusText: State<String>,
) = StringResolver.resolve(context, statusText.value, AppStrings.RETRY)

private fun resolveWaitingText(
    context: Context,
    statusText: State<String>,
) = StringResolver.resolve(context, statusText.value, AppStrings.WAITING)

private fun resolveSuccessText(
    context: Context,
    statusText: State<String>,
) = StringResolver.resolve(context, statusText.value, AppStrings.SUCCESS)

private fun resolveHintText(
    context: Context,
    statusText: State<String>,
) = StringResolver.resolve(context, statusText.value, AppStrings.SCAN_HINT)

private fun resolveErrorText(
    context: Context,
    statusText: State<String>,
) = StringResolver.resolve(context, statusText.value, AppStrings.ERROR)
