/*
 * Runs ApiClient.submitCae off the UI thread: the first execute argument is the cae value, and any
 * ENinshoAgentApException is printed and swallowed, so the caller gets neither result nor error.
 */
package jp.co.pelvaza.en.ap.common;

import android.os.AsyncTask;

import jp.co.pelvaza.en.ap.error.ENinshoAgentApException;
import jp.co.pelvaza.en.ap.model.SessionInfo;

public class CaeSubmitTask extends AsyncTask<String, Void, Void> {
    private final ApiClient api;

    public CaeSubmitTask(SessionInfo session) {
        this.api = new ApiClient(session);
    }

    @Override
    protected Void doInBackground(String... params) {
        try {
            this.api.submitCae(params[0]);
            return null;
        } catch (ENinshoAgentApException e) {
            e.printStackTrace();
            return null;
        }
    }
}
