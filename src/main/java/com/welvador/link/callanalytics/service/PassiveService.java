/*
 * Runs a long-lived Android service that gathers passive data in the background. On creation it
 * sets up fused location updates, starts a ConfigUpdater and the PassiveDataManager signal
 * listener, and loads server configuration. It requests that configuration from the server API
 * unless the app's package name matches one fixed value, in which case it calls
 * applyConfigAndNotify instead. Each new location is written to CallDetailDBHelper, kept in the
 * static mLocation and forwarded to navigationLocationCallback when one is set. The static CSV
 * helpers resolve a file name from a PassiveDataRecord and create the file through CsvDataStore.
 * onDestroy tears the listeners down through stopAllListeners.
 */
package com.welvador.link.callanalytics.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.location.Location;
import android.os.Binder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.welvador.passivesdk.db.CallDetailDBHelper;
import com.welvador.passivesdk.core.CsvDataStore;
import com.welvador.passivesdk.data.PassiveDataManager;
import com.welvador.passivesdk.data.record.PassiveDataRecord;
import com.welvador.passivesdk.location.LocationUpdateState;
import com.welvador.passivesdk.location.NavigationLocationListener;
import com.welvador.passivesdk.serverconfiguration.SdkServerConfigurationHelper;
import com.welvador.passivesdk.service.SdkLogger;

import config.ConfigUpdater;

import common.AppContextHolder;

import java.io.File;

public class PassiveService extends Service {
    private static final String TAG = "PassiveService";

    /**
     * Cleared by clearNavigationCallback; onNewLocation forwards to it only while it is non-null.
     */
    private NavigationLocationListener navigationLocationCallback;

    /**
     * The desired interval for location updates. Inexact. Updates may be more or less frequent.
     */
    private static final long UPDATE_INTERVAL_IN_MILLISECONDS = 2000;

    /**
     * The fastest rate for active location updates. Updates will never be more frequent
     * than this value.
     */
    private static final long FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS = 1000;

    /**
     * Contains parameters used by {@link com.google.android.gms.location.FusedLocationProviderApi}.
     */
    private LocationRequest mLocationRequest;

    /**
     * Provides access to the Fused Location Provider API.
     */
    private FusedLocationProviderClient mFusedLocationClient;

    /**
     * Callback for changes in location.
     */
    private LocationCallback mLocationCallback;

    /**
     * Handler on the dedicated HandlerThread created in initializeLocationUpdater;
     * stopAllListeners clears its pending callbacks and messages.
     */
    private Handler mServiceHandler;

    /**
     * The current location.
     */
    private static Location mLocation;

    /**
     * Set to true after a configuration change and reset on each bind or rebind; onUnbind reads it
     * together with a stored preference.
     */
    private boolean mChangingConfiguration;

    private Context context;

