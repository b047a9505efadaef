/*
 * Shows a dialog that asks for an email address, typed or taken from a picked contact, validates
 * it on the positive button and reports the result to an optional listener. onCreateDialog
 * inflates the layout, binds the views and wires the contact icon and both buttons. The contact
 * icon leads through a READ_CONTACTS permission check to the system contact picker, and
 * onActivityResult then queries that contact's email rows. It fills the box directly, offers a
 * choice list, or shows a toast. A boolean resource decides whether errors use the EditText's own
 * error or a separate label with restyled input, and the current error text survives state
 * restore.
 */
package com.ixnotec.chat.components;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.accessibility.AccessibilityEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.ixnotec.chat.R;
import com.ixnotec.logger.NLog;
import com.ixnotec.util.Util;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class EmailDialogFragment extends NuanceDialogFragment {
    /**
     * Callbacks for the host: emailId receives the validated address and finish receives POSITIVE
     * or NEGATIVE. The listener may be null, so every call to it is guarded.
     */
    public interface EmailDialogFragmentListener {
        void emailId(String emailId);

        void finish(@Event int event);
    }

    public static final String TAG = EmailDialogFragment.class.getSimpleName();

    /**
     * Result codes passed to finish: POSITIVE after a valid address is accepted, NEGATIVE after
     * the negative button dismisses the dialog.
     */
    public static final int POSITIVE = 1011;
    public static final int NEGATIVE = 1012;

    @Retention(RetentionPolicy.SOURCE)
    public @interface Event {

    }

    /**
     * Bundle key under which onSaveInstanceState stores the current error text, so that
     * onActivityCreated can show it again.
     */
    private static final String ERROR_MESSAGE_KEY = "ERROR_MESSAGE_KEY";
    private AlertDialog alertDialog;
    private EditText txtEmailId;
    private ImageView imgContact;
    private RelativeLayout container;
    private Button btnPositive, btnNegative;
    private TextView lblError;
    private EmailDialogFragmentListener emailDialogFragmentListener;
    /**
     * Read from a boolean resource in onCreateDialog. True shows errors through EditText.setError;
     * false uses lblError plus a recoloured text and error background.
     */
    private boolean showErrorInDialog;
    /**
     * Text of the error currently shown, or null when there is none. showError sets it and
     * hideEmailTextBoxError clears it.
     */
    private String errorMessage;

    /**
     * Request codes that route the picker result to onActivityResult and the permission result to
     * onRequestPermissionsResult.
     */
    private static final int PICK_CONTACT = 101;
    private static final int READ_CONTACTS_PERMISSIONS_REQUEST = 201;
    View.OnClickListener contactListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clears any error before the permission check, so a stale validation message is not
            // left showing while the picker is open.
            hideEmailTextBoxError();
            checkPermissionToReadUserContacts();
        }
    };

    /**
     * The framework needs a no-argument constructor to recreate the fragment. Such an instance has
     * a null listener, so its results are not reported.
     */
    public EmailDialogFragment() {
        this(null);
    }

    public EmailDialogFragment(EmailDialogFragmentListener emailDialogFragmentListener) {
        this.emailDialogFragmentListener = emailDialogFragmentListener;
    }

    private View.OnClickListener getContactListener() {
        return contactListener;
    }

    /**
     * Method for managing permissions.
     */
    public void checkPermissionToReadUserContacts() {
        // Without the permission, the answer arrives in onRequestPermissionsResult, which opens
        // the picker only if it was granted.
        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.READ_CONTACTS)
                != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.READ_CONTACTS},
                    READ_CONTACTS_PERMISSIONS_REQUEST);
        } else {
            // Already has permission, so we can now do our stuff
            chooseFromContacts();
        }
    }

    private void onEmailError() {
        Toast.makeText(getActivity(), getStringResource("dialog_email_contact_error_message",
                R.string.dialog_email_contact_error_message), Toast.LENGTH_LONG).show();
    }

    private void onEmptyEmailList() {
        Toast.makeText(getActivity(), getStringResource("no_email_address_for_contacts",
                R.string.no_email_address_for_contacts), Toast.LENGTH_SHORT).show();
    }

    /**
     * The choice list is built from this same list, so the tapped index 'which' picks the matching
     * address for the text box.
     */
    private void onMultipleEmailIds(final List emailIds) {
        showEmailList(emailIds, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                updateEmailTextBox((String) emailIds.get(which));
            }
        });
    }

    /**
     * Handles the picker result: one address fills the box, two or more open a choice list, and
     * none shows a toast. Any exception, such as a missing data URI, is only logged. The finally
     * block closes the cursor on every path.
     */
    private void processContactForEmail(Intent data) {
        Cursor cursor = null;
        try {
            cursor = getEmailContentUriCursor(data);
            List<String> emailIds = getEmailsFromCursor(cursor);
            if (emailIds.size() == 1) {
                updateEmailTextBox(emailIds.get(0));
            } else if (emailIds.size() > 1) {
                onMultipleEmailIds(emailIds);
            } else {
                onEmptyEmailList();
            }
        } catch (Exception e) {
            NLog.e("Failed to get email data " + e);
        } finally {
            closeCursor(cursor);
        }
    }

    private List<String> getEmailsFromCursor(Cursor cursor) {
        List<String> emailIds = new ArrayList<>();
        // Every row is read in cursor order, so duplicate addresses stay in the list. A null value
        // also stays, and updateEmailTextBox later reports it as an error.
        int emailIdx = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA);
        while (cursor.moveToNext()) {
            emailIds.add(cursor.getString(emailIdx));
        }
        return emailIds;
    }

    private void closeCursor(Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }

    private Cursor getEmailContentUriCursor(Intent intent) {
        // The picked contact's URI ends with its id, and that last path segment is the CONTACT_ID
        // filter over all email data rows. For a URI ending in /42 the query asks for CONTACT_ID =
        // "42".
        Uri uri = ContactsContract.CommonDataKinds.Email.CONTENT_URI;
        Cursor cursor = getActivity().getContentResolver().query(uri, null,
                ContactsContract.CommonDataKinds.Email.CONTACT_ID + "=?",
                new String[]{intent.getData().getLastPathSegment()}, null);
        return cursor;
    }

    private void chooseFromContacts() {
        Intent contactPickerIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        // The picked contact comes back to onActivityResult under PICK_CONTACT.
        startActivityForResult(contactPickerIntent, PICK_CONTACT);
    }

    private void setContactListener(View.OnClickListener listener) {
        imgContact.setOnClickListener(listener);
    }

    private void setButtonsListeners() {
        btnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideEmailTextBoxError();
                onPositiveButtonClick();
            }
        });
        btnNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, so the host's finish(NEGATIVE) runs after dismissal has
                // started.
                dismiss();
                if (emailDialogFragmentListener != null) {
                    emailDialogFragmentListener.finish(NEGATIVE);
                }
            }
        });
    }

    private void contactsIconVisibilityCheck() {
        // A boolean resource hides the contact icon. Its click listener is still set, but a GONE
        // view cannot be tapped.
        if (!getResources().getBoolean(R.bool.email_dialog_contacts_icon)) {
            imgContact.setVisibility(View.GONE);
        }
    }

    private void initUIComponents(View dialogView) {
        txtEmailId = (EditText) dialogView.findViewById(R.id.txt_dialog_email);
        imgContact = (ImageView) dialogView.findViewById(R.id.img_dialog_contact);
        container = (RelativeLayout) dialogView.findViewById(R.id.container_email_dialog);
        btnPositive = (Button) dialogView.findViewById(R.id.btn_dialog_email_positive);
        btnNegative = (Button) dialogView.findViewById(R.id.btn_dialog_email_negative);
        lblError = (TextView) dialogView.findViewById(R.id.lbl_dialog_error);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Order matters here. initUIComponents must bind the views before the visibility check,
        // the listeners and the watcher use them. showErrorInDialog must be read before
        // setEmailTextBoxWatcher, which depends on it.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.EmailAlertDialogTheme_EmailDialogTheme);
        LayoutInflater emailDialogLayout = getActivity().getLayoutInflater();
        final View dialogView = emailDialogLayout.inflate(R.layout.dialog_email, null);
        builder.setView(dialogView);
        initUIComponents(dialogView);
        contactsIconVisibilityCheck();
        setContactListener(getContactListener());
        alertDialog = builder.create();
        setButtonsListeners();
        showErrorInDialog = getContext().getResources().getBoolean(R.bool.showDefaultEmailErrorMessage);
        // Drops the title area and makes the window background transparent, so only the inflated
        // layout is drawn.
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setEmailTextBoxWatcher();
        alertDialog.getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
        return alertDialog;
    }

    private void setEmailTextBoxWatcher() {
        //if pop up has to be displayed then no need to add listener
        if (showErrorInDialog) {
            return;
        }

        txtEmailId.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (lblError.getVisibility() == View.VISIBLE) {
                    hideEmailTextBoxError();
                }
            }
        });
    }

    private void initContainerTouchListener() {
        container.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                showError(null);
                return false;
            }
        });
    }

    @Override
    public void onDestroyView() {
        Dialog dialog = getDialog();
        // For a retained instance, the dialog's dismiss message is cleared so that destroying the
        // view does not send it.
        if ((dialog != null) && getRetainInstance()) {
            dialog.setDismissMessage(null);
        }
        super.onDestroyView();
    }

    private void updateEmailTextBox(String emailId) {
        // An empty or null address, such as a contact row with no value, shows a toast and leaves
        // the current text unchanged.
        if (TextUtils.isEmpty(emailId)) {
            onEmailError();
        } else {
            txtEmailId.setText(emailId);
        }
    }

    private void setOnShowListener(final AlertDialog alertDialog) {
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                updatePositiveButtonClickListener(alertDialog);
                Button negativeButton = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                negativeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
            }
        });
    }

    private void updatePositiveButtonClickListener(final AlertDialog alertDialog) {
        Button positiveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideEmailTextBoxError();
                onPositiveButtonClick();
            }
        });
    }

    private void showEmailList(final List<String> emailIds, final DialogInterface.OnClickListener onEmailClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getStringResource("dialog_email_list_title", R.string.dialog_email_list_title));
        builder.setItems(emailIds.toArray(new String[emailIds.size()]), onEmailClickListener);
        AlertDialog emailDialog = builder.create();
        emailDialog.show();
    }

    private void onPositiveButtonClick() {
        // The current text is checked with Util.validateEmailAddress. On success the listener gets
        // the address, then the dialog is cancelled, then finish(POSITIVE) is sent. On failure the
        // dialog stays open with the invalid-address error.
        String emailId = txtEmailId.getText().toString();
        if (Util.validateEmailAddress(emailId)) {
            if (emailDialogFragmentListener != null) {
                emailDialogFragmentListener.emailId(txtEmailId.getText().toString());
            }
            alertDialog.cancel();
            if (emailDialogFragmentListener != null) {
                emailDialogFragmentListener.finish(POSITIVE);
            }
        } else {
            showError(getStringResource("dialog_txt_email_error", R.string.dialog_txt_email_error));
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only PICK_CONTACT with RESULT_OK is handled. A cancelled picker leaves the text box
        // unchanged.
        switch (requestCode) {
            case (PICK_CONTACT):
                if (resultCode == Activity.RESULT_OK) {
                    processContactForEmail(data);
                }
                break;

        }
    }

    /**
     * Callback received when a permissions request has been completed.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        switch (requestCode) {
            case READ_CONTACTS_PERMISSIONS_REQUEST: {
                // Only READ_CONTACTS was requested, so exactly one result is expected. An empty
                // array, as from an interrupted request, counts as a denial.
                if (grantResults.length == 1
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    chooseFromContacts();
                } else {
                    // permission denied, tell the user
                    Toast.makeText(getActivity(), getStringResource("msg_read_contacts_permissions_error",
                            R.string.msg_read_contacts_permissions_error), Toast.LENGTH_SHORT).show();
                }
                return;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // On recreation, a saved error is shown again through showError. On first creation, the
        // label UI is reset. Both paths use views bound in onCreateDialog, which the dialog
        // fragment runs before this callback.
        if (savedInstanceState != null) {
            String errorMessage = savedInstanceState.getString(ERROR_MESSAGE_KEY);
            if (errorMessage != null) {
                showError(errorMessage);
            }
        } else {
            hideErrorUi();
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only a non-null message is saved, so a missing key on restore means no error was
        // showing.
        if (errorMessage != null) {
            outState.putString(ERROR_MESSAGE_KEY, errorMessage);
        }
    }

    private void hideEmailTextBoxError() {
        // Clears the stored message first, so a later state save does not restore an error the
        // user has dismissed.
        errorMessage = null;
        if (showErrorInDialog) {
            txtEmailId.setError(null);
        } else {
            hideErrorUi();
        }
    }

    private void hideErrorUi() {
        // Undoes showErrorUi: empties and hides the label, then restores the normal text colour
        // and input background.
        lblError.setText("");
        lblError.setVisibility(View.GONE);
        txtEmailId.setTextColor(getResources().getColor(R.color.txt_dialog_email_id));
        Drawable shape = getContext().getResources().getDrawable(R.drawable.bg_email_dialog_text_input);
        txtEmailId.setBackgroundDrawable(shape);
    }

    private void showError(String errorMessage) {
        // Stores the message for state saving, then shows it in the chosen mode. In setError mode,
        // passing null removes the field's error indicator.
        this.errorMessage = errorMessage;
        if (showErrorInDialog) {
            txtEmailId.setError(errorMessage);
        } else {
            showErrorUi(errorMessage);
        }
    }

    private void showErrorUi(String errorMessage) {
        // Makes the label visible, sets its text and announces it, then switches the input to the
        // error colour and background.
        if (lblError.getVisibility() == View.GONE) {
            lblError.setVisibility(View.VISIBLE);
        }
        lblError.setText(errorMessage);
        // Move accessibility focus to the error label and announce it
        lblError.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
        lblError.announceForAccessibility(errorMessage);
        txtEmailId.setTextColor(getResources().getColor(R.color.txt_error_dialog_email_id));
        Drawable background = getContext().getResources().getDrawable(R.drawable.bg_email_dialog_text_input_error);
        txtEmailId.setBackgroundDrawable(background);
    }
}
