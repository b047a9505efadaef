package com.welvador.passivesdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.welvador.passivesdk.core.CsvDataStore;
import com.welvador.passivesdk.core.GlobalActionHandler;
import com.welvador.passivesdk.db.DatabaseController;
import com.welvador.passivesdk.location.LocationProvider;
import com.welvador.passivesdk.service.SdkLogger;
import com.welvador.passivesdk.serverconfiguration.SdkServerConfigurationHelper;

/**
 * Dispatches SDK control actions by exact action string. A null action does nothing. So does any
 * action without permissions or any unlisted action, since the switch has no default.
 */
public class GlobalRemoteReceiver extends BroadcastReceiver {

    private String tag = GlobalRemoteReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {

        try {

            CsvDataStore.getInstance(context).initialize(context);

            String action = intent.getAction();

            if (action != null) {
                SdkLogger.info(tag, "Capturing data for event : " + intent.getAction());
                SdkLogger.debug(tag, "onReceive() action: " + intent.getAction());
                // Without permissions the action is dropped silently, with no log line.
                if (CsvDataStore.getInstance(context).arePermissionsGranted()) {
                    handleAction(context, intent, action);
                }
            }

        } catch (Exception e) {
            SdkLogger.error(tag, "Exception: GlobalRemoteReceiver() :" + e.getMessage());
        }
    }


    /**
     * Any exception thrown by a handler is logged here and not rethrown, so one failing action
     * never reaches onReceive's catch.
     */
    private void handleAction(Context context, Intent intent, String action) {

        try {

            switch (action) {

                case "com.welvador.passivesdk.receiver.ACTION_START_PASSIVE":

                    // The plain start action always passes false. Only the _FOR_NV variant reads a
                    // status from the intent.
                    GlobalActionHandler.getInstance(context).startPassive(context, false);
                    break;

                case "com.welvador.passivesdk.receiver.ACTION_START_PASSIVE_FOR_NV":

                    // A missing extra counts as false, which gives the same behaviour as
                    // ACTION_START_PASSIVE.
                    boolean status = intent.getBooleanExtra("KEY_STATUS_RAPID_PASSIVE", false);
                    GlobalActionHandler.getInstance(context).startPassive(context, status);

                    break;

                case "com.welvador.passivesdk.receiver.ACTION_STOP_PASSIVE":

                    GlobalActionHandler.getInstance(context).stopPassive(context);
                    break;

                case "com.welvador.passivesdk.receiver.ACTION_CHECK_SERVICE_STATUS":
                    CsvDataStore.getInstance(context).checkServiceStatus();
                    break;



                case "com.welvador.passivesdk.receiver.serverConfig":
                    // This is null when the intent carries no extras. The helper receives it
                    // unchanged.
                    Bundle bundle = intent.getExtras();
                    SdkServerConfigurationHelper.getInstance(context).setUrlFromGlobalReceiver(bundle);
                    break;

                case "com.welvador.passivesdk.receiver.ACTION_CHANGE_IN_PASSIVE_SETTING":
                    GlobalActionHandler.getInstance(context).changePassiveSetting(intent, context);
                    break;

                case "com.welvador.passivesdk.receiver.ACTION_GET_DEVICEID":

                    GlobalActionHandler.getInstance(context).handleGetDeviceId(intent, context);
                    break;

                case "com.welvador.passivesdk.receiver.ACTION_GET_REMOVE_DEVICEID":
                    DatabaseController.getInstance(context).removeDeviceId();
                    break;

                case "com.welvador.passivesdk.receiver.ACTION_PROFILE_JSON":
                    GlobalActionHandler.getInstance(context).handleProfileJson(intent, context);
                    break;

                case "com.welvador.passivesdk.receiver.ACTION_SYNC_PASSIVE":
                    // The location is refreshed before syncPassive is called for the same intent.
                    LocationProvider.getInstance(context).refreshLocation(context);
                    GlobalActionHandler.getInstance(context).syncPassive(intent, context);

                    break;


                case "com.welvador.passivesdk.receiver.ACTION_SET_CONFIG":
                    CsvDataStore.getInstance(context).setConfig(intent);
                    break;

                case "com.welvador.passivesdk.receiver.ACTION_CUSTOMERCARE_HOTLINE":

                    GlobalActionHandler.getInstance(context).handleCustomerCareHotline();
                    break;

                case "com.welvador.passivesdk.receiver.ACTION_SYNCDATA":

                    GlobalActionHandler.getInstance(context).syncData(context);
                    break;

                case "com.welvador.passivesdk.receiver.ACTION_INITIALIZE_DEVICE_ID":

                    GlobalActionHandler.getInstance(context).initializeDeviceId();

                    break;


            }
        }
        catch (Exception e) {
            SdkLogger.error(tag, "Exception: handleActions() :" + e.getMessage());
        }
    }
}
