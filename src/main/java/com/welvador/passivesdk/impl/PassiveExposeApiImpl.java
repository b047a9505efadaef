package com.welvador.passivesdk.impl;

import android.content.Context;
import android.telephony.CellSignalStrength;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.CellSignalStrengthLte;
import android.telephony.CellSignalStrengthNr;
import android.telephony.CellSignalStrengthWcdma;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import com.welvador.activetest.holder.SpeedTestData;
import com.welvador.callback.CommonServiceBinder;
import com.welvador.callback.DataCollectionCallBack;
import com.welvador.callback.NetworkSignalParamCallBack;
import com.welvador.callback.SdkActiveLogging;
import com.welvador.expose.Config;
import com.welvador.expose.PassiveExposeApi;
import com.welvador.passivesdk.core.CsvDataStore;
import com.welvador.passivesdk.core.GlobalActionHandler;
import com.welvador.passivesdk.data.PassiveDataManager;
import com.welvador.passivesdk.exception.PassiveSdkException;
import com.welvador.passivesdk.holders.NetworkSignalParamHolder;
import com.welvador.passivesdk.preferences.SdkPreferences;
import com.welvador.passivesdk.serverconfiguration.SdkServerConfigurationHelper;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import feedback.FeedbackController;
import speedtest.SpeedTestController;

/**
 * The SDK's API: passive collection, the speed test and its last result, feedback upload,
 * logging configuration, and the signal of the serving cell.
 */
public class PassiveExposeApiImpl extends PassiveExposeApi {

    @Override
    public void startPassive(Context context) throws PassiveSdkException {
        // The data store is initialised before the handler acts, as in the other entry points.
        CsvDataStore.getInstance(context).initialize(context);
        GlobalActionHandler.getInstance(context).startPassive(context, false);
    }

    @Override
    public void stopPassive(Context context) throws PassiveSdkException {
        CsvDataStore.getInstance(context).initialize(context);
        GlobalActionHandler.getInstance(context).stopPassive(context);
    }

    @Override
    public void setConfiguration(Context context, Config config) throws PassiveSdkException {
        // A null config is rejected before logging is configured.
        if (config == null) {
            throw new PassiveSdkException("Configuration is missing");
        }
        SdkActiveLogging.setConfig(config, context);
    }

    /**
     * Binds the caller to the result relay, then runs the test once the device is registered.
     */
    @Override
    public void startSpeedTest(Context context, Config config, DataCollectionCallBack callBack) throws PassiveSdkException {
        // Without a callback there is nowhere to deliver the result, so the call fails before
        // anything is bound or started.
        if (callBack == null) {
            throw new PassiveSdkException("Callback is missing");
        }
        CsvDataStore.getInstance(context).initialize(context);
        SdkActiveLogging.setConfig(config, context);
        // Binds the callback first, so it is already in place when a result arrives.
        CommonServiceBinder.getInstance(context).doBindService(context, callBack);
        // The test is marked pending before the server configuration call, so it can run when
        // registration completes.
        SpeedTestController.getInstance(context).setPendingTest();
        SdkServerConfigurationHelper.getInstance(context).callServerConfigApi(false, "FROM_SPEEDTEST");
    }

    @Override
    public void stopSpeedTest(Context context) throws PassiveSdkException {
        SpeedTestController.getInstance(context).stop();
    }

    @Override
    public String getSdkVersionName(Context context) throws PassiveSdkException {
        return SdkServerConfigurationHelper.getInstance(context).getSdkVersion2(context);
    }

    @Override
    public SpeedTestData getLastSpeedTestResult(Context context) throws PassiveSdkException {
        return SpeedTestController.getInstance(context).getLastResult();
    }

    @Override
    public String getDeviceID(Context context) throws PassiveSdkException {
        // Null until a registration has stored a device id.
        return SdkPreferences.getInstance(context).getDeviceId();
    }

