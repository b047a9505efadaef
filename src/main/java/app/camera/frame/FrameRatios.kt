/*
 * A sealed set of two fixed width, height and corner proportions, each held by a singleton object.
 */
package app.camera.frame

sealed class FrameRatios(
    val widthRatio: Float, val heightRatio: Float, val cornerRatio: Float
) {
    object DefaultRatios : FrameRatios(widthRatio = 0.50f, heightRatio = 0.72f, cornerRatio = 0.50f)
    object AlternateRatios : FrameRatios(widthRatio = 0.44f, heightRatio = 0.747f, cornerRatio = 0.525f)
}
