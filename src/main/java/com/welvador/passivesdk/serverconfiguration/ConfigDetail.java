package com.welvador.passivesdk.serverconfiguration;

/**
 * One entry of the server configuration.
 */
public class ConfigDetail {

    /**
     * There are no setters or constructor, so values only come from the parsed configuration. Any
     * field, including clientConfig, is null when the entry omits it.
     */
    private String appInfo;
    private String operator;
    private String technology;
    private String mcc;
    private String isoCode;
    private UrlConfig urlConfig;
    private ClientConfig clientConfig;

    public String getAppInfo() {
        return appInfo;
    }

    public String getOperator() {
        return operator;
    }

    public String getTechnology() {
        return technology;
    }

    public String getMcc() {
        return mcc;
    }

    public String getISOCode() {
        return isoCode;
    }

    public UrlConfig getUrlConfig() {
        return urlConfig;
    }

    public ClientConfig getClientConfig() {
        return clientConfig;
    }

    /**
     * clientConfig is not part of this text.
     */
    @Override
    public String toString() {
        return "ConfigDetail{appInfo='" + appInfo + "', operator='" + operator + "', technology='" + technology
                + "', mcc='" + mcc + "', isoCode='" + isoCode + "', urlConfig=" + urlConfig + '}';
    }

    public static class ClientConfig {

        /**
         * These flags are kept as text, exactly as the configuration sends them. None of them is
         * parsed here.
         */
        private String registrationWithAndroidId;
        private String twoFa;
        private String certificateValidation;

        public String getRegistrationWithAndroidId() {
            return registrationWithAndroidId;
        }

        public String getTwoFa() {
            return twoFa;
        }

        public String getCertificateValidation() {
            return certificateValidation;
        }
    }
}
