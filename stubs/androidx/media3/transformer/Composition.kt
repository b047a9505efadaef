// Stand-in for media3 (an AAR, not served as a jar): the sequences an export renders.
package androidx.media3.transformer

class Composition private constructor(val sequences: List<EditedMediaItemSequence>) {
    class Builder(vararg sequences: EditedMediaItemSequence) {
        private val sequences = sequences.toList()

        fun build() = Composition(sequences)
    }
}
