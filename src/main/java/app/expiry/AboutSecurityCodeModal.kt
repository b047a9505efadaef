/*
 * Shows a bottom sheet about a security code, with its title and body text looked up for the
 * current language, for as long as a boolean state owned by the caller is true. The top composable
 * collects the language flow and builds title and body states keyed on it. It caps the sheet at
 * 70% of the screen height and hands everything to SheetContent, which lays it out in a scrollable
 * column. Swiping or tapping outside clears the flag at once, while the close icon logs a click,
 * animates the sheet hidden in a coroutine, and only then clears the flag.
 */
@file:OptIn(ExperimentalMaterial3Api::class)

package app.expiry

import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.SheetState
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import analytics2.Analytics
import app.pelvevo.LanguageViewModel
import app.kyc.AppStrings
import app.kyc.IconResourceIds
import localization.StringResolver
import theme.AppColors
import selletia.ui.components.parseBoldTags
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * When isSheetOpen is false only an empty padded column is composed; the caller opens the sheet by
 * setting the flag to true, and this code sets it back to false on dismissal.
 */
@Composable
fun AboutSecurityCodeModal(
    languageViewModel: LanguageViewModel,
    isSheetOpen: MutableState<Boolean>
) {
    // With skipPartiallyExpanded the sheet opens straight to full height, so hide() animates from
    // expanded to hidden with no half-open stop.
    val sheetState = rememberModalBottomSheetState(
        skipPartiallyExpanded = true,
    )
    val coroutineScope = rememberCoroutineScope()
    // Each emission of the language flow recomposes this function and changes the key of the two
    // remembered states below.
    val currentLanguage by languageViewModel.language.collectAsState()
    val context = LocalContext.current

    val configuration = LocalConfiguration.current // Access the configuration
    // screenHeightDp is already in dp, so a screen of 800 gives a maximum sheet height of 800 ×
    // 0.70 = 560.dp.
    val screenHeight = configuration.screenHeightDp.toFloat()

    // Define sheetHeight as a fraction of the screen height
    val sheetHeight = (screenHeight * 0.70f).dp

    // Title and body resources
    val title = remember(currentLanguage) {
        // derivedStateOf reads no snapshot state here, so it is the remember key on
        // currentLanguage that rebuilds the state and fetches fresh text after a language change.
        derivedStateOf { getLocalizedTitle(context, currentLanguage) }
    }

    val body = remember(currentLanguage) {
        derivedStateOf { getLocalizedBody(context, currentLanguage) }
    }

    Column(
        modifier = Modifier.fillMaxSize().padding(16.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The sheet is composed only while the flag is true, so clearing the flag removes it from
        // composition without any exit animation.
        if (isSheetOpen.value) ModalBottomSheet(
            onDismissRequest = {
                isSheetOpen.value = false
            },
            sheetState = sheetState, // Pass the state
            shape = RoundedCornerShape(8.dp),
            containerColor = AppColors.sheetBackground
        ) {
            SheetContent(
                coroutineScope,
                sheetState,
                isSheetOpen,
                title,
                body,
                sheetHeight
            )
        }
    }

}

@Composable
private fun ColumnScope.SheetContent(
    coroutineScope: CoroutineScope,
    sheetState: SheetState,
    isSheetOpen: MutableState<Boolean>,
    title: State<String>,
    body: State<String>,
    sheetHeight: Dp
) {
    val scrollState = rememberScrollState()
    // heightIn comes before verticalScroll, so the column never grows past sheetHeight and longer
    // text scrolls inside that limit.
    Column(
        modifier = Modifier
            .padding(16.dp)
            .background(AppColors.sheetBackground)
            .heightIn(max = sheetHeight)
            .verticalScroll(scrollState)
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(16.dp, Alignment.Start)
        ) {
            // parseBoldTags turns bold markup in the title into styled text, and weight(1f) gives
            // the title all the row width left over after the fixed 16.dp icon.
            Text(
                parseBoldTags(title.value),
                modifier = Modifier.weight(1f),
                style = MaterialTheme.typography.bodyLarge
            )
            Icon(
                painterResource(IconResourceIds.backIcon),
                contentDescription = "Back",
                modifier = Modifier
                    .padding(top = 4.dp)
                    .size(16.dp)
                    .clickable {
                        // Unlike onDismissRequest, this path runs the hide animation before the
                        // flag is cleared.
                        onCloseClicked(coroutineScope, sheetState, isSheetOpen)
                    },
                tint = AppColors.iconTint
            )
        }
        // Body text
        Row(modifier = Modifier.padding(top = 8.dp)) {
            // The body string is shown as plain text, without the bold parsing applied to the
            // title.
            Text(
                body.value,
                style = MaterialTheme.typography.bodyMedium.copy(
                    color = AppColors.bodyText,
                    lineHeight = 21.sp
                )
            )
        }
        Column(
            modifier = Modifier.fillMaxWidth().padding(top = 8.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Image(
                painterResource(IconResourceIds.myNumberCardImage),
                contentDescription = "My Number Card Image"
            )
        }
    }
}

/**
 * This getter and getLocalizedBody resolve one fixed key for the given language through
 * StringResolver; they differ only in which key they pass.
 */
private fun getLocalizedTitle(context: Context, currentLanguage: String): String {
    return StringResolver.resolve(
        context,
        currentLanguage,
        AppStrings.securityCodeTitle
    )
}

private fun getLocalizedBody(context: Context, currentLanguage: String): String {
    return StringResolver.resolve(
        context,
        currentLanguage,
        AppStrings.securityCodeBody
    )
}

private fun onCloseClicked(
    coroutineScope: CoroutineScope,
    sheetState: SheetState,
    isSheetOpen: MutableState<Boolean>
) {
    // The click is logged before the hide coroutine starts, so it is recorded even if hiding is
    // later cancelled.
    Analytics.trackClick("my-number-input-1", "app-my-number-input-1-popup-2-close-button")
    coroutineScope.launch {
        // hide() suspends until the animation ends, or until the coroutine is cancelled, for
        // example when this scope leaves composition.
        sheetState.hide()
    }.invokeOnCompletion { throwable ->
        onCloseComplete(sheetState, isSheetOpen, throwable)
    }
}

// Closes the modal only once the sheet has finished hiding
private fun onCloseComplete(
    sheetState: SheetState,
    isSheetOpen: MutableState<Boolean>,
    throwable: Throwable?
) {
    // The throwable is never inspected, so sheet visibility alone decides: if a cancelled hide
    // leaves the sheet on screen, the flag stays true.
    if (!sheetState.isVisible) {
        isSheetOpen.value = false
    }
}
