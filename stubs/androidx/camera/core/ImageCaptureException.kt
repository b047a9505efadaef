// Stand-in for CameraX (an AAR, not served as a jar): a failed still capture.
package androidx.camera.core

class ImageCaptureException(val imageCaptureError: Int, message: String, cause: Throwable?) : Exception(message, cause)
