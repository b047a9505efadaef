/*
 * Captures a font state's value on construction; isStale reports true once that state's value
 * differs or any parent along the chain is stale.
 */
package app.textrender

import android.graphics.Typeface
import androidx.compose.runtime.State

internal class TypefaceHolder(
    private val fontState: State<Any?>,
    private val parent: TypefaceHolder?,
) {
    private val value: Any? = fontState.value

    fun getTypeface(): Typeface {
        return value as Typeface
    }

    fun isStale(): Boolean {
        if (fontState.value == value) {
            val parentLocal = parent
            if (parentLocal == null || !parentLocal.isStale()) {
                return false
            }
        }
        return true
    }
}
