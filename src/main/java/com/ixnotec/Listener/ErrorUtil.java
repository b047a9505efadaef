/*
 * Turns a Volley error into a Response carrying a status code and passes it to the given error
 * listener. Without a listener it does nothing.
 */
package com.ixnotec.Listener;

import com.android.volley.VolleyError;
import com.ixnotec.chat.Responses.Response;
import com.ixnotec.logger.NLog;

import java.net.HttpURLConnection;

public class ErrorUtil {

    public static void fireErrorListener(VolleyError error, OnErrorListener errorRef) {

        if (errorRef != null) {
            Response res = new Response();
            NLog.e(""+error);
            // Checks run in order. A real HTTP status is used first. Otherwise the message text
            // maps aborted or missing connections to 530, an unresolved host in the cause maps to
            // 600, and anything else becomes 500.
            if (error.networkResponse != null)
                res.setStatusCode(error.networkResponse.statusCode);
            else if (error.getMessage()!=null && (error.getMessage().contains("connection abort") || error.getMessage().contains("NoConnectionException")))
                res.setStatusCode(530);
            else if (error.getCause()!=null && error.getCause().getMessage()!=null &&error.getCause().getMessage().contains("Unable to resolve host"))
                res.setStatusCode(600);
            else
                res.setStatusCode(HttpURLConnection.HTTP_INTERNAL_ERROR);
            errorRef.onErrorResponse(res);
        }
    }
}
