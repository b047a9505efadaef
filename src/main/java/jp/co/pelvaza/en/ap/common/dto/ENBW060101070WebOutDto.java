package jp.co.pelvaza.en.ap.common.dto;

/**
 * Consent inquiry result. Every value is a string as received, with no checks, and each getter
 * returns null until set.
 */
public class ENBW060101070WebOutDto {

    private String ctt;

    public String getCtt() {
        return ctt;
    }

    public void setCtt(String ctt) {
        this.ctt = ctt;
    }

    private String shs;

    public String getShs() {
        return shs;
    }

    public void setShs(String shs) {
        this.shs = shs;
    }

    /**
     * The reception and last application date-times are plain strings; no order between them is
     * checked here.
     */
    private String riyoshaDoiShokaiUketsukeDateTime;

    public String getRiyoshaDoiShokaiUketsukeDateTime() {
        return riyoshaDoiShokaiUketsukeDateTime;
    }

    public void setRiyoshaDoiShokaiUketsukeDateTime(String riyoshaDoiShokaiUketsukeDateTime) {
        this.riyoshaDoiShokaiUketsukeDateTime = riyoshaDoiShokaiUketsukeDateTime;
    }

    private String serviceId;

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    private String digitalCertificateType;

    public String getDigitalCertificateType() {
        return digitalCertificateType;
    }

    public void setDigitalCertificateType(String digitalCertificateType) {
        this.digitalCertificateType = digitalCertificateType;
    }

    /**
     * One consent status code each for name, address, date of birth and gender, set independently
     * of one another.
     */
    private String shimeiJohoTeikyoDoiStatusCode;

    public String getShimeiJohoTeikyoDoiStatusCode() {
        return shimeiJohoTeikyoDoiStatusCode;
    }

    public void setShimeiJohoTeikyoDoiStatusCode(String shimeiJohoTeikyoDoiStatusCode) {
        this.shimeiJohoTeikyoDoiStatusCode = shimeiJohoTeikyoDoiStatusCode;
    }

    private String jushoJohoTeikyoDoiStatusCode;

    public String getJushoJohoTeikyoDoiStatusCode() {
        return jushoJohoTeikyoDoiStatusCode;
    }

    public void setJushoJohoTeikyoDoiStatusCode(String jushoJohoTeikyoDoiStatusCode) {
        this.jushoJohoTeikyoDoiStatusCode = jushoJohoTeikyoDoiStatusCode;
    }

    private String seinenYmdJohoTeikyoDoiStatusCode;

    public String getSeinenYmdJohoTeikyoDoiStatusCode() {
        return seinenYmdJohoTeikyoDoiStatusCode;
    }

    public void setSeinenYmdJohoTeikyoDoiStatusCode(String seinenYmdJohoTeikyoDoiStatusCode) {
        this.seinenYmdJohoTeikyoDoiStatusCode = seinenYmdJohoTeikyoDoiStatusCode;
    }

    private String seibetsuJohoTeikyoDoiStatusCode;

    public String getSeibetsuJohoTeikyoDoiStatusCode() {
        return seibetsuJohoTeikyoDoiStatusCode;
    }

    public void setSeibetsuJohoTeikyoDoiStatusCode(String seibetsuJohoTeikyoDoiStatusCode) {
        this.seibetsuJohoTeikyoDoiStatusCode = seibetsuJohoTeikyoDoiStatusCode;
    }

    private String saishuShinseiDateTime;

    public String getSaishuShinseiDateTime() {
        return saishuShinseiDateTime;
    }

    public void setSaishuShinseiDateTime(String saishuShinseiDateTime) {
        this.saishuShinseiDateTime = saishuShinseiDateTime;
    }

    /**
     * If this code is converted with RiyoshaDoiTorikeshiType.getType, only "0" and "1" match. Any
     * other value, null included, yields null rather than an exception.
     */
    private String riyoshaDoiTorikeshiTypeCode;

    public String getRiyoshaDoiTorikeshiTypeCode() {
        return riyoshaDoiTorikeshiTypeCode;
    }

    public void setRiyoshaDoiTorikeshiTypeCode(String riyoshaDoiTorikeshiTypeCode) {
        this.riyoshaDoiTorikeshiTypeCode = riyoshaDoiTorikeshiTypeCode;
    }

    private String riyoshaDoiYukoKigen;

    public String getRiyoshaDoiYukoKigen() {
        return riyoshaDoiYukoKigen;
    }

    public void setRiyoshaDoiYukoKigen(String riyoshaDoiYukoKigen) {
        this.riyoshaDoiYukoKigen = riyoshaDoiYukoKigen;
    }

    /**
     * Likewise, DoiShokaiYukoKigenStatus.getType matches only "0" and "1" and returns null for
     * anything else, null included.
     */
    private String yukoKigenStatus;

    public String getYukoKigenStatus() {
        return yukoKigenStatus;
    }

    public void setYukoKigenStatus(String yukoKigenStatus) {
        this.yukoKigenStatus = yukoKigenStatus;
    }
}
