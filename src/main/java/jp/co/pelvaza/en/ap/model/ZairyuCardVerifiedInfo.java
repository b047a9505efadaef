package jp.co.pelvaza.en.ap.model;

/**
 * Mutable holder: strings and saitoData start null, checkFlg starts false, and nothing is
 * validated or derived, so checkFlg does not follow checkDate.
 */
public class ZairyuCardVerifiedInfo {

    private SaitoKanSetsuzokuData saitoData;

    public SaitoKanSetsuzokuData getSaitoData() {
        return saitoData;
    }

    public void setSaitoData(SaitoKanSetsuzokuData saitoData) {
        this.saitoData = saitoData;
    }

    private String uketukeNumber;

    public String getUketukeNumber() {
        return uketukeNumber;
    }

    public void setUketukeNumber(String uketukeNumber) {
        this.uketukeNumber = uketukeNumber;
    }

    private String checkDate;

    public String getCheckDate() {
        return checkDate;
    }

    public void setCheckDate(String checkDate) {
        this.checkDate = checkDate;
    }

    private boolean checkFlg;

    public boolean isCheckFlg() {
        return checkFlg;
    }

    public void setCheckFlg(boolean checkFlg) {
        this.checkFlg = checkFlg;
    }

    /**
     * kenmen, picture and signature are stored and returned by reference, not copied; null is
     * accepted.
     */
    private byte[] kenmen;

    public byte[] getKenmen() {
        return kenmen;
    }

    public void setKenmen(byte[] kenmen) {
        this.kenmen = kenmen;
    }

    private byte[] picture;

    public byte[] getPicture() {
        return picture;
    }

    public void setPicture(byte[] picture) {
        this.picture = picture;
    }

    private String addDate;

    public String getAddDate() {
        return addDate;
    }

    public void setAddDate(String addDate) {
        this.addDate = addDate;
    }

    private String address;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * Kept as a string code; nothing here maps it to a status or checks its value.
     */
    private String permAppStatusCode;

    public String getPermAppStatusCode() {
        return permAppStatusCode;
    }

    public void setPermAppStatusCode(String permAppStatusCode) {
        this.permAppStatusCode = permAppStatusCode;
    }

    private byte[] signature;

    public byte[] getSignature() {
        return signature;
    }

    public void setSignature(byte[] signature) {
        this.signature = signature;
    }
}
