/*
 * Handles the user's request to close a chat, either by ending the engagement and finishing the
 * host or by showing a post-chat survey fragment in the given container, optionally after a
 * confirmation dialog. openSurvey is the entry point, and a second call while the survey is
 * flagged as displayed closes everything instead. The survey URL comes from the messaging object
 * if one was saved, and otherwise from an asynchronous REST call; the resulting fragment replaces
 * whatever occupies the container. saveSurveyFragment and onSurveyFragmentRestored carry the
 * fragment across state saves under the key "surveyFrag", and destroy drops the held references
 * and clears the displayed flag.
 */
package com.ixnotec.chat.components;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ixnotec.Listener.OnErrorListener;
import com.ixnotec.Listener.OnSuccessListener;
import com.ixnotec.chat.AppResources;
import com.ixnotec.chat.NuanMessaging;
import com.ixnotec.chat.Responses.Response;
import com.ixnotec.chat.Responses.SurveyUrlResponse;
import com.ixnotec.chat.SurveyURLAPI;
import com.ixnotec.util.Util;

public class PostChatSurveyManager {
    private PostChatSurveyListener postChatSurveyListener;
    /**
     * Layout id of the view whose content the survey fragment replaces.
     */
    private int container;
    private AppCompatActivity activity;
    private NuanMessaging nuanMessaging;
    private PostChatSurveyFragment postChatSurvey;
    /**
     * Set as soon as the survey is requested, before any asynchronous URL fetch finishes, so a
     * repeated openSurvey call takes the close path.
     */
    private boolean surveyDisplayed;
    /**
     * Lets openSurvey start the survey flow even without a saved URL or a chat in progress;
     * showPostChatSurvey resets it to false.
     */
    private boolean callFromCallScreen;
    private NuanceMessagingFragment.NuanceMessagingFragmentActionListener nuanceMessagingFragmentActionListener;

    public PostChatSurveyManager(AppCompatActivity activity, NuanMessaging nuanMessaging, int container) {
        this.activity = activity;
        this.nuanMessaging = nuanMessaging;
        this.container = container;
    }

    /**
     * The in-progress check runs before closeEngagement, so onEngagementEnded fires only for a
     * chat still live at that moment. Finishing is handed to the action listener when one is set,
     * and otherwise the activity itself is finished.
     */
    private void closeUtil() {
        if (nuanMessaging.getWindowStateListener() != null) {
            nuanMessaging.getWindowStateListener().onClosed();
            if (nuanMessaging.isChatInProgress()) {
                nuanMessaging.getWindowStateListener().onEngagementEnded();
            }
        }

        nuanMessaging.closeEngagement();
        if (null != nuanceMessagingFragmentActionListener)
            nuanceMessagingFragmentActionListener.onFinish();
        else
            activity.finish();
    }

    private void openPostChatSurveyFragment() {
        // Flagged before branching, so it is already true while the asynchronous fetch is pending.
        surveyDisplayed = true;
        if (nuanMessaging.getSurveyURL() != null) {
            openPostChatSurveyFromSavedUrl();

        } else {
            openPostChatSurveyFragmentAsync();
        }
    }

    /**
     * Function that calls the survey REST interface.
     */
    private void openPostChatSurveyFragmentAsync() {

        SurveyURLAPI surveyURLAPI = new SurveyURLAPI();
        surveyURLAPI.getSurveyData(new OnSuccessListener<SurveyUrlResponse>() {

            @Override
            public void onResponse(SurveyUrlResponse response) {
                // Guards against a response arriving after destroy has cleared nuanMessaging.
                if (nuanMessaging != null) {
                    // Joins base URL and launch data with a query separator, e.g. "a/s" and "id=1"
                    // gives "a/s?id=1".
                    String uri = response.getSurveyUrl() + "?" + response.getSurveyLaunchData();
                    showPostChatSurvey(uri);
                    // Only the engagement is closed, not the host, so the survey stays on screen.
                    nuanMessaging.closeEngagement();
                }

            }
        }, new OnErrorListener() {
            @Override
            public void onErrorResponse(Response error) {
                Log.d("Nuan Messaging:Survey", "" + error.getStatusCode());
                if (nuanMessaging != null) {
                    // Without a survey URL, the session ends the same way as when the user
                    // declines the dialog.
                    closeUtil();
                }
            }
        });
    }

