// Stand-in for CameraX (an AAR, not served as a jar): how a use case picks its resolution.
package androidx.camera.core.resolutionselector

class ResolutionSelector private constructor(val resolutionStrategy: ResolutionStrategy?) {
    class Builder {
        private var strategy: ResolutionStrategy? = null

        fun setResolutionStrategy(strategy: ResolutionStrategy) = apply { this.strategy = strategy }

        fun build() = ResolutionSelector(strategy)
    }
}
