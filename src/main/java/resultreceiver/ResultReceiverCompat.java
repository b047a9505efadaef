/*
 * Wraps an IResultReceiver so that it can be sent inside a Parcel. When it is read back, the
 * constructor rebuilds the receiver from the binder through asInterface. When it is written out
 * with no receiver yet, writeToParcel creates a LocalReceiver, so a send through that binder
 * reaches onReceiveResult on this object. handler is always null, so results are delivered
 * straight on the calling thread.
 */
package resultreceiver;

import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable receiver that hands results to {@link #onReceiveResult}.
 */
public class ResultReceiverCompat implements Parcelable {

    /**
     * Set by the parcel constructor, or lazily by the first writeToParcel; it stays null until one
     * of them runs.
     */
    IResultReceiver receiver;
    final boolean local = false;
    final Handler handler = null;

    ResultReceiverCompat(Parcel in) {
        // A null binder leaves receiver null, and a later writeToParcel then installs a
        // LocalReceiver.
        receiver = IResultReceiver.Stub.asInterface(in.readStrongBinder());
    }

    /**
     * Does nothing by default; subclasses override it to handle results.
     */
    protected void onReceiveResult(int resultCode, Bundle resultData) {
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The lock ensures that concurrent writes create only one LocalReceiver, so every parcel
        // carries the same binder.
        synchronized (this) {
            if (receiver == null) {
                receiver = new LocalReceiver();
            }
            out.writeStrongBinder(receiver.asBinder());
        }
    }

    /**
     * Unparceling goes through the package-private Parcel constructor.
     */
    public static final Parcelable.Creator<ResultReceiverCompat> CREATOR
            = new Parcelable.Creator<ResultReceiverCompat>() {
        public ResultReceiverCompat createFromParcel(Parcel in) {
            return new ResultReceiverCompat(in);
        }

        public ResultReceiverCompat[] newArray(int size) {
            return new ResultReceiverCompat[size];
        }
    };

    /**
     * Captures the result pair so it can be posted to handler and replayed later through
     * onReceiveResult.
     */
    class MainThreadRunnable implements Runnable {
        final int resultCode;
        final Bundle resultData;

        MainThreadRunnable(int resultCode, Bundle resultData) {
            this.resultCode = resultCode;
            this.resultData = resultData;
        }

        @Override
        public void run() {
            onReceiveResult(resultCode, resultData);
        }
    }

    class LocalReceiver extends IResultReceiver.Stub {
        @Override
        public void send(int resultCode, Bundle resultData) {
            // handler is final and null, so the else branch always runs: onReceiveResult executes
            // on the binder thread for a remote call, or on the caller's thread for a call in the
            // same process.
            if (handler != null) {
                handler.post(new MainThreadRunnable(resultCode, resultData));

            } else {
                onReceiveResult(resultCode, resultData);
            }
        }
    }
}
