package com.ixnotec.chat.upload;

/**
 * The file transfer server's answer to an upload: the stored file's name and the status.
 */
public class FileUploadResponse {
    /**
     * Both fields stay null until set, so an answer that lacked either one reads back as null.
     */
    private String fileName;
    private String responseStatus;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getResponseStatus() {
        return responseStatus;
    }

    public void setResponseStatus(String responseStatus) {
        this.responseStatus = responseStatus;
    }

    /**
     * Receives the parsed answer and the raw text it came from.
     */
    public interface FileUploadResponseListener {
        /**
         * response is the text the parsed object was read from.
         */
        void response(FileUploadResponse fileUploadResponse, String response);
    }
}