    /**
     * Static reference to the most recently initialised instance, set from
     * initializeLocationUpdater; neither onDestroy nor stopAllListeners clears it.
     */
    private static PassiveService locationUpdateService;

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            context = this;
            SdkLogger.info(TAG, "entry point for start service");
            // Location setup runs first and catches its own exceptions, so a failure there can
            // leave mFusedLocationClient, mLocationCallback or mServiceHandler null while onCreate
            // carries on with configuration and signal listening.
            initializeLocationUpdater();
            new ConfigUpdater(this).start();
            listenSignalStrength();
            AppContextHolder.getInstance(this);
            String pkg_name = getApplicationContext().getPackageName();
            SdkLogger.info(TAG, "Packagename :" + pkg_name);
            // The package name is compared case-insensitively. Every package except the listed one
            // requests configuration from the server, with the flag true and the source label
            // "OnCreate".
            if (!pkg_name.equalsIgnoreCase("com.welvador.nvengineer_dci")) {
                SdkServerConfigurationHelper.getInstance(this).callServerConfigApi(true, "OnCreate");
            } else {
                SdkServerConfigurationHelper.getInstance(this).applyConfigAndNotify(context, true);
            }
        } catch (Exception exception) {
            SdkLogger.error(TAG, "Exception: onCreate() :" + exception.getMessage());
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        SdkLogger.info(TAG, "in onRebind()");
        // A new bind means no configuration change is pending, so the flag is cleared; clients
        // receive mBinder, a LocalBinder.
        mChangingConfiguration = false;
        return mBinder;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mChangingConfiguration = true;
    }

    @Override
    public void onRebind(Intent intent) {
        SdkLogger.info(TAG, "in onRebind()");
        mChangingConfiguration = false;
        super.onRebind(intent);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        SdkLogger.info(TAG, "onUnbind() Last client unbound from service");

        // The preference key is read exactly as spelled, and this branch only writes a log line.
        if (!mChangingConfiguration && PreferenceManager.getDefaultSharedPreferences(this).getBoolean("requesting_locaction_updates", false)) {
            SdkLogger.info(TAG, "onUnbind() Starting foreground service");
        }
        return true; // Ensures onRebind() is called when a client re-binds.
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // context is refreshed to this instance on every start, and START_STICKY asks the system
        // to recreate the service after it is killed.
        context = this;
        SdkLogger.info(TAG, "Service Started : ");
        AppContextHolder.getInstance(this);
        return START_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        SdkLogger.info(TAG, "ON TASK REMOVED");
        try {
            // Removing the app's task clears AppContextHolder but, unlike onDestroy, leaves the
            // location and signal listeners running.
            AppContextHolder.getInstance(this).clearAll();
        } catch (Exception exception) {
            SdkLogger.error(TAG, "onTaskRemoved() Exception: " + exception.getMessage());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            SdkLogger.info(TAG, "Service Going to sleep...");
            stopAllListeners(this);
        } catch (Exception exception) {
            SdkLogger.error(TAG, "Exception: onDestroy() :" + exception.getMessage());
        }
    }

    private void createLocationRequest() {
        // Asks for updates about every 2000 ms but accepts them as often as every 1000 ms, at
        // balanced power accuracy rather than high accuracy.
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(UPDATE_INTERVAL_IN_MILLISECONDS);
        mLocationRequest.setFastestInterval(FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
    }

    private void getLastLocation() {
        try {
            // The last known location arrives asynchronously. Only a successful, non-null result
            // replaces mLocation, so a failure keeps any earlier value.
            mFusedLocationClient.getLastLocation().addOnCompleteListener(new OnCompleteListener<Location>() {
                @Override
                public void onComplete(Task<Location> task) {
                    if (task.isSuccessful() && task.getResult() != null) {
                        getResult(task);
                    } else {
                        SdkLogger.warn(TAG, "getLastLocation() Failed to get location.");
                    }
                }
            });
        } catch (SecurityException unlikely) {
            // Thrown when location permission is missing; the failure is logged and mLocation
            // stays as it was.
            SdkLogger.error(TAG, "getLastLocation() Lost location permission : " + unlikely.getMessage());
        }
    }

    /**
     * The fix is stored in the class-wide mLocation, which is shared by every instance in the
     * process.
     */
    private static void getResult(Task<Location> task) {
        mLocation = task.getResult();
    }

    /**
     * Makes a request for location updates.
     */
    public void requestLocationUpdates2() {
        SdkLogger.debug(TAG, "Requesting for location updates");
        // The stored state is set to true before the request and set back to false if permission
        // is missing, so it reflects the outcome.
        LocationUpdateState.setLocationUpdatesState(this, true);
        // Starting the service explicitly keeps it alive after clients unbind; a service that is
        // only bound is destroyed with its last client.
        startService(new Intent(context, PassiveService.class));
        try {
            // Uses mLocationRequest and mLocationCallback from initializeLocationUpdater, so that
            // method must have run first. Updates are delivered on the calling thread's looper.
            mFusedLocationClient.requestLocationUpdates(mLocationRequest,
                    mLocationCallback, Looper.myLooper());
        } catch (SecurityException unlikely) {
            LocationUpdateState.setLocationUpdatesState(this, false);
            SdkLogger.error(TAG, "requestLocationUpdates() Lost location permission. Could not request updates :" + unlikely.getMessage());
        }
    }

    /**
     * Removes location updates.
     */
    public void removeLocationUpdates2() {
        SdkLogger.debug(TAG, "Removing location updates");
        try {
            if (mLocationCallback != null) {
                mFusedLocationClient.removeLocationUpdates(mLocationCallback);
            }
            LocationUpdateState.setLocationUpdatesState(this, false);
            stopSelf();
            // With the client and callback nulled, a later request needs initializeLocationUpdater
            // to run again. Any exception before this point restores the stored state to true.
            mFusedLocationClient = null;
            mLocationCallback = null;
        } catch (Exception unlikely) {
            LocationUpdateState.setLocationUpdatesState(this, true);
            SdkLogger.error(TAG, "removeLocationUpdates() Lost location permission. Could not remove updates : " + unlikely.getMessage());
        }
    }

    /**
     * Hands bound clients in the same process the service object itself, through getService.
     */
    public class LocalBinder extends Binder {
        public PassiveService getService() {
            return PassiveService.this;
        }
    }

    /**
     * A null location throws at getLatitude; the catch logs it and nothing is stored. Otherwise a
     * row with the current time, the label "Location", latitude and longitude is inserted before
     * mLocation is updated.
     */
    private void onNewLocation(Location location) {
        SdkLogger.debug(TAG, "NewLocation: Location is : " + location);
        try {
            SdkLogger.info("LocationUpdateCheckWithService", "Location is : " + location.getLatitude() + "," + location.getLongitude());
            CallDetailDBHelper.getInstance(context).insert(System.currentTimeMillis(), "Location", location.getLatitude(), location.getLongitude());
            onFilterLocationChanged(location);
            // mLocation is forwarded rather than the argument; after onFilterLocationChanged both
            // refer to the same non-null object.
            if (navigationLocationCallback != null && mLocation != null) {
                navigationLocationCallback.onLocationChanged(mLocation);
            }
        } catch (Exception ex) {
            SdkLogger.error(TAG, "Exception in onNewLocation() : " + ex.getMessage());
        }
    }

    /**
     * Null locations are ignored, so mLocation keeps the last known value.
     */
    private static void onFilterLocationChanged(Location location) {
        if (location != null)
            mLocation = location;
    }

    public void clearNavigationCallback() {
        navigationLocationCallback = null;
    }

    /**
     * The steps run in order inside one try, so an exception in an early step, such as a null
     * mServiceHandler, skips removing location updates and stopping the signal listener.
     */
    private void stopAllListeners(Context context) {
        try {
            mServiceHandler.removeCallbacksAndMessages(null);
            removeLocationUpdates2();
            clearNavigationCallback();
            PassiveDataManager.getInstance().stopSignalListener(this);
        } catch (Exception e) {
            SdkLogger.error(TAG, "stopAllListeners() Exception: " + e.getMessage());
        }

    }

    private void initializeLocationUpdater() {
        try {
            setLocationUpdateService(this);

            mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);

            // Each result passes only its most recent fix to onNewLocation; earlier fixes in the
            // same batch are not processed.
            mLocationCallback = new LocationCallback() {
                @Override
                public void onLocationResult(LocationResult locationResult) {
                    super.onLocationResult(locationResult);
                    onNewLocation(locationResult.getLastLocation());
                }
            };

            createLocationRequest();
            getLastLocation();
            // The thread is started before its looper is read, because getLooper returns null for
            // a thread that has not been started.
            HandlerThread handlerThread = new HandlerThread(TAG);
            handlerThread.start();
            mServiceHandler = new Handler(handlerThread.getLooper());

        } catch (Exception ex) {
            SdkLogger.error(TAG, "Exception: initializeLocationUpdater() :" + ex.getMessage());
        }
    }
    private static void setLocationUpdateService(PassiveService service) {
        locationUpdateService = service;

    }

    // Returns the given file unchanged when the CSV file cannot be created.
    public static File getPassiveCsvFile2(Context context, PassiveDataRecord passiveDataRecord, File csvFile) {
        try {
            String csvFileName = passiveDataRecord.buildFileName(context, passiveDataRecord.getTableName(), passiveDataRecord.getFileName());
            // The built name may span several lines, and only the first is used; for example
            // "cells.csv\r\nheader" becomes "cells.csv". That name is resolved to a path and
            // passed to createCsvFile2.
            if (csvFileName.contains("\n")) {
                String[] tempheader = null;
                tempheader = csvFileName.split("\\r?\\n");
                String str = tempheader[0];
                csvFile = PassiveService.createCsvFile2(passiveDataRecord.resolvePath(context, str), context, csvFile);
            } else {
                csvFile = PassiveService.createCsvFile2(passiveDataRecord.resolvePath(context, csvFileName), context, csvFile);
            }
        } catch (Exception ex) {
            SdkLogger.error(TAG, "Exception: getPassiveCsvFile()" + ex.getMessage());
        }
        return csvFile;
    }

    public static File createCsvFile2(String csvFileName, Context context, File csvFile) {
        // The data directory is fetched outside the try, so an exception there reaches the caller.
        // The finally block closes the CsvDataStore singleton whether or not creation succeeded.
        File passiveDataDirectory = PassiveDataManager.getInstance().getDataDirectory(context);
        try {
            // If createFile throws, the csvFile passed in is returned unchanged.
            csvFile = CsvDataStore.createFile(context, "PASSIVE_DATA", csvFileName, passiveDataDirectory);
        } catch (Exception ex) {
            SdkLogger.error(TAG, "Exception: createCsvFile() :" + ex.getMessage());
        } finally {
            CsvDataStore.getInstance(context).close();
        }
        return csvFile;
    }

    /**
     * Handles names the same way as getPassiveCsvFile2 but creates the file with
     * createCsvFileAppend; the given file is returned if anything throws.
     */
    public static File getPassiveCsvFileAppend(Context context, PassiveDataRecord passiveDataRecord, File csvFile) {
        try {
            String csvFileName = passiveDataRecord.buildFileName(context, passiveDataRecord.getTableName(), passiveDataRecord.getFileName());
            if (csvFileName.contains("\n")) {
                String[] tempheader = null;
                tempheader = csvFileName.split("\\r?\\n");
                String str = tempheader[0];
                csvFile = PassiveService.createCsvFileAppend(passiveDataRecord.resolvePath(context, str), context, csvFile);
            } else {
                csvFile = PassiveService.createCsvFileAppend(passiveDataRecord.resolvePath(context, csvFileName), context, csvFile);
            }
        } catch (Exception ex) {
            SdkLogger.error(TAG, "Exception: getPassiveCsvFile()" + ex.getMessage());
        }
        return csvFile;
    }

    /**
     * Differs from createCsvFile2 only in calling CsvDataStore.createFileAppend; the directory
     * lookup and close rules are the same.
     */
    public static File createCsvFileAppend(String csvFileName, Context context, File csvFile) {
        File passiveDataDirectory = PassiveDataManager.getInstance().getDataDirectory(context);
        try {
            csvFile = CsvDataStore.createFileAppend(context, "PASSIVE_DATA", csvFileName, passiveDataDirectory);
        } catch (Exception ex) {
            SdkLogger.error(TAG, "Exception: createCsvFile() :" + ex.getMessage());
        } finally {
            CsvDataStore.getInstance(context).close();
        }
        return csvFile;
    }

    private void listenSignalStrength() {
        try {
            // A failure is logged and does not stop onCreate from continuing.
            PassiveDataManager.getInstance().startSignalListener(this);
        } catch (Exception e) {
            SdkLogger.error(TAG, "Exception: listenSignalStrength() :" + e.getMessage());
        }
    }
    /**
     * Created with the instance, before onCreate runs, and returned from every onBind so
     * in-process clients can call getService.
     */
    private final IBinder mBinder = new LocalBinder();
}
