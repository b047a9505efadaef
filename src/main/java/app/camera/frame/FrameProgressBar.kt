package app.camera.frame

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import theme.AppColors

/** The face frame during the recording, drawn at [progress] of the free height from the top. */
@Composable
fun FrameProgressBar(modifier: Modifier = Modifier, progress: Float) {
    // progress goes straight in as topRatio with no clamping; width and height stay at the
    // alternate ratios.
    FaceFrame(
        modifier = modifier,
        color = AppColors.primary,
        widthRatio = FrameRatios.AlternateRatios.widthRatio,
        heightRatio = FrameRatios.AlternateRatios.heightRatio,
        topRatio = progress,
    )
}
