package jp.co.pelvaza.en.ap.common.dto;

public class ENBW010101041WebOutDto {

    private String shs;

    public String getShs() {
        return shs;
    }

    public void setShs(String shs) {
        this.shs = shs;
    }

    private String ms1;

    public String getMs1() {
        return ms1;
    }

    public void setMs1(String ms1) {
        this.ms1 = ms1;
    }

    private String ms2;

    public String getMs2() {
        return ms2;
    }

    public void setMs2(String ms2) {
        this.ms2 = ms2;
    }

    private String ms3;

    public String getMs3() {
        return ms3;
    }

    public void setMs3(String ms3) {
        this.ms3 = ms3;
    }

    private String ctt;

    public String getCtt() {
        return ctt;
    }

    public void setCtt(String ctt) {
        this.ctt = ctt;
    }
}