    /**
     * Uploads at once when the device is registered, else after the registration.
     */
    @Override
    public void uploadFeedbackData(Context context, String feedbackJson, DataCollectionCallBack callBack) throws PassiveSdkException {
        if (feedbackJson == null) {
            throw new PassiveSdkException("Feedback is missing");
        }
        CsvDataStore.getInstance(context).initialize(context);
        // The feedback is queued first so that both branches can submit it: now, or after the
        // configuration call registers the device.
        FeedbackController.getInstance(context).setPendingFeedback(feedbackJson, callBack);
        // A stored client id is taken as proof of registration.
        if (SdkPreferences.getInstance(context).getClientId(context) != null) {
            FeedbackController.getInstance(context).submitPendingFeedback(context);
        } else {
            SdkServerConfigurationHelper.getInstance(context).callServerConfigApi(false, "FROM_FEEDBACK");
        }
    }

    /**
     * Copies the collected passive files to the application's external files, where they can be
     * read from outside.
     */
    @Override
    public void exposeFiles(Context context) throws PassiveSdkException {
        File source = PassiveDataManager.getInstance().getDataDirectory(context);
        // The target mirrors the source tree under the external PASSIVE_SDK files directory.
        File target = new File(context.getExternalFilesDir("PASSIVE_SDK"), "PASSIVE_DATA");
        try {
            copy(source, target);
        } catch (IOException e) {
            // The IOException is wrapped. Files copied before the failure stay in the target.
            throw new PassiveSdkException("Files could not be exposed", e);
        }
    }

    private void copy(File source, File target) throws IOException {
        File[] files = source.listFiles();
        // A missing or unreadable source directory copies nothing and creates no target.
        if (files == null) {
            return;
        }
        target.mkdirs();
        for (File file : files) {
            if (file.isDirectory()) {
                copy(file, new File(target, file.getName()));
            } else {
                // A file of the same name is overwritten. Files that exist only in the target are
                // kept.
                Files.copy(file.toPath(), new File(target, file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    @Override
    public void removeCallBacks(Context context) throws PassiveSdkException {
        CommonServiceBinder binder = CommonServiceBinder.getInstance(context);
        // Unbinds first, then drops the callback, so the binder no longer holds the caller's
        // callback.
        binder.doUnbindService();
        binder.setDataCollectionCallBack(null);
    }

    @Override
    public void getSignalStrengthQualityInfo(Context context, NetworkSignalParamCallBack callBack) throws PassiveSdkException {
        // Reads the current strength from the system, not the value kept by PassiveDataManager.
        // getCellSignalStrengths needs API level 29.
        SignalStrength signalStrength = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSignalStrength();
        NetworkSignalParamHolder holder = new NetworkSignalParamHolder();
        // With no strength available, the callback still gets an empty holder.
        if (signalStrength != null) {
            // With several cells of one type, the last one in the list wins, since each overwrites
            // the holder's fields.
            for (CellSignalStrength cell : signalStrength.getCellSignalStrengths()) {
                if (cell instanceof CellSignalStrengthLte) {
                    CellSignalStrengthLte lte = (CellSignalStrengthLte) cell;
                    holder.setRsrp(lte.getRsrp());
                    holder.setRsrq(lte.getRsrq());
                    holder.setRssi(lte.getRssi());
                    // RSSNR is an int, widened to double for the holder.
                    holder.setSinr((double) lte.getRssnr());
                } else if (cell instanceof CellSignalStrengthNr) {
                    CellSignalStrengthNr nr = (CellSignalStrengthNr) cell;
                    holder.setNrRsrp(nr.getSsRsrp());
                    holder.setNrRsrq(nr.getSsRsrq());
                    holder.setNrSinr(nr.getSsSinr());
                } else if (cell instanceof CellSignalStrengthWcdma) {
                    CellSignalStrengthWcdma wcdma = (CellSignalStrengthWcdma) cell;
                    // The WCDMA dBm value is reported as RSCP.
                    holder.setRscp(wcdma.getDbm());
                    holder.setEcNo(wcdma.getEcNo());
                } else if (cell instanceof CellSignalStrengthGsm) {
                    CellSignalStrengthGsm gsm = (CellSignalStrengthGsm) cell;
                    // GSM dBm is reported as RX level, and the bit error rate as RX quality.
                    holder.setRxLevel(gsm.getDbm());
                    holder.setRxquality(gsm.getBitErrorRate());
                }
            }
        }
        // Called on the calling thread, once per request.
        callBack.onNetworkSignalParams(holder);
    }
}
