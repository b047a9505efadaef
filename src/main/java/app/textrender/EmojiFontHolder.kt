/*
 * Supplies a Compose State telling whether EmojiCompat's font is loaded. The state is built lazily
 * once EmojiCompat is configured and cached in fontState. While the font loads, a mutable state
 * turns true on initialization, and either callback replaces the cache with a fixed state for
 * later callers.
 */
package app.textrender

import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.emoji2.text.EmojiCompat

internal class EmojiFontHolder : FontStateProvider {
    private var fontState: State<Boolean>? = if (EmojiCompat.isConfigured()) {
        createFontState()
    } else {
        null
    }

    override fun getLoadState(): State<Boolean> {
        val localState = fontState
        if (localState != null) return localState
        if (EmojiCompat.isConfigured()) {
            val state = createFontState()
            fontState = state
            return state
        }
        // Not cached, so a call made after EmojiCompat gets configured can still create the real
        // state.
        return UnloadedFontState.get()
    }

    private fun createFontState(): State<Boolean> {
        val emojiCompat = EmojiCompat.get()
        val status = emojiCompat.loadState
        return when (status) {
            1 -> LoadedFontState(true)
            else -> {
                val state = mutableStateOf(false)
                emojiCompat.registerInitCallback(
                    object : EmojiCompat.InitCallback() {
                        override fun onFailed(throwable: Throwable?) {
                            // Only the cache changes; callers already holding the mutable state
                            // keep seeing false.
                            fontState = UnloadedFontState.get()
                        }

                        override fun onInitialized() {
                            state.value = true
                            fontState = LoadedFontState(true)
                        }
                    },
                )
                state
            }
        }
    }
}
