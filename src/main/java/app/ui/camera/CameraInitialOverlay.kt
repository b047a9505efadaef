/*
 * Draws the first camera screen: a face frame behind a header, a hint and a capture button, with
 * all text resolved for the language held by LanguageViewModel. The header column reports its
 * measured height into captionBox. The BoxWithConstraints content turns that height and the frame
 * height into bottomRatio, which feeds FaceFrame as topRatio and also sets overlayHeight, the top
 * offset of the hint. The height is only known after layout, so the first pass uses zero and a
 * later recomposition moves the frame and hint into place.
 */
package app.ui.camera

import androidx.compose.foundation.LocalIndication
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.camera.frame.FaceFrame
import app.camera.frame.FrameRatios
import localization.StringResolver
import app.pelvevo.LanguageViewModel
import app.kyc.AppStrings
import selletia.ui.components.parseBoldTags
import selletia.ui.components.ClickThrottle
import selletia.ui.components.CommonTopBar
import theme.AppColors

/**
 * onBackClick goes to the top bar and capturePhoto to the bottom button; the only state kept here
 * is layout measurement.
 */
@Composable
fun CameraInitialOverlay(
    onBackClick: () -> Unit,
    capturePhoto: () -> Unit,
    languageViewModel: LanguageViewModel
) {
    val language by languageViewModel.language.collectAsState()
    val context = LocalContext.current
    // Each string is resolved again only when language changes, because language is the remember
    // key.
    val subtitle by remember(language) {
        derivedStateOf { StringResolver.resolve(context, language, AppStrings.subtitle) }
    }
    val hint by remember(language) {
        derivedStateOf { StringResolver.resolve(context, language, AppStrings.hint) }
    }
    val caption by remember(language) {
        derivedStateOf { StringResolver.resolve(context, language, AppStrings.caption) }
    }
    val title by remember(language) {
        derivedStateOf { StringResolver.resolve(context, language, AppStrings.title) }
    }
    // Bottom inset of the navigation bar, added to the button's bottom padding so the button sits
    // above the system bar.
    val navigationBarPadding = WindowInsets.navigationBars.asPaddingValues().calculateBottomPadding()
    // Height of the header column in pixels, written by onGloballyPositioned; it starts at 0, so
    // the first pass places frame and hint as if the header were empty.
    val captionBox = remember { mutableStateOf(0) }
    val density = LocalDensity.current
    // Holds the corner ratio only until the first composition of the BoxWithConstraints content,
    // which overwrites it on every pass.
    val bottomRatio = remember { mutableFloatStateOf(FrameRatios.DefaultRatios.cornerRatio) }

    // Drawn first so the column, hint and button that follow are laid over it.
    FaceFrame(
        modifier = Modifier.fillMaxSize(),
        topRatio = bottomRatio.floatValue,
    )

    BoxWithConstraints(modifier = Modifier.fillMaxSize()) {
        // Reading captionBox here makes this block recompose once the measured header height
        // arrives or changes.
        val captionHeight = with(density) { captionBox.value.toDp() }
        val frameHeight = maxWidth * FrameRatios.DefaultRatios.widthRatio

        // Share of the space below the frame that the header column (plus a 12dp gap) takes up
        bottomRatio.floatValue = ((captionHeight + 12.dp) / (maxWidth - frameHeight)).coerceIn(0f, 1f)
        // While the ratio is not clamped this equals frameHeight + captionHeight + 12dp. For
        // example, with maxWidth 400dp, frameHeight 300dp and a 38dp column, the ratio is 50/100 =
        // 0.5, overlayHeight is 350dp and the hint starts at 371dp. If the ratio clamps at 1,
        // overlayHeight stops at maxWidth.
        val overlayHeight = (maxWidth - frameHeight) * bottomRatio.floatValue + frameHeight

        // Only this column's height is measured, so the top bar and both texts all count toward
        // the space taken above the frame.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .onGloballyPositioned { captionBox.value = it.size.height },
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            CommonTopBar(
                onBackClick = onBackClick,
                languageViewModel = languageViewModel,
                showLanguageSelector = false
            )
            Text(
                text = parseBoldTags(subtitle),
                style = MaterialTheme.typography.titleLarge.copy(color = AppColors.textColor),
                textAlign = TextAlign.Center,
                modifier = Modifier
                    .padding(
                        start = 32.dp,
                        top = 16.dp,
                        end = 32.dp,
                        bottom = 0.dp
                    )
                    .align(Alignment.CenterHorizontally)
            )
            Text(
                text = parseBoldTags(caption),
                style = MaterialTheme.typography.titleMedium.copy(color = AppColors.textColor, fontWeight = FontWeight.Bold),
                textAlign = TextAlign.Center,
                modifier = Modifier
                    .padding(
                        horizontal = 32.dp,
                        vertical = 0.dp
                    )
                    .align(Alignment.CenterHorizontally)
            )
        }

        // Positioned by top padding from overlayHeight rather than by the column, so it shifts
        // whenever the header height or ratio changes.
        Text(
            text = parseBoldTags(hint),
            style = MaterialTheme.typography.titleMedium.copy(
                color = AppColors.textColor,
                fontSize = 15.sp,
                fontWeight = FontWeight.Bold,
                lineHeight = 20.sp
            ),
            textAlign = TextAlign.Center,
            modifier = Modifier
                .align(Alignment.TopCenter)
                .padding(
                    start = 38.dp,
                    top = overlayHeight + 21.dp,
                    end = 38.dp,
                    bottom = 0.dp
                )
        )

        // Remembered so the same interaction source survives recompositions and the indication can
        // track presses.
        val interactionSource = remember { MutableInteractionSource() }
        val indication = LocalIndication.current
        // Modifier order matters here. The paddings lift the button by 16dp + 24dp + the
        // navigation bar inset, the background draws its own 50dp-rounded shape, and the 24dp clip
        // that follows bounds the click indication.
        Box (
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.BottomCenter)
                .padding(horizontal = 26.dp, vertical = 16.dp)
                .padding(bottom = 24.dp + navigationBarPadding)
                .background(color = AppColors.buttonBackground, shape = RoundedCornerShape(50.dp))
                .clip(RoundedCornerShape(24.dp))
                .clickable(
                    interactionSource = interactionSource,
                    indication = indication
                ) {
                    // capturePhoto is not called directly but passed to ClickThrottle.trigger with
                    // 500L, so repeated taps go through that throttle.
                    ClickThrottle.trigger(500L) {
                        capturePhoto.invoke()
                    }
                },
            contentAlignment = Alignment.Center
        ){
            // The label uses the resolved title string, passed through parseBoldTags like the
            // other texts.
            Text(
                text = parseBoldTags(title),
                style = MaterialTheme.typography.bodyLarge.copy(color = AppColors.textColor),
                modifier = Modifier
                    .padding(horizontal = 20.dp, vertical = 12.dp)
            )
        }
    }
}
