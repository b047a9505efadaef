/*
 * Draws a dimmed overlay across the whole canvas, with a transparent rounded-rectangle window and
 * white corner brackets around it. FaceFrame puts a Canvas in an offscreen graphics layer and
 * passes its parameters to drawFrameCorners, which works out the window bounds from the canvas
 * size and the ratios. The drawing order matters: the backdrop goes first, then the window is
 * cleared out of it, and the lines and arcs are drawn last so they show over the cleared edge.
 */
package app.camera.frame

import theme.AppColors
import androidx.compose.foundation.Canvas
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

@Composable
fun FaceFrame(
    modifier: Modifier = Modifier,
    color: Color = AppColors.white.copy(alpha = 0.55f),
    cornerRadius: Dp = 4.dp,
    lineLength: Dp = 34.dp,
    strokeWidth: Dp = 4.dp,
    heightRatio: Float = 0.5f,
    widthRatio: Float = 0.6f,
    topRatio: Float = 0.48f
) {
    // Offscreen compositing keeps the Clear blend below inside this layer, so the window shows
    // whatever lies under the composable.
    Canvas(modifier.graphicsLayer(compositingStrategy = CompositingStrategy.Offscreen)) {
        drawFrameCorners(
            heightRatio = heightRatio, widthRatio = widthRatio, topRatio = topRatio,
            cornerRadius = cornerRadius, lineLength = lineLength, strokeWidth = strokeWidth, color = color
        )
    }
}

private fun DrawScope.drawFrameCorners(
    heightRatio: Float, widthRatio: Float, topRatio: Float,
    cornerRadius: Dp, lineLength: Dp, strokeWidth: Dp, color: Color
) {
    val canvasW = size.width
    val canvasH = size.height

    val frameH = canvasH * heightRatio
    val frameW = canvasW * widthRatio
    val left = (canvasW - frameW) / 2f
    // The frame is centred horizontally, but topRatio splits the spare height: a 1000×2000 canvas
    // with the defaults gives frameW 600, left 200, frameH 1000 and top (2000−1000)×0.48 = 480, a
    // little above centre.
    val top = (canvasH - frameH) * topRatio
    val right = left + frameW
    val bottom = top + frameH

    val cr = cornerRadius.toPx()
    val ll = lineLength.toPx()
    val sw = strokeWidth.toPx()
    // Clear ignores the source color, so dark only fills the required argument.
    val dark = Color.Black
    val lineColor = Color.White

    // semi-transparent backdrop
    drawRect(color = color)
    // punch a transparent rounded hole into the backdrop
    drawRoundRect(dark, Offset(left, top), Size(frameW, frameH), cornerRadius = CornerRadius(cr), blendMode = BlendMode.Clear)

    // --- corner arcs + L-shaped caps ---
    val arcSize = Size(cr * 2, cr * 2)
    // Vertical legs reach 1.5 lineLengths from each corner and horizontal legs one; a frame
    // shorter than three lineLengths makes the top and bottom legs overlap.
    val innerTop = top + ll * 1.5f
    val innerBot = bottom - ll * 1.5f
    val innerLeft = left + ll
    val innerRight = right - ll

    // Top-left
    drawLine(lineColor, Offset(left + cr, top), Offset(innerLeft, top), sw)
    drawLine(lineColor, Offset(left, top + cr), Offset(left, innerTop), sw)
    // Angles run clockwise from the positive x axis, so 180° to 270° traces the left-to-top
    // quarter; its 2cr box at the corner meets both line ends cr away.
    drawArc(lineColor, 180f, 90f, useCenter = false, topLeft = Offset(left, top), size = arcSize, style = Stroke(sw))

    // Top-right
    drawLine(lineColor, Offset(right - cr, top), Offset(innerRight, top), sw)
    drawLine(lineColor, Offset(right, top + cr), Offset(right, innerTop), sw)
    drawArc(lineColor, 270f, 90f, useCenter = false, topLeft = Offset(right - cr * 2, top), size = arcSize, style = Stroke(sw))

    // Bottom-left
    drawLine(lineColor, Offset(left + cr, bottom), Offset(innerLeft, bottom), sw)
    drawLine(lineColor, Offset(left, bottom - cr), Offset(left, innerBot), sw)
    drawArc(lineColor, 90f, 90f, useCenter = false, topLeft = Offset(left, bottom - cr * 2), size = arcSize, style = Stroke(sw))

    // Bottom-right
    drawLine(lineColor, Offset(right - cr, bottom), Offset(innerRight, bottom), sw)
    drawLine(lineColor, Offset(right, bottom - cr), Offset(right, innerBot), sw)
    drawArc(lineColor, 0f, 90f, useCenter = false, topLeft = Offset(right - cr * 2, bottom - cr * 2), size = arcSize, style = Stroke(sw))
}
