package com.ixnotec.chat.upload;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.Volley;
import com.ixnotec.chat.R;
import com.ixnotec.chat.NuanMessaging;
import com.ixnotec.logger.NLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class File {

    public static class FileManager {

        private static final String TAG = "FileManager";

        private static List<String> validExtensions = new ArrayList<>();

        static {
            // Entries are lower case because isValidExtension lowercases its argument before the
            // lookup.
            validExtensions.add("pdf");
            validExtensions.add("jpeg");
            validExtensions.add("jpg");
            validExtensions.add("png");
            validExtensions.add("xls");
            validExtensions.add("xlsx");
            validExtensions.add("doc");
            validExtensions.add("docx");
            validExtensions.add("bmp");
            validExtensions.add("gif");
            validExtensions.add("txt");
        }

        /**
         * The argument must not be null; a name with no dot gives an empty extension, which is
         * rejected.
         */
        public static boolean isValidExtension(String extension) {
            return validExtensions.contains(extension.toLowerCase());
        }

        // Checks to see if the selected file is less than the limit
        public static boolean isValidSize(String bytes, Context context) {

            // Size arrives as text from the content provider; null counts as invalid, and so does
            // a non-numeric value such as "Unknown".
            try {
                return bytes == null ? false : Long.parseLong(bytes) < context.getResources().getInteger(R.integer.max_file_upload_size) * 1024L * 1024L;
            } catch (NumberFormatException e) {
                return false;
            }
        }

        // Parses the response from the file upload endpoint
        private FileUploadResponse parseResponse(String response) {

            // Stays null only if construction fails; on a JSON error a half-filled object is
            // returned instead, so callers may see null fields.
            FileUploadResponse fileUploadResponse = null;

            try {

                fileUploadResponse = new FileUploadResponse();

                JSONObject json = new JSONObject(response);

                fileUploadResponse.setFileName(json.getString("fileName"));

                fileUploadResponse.setResponseStatus(json.getString("responseStatus"));

            }  catch (JSONException e) {

                NLog.d(e.getMessage());

            }

            return fileUploadResponse;

        }

        // Gets the bytes out of the file
        public byte[] getBytes(Context context, Uri uri) throws IOException {

            // The stream is read to its end but not closed here; the whole file is held in memory
            // as one array.
            InputStream inputStream = context.getContentResolver().openInputStream(uri);

            ByteArrayOutputStream bos = new ByteArrayOutputStream();

            byte[] buffer = new byte[1024];

            for (int len; (len = inputStream.read(buffer)) != -1;) {

                bos.write(buffer, 0, len);
            }

            return bos.toByteArray();

        }

        /**
         * Uploads the selected file using the site id of the messaging instance.
         *
         * @param context Activity context of operation
         *
         * @param file File to Upload
         *
         * @param successListener Receives the parsed upload response
         *
         * @param errorListener Error for the failed upload
         */
        public void uploadFile(Context context, File file, FileUploadResponse.FileUploadResponseListener successListener, Response.ErrorListener errorListener) {

            // Fails fast so the overload below never sends an upload with no siteId parameter.
            if (NuanMessaging.getInstance().getSiteID() == null) {


                throw new RuntimeException("Site id is null");
            }

            uploadFile(context, file, NuanMessaging.getInstance().getSiteID(), successListener, errorListener);
        }

        /**
         * Uploads the selected file as a multipart request.
         *
         * @param context Activity context of operation
         *
         * @param file File to Upload
         *
         * @param siteId The siteId for the fileUpload
         *
         * @param successListener Receives the parsed upload response
         *
         * @param errorListener Error for the failed upload
         */
        public void uploadFile(Context context, File file, String siteId, FileUploadResponse.FileUploadResponseListener successListener, Response.ErrorListener errorListener) {

            // volley call to file upload service
            String uploadUrl = NuanMessaging.getInstance().getFileUploadURL() + "/filetransfer/rest/cont/uploadFile";

            VolleyMultipartRequest request = new VolleyMultipartRequest(Request.Method.POST, uploadUrl, new Response.Listener<com.android.volley.NetworkResponse>() {
                @Override
                public void onResponse(com.android.volley.NetworkResponse response) {

                    // Decodes with the platform default charset, not one taken from the response
                    // headers.
                    String responseString = new String(response.data);

                    FileUploadResponse fileUploadResponse = parseResponse(responseString);

                    // Called even when parsing failed, so the listener may receive an object with
                    // null fields.
                    successListener.response(fileUploadResponse, responseString);

                }
            }, errorListener) {

                @Override
                protected java.util.Map<String, String> getParams() {

                    Map<String, String> params = new HashMap<String, String>();

                    params.put("siteId", siteId);

                    return params;

                }

                @Override
                protected java.util.Map<String, VolleyMultipartRequest.DataPart> getByteData() {

                    Map<String, VolleyMultipartRequest.DataPart> params = new HashMap<>();

                    try {

                        // Bytes are read lazily when Volley builds the body; on an IOException the
                        // map stays empty and the request goes out with no file part.
                        params.put("file", new VolleyMultipartRequest.DataPart(file.getName(), FileManager.this.getBytes(context, file.getUri()), null));

                    } catch (IOException e) {

                        e.printStackTrace();

                    }

                    return params;
                }
            };

            // A new request queue is created for every upload.
            Volley.newRequestQueue(context).add(request);

        }

    }


    private String name;
    private String size;
    private String extension;
    private Uri uri;

    public Uri getUri() {
        return uri;
    }


    public File() {}

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public File(String name, String size, Uri uri) {

        this.name = name;

        this.size = size;

        this.uri = uri;

    }

    /**
     *
     * @param context Activity context
     * @param uri uri location of the file
     * @return {File} File object of uri selected
     */
    public static File getFile(Context context, Uri uri) {

        File file = null;

        // The cursor is always closed in the finally block; a null cursor or empty result yields
        // null.
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);

        if (cursor != null) {

            try {

                if (cursor.moveToFirst()) {

                    // file name
                    String displayName = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));

                    int sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE);

                    // Kept when the provider reports no size; isValidSize then rejects it as
                    // non-numeric.
                    String size = "Unknown";

                    if (!cursor.isNull(sizeIndex)) {

                        // file size
                        size = cursor.getString(sizeIndex);

                    }

                    file = new File(displayName, size, uri);

                }

            } finally {

                cursor.close();

            }

        }

        return file;

    }

    /**
     *
     * @return String Returns the extension of the file name without the dot
     */
    public String getExtension() {

        if (name != null) {

            // Takes the text from the last dot, e.g. "report.final.PDF" gives ".PDF" and then
            // "PDF"; a name without a dot gives an empty extension.
            extension = name.lastIndexOf(".") < 0 ? "" : name.substring(name.lastIndexOf("."));

            extension = extension.replace(".", "").trim();

        }


        return extension;
    }

    public String getName() {

        return name;

    }

    public String getSize() {

        return size;

    }

}
