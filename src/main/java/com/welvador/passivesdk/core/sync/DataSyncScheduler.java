package com.welvador.passivesdk.core.sync;

import android.content.Context;

import com.welvador.passivesdk.data.PassiveDataManager;
import com.welvador.passivesdk.preferences.SdkPreferences;
import com.welvador.passivesdk.service.SdkLogger;
import com.welvador.passivesdk.utils.FileUploader;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Syncs the collected passive files to the backend (POST {upload base URL}upload?file=), on a
 * background thread; a file is removed once the backend has taken it.
 */
public class DataSyncScheduler {

    private static final String TAG = DataSyncScheduler.class.getSimpleName();
    private static DataSyncScheduler instance;
    private final Context context;

    private DataSyncScheduler(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized DataSyncScheduler getInstance(Context context) {
        if (instance == null) {
            instance = new DataSyncScheduler(context);
        }
        return instance;
    }

    public void schedule() {
        // Each call starts a new thread, but sync is synchronized on the instance, so concurrent
        // syncs run one after another.
        new Thread(new Runnable() {
            @Override
            public void run() {
                sync(PassiveDataManager.getInstance().getDataDirectory(context));
            }
        }, TAG).start();
    }

    /**
     * Recurses into subdirectories. A directory that cannot be listed gives null and is skipped.
     */
    private synchronized void sync(File directory) {
        File[] files = directory.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                sync(file);
                continue;
            }
            try {
                FileUploader uploader = new FileUploader(context);
                // The name is appended as it stands, so the base URL must end with its separator.
                // For example, a base ending in /api/ gives .../api/upload?file=name.csv.
                String url = SdkPreferences.getInstance(context).getUploadBaseUrl() + "upload?file=" + file.getName();
                // A null response keeps the file for the next sync. A read or upload IOException
                // is logged, and the loop goes on with the next file.
                if (uploader.post(url, Files.readAllBytes(file.toPath()), "text/csv") != null) {
                    file.delete();
                }
            } catch (IOException e) {
                SdkLogger.error(TAG, "Exception in sync : " + e.getMessage());
            }
        }
    }
}
