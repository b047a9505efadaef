/*
 * Lets the customer pick a document, checks it, uploads it and posts a link to it into the chat.
 * The upload button opens the system document picker, and onActivityResult passes the chosen Uri
 * to uploadFile. uploadFile rejects a missing row, a disallowed extension or an oversized file,
 * then shows a spinner and starts a File.FileManager upload. The success listener builds a
 * download URL from the returned file name and sends it through sendCustomerMessage, which first
 * starts an engagement when none exists. siteId is read in onCreateView and used by both the
 * upload and the URL, and the spinner dialog is created lazily and released in onDetach.
 */
package com.ixnotec.chat.upload;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.ixnotec.Listener.OnErrorListener;
import com.ixnotec.chat.AppResources;
import com.ixnotec.chat.NuanMessaging;
import com.ixnotec.chat.Responses.EngageStatusResponse;
import com.ixnotec.chat.Responses.Response;
import com.ixnotec.chat.components.NuanceFragment;
import com.ixnotec.chat.components.NuanceProgressDialog;
import com.ixnotec.logger.NLog;
import com.ixnotec.util.Util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class FileUploadFragment extends NuanceFragment {

    public static final String TAG = FileUploadFragment.class.getSimpleName();

    /**
     * Matched in onActivityResult, so only results from the picker started in setButtonListeners
     * are treated as a chosen file.
     */
    private static final int READ_REQUEST_CODE = 42;

    private Button btnFileUpload;
    private Button btnClose;
    private TextView lblLog;

    /**
     * Filled from the messaging singleton in onCreateView; uploadFile and generateFileUrl both
     * read it, so they rely on the view having been created.
     */
    private String siteId;
    /**
     * Created on the first showSpinner and reused after that; onDetach dismisses it and clears the
     * field so a later attach builds a new one.
     */
    private NuanceProgressDialog progressDialog;

    /**
     * Builds the download link for an uploaded file, e.g. API URL A, site "7", file name "my
     * report.pdf" and group "3" give "A/chatfiles/7/my%20report.pdf?site=7&agentGroup=3".
     */
    private String generateFileUrl(FileUploadResponse fileUploadResponse) {

        StringBuilder baseUrlBuilder = new StringBuilder(NuanMessaging.getInstance().getApiURL());

        baseUrlBuilder
            .append("/chatfiles/")
            .append(siteId)
            .append("/");


        try {
            // URLEncoder turns spaces into plus signs, so they are replaced with %20
            baseUrlBuilder.append(URLEncoder.encode(fileUploadResponse.getFileName(), "UTF-8").replaceAll("\\+", "%20"));

        } catch (UnsupportedEncodingException e) {

            NLog.e(e.getMessage());

            // The fallback uses the single-argument encode, which applies the platform default
            // charset, with the same plus-to-%20 replacement.
            baseUrlBuilder.append(URLEncoder.encode(fileUploadResponse.getFileName()).replaceAll("\\+", "%20"));

        }


        baseUrlBuilder
            .append("?site=")
            .append(siteId)
            .append("&agentGroup=")
            .append(NuanMessaging.getInstance().getGroupID());

        return baseUrlBuilder.toString();

    }

    private Intent getFileChooserIntent() {

        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);

        intent.addCategory(Intent.CATEGORY_OPENABLE);

        intent.setType("*/*");

        return intent;

    }

    public FileUploadFragment() {}

    /**
     * Factory that attaches the given arguments through setArguments before the fragment is added.
     */
    public static FileUploadFragment getInstance(Bundle args) {

        FileUploadFragment fragment = new FileUploadFragment();

        fragment.setArguments(args);

        return fragment;

    }

    /**
     * Hides the progress dialog if it is showing
     */
    private void hideSpinner() {

        if (progressDialog != null && progressDialog.isShowing()) {

            // hide keeps the dialog object so showSpinner can reuse it; the dialog is only
            // dismissed in onDetach.
            progressDialog.hide();

        }

    }

    /**
     * Sends the file upload message to the agent
     *
     * @param messagingClient Messaging client
     * @param uri Url of the uploaded file
     */
    private void sendFileUploadInfoMessage(NuanMessaging messagingClient, String uri) {

        // Both outcomes only update the status label: the first callback runs on success and the
        // second on failure.
        messagingClient.sendFileUploadMessage(uri, response ->
            lblLog.setText(getStringResource("file_upload_success_text", AppResources.string.file_upload_success_text))
        ,response ->
            lblLog.setText(getStringResource("file_upload_error_text", AppResources.string.file_upload_error_text))
        );

    }

    /**
     * Sends a system message to the agent
     *
     * @param text System message text
     */
    private void sendSystemMessageToAgent(String text) {

        // Passes no success listener, so only failures are noticed, and those are just logged.
        NuanMessaging.getInstance().sendSystemMessage(text,  null, new OnErrorListener() {
            @Override
            public void onErrorResponse(Response error) {
                NLog.d("System message not sent");
            }
        });

    }

    /**
     * Sets the listeners on all of the buttons
     */
    private void setButtonListeners() {

        btnFileUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent fileChooserIntent = getFileChooserIntent();

                // The result comes back through onActivityResult with READ_REQUEST_CODE.
                startActivityForResult(fileChooserIntent, READ_REQUEST_CODE);

            }
        });

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

               close();

            }
        });

    }

    /**
     * Shows the progress dialog
     */
    private void showSpinner() {

        if (progressDialog == null) {

            // Built with getActivity(), so the dialog belongs to whichever activity hosts the
            // fragment when it is first shown.
            progressDialog = new NuanceProgressDialog(getActivity(), getStringResource("file_upload_progress_title", AppResources.string.file_upload_progress_title));

        }

        progressDialog.show();

    }

    /**
     * @see File#getFile(android.content.Context, Uri)
     * @see File.FileManager#uploadFile(android.content.Context, File, String, FileUploadResponse.FileUploadResponseListener, com.android.volley.Response.ErrorListener)
     *
     * @param uri Selected File to upload uri
     */
    private void uploadFile(Uri uri) {

        // get the file
        final File file = File.getFile(getActivity(), uri);

        // getFile returns null when the provider has no row, so that case is reported first.
        if (file == null) {

            lblLog.setText(getStringResource("file_upload_error_text", AppResources.string.file_upload_error_text));

            return;

        }

        // getExtension strips the dot and the check lowercases the result, so "Scan.PNG" passes,
        // while a name with no dot yields an empty extension and fails.
        if ( ! File.FileManager.isValidExtension(file.getExtension())) {

            sendSystemMessageToAgent(getStringResource("msg_file_type_not_allowed", AppResources.string.msg_file_type_not_allowed));

            Toast.makeText(getActivity(), getStringResource("msg_file_type_not_allowed", AppResources.string.msg_file_type_not_allowed), Toast.LENGTH_LONG).show();

            return;

        }

        // Size is the provider's byte count as text; "Unknown" or a value at or above the
        // configured megabyte limit is rejected.
        if ( ! File.FileManager.isValidSize(file.getSize(), getActivity())) {

            // With a limit of 10, this reads as the too-large text followed by " 10MB".
            String message = getStringResource("msg_file_too_large", AppResources.string.msg_file_too_large) + " " + String.valueOf(getResources().getInteger(AppResources.integer.max_file_upload_size)) + "MB";

            sendSystemMessageToAgent(message);

            Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();

            return;
        }

        // The spinner stays up until one of the two listeners below calls hideSpinner.
        showSpinner();

        // Passes the fragment's own siteId explicitly rather than using the overload that reads it
        // from the singleton.
        new File.FileManager().uploadFile(getActivity(), file, siteId, successListener, errorListener);

    }

    /**
     * Listener for success file upload
     */
    private FileUploadResponse.FileUploadResponseListener successListener = (fileUploadResponse, response) -> {

        // Runs after the upload response has been parsed; the file name from that response becomes
        // the link sent into the chat.
        hideSpinner();

        sendCustomerMessage(generateFileUrl(fileUploadResponse));

    };

    /**
     * Error listener for file upload failure
     */
    private com.android.volley.Response.ErrorListener errorListener = error -> {

        hideSpinner();

        // The same error text is shown to the customer and sent to the agent as a system message.
        String text = getStringResource("file_upload_error_text", AppResources.string.file_upload_error_text);

        lblLog.setText(text);

        sendSystemMessageToAgent(text);

        NLog.d(error.toString());

    };

    /**
     * Closes the fragment and sends a message to the agent
     */
    public void close() {

        // Sent before leaving, so the agent is told in either hosting case.
        sendSystemMessageToAgent("Customer closed file upload window");

        // When hosted in its own activity, that activity ends; otherwise the fragment sits in
        // another activity's back stack and is popped from it.
        if (getActivity() instanceof FileUploadActivity) {

            getActivity().finish();

        } else {

            Util.popChildFromNuanceFragment(getActivity());

            getActivity().getSupportFragmentManager().popBackStack();

        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled picker returns a different result code and is ignored, and so is a result
        // with no Intent.
        if (requestCode == READ_REQUEST_CODE && resultCode == Activity.RESULT_OK) {

            if (data != null) {

                uploadFile(data.getData());

            }

        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The instance is kept across configuration changes, so siteId and the listeners survive,
        // while onDetach drops the dialog tied to the old activity.
        setRetainInstance(true);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(AppResources.layout.file_upload_fragment, container, false);

        lblLog = view.findViewById(AppResources.ViewIds.lbl_file_upload_log);

        btnFileUpload = view.findViewById(AppResources.ViewIds.btn_file_upload);

        btnClose = view.findViewById(AppResources.ViewIds.btn_file_close);

        // Read on every view creation, so a site id changed on the singleton is picked up when the
        // view is rebuilt.
        siteId = NuanMessaging.getInstance().getSiteID();

        setButtonListeners();

        return view;

    }

    @Override
    public void onDetach() {

        super.onDetach();

        // The dialog holds the old activity, so it is dismissed and cleared here; showSpinner then
        // recreates it for the next host.
        if (progressDialog != null) {

            progressDialog.dismiss();

            progressDialog = null;

        }

    }

    /**
     * If messaging has an engagement, sends the message right away, otherwise starts a new engagement
     * and sends the message 750 ms after it has started
     * @param url Url of the file to send in the message
     */
    public void sendCustomerMessage(String url) {

        // When there is neither an engagement id nor a messaging instance, neither branch runs:
        // nothing is sent and the label stays unchanged.
        NuanMessaging messagingClient = NuanMessaging.getInstance();

        // An existing engagement means the link can be sent at once.
        if (messagingClient.getEngagementID() != null) {

            sendFileUploadInfoMessage(messagingClient, url);

            // starts a fresh conversation
        }  else if (messagingClient.getMessagingInstance() != null && messagingClient.getEngagementID() == null) {

            // The new engagement opens with this initial text instead of a message typed by the
            // customer.
            messagingClient.getMessagingInstance().setInitialText("#EmptyAnswer");

            messagingClient.getMessagingInstance().startNewEngagement((EngageStatusResponse response) -> {

                // Waits 750 ms after the engagement reports it has started before sending the
                // link; new Handler() posts to the looper of the thread running this callback.
                new Handler().postDelayed(() -> sendFileUploadInfoMessage(messagingClient, url), 750);

            }, response -> {

                // If the engagement cannot start, the link is never sent and only the error text
                // is shown.
                lblLog.setText(getStringResource("file_upload_error_text", AppResources.string.file_upload_error_text));

            });

        }

    }

}
