package com.welvador.passivesdk.core;

import android.content.Context;
import android.location.Location;
import android.telephony.SignalStrength;

import com.welvador.link.callanalytics.service.PassiveService;
import com.welvador.nvcore.bean.SdkNetworkParamHolder;
import com.welvador.passivesdk.data.PassiveDataManager;
import com.welvador.passivesdk.data.record.PassiveDataRecord;
import com.welvador.passivesdk.location.LocationProvider;
import com.welvador.passivesdk.service.SdkLogger;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import config.ConfigUpdater;

/**
 * One passive capture: the network, signal level and location of this moment, appended as a row
 * to the day's passive_network CSV file.
 */
public class CaptureManager {

    private static final String TAG = CaptureManager.class.getSimpleName();
    /**
     * Column order must match the row built in startCapture.
     */
    private static final String HEADER = "capturedOn,networkType,mcc,mnc,operatorName,roaming,signalLevel,latitude,longitude";
    private static CaptureManager instance;
    private final Context context;

    private CaptureManager(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * synchronized so concurrent callers share one instance.
     */
    public static synchronized CaptureManager getInstance(Context context) {
        if (instance == null) {
            instance = new CaptureManager(context);
        }
        return instance;
    }

    public void startCapture() {
        try {
            ConfigUpdater configUpdater = new ConfigUpdater(context);
            SdkNetworkParamHolder network = configUpdater.getNetworkParams(configUpdater.getNetworkType());
            SignalStrength signalStrength = PassiveDataManager.getInstance().getSignalStrength();
            Location location = LocationProvider.getInstance(context).getLastLocation();
            // Missing signal or location is written as NA, so each row keeps nine columns, e.g.
            // ending ",3,35.68,139.76" or ",NA,NA,NA".
            String row = network.getCapturedOn() + "," + network.getNetworkType() + "," + network.getMcc() + ","
                    + network.getMnc() + "," + network.getOperatorName() + "," + network.getIsRoaming() + ","
                    + (signalStrength != null ? signalStrength.getLevel() : "NA") + ","
                    + (location != null ? location.getLatitude() + "," + location.getLongitude() : "NA,NA");
            PassiveDataRecord record = new PassiveDataRecord("passive_network", HEADER, row);
            File csvFile = PassiveService.getPassiveCsvFileAppend(context, record, null);
            // Checked before writing: only an empty file gets the header, so it appears once at
            // the top.
            boolean isNew = csvFile.length() == 0;
            // true opens for append, so earlier rows stay.
            try (FileWriter writer = new FileWriter(csvFile, true)) {
                if (isNew) {
                    writer.write(record.getHeader() + "\n");
                }
                writer.write(record.getRow() + "\n");
            }
            SdkLogger.debug(TAG, "Captured : " + row);
        } catch (IOException | RuntimeException e) {
            SdkLogger.error(TAG, "Exception in startCapture : " + e.getMessage());
        }
    }
}
