package jp.co.pelvaza.en.ap.common.dto;

/**
 * Application output. All values are plain strings, none parsed or checked here, and each getter
 * returns null until set.
 */
public class ENBW060101020WebOutDto {

    private String ctt;

    public String getCtt() {
        return ctt;
    }

    public void setCtt(String ctt) {
        this.ctt = ctt;
    }

    /**
     * shinseishoPart2Md is kept apart from shinseishoPart2; neither is derived from the other
     * here.
     */
    private String shinseishoPart2Md;

    public String getShinseishoPart2Md() {
        return shinseishoPart2Md;
    }

    public void setShinseishoPart2Md(String shinseishoPart2Md) {
        this.shinseishoPart2Md = shinseishoPart2Md;
    }

    private String shinseishoType;

    public String getShinseishoType() {
        return shinseishoType;
    }

    public void setShinseishoType(String shinseishoType) {
        this.shinseishoType = shinseishoType;
    }

    private String shinseishoPart1;

    public String getShinseishoPart1() {
        return shinseishoPart1;
    }

    public void setShinseishoPart1(String shinseishoPart1) {
        this.shinseishoPart1 = shinseishoPart1;
    }

    private String shinseishoPart2;

    public String getShinseishoPart2() {
        return shinseishoPart2;
    }

    public void setShinseishoPart2(String shinseishoPart2) {
        this.shinseishoPart2 = shinseishoPart2;
    }

    /**
     * The application date and time come as two separate strings. Nothing here joins or validates
     * them, so a caller needing one instant must combine both.
     */
    private String shinseiDate;

    public String getShinseiDate() {
        return shinseiDate;
    }

    public void setShinseiDate(String shinseiDate) {
        this.shinseiDate = shinseiDate;
    }

    private String shinseiTime;

    public String getShinseiTime() {
        return shinseiTime;
    }

    public void setShinseiTime(String shinseiTime) {
        this.shinseiTime = shinseiTime;
    }

    private String serviceId;

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    private String serviceJigyoshaId;

    public String getServiceJigyoshaId() {
        return serviceJigyoshaId;
    }

    public void setServiceJigyoshaId(String serviceJigyoshaId) {
        this.serviceJigyoshaId = serviceJigyoshaId;
    }

    /**
     * One consent code per basic item: name, address, date of birth and gender. The four are set
     * independently, so any of them may be null while the others hold values.
     */
    private String shimeiJohoTeikyoDoiCode;

    public String getShimeiJohoTeikyoDoiCode() {
        return shimeiJohoTeikyoDoiCode;
    }

    public void setShimeiJohoTeikyoDoiCode(String shimeiJohoTeikyoDoiCode) {
        this.shimeiJohoTeikyoDoiCode = shimeiJohoTeikyoDoiCode;
    }

    private String jushoJohoTeikyoDoiCode;

    public String getJushoJohoTeikyoDoiCode() {
        return jushoJohoTeikyoDoiCode;
    }

    public void setJushoJohoTeikyoDoiCode(String jushoJohoTeikyoDoiCode) {
        this.jushoJohoTeikyoDoiCode = jushoJohoTeikyoDoiCode;
    }

    private String seinenYmdJohoTeikyoDoiCode;

    public String getSeinenYmdJohoTeikyoDoiCode() {
        return seinenYmdJohoTeikyoDoiCode;
    }

    public void setSeinenYmdJohoTeikyoDoiCode(String seinenYmdJohoTeikyoDoiCode) {
        this.seinenYmdJohoTeikyoDoiCode = seinenYmdJohoTeikyoDoiCode;
    }

    private String seibetsuJohoTeikyoDoiCode;

    public String getSeibetsuJohoTeikyoDoiCode() {
        return seibetsuJohoTeikyoDoiCode;
    }

    public void setSeibetsuJohoTeikyoDoiCode(String seibetsuJohoTeikyoDoiCode) {
        this.seibetsuJohoTeikyoDoiCode = seibetsuJohoTeikyoDoiCode;
    }
}
