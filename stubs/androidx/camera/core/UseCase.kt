// Stand-in for CameraX (an AAR, not served as a jar): a use case that a camera binds.
package androidx.camera.core

abstract class UseCase
