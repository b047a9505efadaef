package jp.co.pelvaza.en.ap.common.dto;

public class ENBW020101040WebOutDto {

    private String rad;

    public String getRad() {
        return rad;
    }

    public void setRad(String rad) {
        this.rad = rad;
    }
}
