package com.welvador.passivesdk.serverconfiguration;

/**
 * The backend addresses that a server configuration entry assigns.
 */
public class UrlConfig {

    /**
     * Either address is null when the entry omits it, and toString then prints "null".
     */
    private String baseUrl;
    private String uploadBaseUrl;

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getUploadBaseUrl() {
        return uploadBaseUrl;
    }

    @Override
    public String toString() {
        return "UrlConfig{baseUrl='" + baseUrl + "', uploadBaseUrl='" + uploadBaseUrl + "'}";
    }
}
