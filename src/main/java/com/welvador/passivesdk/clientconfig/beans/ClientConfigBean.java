/*
 * Carries one client's configuration: identity values, base URLs for normal and upload traffic,
 * speed-test server details, switches held as strings, an FTP configuration and a default-HTTP
 * flag. Fields are written through setters and read through getters, but only some fields have
 * both. The string switches, validateCertificate and twoFAEnable, are returned as stored, so
 * readers must compare or parse them themselves.
 */
package com.welvador.passivesdk.clientconfig.beans;

public class ClientConfigBean {
 private String registeredByAndroidId;
 private String clientName;
 private String httpSpeedTestServerDetails;
 private String validateCertificate;
 private   ClientFtpConfigbean ftpConfiguration;
 private String baseUrl;
 /**
  * Kept apart from baseUrl; neither getter falls back to the other when its value is null.
  */
 private String baseUrlUpload;
 private String twoFAEnable;
 private String apkId;
 /**
  * Primitive boolean, so it reads false until setDefaultHttp is called, while the String fields
  * start as null.
  */
 private boolean defaultHttp;

    public String getApkId() {
        return apkId;
    }

    public void setFtpConfiguration(ClientFtpConfigbean ftpConfiguration) {
        this.ftpConfiguration = ftpConfiguration;
    }

    public void setApkId(String apkId) {
        this.apkId = apkId;
    }

    public void setDefaultHttp(boolean defaultHttp) {
        this.defaultHttp = defaultHttp;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String getBaseUrlUpload() {
        return baseUrlUpload;
    }

    public void setBaseUrlUpload(String baseUrlUpload) {
        this.baseUrlUpload = baseUrlUpload;
    }

    public String getHttpSpeedTestServerDetails() {
        return httpSpeedTestServerDetails;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public String getRegisteredByAndroidId() {
        return registeredByAndroidId;
    }

    public void setHttpSpeedTestServerDetails(String httpSpeedTestServerDetails) {
        this.httpSpeedTestServerDetails = httpSpeedTestServerDetails;
    }

    public String getTwoFAEnable() {
        return twoFAEnable;
    }

    public void setRegisteredByAndroidId(String registeredByAndroidId) {
        this.registeredByAndroidId = registeredByAndroidId;
    }

    public String getValidateCertificate() {
        return validateCertificate;
    }

    public void setTwoFAEnable(String twoFAEnable) {
        this.twoFAEnable = twoFAEnable;
    }

    public void setValidateCertificate(String validateCertificate) {
        this.validateCertificate = validateCertificate;
    }
}
