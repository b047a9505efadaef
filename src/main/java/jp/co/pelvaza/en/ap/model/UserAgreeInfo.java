package jp.co.pelvaza.en.ap.model;

/**
 * Mutable holder whose fields all start null, the enum-typed ones included, so readers must check
 * each before use.
 */
public class UserAgreeInfo {

    /**
     * The date-times and riyoshaDoiYukoKigen are kept as strings; nothing here parses them, so any
     * comparison depends on the format the caller stored.
     */
    private String riyoshaDoiShokaiUketsukeDateTime;

    public String getRiyoshaDoiShokaiUketsukeDateTime() {
        return riyoshaDoiShokaiUketsukeDateTime;
    }

    public void setRiyoshaDoiShokaiUketsukeDateTime(String riyoshaDoiShokaiUketsukeDateTime) {
        this.riyoshaDoiShokaiUketsukeDateTime = riyoshaDoiShokaiUketsukeDateTime;
    }

    private String saishuShinseiDateTime;

    public String getSaishuShinseiDateTime() {
        return saishuShinseiDateTime;
    }

    public void setSaishuShinseiDateTime(String saishuShinseiDateTime) {
        this.saishuShinseiDateTime = saishuShinseiDateTime;
    }

    private String riyoshaDoiYukoKigen;

    public String getRiyoshaDoiYukoKigen() {
        return riyoshaDoiYukoKigen;
    }

    public void setRiyoshaDoiYukoKigen(String riyoshaDoiYukoKigen) {
        this.riyoshaDoiYukoKigen = riyoshaDoiYukoKigen;
    }

    /**
     * This shs is its own field; nothing here keeps it in step with the shs in
     * SaitoKanSetsuzokuData.
     */
    private String shs;

    public String getShs() {
        return shs;
    }

    public void setShs(String shs) {
        this.shs = shs;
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
     * The four status fields share the ENinshoSaishinRiyoshaJohoTeikyoDoiUmu type, so passing a
     * status to the wrong setter still compiles; keep shimei, jusho, seinenYmd and seibetsu apart.
     */
    private ENinshoSaishinRiyoshaJohoTeikyoDoiUmu shimeiJohoTeikyoDoiStatus;

    public ENinshoSaishinRiyoshaJohoTeikyoDoiUmu getShimeiJohoTeikyoDoiStatus() {
        return shimeiJohoTeikyoDoiStatus;
    }

    public void setShimeiJohoTeikyoDoiStatus(ENinshoSaishinRiyoshaJohoTeikyoDoiUmu shimeiJohoTeikyoDoiStatus) {
        this.shimeiJohoTeikyoDoiStatus = shimeiJohoTeikyoDoiStatus;
    }

    private ENinshoSaishinRiyoshaJohoTeikyoDoiUmu jushoJohoTeikyoDoiStatus;

    public ENinshoSaishinRiyoshaJohoTeikyoDoiUmu getJushoJohoTeikyoDoiStatus() {
        return jushoJohoTeikyoDoiStatus;
    }

    public void setJushoJohoTeikyoDoiStatus(ENinshoSaishinRiyoshaJohoTeikyoDoiUmu jushoJohoTeikyoDoiStatus) {
        this.jushoJohoTeikyoDoiStatus = jushoJohoTeikyoDoiStatus;
    }

    private ENinshoSaishinRiyoshaJohoTeikyoDoiUmu seinenYmdJohoTeikyoDoiStatus;

    public ENinshoSaishinRiyoshaJohoTeikyoDoiUmu getSeinenYmdJohoTeikyoDoiStatus() {
        return seinenYmdJohoTeikyoDoiStatus;
    }

    public void setSeinenYmdJohoTeikyoDoiStatus(ENinshoSaishinRiyoshaJohoTeikyoDoiUmu seinenYmdJohoTeikyoDoiStatus) {
        this.seinenYmdJohoTeikyoDoiStatus = seinenYmdJohoTeikyoDoiStatus;
    }

    private ENinshoSaishinRiyoshaJohoTeikyoDoiUmu seibetsuJohoTeikyoDoiStatus;

    public ENinshoSaishinRiyoshaJohoTeikyoDoiUmu getSeibetsuJohoTeikyoDoiStatus() {
        return seibetsuJohoTeikyoDoiStatus;
    }

    public void setSeibetsuJohoTeikyoDoiStatus(ENinshoSaishinRiyoshaJohoTeikyoDoiUmu seibetsuJohoTeikyoDoiStatus) {
        this.seibetsuJohoTeikyoDoiStatus = seibetsuJohoTeikyoDoiStatus;
    }

    private RiyoshaDoiTorikeshiType riyoshaDoiTorikeshiType;

    public RiyoshaDoiTorikeshiType getRiyoshaDoiTorikeshiType() {
        return riyoshaDoiTorikeshiType;
    }

    public void setRiyoshaDoiTorikeshiType(RiyoshaDoiTorikeshiType riyoshaDoiTorikeshiType) {
        this.riyoshaDoiTorikeshiType = riyoshaDoiTorikeshiType;
    }

    /**
     * Stored apart from riyoshaDoiYukoKigen; setting the date string does not recompute this
     * status, nor the reverse.
     */
    private DoiShokaiYukoKigenStatus yukoKigenStatus;

    public DoiShokaiYukoKigenStatus getYukoKigenStatus() {
        return yukoKigenStatus;
    }

    public void setYukoKigenStatus(DoiShokaiYukoKigenStatus yukoKigenStatus) {
        this.yukoKigenStatus = yukoKigenStatus;
    }
}
