/*
 * Renders the identity-verification intro screen, with every visible string resolved from the
 * current language and the layout and analytics branching on isUnder18. Language changes flow from
 * the languageViewModel state into remembered derived strings, which recompose the texts. The
 * bottom-bar button sets a guard flag, presets the nationality on the IdentificationViewModel,
 * logs a click, then navigates to the nationality-selection route. The under-18 branch adds a
 * consent notice whose link opens an external viewer, and a launched effect logs one page view per
 * isUnder18 value.
 */
package app.valnozo.screens

import analytics2.Analytics
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import selletia.ui.components.CommonBottomBar
import selletia.ui.components.CommonTopBar
import selletia.ui.components.parseBoldTags
import jp.co.valvilio.mobile.selletia.data.model.Nationality
import localization.StringResolver
import app.kyc.AppStrings
import app.kyc.IconResourceIds
import app.ui.modifier.ScreenModifiers
import theme.LinkColor
import theme.NoticeBackground
import theme.ScreenBackground
import theme.TextPrimary
import app.pelvevo.IdentificationViewModel
import app.pelvevo.LanguageViewModel

/**
 * Identity verification intro: title, an extra consent-form notice for users under 18,
 * description with illustration, and a button that continues to nationality selection.
 */
@Composable
fun VerifyIdentityScreen(
    languageViewModel: LanguageViewModel,
    onBackClick: () -> Unit,
    isUnder18: Boolean,
    navController: NavController,
    viewModel: IdentificationViewModel = viewModel()
) {
    // collectAsState subscribes to the language flow, so each new language recomposes this screen
    // and changes the key of every remember(language) block below.
    val language by languageViewModel.language.collectAsState()
    val context = LocalContext.current
    val scrollState = rememberScrollState()
    // Guard flag kept across recompositions: it starts false, is set before navigating, and is
    // cleared only when the navigation block throws.
    var isNavigating by remember { mutableStateOf(false) }

    // Routes the system back gesture to the same callback as the top bar's back arrow instead of
    // the default back-stack pop.
    BackHandler { onBackClick() }

    // Each text is re-resolved whenever the selected language changes
    val titleText by remember(language) {
        // The derived block reads no snapshot state of its own, so the remember key is what forces
        // a new resolution; without the key the first language's text would stay.
        derivedStateOf { StringResolver.resolve(context, language, AppStrings.verifyIdentityTitle) }
    }
    val descriptionText by remember(language) {
        derivedStateOf { StringResolver.resolve(context, language, AppStrings.verifyIdentityDescription) }
    }
    val noteText by remember(language) {
        derivedStateOf { StringResolver.resolve(context, language, AppStrings.verifyIdentityNote) }
    }
    val buttonLabel by remember(language) {
        derivedStateOf { StringResolver.resolve(context, language, AppStrings.verifyIdentityButton) }
    }
    val under18NoticeTitle by remember(language) {
        derivedStateOf { StringResolver.resolve(context, language, AppStrings.under18NoticeTitle) }
    }
    val under18NoticeBody by remember(language) {
        derivedStateOf { StringResolver.resolve(context, language, AppStrings.under18NoticeBody) }
    }
    val consentFormLinkText by remember(language) {
        derivedStateOf { StringResolver.resolve(context, language, AppStrings.consentFormLink) }
    }

    // The Scaffold hands paddingValues for its bars to the content lambda, and only the inner
    // column applies them.
    Scaffold(
        topBar = {
            CommonTopBar(false, onBackClick, languageViewModel)
        },
        bottomBar = {
            CommonBottomBar(
                primaryButtonText = buttonLabel,
                onPrimaryButtonClick = {
                    // Ignore repeated taps while navigation is in progress
                    if (!isNavigating) {
                        // Set first, so any tap that arrives before this handler finishes is
                        // dropped by the check above.
                        isNavigating = true
                        try {
                            // The view model's nationality is fixed to this value before leaving
                            // the screen, whatever the user picks later.
                            viewModel.changeNationality(Nationality.JAPAN)
                            // The click events use separate page and label names for the two age
                            // groups; the page names match the page views logged below.
                            if (isUnder18) Analytics.trackClick("under-18-verify", "app-under-18-verify-start")
                            else Analytics.trackClick("18-or-older-verify", "app-18-or-older-verify-start")
                            // navigate throws for an unknown route, which lands in the catch
                            // below.
                            navController.navigate("NationalitySelection")
                        } catch (e: Exception) {
                            // Clearing the flag only on failure re-enables the button; after a
                            // successful navigate it stays true for as long as this composition is
                            // remembered.
                            isNavigating = false
                        }
                    }
                }
            )
        }
    ) { paddingValues ->
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight()
                .verticalScroll(scrollState)
                .background(ScreenBackground),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Sent once per visit, not on every recomposition of this column.
            LaunchedEffect(isUnder18) {
                if (isUnder18) Analytics.trackPageView("under-18-verify")
                else Analytics.trackPageView("18-or-older-verify")
            }

            // This inner column carries the scaffold padding, so the content clears the bars while
            // the outer column's background and scroll span the whole area.
            Column(
                modifier = Modifier.padding(paddingValues),
                verticalArrangement = Arrangement.spacedBy(0.dp, Alignment.Top),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // parseBoldTags turns tagged markup into styled text. The description, note and
                // notice body are passed as plain strings, so any tags in them would show
                // literally.
                Text(
                    text = parseBoldTags(titleText),
                    modifier = Modifier.padding(start = 24.dp, top = 16.dp, end = 24.dp),
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.headlineSmall
                )

                // The notice block is composed only for under-18 users; for everyone else the
                // title is followed directly by the description.
                if (isUnder18) {
                    // Section padding sits outside the inner column's background, so the tinted
                    // notice box is inset from the screen edges.
                    Column(modifier = ScreenModifiers.sectionPadding(Modifier).fillMaxWidth()) {
                        Column(
                            modifier = Modifier.background(NoticeBackground),
                            verticalArrangement = Arrangement.spacedBy(0.dp, Alignment.Top),
                            horizontalAlignment = Alignment.Start
                        ) {
                            Text(
                                text = parseBoldTags(under18NoticeTitle),
                                modifier = ScreenModifiers.itemPadding(Modifier),
                                style = MaterialTheme.typography.bodyMedium
                            )
                            // The body keeps the Normal weight and primary text colour, while the
                            // title above uses the plain bodyMedium style.
                            Text(
                                text = under18NoticeBody,
                                modifier = ScreenModifiers.itemPadding(Modifier),
                                style = MaterialTheme.typography.bodyMedium.copy(
                                    color = TextPrimary,
                                    fontWeight = FontWeight.Normal
                                )
                            )
                            // clickable is applied to the whole Text, so the entire link line is
                            // the tap target, not only its bold part.
                            Text(
                                text = parseBoldTags(consentFormLinkText),
                                modifier = ScreenModifiers.linkPadding(Modifier).clickable {
                                    // This opens the consent-form PDF in whatever app handles a
                                    // VIEW intent for the URL. If no app can handle it,
                                    // startActivity throws, and this click handler ignores
                                    // that.
                                    try {
                                        context.startActivity(
                                            Intent(
                                                "android.intent.action.VIEW",
                                                Uri.parse("https://carrier.example/pdf/terms/legal_representative_consent_form_and_payer_consent_form.pdf?source=mobile")
                                            )
                                        )
                                    } catch (e: ActivityNotFoundException) {
                                    }
                                },
                                style = MaterialTheme.typography.bodyMedium.copy(
                                    color = LinkColor,
                                    fontWeight = FontWeight.Bold
                                )
                            )
                        }
                    }
                }

                // The description follows either the title or the under-18 notice, depending on
                // the branch above.
                Text(
                    text = descriptionText,
                    modifier = ScreenModifiers.sectionPadding(Modifier),
                    style = MaterialTheme.typography.bodyMedium.copy(
                        color = TextPrimary,
                        fontWeight = FontWeight.Normal
                    )
                )

                // Fixed 240 dp square; its content description is a literal string and is not
                // resolved from the current language.
                Image(
                    painter = painterResource(IconResourceIds.identityVerification),
                    contentDescription = "Identity Verification Image",
                    modifier = Modifier.size(240.dp)
                )

                // The note closes the column and uses footer padding rather than the section
                // padding used for the description.
                Text(
                    text = noteText,
                    modifier = ScreenModifiers.footerPadding(Modifier),
                    style = MaterialTheme.typography.bodyMedium.copy(
                        color = TextPrimary,
                        fontWeight = FontWeight.Normal
                    )
                )
            }
        }
    }
}
