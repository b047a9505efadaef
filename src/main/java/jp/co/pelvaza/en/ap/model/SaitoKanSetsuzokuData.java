package jp.co.pelvaza.en.ap.model;

/**
 * A plain holder of strings, each null until its setter runs; nothing is checked, trimmed or
 * derived. UntenMenkyoVerifiedInfo and ZairyuCardVerifiedInfo both hold one as saitoData, so a
 * change here reaches both.
 */
public class SaitoKanSetsuzokuData {

    private String shs;

    public String getShs() {
        return shs;
    }

    public void setShs(String shs) {
        this.shs = shs;
    }

    private String ric;

    public String getRic() {
        return ric;
    }

    public void setRic(String ric) {
        this.ric = ric;
    }

    private String epr;

    public String getEpr() {
        return epr;
    }

    public void setEpr(String epr) {
        this.epr = epr;
    }

    private String hav;

    public String getHav() {
        return hav;
    }

    public void setHav(String hav) {
        this.hav = hav;
    }

    private String itv;

    public String getItv() {
        return itv;
    }

    public void setItv(String itv) {
        this.itv = itv;
    }

    private String spm;

    public String getSpm() {
        return spm;
    }

    public void setSpm(String spm) {
        this.spm = spm;
    }

    private String ked;

    public String getKed() {
        return ked;
    }

    public void setKed(String ked) {
        this.ked = ked;
    }

    private String sfn;

    public String getSfn() {
        return sfn;
    }

    public void setSfn(String sfn) {
        this.sfn = sfn;
    }

    /**
     * Kept exactly as set; nothing here checks that it is a well-formed URL.
     */
    private String setuzokusakiurl;

    public String getSetuzokusakiurl() {
        return setuzokusakiurl;
    }

    public void setSetuzokusakiurl(String setuzokusakiurl) {
        this.setuzokusakiurl = setuzokusakiurl;
    }

    /**
     * ms1, ms2 and ms3 are independent values; none is filled from another.
     */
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
}