    /**
     * Function that starts the fragment with a given url.
     */
    private void openPostChatSurveyFromSavedUrl() {
        showPostChatSurvey(nuanMessaging.getSurveyURL());
        // Cleared after use, so later openSurvey calls no longer count a saved URL as a reason to
        // show the survey.
        nuanMessaging.setSurveyURL(null);
    }

    /**
     * Function which displays the chat close confirmation dialog.
     */
    private void showChatCloseDialog() {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(activity, AppResources.style.NuanceAlertDialogTheme_AlertDialogTheme);
        // Positive leads to the survey flow; negative closes the chat with no survey.
        alertBuilder.setPositiveButton(Util.getStringResource(activity, "dlg_chat_close_positive", AppResources.string.dlg_chat_close_positive), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                openPostChatSurveyFragment();
            }
        });
        alertBuilder.setNegativeButton(Util.getStringResource(activity, "dlg_chat_close_neagtive", AppResources.string.dlg_chat_close_neagtive), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                closeUtil();
            }
        });
        AlertDialog alert = alertBuilder.create();
        alert.setTitle(Util.getStringResource(activity, "dlg_chat_close_title", AppResources.string.dlg_chat_close_title));
        alert.setMessage(Util.getStringResource(activity, "dlg_chat_close_message", AppResources.string.dlg_chat_close_message));
        alert.show();
    }

    /**
     * Function to start the survey fragment.
     *
     * @param uri - url of the survey
     */
    private void showPostChatSurvey(String uri) {
        postChatSurvey = new PostChatSurveyFragment();
        Bundle args = new Bundle();
        args.putSerializable("url", uri);
        postChatSurvey.setArguments(args);
        FragmentManager fragManager = activity.getSupportFragmentManager();
        FragmentTransaction fragTransactionPop = fragManager.beginTransaction();
        fragTransactionPop.replace(container, postChatSurvey);
        fragTransactionPop.commit();
        callFromCallScreen = false;
        // FragmentTransaction.commit only schedules the change, so the fragment may not be
        // attached yet when onVisible runs.
        if (postChatSurveyListener != null) {
            postChatSurveyListener.onVisible();
        }
    }

    public void destroy() {
        postChatSurvey = null;
        activity = null;
        nuanMessaging = null;
        surveyDisplayed = false;
        postChatSurveyListener = null;
    }

    public boolean isSurveyDisplayed() {
        return surveyDisplayed;
    }

    public boolean onSurveyFragmentRestored(Bundle savedInstanceState) {
        // Reads the fragment stored by saveSurveyFragment; finding it marks the survey as
        // displayed, so the next openSurvey call closes the chat.
        postChatSurvey = (PostChatSurveyFragment) activity.getSupportFragmentManager().getFragment(savedInstanceState, "surveyFrag");
        if (postChatSurvey != null) {
            surveyDisplayed = true;
            return true;
        }
        return false;
    }

    /**
     * Returns true when it acted, either by closing or by starting the survey flow, and false when
     * there is no survey URL, no chat in progress and no call-screen flag. The listener is stored
     * on every call, including the false case.
     */
    public boolean openSurvey(PostChatSurveyListener postChatSurveyListener) {
        this.postChatSurveyListener = postChatSurveyListener;
        if (surveyDisplayed) {
            if (postChatSurvey != null) {
                // The fragment's own cleanup runs before the engagement is closed and the host
                // finished.
                postChatSurvey.closeCILayer();
            }
            closeUtil();
            return true;
        } else if (callFromCallScreen || nuanMessaging.getSurveyURL() != null
                || nuanMessaging.isChatInProgress()) {
            // A boolean resource decides whether the user confirms first or the survey opens
            // directly.
            if (activity.getResources().getBoolean(AppResources.bool.showPostChatDialog)) {
                showChatCloseDialog();
            } else {
                openPostChatSurveyFragment();
            }
            return true;
        }
        return false;
    }

    public boolean saveSurveyFragment(Bundle savedInstance) {
        if (postChatSurvey != null) {
            activity.getSupportFragmentManager().putFragment(savedInstance, "surveyFrag", postChatSurvey);
            return true;
        }
        return false;
    }

    public void setCallFromCallScreen(boolean callFromCallScreen) {
        this.callFromCallScreen = callFromCallScreen;
    }

    public void setNuanceMessagingFragmentActionListener(NuanceMessagingFragment.NuanceMessagingFragmentActionListener nuanceMessagingFragmentActionListener) {
        this.nuanceMessagingFragmentActionListener = nuanceMessagingFragmentActionListener;
    }

    public interface PostChatSurveyListener {
        void onVisible();
    }
}
