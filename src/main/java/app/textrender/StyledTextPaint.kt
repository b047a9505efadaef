/*
 * Extends TextPaint with Compose styling: color, brush shader, draw style, shadow, decoration and
 * blend mode. Each setter remembers the last Compose value and returns early when it is unchanged,
 * which skips native paint updates. Solid colors and shaders exclude each other: a new color
 * clears the shader, and a shader brush forgets the color. Stroke settings, shaders and blend mode
 * go through a Compose Paint that getOrCreatePaint obtains once from P_2.b and caches.
 */
package app.textrender

import android.graphics.Paint
import android.graphics.Shader
import android.text.TextPaint
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PaintingStyle
import androidx.compose.ui.graphics.ShaderBrush
import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.DrawStyle
import androidx.compose.ui.graphics.drawscope.Fill
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.text.style.TextDecoration
import O1.e_2
import Q1.l_2
import d1.P_2

/**
 * Compose 适配的 [TextPaint]：额外维护 Compose 专属的样式字段，并把它们同步到 Android 画笔上。
 */
class StyledTextPaint : TextPaint {

    /**
     * Null means no solid color is current, as after a shader brush, so the next setComposeColor
     * reapplies any specified color.
     */
    private var color: Color? = null
    /**
     * Shader for shaderBrush at shaderSize; derivedStateOf keeps it until state read by
     * createShader changes.
     */
    private var shaderState: State<Shader?>? = null
    private var shaderBrush: Brush? = null
    private var shaderSize: Size? = null
    private var drawStyle: DrawStyle? = null
    private var textDecoration: TextDecoration = TextDecoration.None
    private var blendModeValue: BlendMode = DrawScope.DefaultBlendMode
    private var shadow: Shadow = Shadow.None
    private var paintDelegate: androidx.compose.ui.graphics.Paint? = null

    constructor(flags: Int, density: Float) : super(flags) {
        this.density = density
    }

    /** 重置 shader。*/
    private fun resetShaderState() {
        shaderState = null
        shaderBrush = null
        shaderSize = null
        setShader(null)
    }

    private fun getOrCreatePaint(): androidx.compose.ui.graphics.Paint {
        val currentDelegate = paintDelegate
        if (currentDelegate != null) {
            return currentDelegate
        }
        val newDelegate = P_2.b(this)
        paintDelegate = newDelegate
        return newDelegate
    }

    var blendMode: BlendMode
        get() = blendModeValue
        set(mode) {
            // Setting the initial default mode returns here without creating the delegate paint.
            if (mode == blendModeValue) return
            getOrCreatePaint().blendMode = mode
            blendModeValue = mode
        }

    fun setBrush(brush: Brush?, size: Size, alpha: Float) {
        if (brush == null) {
            resetShaderState()
        } else if (brush is SolidColor) {
            val currentColor = brush.value
            setComposeColor(l_2.b(currentColor, alpha))
        } else {
            // True when the brush differs, no size is cached, or the size differs; e.g. the same
            // brush at 100x50 after 100x40 rebuilds.
            val sizeChanged = brush != shaderBrush || shaderSize?.let { it == size } != true
            // An unspecified size keeps the earlier shader state; if there is none yet, the shader
            // below is set to null.
            if (sizeChanged && size != Size.Unspecified) {
                shaderBrush = brush
                shaderSize = size
                shaderState = derivedStateOf {
                    with(brush as ShaderBrush) {
                        createShader(size)
                    }
                }
            }
            // Reading value computes the shader on first read and returns the cached one
            // afterwards.
            getOrCreatePaint().shader = shaderState?.value
            color = null
            TextPaintAlpha.applyTo(this, alpha)
        }
    }

    /**
     * Color.Unspecified is ignored; any new color is applied as ARGB and drops the shader, so the
     * color shows through.
     */
    fun setComposeColor(value: Color) {
        val sameColor = color?.let { it == value } == true
        if (!sameColor && value != Color.Unspecified) {
            color = value
            val colorInt = value.toArgb()
            setColor(colorInt)
            resetShaderState()
        }
    }

    fun setDrawStyle(style: DrawStyle?) {
        // Null leaves the style unchanged.
        if (style == null) return
        val sameStyle = drawStyle == style
        if (sameStyle) return
        drawStyle = style
        // Fill sets the Android style directly; Stroke copies every parameter through the
        // delegate, and other DrawStyle types are only remembered.
        if (style == Fill) {
            setStyle(Paint.Style.FILL)
        } else if (style is Stroke) {
            val paint = getOrCreatePaint()
            paint.style = PaintingStyle.Stroke
            paint.strokeWidth = style.width
            paint.strokeMiterLimit = style.miter
            paint.strokeCap = style.cap
            paint.strokeJoin = style.join
            paint.pathEffect = style.pathEffect
        }
    }

    fun setShadow(shadow: Shadow?) {
        if (shadow == null) return
        if (this.shadow == shadow) return
        this.shadow = shadow
        val isNone = shadow == Shadow.None
        if (isNone) {
            clearShadowLayer()
        } else {
            // Radius comes from e_2.b applied to the blur radius; offset and color are copied from
            // the shadow.
            val radius = e_2.b(this.shadow.blurRadius)
            val xOffset = this.shadow.offset.x
            val yOffset = this.shadow.offset.y
            val shadowColor = this.shadow.color.toArgb()
            setShadowLayer(
                radius,
                xOffset,
                yOffset,
                shadowColor,
            )
        }
    }

    fun setTextDecoration(decoration: TextDecoration?) {
        if (decoration == null) return
        if (textDecoration == decoration) return
        textDecoration = decoration
        val decorationValue = textDecoration
        // A combined decoration such as Underline plus LineThrough turns on both flags; None turns
        // both off.
        val hasUnderline = decorationValue.contains(TextDecoration.Underline)
        setUnderlineText(hasUnderline)
        val hasLineThrough = decorationValue.contains(TextDecoration.LineThrough)
        setStrikeThruText(hasLineThrough)
    }
}
