package app.ui.modifier

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** Modifiers that the screens share: paddings, focus clearing, the dashed upload frame. */
object ScreenModifiers {
    /** A tap outside the fields clears the focus and so hides the keyboard. */
    fun clearFocusOnTap(modifier: Modifier, focusManager: FocusManager): Modifier =
        modifier.pointerInput(Unit) { detectTapGestures(onTap = { focusManager.clearFocus() }) }

    /**
     * Both functions compile to clearFocusOnTap(Modifier, FocusManager) on the JVM, so the
     * extension needs its own JVM name.
     */
    @JvmName("clearFocusOnTapExtension")
    fun Modifier.clearFocusOnTap(focusManager: FocusManager): Modifier = clearFocusOnTap(this, focusManager)

    /** The Scaffold's padding; while the keyboard is up the bottom bar is hidden, so only the top is kept. */
    fun applyScaffoldPadding(modifier: Modifier, imeVisible: Boolean, padding: PaddingValues): Modifier =
        if (imeVisible) modifier.padding(top = padding.calculateTopPadding()) else modifier.padding(padding)

    /**
     * The extension form of applyScaffoldPadding, with the receiver as the modifier.
     */
    fun Modifier.keyboardAwarePadding(imeVisible: Boolean, padding: PaddingValues): Modifier =
        applyScaffoldPadding(this, imeVisible, padding)

    fun noteText(modifier: Modifier): Modifier = modifier.padding(top = 16.dp)

    /**
     * No bottom padding: the next section's top padding of 24 dp gives the gap.
     */
    fun sectionPadding(modifier: Modifier): Modifier = modifier.padding(start = 24.dp, top = 24.dp, end = 24.dp)

    fun itemPadding(modifier: Modifier): Modifier = modifier.padding(horizontal = 16.dp, vertical = 8.dp)

    /**
     * No top padding: a link sits right under the content above it.
     */
    fun linkPadding(modifier: Modifier): Modifier = modifier.padding(start = 16.dp, end = 16.dp, bottom = 16.dp)

    /**
     * Bottom is 24 dp, so the last item keeps the same margin as the sides.
     */
    fun footerPadding(modifier: Modifier): Modifier = modifier.padding(start = 24.dp, top = 16.dp, end = 24.dp, bottom = 24.dp)

    /**
     * Drawn behind the content at the full size of the element. The stroke is centred on the edge,
     * so half its width lies outside the bounds.
     */
    fun dashedBorder(modifier: Modifier, color: Color, strokeWidth: Dp, cornerRadius: Dp, dashLength: Dp, gapLength: Dp): Modifier =
        modifier.drawBehind {
            // Dash first, then gap: 8 dp and 4 dp draw 8 dp of line, then leave 4 dp empty, in
            // turn. The corner radius is the same on both axes.
            drawRoundRect(
                color = color,
                cornerRadius = CornerRadius(cornerRadius.toPx()),
                style = Stroke(
                    width = strokeWidth.toPx(),
                    pathEffect = PathEffect.dashPathEffect(floatArrayOf(dashLength.toPx(), gapLength.toPx())),
                ),
            )
        }
}
