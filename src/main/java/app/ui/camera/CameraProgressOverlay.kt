/*
 * Draws the overlay shown during a timed camera capture: a frame progress bar in the background,
 * then a top bar, a step indicator, an instruction card and a countdown row. The integer time
 * state drives everything: it picks the step number, the countdown digit, when the card border
 * blinks and which challenge direction icon goes into the instruction text. The text comes from
 * resolving the current language value together with an icon resource taken from one of the view
 * model's two challenge steps. Sizes measured inside BoxWithConstraints set the progress value
 * passed to FrameProgressBar and the countdown's top offset.
 */
package app.ui.camera

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.IntState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import android.content.Context
import selletia.ui.components.parseBoldTags
import selletia.ui.components.CommonTopBar
import app.camera.frame.FrameRatios
import app.camera.frame.FrameProgressBar
import app.pelvevo.UploadViewModel
import app.pelvevo.LanguageViewModel
import localization.StringResolver
import theme.AppColors
import analytics2.Analytics
import app.kyc.DirectionIcons

@Composable
fun CameraProgressOverlay(
    onBackClick: () -> Unit,
    time: IntState,
    viewModel: UploadViewModel,
    languageViewModel: LanguageViewModel
) {
    val frameRatios = FrameRatios.AlternateRatios
    // The collected language value goes to StringResolver.resolve as its message argument, so a
    // language change rebuilds the instruction text.
    val state by languageViewModel.language.collectAsState()
    val context = LocalContext.current

    // Keyed on both language and time, the text is rebuilt on each tick, and rebuilding it can
    // fire an analytics click (see getDirectionIconRes).
    val description by remember(state, time.intValue) {
        derivedStateOf { formatProgressMessage(context, state, viewModel, time) }
    }

    // Counts down within each 4-tick block: time 0 gives 4, 1 gives 3, 3 gives 1 and 4 gives 4
    // again.
    val counter = remember(time.intValue) {
        4 - time.intValue % 4
    }
    // Time 0–3 is step 1, 4–6 is step 2 and 7 or more is step 3.
    val stepIndex = remember(time.intValue) {
        when {
            time.intValue >= 7 -> 3
            time.intValue < 4 -> 1
            else -> 2
        }
    }
    // True only at times 0, 4, 8 and so on, so the card border shows once in each 4-tick block.
    val shouldDrawBorder = remember(time.intValue) { time.intValue % 4 == 0 }
    val spacing = WindowInsets.statusBars.asPaddingValues().calculateTopPadding()
    // Fixed 248dp offset plus the status bar inset; this places the frame and is also used below
    // for progress and the countdown position.
    val my = 248.dp + spacing
    // Starts at the corner ratio, but each composition of the BoxWithConstraints below overwrites
    // it.
    var progress by remember { mutableFloatStateOf(frameRatios.cornerRatio) }


    FrameProgressBar(
        modifier = Modifier.fillMaxSize(),
        progress = progress,
    )
    BoxWithConstraints(
        modifier = Modifier.fillMaxSize(),


        ) {
        // Frame size scales the available space. For example, with maxHeight 800dp, desiredHeight
        // 400dp and my 272dp, progress = 288 / 400 = 0.72, because Dp divided by Dp gives a plain
        // Float.
        val desiredHeight = maxHeight * frameRatios.widthRatio
        val desiredWidth = maxWidth * frameRatios.heightRatio

        // Position of the frame relative to the free height around it
        progress =
            (my + 16.dp) / (maxHeight - desiredHeight)
        // The bottom edge of the frame area; the countdown row is placed 30dp below it.
        val countdownTop = my + 16.dp + desiredHeight
        // Equal margins on both sides, so the padded box below is exactly desiredWidth wide and
        // centred.
        val horizontalMargin = (maxWidth - desiredWidth) / 2


        Column(
            Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.SpaceEvenly
        ) {
            CommonTopBar(
                onBackClick = onBackClick,
                languageViewModel = languageViewModel
            )
            Box(
                Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp),
                contentAlignment = Alignment.Center
            ) {
                RecordingStepIndicator(
                    step = stepIndex
                )
            }

            Spacer(Modifier.height(12.dp))

            //mainmargin
            Box(
                Modifier
                    .fillMaxWidth()
                    .padding(horizontal = horizontalMargin),
                contentAlignment = Alignment.Center
            ) {
                // The instruction card has a fixed width, with its rounded background always shown
                // and its border only on ticks where shouldDrawBorder is true.
                Box(
                    Modifier
                        .width(desiredWidth)
                        .background(AppColors.frameBackground, RoundedCornerShape(16.dp))
                        .then(
                            if (shouldDrawBorder) {
                                Modifier.border(
                                    1.dp,
                                    AppColors.frameBorder,
                                    RoundedCornerShape(16.dp)
                                )
                            } else Modifier
                        )
                        .padding(16.dp)
                ) {
                    // parseBoldTags turns the tags in the resolved text into styled bold spans.
                    Text(
                        text = parseBoldTags(description),
                        modifier = Modifier.fillMaxWidth(),
                        textAlign = TextAlign.Center,
                        style = MaterialTheme.typography.titleLarge.copy(
                            color = AppColors.overlayText,
                            fontSize = 17.sp,
                            fontWeight = FontWeight.Black,
                            lineHeight = 28.sp
                        )
                    )
                }


            }
        }
        // Countdown Timer
        Row(
            Modifier
                .align(Alignment.TopCenter).padding(top = countdownTop + 30.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Box(
                Modifier
                    .size(12.dp)
                    .background(AppColors.recordingIndicator, CircleShape)
            )
            // Concatenation yields "0:04" down to "0:01" because counter is always between 1 and
            // 4.
            Text(
                "0:0".plus(counter),
                Modifier.padding(start = 8.dp),
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.bodyLarge.copy(
                    color = AppColors.overlayText,
                    fontWeight = FontWeight.Normal,
                    lineHeight = 20.sp
                )
            )
        }
    }
}

/**
 * Icon selection comes first because the resolved string needs the icon resource id.
 */
private fun formatProgressMessage(
    context: Context,
    message: String,
    viewModel: UploadViewModel,
    time: IntState
): String {

        val iconResId = getDirectionIconRes(viewModel, time.intValue)
        return StringResolver.resolve(context, message, iconResId)


}
/**
 * Reads the current pair of challenge steps. Times 0–3 use the first direction and any later time
 * uses the second. The click at time 1 or 4 is sent each time this runs for that value, for
 * example again after a language change.
 */
private fun getDirectionIconRes(viewModel: UploadViewModel, time: Int): Int {
    val (first, second) = viewModel.getChallengeSteps().value
    return when (time) {
        in 0..< 4 -> {
            if (time == 1) Analytics.trackClick(
                "selfie-take-photo",
                "app-selfie-take-photo-next-3"
            )
            first.getIconResForDirection()
        }

        in 4..< 8 -> {
            if (time == 4) Analytics.trackClick(
                "selfie-take-photo",
                "app-selfie-take-photo-next-4"
            )
            second.getIconResForDirection()
        }

        else -> second.getIconResForDirection()
    }
}


/**
 * The match is exact and case-sensitive, so any other spelling or value falls back to DEFAULT.
 */
private fun String.getIconResForDirection(): Int {
    return when (this) {
        "DOWN" -> DirectionIcons.DOWN
        "LEFT" -> DirectionIcons.LEFT
        "RIGHT" -> DirectionIcons.RIGHT
        "BLINK" -> DirectionIcons.BLINK
        "UP" -> DirectionIcons.UP
        else -> DirectionIcons.DEFAULT
    }
}
