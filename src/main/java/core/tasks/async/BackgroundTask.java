package core.tasks.async;

import android.os.AsyncTask;

/**
 * A task whose doInBackground runs off the main thread and whose onPostExecute follows on the
 * main thread.
 */
public abstract class BackgroundTask extends AsyncTask<Object, Void, Object> {
}
