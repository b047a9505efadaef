/*
 * Shows an instruction screen before photo capture, with a localized title, a hint and an icon
 * between a shared top bar and a bottom bar with one button. The language comes from the view
 * model's state, and each of three strings is resolved through StringResolver and cached per
 * language. A page view is logged when the content first enters composition. The button logs a
 * click, then navigates to the "CameraScreen" route, and back handling is left to the caller's
 * onBackClick.
 */
package app.ui.camera

import analytics2.Analytics
import app.pelvevo.LanguageViewModel
import app.kyc.AppDrawables
import app.kyc.AppStrings
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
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
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import selletia.ui.components.CommonBottomBar
import selletia.ui.components.CommonTopBar
import selletia.ui.components.parseBoldTags
import app.ui.modifier.ScreenModifiers
import localization.StringResolver
import theme.BackgroundColor
import theme.TextColor

/**
 * The caller owns back navigation through onBackClick, while forward navigation goes through
 * navController.
 */
@Composable
fun RecordingExpressionsScreen(
    languageViewModel: LanguageViewModel,
    navController: NavHostController,
    onBackClick: () -> Unit
) {

    /* =========================
       Language
    ========================== */

    val selectedLanguage by languageViewModel.language.collectAsState()
    // The current Context is read here so each StringResolver call below can use it.
    val context = LocalContext.current

    /* =========================
       Language Strings
    ========================== */

    val topBarTitle = remember(selectedLanguage) {
        // The derivedStateOf block reads no snapshot state itself, so it is rebuilt only when the
        // remember key selectedLanguage changes. For example, switching language rebuilds all
        // three strings once, and later recompositions reuse them.
        derivedStateOf {
            StringResolver.resolve(
                context,
                selectedLanguage,
                AppStrings.recordingExpressionsTitle
            )
        }
    }

    val hintText = remember(selectedLanguage) {
        derivedStateOf {
            StringResolver.resolve(
                context,
                selectedLanguage,
                AppStrings.recordingExpressionsHint
            )
        }
    }

    // Despite its name, this holds the resolved recordingExpressionsNext string, which is used as
    // the primary button label.
    val errorText = remember(selectedLanguage) {
        derivedStateOf {
            StringResolver.resolve(
                context,
                selectedLanguage,
                AppStrings.recordingExpressionsNext
            )
        }
    }

    /* =========================
       UI
    ========================== */

    MaterialTheme {
        // The bottom button is always enabled, so this screen never blocks moving on to the
        // camera.
        Scaffold(
            topBar = {
                CommonTopBar(
                    onBackClick = onBackClick,
                    languageViewModel = languageViewModel,
                    isClickable = false
                )
            },
            bottomBar = {
                CommonBottomBar(
                    primaryButtonText = errorText.value,
                    onPrimaryButtonClick = {
                        Analytics.trackClick("selfie-take-photo", "app-selfie-take-photo-next-1")
                        navController.navigate("CameraScreen")
                    },
                    primaryButtonEnabled = true)
            }
        ) { paddingValues ->
            LaunchedEffect(Unit) { Analytics.trackPageView("selfie-take-photo") }
            // The LaunchedEffect above is keyed on Unit, so the page view is logged once per entry
            // into composition, not on recomposition or language change.
            Surface(
                modifier = Modifier.fillMaxWidth().fillMaxHeight(),
                color = BackgroundColor
            ) {
                // The scaffold padding is applied first, then 16dp on each side. Each Text adds
                // its own 16dp, so text sits 32dp in from the scaffold's content edges.
                Column(
                    modifier = ScreenModifiers.applyScaffoldPadding(
                        Modifier.fillMaxWidth().fillMaxHeight().navigationBarsPadding(),
                        false,
                        paddingValues
                    ).padding(horizontal = 16.dp, vertical = 0.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Text(
                        text = parseBoldTags(topBarTitle.value),
                        style = MaterialTheme.typography.bodyLarge.copy(color = TextColor),
                        modifier = Modifier
                            .padding(horizontal = 16.dp, vertical = 16.dp)
                            .align(Alignment.CenterHorizontally),
                        textAlign = TextAlign.Center
                    )
                    // The bottom padding is 8dp instead of 16dp, so the icon sits closer to the
                    // hint.
                    Text(
                        text = parseBoldTags(hintText.value),
                        style = MaterialTheme.typography.bodyLarge.copy(color = TextColor),
                        modifier = Modifier
                            .padding(16.dp, 16.dp, 16.dp, 8.dp)
                            .align(Alignment.CenterHorizontally),
                        textAlign = TextAlign.Center
                    )
                    // The icon has a fixed contentDescription, which is not resolved through
                    // StringResolver.
                    Image(
                        painter = painterResource(AppDrawables.completedIcon),
                        contentDescription = "Completed"
                    )
                }
            }
        }
    }
}
