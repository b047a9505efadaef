package jp.co.pelvaza.en.ap.model;

public class SessionInfo {

    private String cookie;

    public String getCookie() {
        return cookie;
    }

    public void setCookie(String cookie) {
        this.cookie = cookie;
    }

    private String csrfToken;

    public String getCsrfToken() {
        return csrfToken;
    }

    public void setCsrfToken(String csrfToken) {
        this.csrfToken = csrfToken;
    }

    private String baseUrl;

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    /** 接続先ホスト: the relay host the auth response names; later requests go to it. */
    private String uhd;

    public String getUhd() {
        return uhd;
    }

    public void setUhd(String uhd) {
        this.uhd = uhd;
        // Setting uhd also overwrites baseUrl, so whichever of setUhd and setBaseUrl runs last
        // decides the base URL later requests use.
        this.baseUrl = uhd;
    }
}
