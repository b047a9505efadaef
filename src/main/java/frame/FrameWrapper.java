/*
 * Adapts a camera capture result to the ImageInfo interface. Timestamp, tag bundle and EXIF
 * filling are passed through to the wrapped result, while rotation and the sensor transform are
 * fixed values.
 */
package frame;

import core.ImageInfo;

import impl.CameraCaptureResult;
import impl.TagBundle;

import utils.ExifData;

import android.graphics.Matrix;

public final class FrameWrapper implements ImageInfo {

    private final CameraCaptureResult delegate;

    public FrameWrapper(CameraCaptureResult captureResult) {
        this.delegate = captureResult;
    }

    @Override
    public long getTimestamp() {
        return delegate.getTimestamp();
    }

    @Override
    public TagBundle getTagBundle() {
        return delegate.getTagBundle();
    }

    @Override
    public int getRotationDegrees() {
        // Reports zero rotation whatever the wrapped result holds.
        return 0;
    }

    @Override
    public void populateExifData(ExifData.Builder exifBuilder) {
        delegate.populateExifData(exifBuilder);
    }

    @Override
    public Matrix getSensorToBufferTransformMatrix() {
        // Builds a new identity matrix on every call, so a caller can modify the one it gets
        // without affecting other callers.
        return new Matrix();
    }

    public CameraCaptureResult getDelegate() {
        return delegate;
    }

}
