/*
 * Fetches preview metadata for a URL and renders it into a view holder. download looks in the
 * shared memory cache first: a hit renders the stored lookup at once, and a miss hides the
 * holder's views and starts an inner task. The task sends a Volley GET through one process-wide
 * request queue and parses the body into title, description and image fields. It caches them under
 * the first URL requested and updates the holder if the holder can still be reached. A 301, 302 or
 * 303 response sends the request again to the Location header and keeps the original cache key.
 */
package com.ixnotec.chatui.urlpreview;

import android.os.AsyncTask;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.ixnotec.chat.components.TranscriptMessageRecyclerViewAdapter2.UrlViewHolder;
import com.ixnotec.logger.NLog;
import com.ixnotec.preview.UrlMetaDataLookupManager;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * This class allows to download metadata for a given url. It first tries to retrieve from the memory cache and, if
 * not present, fetches from servers and caches for future use.
 */
public class UrlMetaDataDownloader {

    private static final String TAG = "UrlMetaDataDownloader";

    // Shared by all downloads; created once from the application context
    private static RequestQueue requestQueue;

    /**
     * Synchronized so that simultaneous first calls create only one queue. The application context
     * keeps the queue from holding on to the activity.
     */
    private static synchronized RequestQueue getRequestQueue(FragmentActivity context) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return requestQueue;
    }


    // Cancelled through cancel(); never assigned here
    private AsyncTask<String, Void, UrlMetaDataLookup> task;

    /**
     * Each server fetch gets its own task object, so the first-URL key used for caching belongs to
     * one download chain.
     */
    private void updateUrlLookUpViewFromServer(final FragmentActivity context, final String url,
                                               final UrlViewHolder dataView, ImageDownloadListener imageDownloadListener) {

        UrlMetaDataDownloaderTask1 downloader = new UrlMetaDataDownloaderTask1(context, dataView, imageDownloadListener);
        downloader.execute(url);
    }

    /**
     * Returns false when no task is held; otherwise returns the result of AsyncTask.cancel with
     * interruption allowed.
     */
    public boolean cancel() {
        if (null != task)
            return task.cancel(true);
        return false;
    }

    /**
     * A cache hit updates the holder right away on the caller's thread. A miss hides the holder's
     * views first, so earlier content is not shown while the request runs.
     */
    public void download(final FragmentActivity context, final String url,
                         final UrlViewHolder dataView, ImageDownloadListener imageDownloadListener) {
        if (UrlMetaDataMemoryCache.getCache().isPresent(url)) {
            NLog.d("from cache");
            UrlMetaDataLookup cachedLookup = UrlMetaDataMemoryCache.getCache().get(url);
            cachedLookup.updateUrlLookUpView(context, dataView, imageDownloadListener);
        } else {
            NLog.d("from server");
            dataView.hideAllViews();
            updateUrlLookUpViewFromServer(context, url, dataView, imageDownloadListener);
        }
    }

    /** Used to retrieve the header location if any in order to follow redirects*/
    private class UrlMetaDataDownloaderTask1 {

        private final String TAG = UrlMetaDataDownloaderTask1.class.getSimpleName();

        private final FragmentActivity context;
        // May become stale / no longer valid
        private WeakReference<UrlViewHolder> dataViewWeakReference;
        private ImageDownloadListener imageDownloadListener;
        // Used to key cache but will not be updated if there is a redirect
        private String callingUrl;

        public UrlMetaDataDownloaderTask1(final FragmentActivity context,
                                          final UrlViewHolder dataView, ImageDownloadListener imageDownloadListener) {
            this.context = context;
            dataViewWeakReference = new WeakReference<>(dataView);
            this.imageDownloadListener = imageDownloadListener;
        }


        /**
         * Only the first call sets callingUrl. If A redirects to B, the metadata parsed from B is
         * cached under A, which is the key download checks the next time.
         */
        public void execute(final String url) {
            if (callingUrl == null) {
                callingUrl = url;
            }


            StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {

                    // The manager gets the URL of the current hop, so after a redirect it sees the
                    // final location while the cache key stays the first URL.
                    UrlMetaDataLookupManager manager = new UrlMetaDataLookupManager(url);
                    HashMap<String, String> metaData =
                            manager.getUrlMetaDataLookUp1(response);

                    // The holder may have been garbage-collected by now. Caching still happens, so
                    // the next download of this URL is served from memory.
                    UrlViewHolder dataView = dataViewWeakReference.get();
                    if (metaData != null) {
                        UrlMetaDataLookup lookup = new UrlMetaDataLookup();
                        lookup.setTitle(metaData.get("title"));
                        lookup.setDescription(metaData.get("desc"));
                        lookup.setImageUrl(metaData.get("image"));
                        UrlMetaDataMemoryCache.getCache().set(callingUrl, lookup);
                        if (dataView != null) {
                            Log.i(TAG, "@@@ Setting ui");
                            lookup.updateUrlLookUpView(context, dataView, imageDownloadListener);
                        }
                    } else {
                        // With no metadata there is nothing to show, so the holder is left with
                        // all views hidden.
                        if (dataView != null) {
                            dataView.hideAllViews();
                        }
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {

                    // networkResponse is null when there was no HTTP response, for example after a
                    // timeout. The resulting NullPointerException is caught and logged, and the
                    // views stay hidden as download left them.
                    try {
                        NetworkResponse networkResponse = error.networkResponse;
                        int responseCode = networkResponse.statusCode;

                        // For example, a 302 from A to B calls execute(B) on this same task, which
                        // keeps the same holder, listener and callingUrl A.
                        if ((301 == responseCode) || 302 == responseCode || (303 == responseCode)) {
                            String location = networkResponse.headers.get("Location");
                            Log.d(TAG, "Location: " + location);
                            execute(location);
                        } else {
                            // Any other status code means there is no preview, so the holder is
                            // hidden if it still exists.
                            UrlViewHolder dataView = dataViewWeakReference.get();

                            if (dataView != null) {
                                dataView.hideAllViews();
                            }
                        }
                    } catch (NullPointerException ex) {
                        Log.i(TAG, ex.getLocalizedMessage());
                    }
                }
            });

            // One shared request queue serves every request, including each redirect hop.
            getRequestQueue(context).add(stringRequest);
        }
    }
}
