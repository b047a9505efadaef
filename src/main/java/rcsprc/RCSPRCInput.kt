package rcsprc

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import analytics2.Analytics
import app.kyc.AppStrings
import app.pelvevo.CardAuthViewModel
import app.pelvevo.IdentificationViewModel
import app.pelvevo.LanguageViewModel
import app.pelvevo.RcsPrcViewModel
import jp.co.valvilio.mobile.ecare.R
import jp.co.valvilio.mobile.selletia.data.model.Identification
import localization.StringResolver
import selletia.ui.components.BasicTextFieldWithHint
import selletia.ui.components.CommonBottomBar
import selletia.ui.components.CommonTopBar
import theme.AppColors

/**
 * Residence card / special permanent resident certificate number: 12 letters and digits, which
 * the card needs to open its data. Next stores the number for the chosen document and goes on to
 * the scan instructions.
 */
@Composable
fun RCSPRCInput(
    identityViewModel: LanguageViewModel,
    minor: Boolean,
    onBackClick: () -> Unit,
    navController: NavController,
    nationalityViewModel: IdentificationViewModel,
    authenticationViewModel: CardAuthViewModel,
    kycViewModel: RcsPrcViewModel,
) {
    val language by identityViewModel.language.collectAsState()
    val selection by nationalityViewModel.selection.collectAsState()
    val context = LocalContext.current
    val isCertificate = selection == Identification.SPECIAL_PERMANENT_RESIDENT_CERTIFICATE_WITH_PHOTO
    Scaffold(
        topBar = { CommonTopBar(onBackClick = onBackClick, languageViewModel = identityViewModel) },
        bottomBar = {
            CommonBottomBar(
                primaryButtonText = StringResolver.resolve(context, language, AppStrings.NEXT_BUTTON),
                onPrimaryButtonClick = {
                    if (kycViewModel.validate() && kycViewModel.isValid) {
                        Analytics.trackClick("residence-card-input", "app-residence-card-input-next")
                        if (isCertificate) authenticationViewModel.submitSpecialPermanentResidentCard(kycViewModel.input.value)
                        else authenticationViewModel.submitResidenceCard(kycViewModel.input.value)
                        navController.navigate("ScanInstruction")
                    }
                },
            )
        },
    ) { paddingValues ->
        LaunchedEffect(Unit) { Analytics.trackPageView("residence-card-input") }
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(AppColors.screenBackground)
                .padding(paddingValues)
                .padding(horizontal = 24.dp, vertical = 16.dp)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            Text(
                text = StringResolver.resolve(context, language, R.string.kyc_rcsprc_title),
                style = MaterialTheme.typography.titleLarge.copy(color = AppColors.textPrimary),
            )
            Text(
                text = StringResolver.resolve(context, language, R.string.kyc_rcsprc_description),
                style = MaterialTheme.typography.bodyMedium.copy(color = AppColors.textSecondary),
            )
            Text(
                text = StringResolver.resolve(context, language, R.string.kyc_rcsprc_label),
                style = MaterialTheme.typography.bodyMedium.copy(color = AppColors.label),
            )
            BasicTextFieldWithHint(
                modifier = Modifier
                    .fillMaxWidth()
                    .border(
                        1.dp,
                        if (kycViewModel.errorState.value) AppColors.errorBorder else AppColors.inputBorder,
                        RoundedCornerShape(4.dp),
                    )
                    .padding(12.dp),
                value = kycViewModel.input.value,
                onValueChange = {
                    if (it.length <= 12 && kycViewModel.isAlphanumeric(it)) {
                        kycViewModel.input.value = it.uppercase()
                        kycViewModel.setErrorState(false)
                    }
                },
                hintText = "AB12345678CD",
                textStyle = MaterialTheme.typography.bodyLarge.copy(color = AppColors.textPrimary),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Ascii),
                showSupportingText = kycViewModel.hasError(),
                supportingText = StringResolver.resolve(context, language, R.string.kyc_rcsprc_error),
            )
        }
    }
}
