package ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;

/**
 * The result-relay service as its binder shows it to a caller: the caller registers its callback.
 */
public interface DataCollectionCallbackHost {

    void registerCallback(ServiceResponseListener.ServiceResponseCallback callback) throws RemoteException;

    /**
     * The service's binder. Registering a caller's callback makes it the service's response
     * listener: per second values go to onResultPerSecond, status to onSpeedTestStatus, and the
     * result messages to onResponse.
     */
    abstract class DataCollectionCallbackListener extends Binder implements DataCollectionCallbackHost {

        public static DataCollectionCallbackHost asInterface(IBinder binder) {
            return (DataCollectionCallbackHost) binder;
        }

        @Override
        public void registerCallback(final ServiceResponseListener.ServiceResponseCallback callback) {
            setResponseListener(new ServiceResponseListener() {
                @Override
                public void onPerSecondValue(String value) {
                    callback.onResultPerSecond(value);
                }

                @Override
                public void onStatus(String status, int progress) {
                    callback.onSpeedTestStatus(status, progress);
                }

                @Override
                public void onResult(String result) {
                    callback.onResponse(result);
                }
            });
            registerCallback();
        }

        public abstract void registerCallback();

        public abstract void setResponseListener(ServiceResponseListener responseListener);

        public abstract void sendCallbackMessage(String response);

        public abstract void sendStatusToParentApp(String status, int percentage);

        public abstract void sendResult(String status, String reason, String httpCode);

        public abstract void requestCsvData(String dataType);
    }
}
