package jp.co.pelvaza.en.ap.common.dto;

/**
 * Same ctt and shs pair as ENBW060101030WebOutDto, each null until set.
 */
public class ENBW060101060WebOutDto {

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
}
