// Stand-in for media3 (an AAR, not served as a jar): edited items played one after the other.
package androidx.media3.transformer

class EditedMediaItemSequence private constructor(val items: List<EditedMediaItem>) {
    class Builder(vararg items: EditedMediaItem) {
        private val items = items.toList()

        fun build() = EditedMediaItemSequence(items)
    }
}
