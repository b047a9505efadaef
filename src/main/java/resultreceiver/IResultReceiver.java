/*
 * Defines a Binder interface that carries an int result code and an optional Bundle. Stub is the
 * receiving side: its constructor registers it under DESCRIPTOR, and onTransact decodes
 * FIRST_CALL_TRANSACTION into a call to send. asInterface turns an IBinder into an
 * IResultReceiver, returning the Stub itself when the binder is in the same process and a Proxy
 * around the binder otherwise. ParcelHelper reads the Bundle, which is preceded by a presence
 * flag.
 */
package resultreceiver;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

/**
 * Binder interface used to deliver a result code and data bundle.
 */
public interface IResultReceiver extends IInterface {
    /**
     * Replacing '$' with '.' builds the dotted interface token once, at class initialization;
     * sender and receiver must use the same string, because enforceInterface checks it and
     * asInterface looks local objects up by it.
     */
    public static final String DESCRIPTOR = "android$support$v4$os$IResultReceiver".replace('$', '.');

    public void send(int resultCode, Bundle resultData);

    public static abstract class Stub extends Binder implements IResultReceiver {
        public Stub() {
            // Registering under DESCRIPTOR lets queryLocalInterface in asInterface return this
            // object directly inside the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null. A binder whose local interface implements IResultReceiver
         * gives that object back with no parceling. Any other binder is wrapped in a new Proxy.
         */
        public static IResultReceiver asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IResultReceiver) {
                return (IResultReceiver) iin;
            }
            return new IResultReceiver.Stub.Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // The interface token is checked only for codes in the user call range;
            // enforceInterface throws if the token the caller wrote does not match DESCRIPTOR.
            if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
            }
            switch (code) {
                // Answers a descriptor query by writing DESCRIPTOR into the reply.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                // Fields must be read in the order the sender wrote them: the result code, then
                // the bundle's presence flag and body.
                case FIRST_CALL_TRANSACTION: {
                    int resultCode = data.readInt();
                    Bundle resultData = (Bundle) ParcelHelper.readParcelable(data, Bundle.CREATOR);
                    // send runs on the thread that delivered the transaction; nothing is written
                    // to reply.
                    this.send(resultCode, resultData);
                    return true;
                }
            }
            // Other codes, including the standard system ones, fall back to Binder's default
            // handling, which returns false for codes it does not know.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IResultReceiver {
            /**
             * The remote binder is held as given and is never replaced.
             */
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                // Returns the wrapped remote binder, so parceling this proxy again passes the same
                // binder on.
                return mRemote;
            }

            @Override
            public void send(int resultCode, Bundle resultData) {
                // This proxy does not forward calls to the remote side.
                throw new UnsupportedOperationException();
            }
        }
    }

    static abstract class ParcelHelper {
        /**
         * A flag of 0 yields null and consumes nothing more; any nonzero flag makes the creator
         * read the object from the bytes that follow. For example, 1 followed by a parceled Bundle
         * yields that Bundle.
         */
        private static Object readParcelable(Parcel src, Parcelable.Creator creator) {
            return src.readInt() != 0
                    ? creator.createFromParcel(src) : null;
        }
    }
}
