package jp.co.pelvaza.en.ap.common.dto;

/**
 * Same four fields as ENBW050101010WebOutDto, each null until set. A change there does not carry
 * over here.
 */
public class ENBW050101020WebOutDto {

    private String ctt;

    public String getCtt() {
        return ctt;
    }

    public void setCtt(String ctt) {
        this.ctt = ctt;
    }

    private String eub;

    public String getEub() {
        return eub;
    }

    public void setEub(String eub) {
        this.eub = eub;
    }

    private String vtm;

    public String getVtm() {
        return vtm;
    }

    public void setVtm(String vtm) {
        this.vtm = vtm;
    }

    private String krs;

    public String getKrs() {
        return krs;
    }

    public void setKrs(String krs) {
        this.krs = krs;
    }
}
