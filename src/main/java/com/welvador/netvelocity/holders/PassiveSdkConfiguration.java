/*
 * Holds the settings a passive SDK client is configured with: URLs for normal and upload traffic,
 * server and operator configuration URLs, TLS and certificate options, build and testing flags,
 * SDK version and log level. It is a plain mutable bean with no validation. Callers fill it
 * through the setters and later read it back through the getters. Nothing checks that a URL is
 * well formed or that the flags agree with each other.
 */
package com.welvador.netvelocity.holders;

import okhttp3.TlsVersion;

public class PassiveSdkConfiguration {
    private String baseUrl;
    private String baseUrlUpload;
    /**
     * Boolean fields start as false and String and TlsVersion fields as null until set, so a fresh
     * instance asks for no pinning, no mutual TLS and no server configuration.
     */
    private boolean isSslPinning;
    private boolean isToApplyMtls;
    /**
     * An okhttp3 TlsVersion constant, so only versions that enum defines can be stored; null means
     * none was chosen.
     */
    private TlsVersion tlsVersion;
    private String aliasName;
    private String sdkVersion;
    private boolean isRcpSendBoxBuild;
    private boolean isTestingConfig;
    private boolean isServerConfiguration;
    private String serverConfigurationUrl;
    private String operatorConfigurationUrl;
    private String logLevel;

    public String getAliasName() {
        return aliasName;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getBaseUrlUpload() {
        return baseUrlUpload;
    }

    public String getLogLevel() {
        return logLevel;
    }

    public String getOperatorConfigurationUrl() {
        return operatorConfigurationUrl;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public String getServerConfigurationUrl() {
        return serverConfigurationUrl;
    }

    public TlsVersion getTlsVersion() {
        return tlsVersion;
    }

    /**
     * Boolean getters use the is prefix, so JavaBean introspection sees properties named
     * rcpSendBoxBuild, serverConfiguration, sslPinning, testingConfig and toApplyMtls.
     */
    public boolean isRcpSendBoxBuild() {
        return isRcpSendBoxBuild;
    }

    public boolean isServerConfiguration() {
        return isServerConfiguration;
    }

    public boolean isSslPinning() {
        return isSslPinning;
    }

    public boolean isTestingConfig() {
        return isTestingConfig;
    }

    public boolean isToApplyMtls() {
        return isToApplyMtls;
    }

    public void setAliasName(String aliasName) {
        this.aliasName = aliasName;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public void setBaseUrlUpload(String baseUrlUpload) {
        this.baseUrlUpload = baseUrlUpload;
    }

    public void setLogLevel(String logLevel) {
        this.logLevel = logLevel;
    }

    public void setOperatorConfigurationUrl(String operatorConfigurationUrl) {
        this.operatorConfigurationUrl = operatorConfigurationUrl;
    }

    /**
     * Boolean setters drop the is prefix in their parameter name and write straight to the
     * is-prefixed field; no other field changes.
     */
    public void setRcpSendBoxBuild(boolean rcpSendBoxBuild) {
        isRcpSendBoxBuild = rcpSendBoxBuild;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public void setServerConfiguration(boolean serverConfiguration) {
        isServerConfiguration = serverConfiguration;
    }

    public void setServerConfigurationUrl(String serverConfigurationUrl) {
        this.serverConfigurationUrl = serverConfigurationUrl;
    }

    public void setSslPinning(boolean sslPinning) {
        isSslPinning = sslPinning;
    }

    public void setTestingConfig(boolean testingConfig) {
        isTestingConfig = testingConfig;
    }

    public void setTlsVersion(TlsVersion tlsVersion) {
        this.tlsVersion = tlsVersion;
    }

    public void setToApplyMtls(boolean toApplyMtls) {
        isToApplyMtls = toApplyMtls;
    }
}
