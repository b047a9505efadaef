package screens

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.kyc.IconResourceIds
import app.pelvevo.LanguageViewModel
import jp.co.valvilio.mobile.ecare.R
import localization.StringResolver
import selletia.ui.components.CommonBottomBar
import theme.AppColors

/**
 * Shown when the device cannot read the card: NFC switched off (the primary action opens the
 * settings) or no NFC at all. Both actions end the verification.
 */
@Composable
fun NfcUnavailableScreen(
    languageViewModel: LanguageViewModel,
    onPrimaryCta: () -> Unit,
    onSecondaryCta: () -> Unit,
    isNfcNotSupported: Boolean,
) {
    val language by languageViewModel.language.collectAsState()
    val context = LocalContext.current
    // Without NFC the primary button reads close and the secondary is disabled, so closing is the
    // only action.
    Scaffold(
        bottomBar = {
            CommonBottomBar(
                primaryButtonText = StringResolver.resolve(
                    context, language, if (isNfcNotSupported) R.string.kyc_nfc_close else R.string.kyc_nfc_open_settings,
                ),
                onPrimaryButtonClick = {
                    if (!isNfcNotSupported) {
                        // Settings open only when NFC exists but is off. onPrimaryCta runs in both
                        // cases, so the verification ends after the settings screen is opened.
                        context.startActivity(android.content.Intent(android.provider.Settings.ACTION_NFC_SETTINGS))
                    }
                    onPrimaryCta()
                },
                secondaryButtonText = StringResolver.resolve(context, language, R.string.kyc_nfc_close),
                onSecondaryButtonClick = onSecondaryCta,
                secondaryButtonEnabled = !isNfcNotSupported,
            )
        },
    ) { paddingValues ->
        Column(
            modifier = Modifier.fillMaxSize().background(AppColors.screenBackground).padding(paddingValues).padding(24.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp, Alignment.CenterVertically),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Decorative; the null contentDescription keeps screen readers from announcing it.
            Image(painter = painterResource(IconResourceIds.warning), contentDescription = null, modifier = Modifier.size(64.dp))
            Text(
                text = StringResolver.resolve(
                    context, language, if (isNfcNotSupported) R.string.kyc_nfc_not_supported_title else R.string.kyc_nfc_unavailable_title,
                ),
                style = MaterialTheme.typography.titleLarge.copy(color = AppColors.textPrimary),
                textAlign = TextAlign.Center,
            )
            Text(
                text = StringResolver.resolve(
                    context, language, if (isNfcNotSupported) R.string.kyc_nfc_not_supported_body else R.string.kyc_nfc_unavailable_body,
                ),
                style = MaterialTheme.typography.bodyMedium.copy(color = AppColors.textSecondary),
                textAlign = TextAlign.Center,
            )
        }
    }
}
