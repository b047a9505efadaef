/*
 * Activity that only inflates the file upload layout; FileUploadFragment.close finishes this
 * activity when the fragment is hosted in it.
 */
package com.ixnotec.chat.upload;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.ixnotec.chat.AppResources;

public class FileUploadActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(AppResources.layout.file_upload_activity);

    }

}
