package jp.co.pelvaza.en.ap.card.dto;

/**
 * There is no constructor, so every field stays null until its setter runs.
 */
public class NfcFaceAppOutDto {

    private String birthSeireki;

    public String getBirthSeireki() {
        return birthSeireki;
    }

    public void setBirthSeireki(String birthSeireki) {
        this.birthSeireki = birthSeireki;
    }

    private String seibetsu;

    public String getSeibetsu() {
        return seibetsu;
    }

    public void setSeibetsu(String seibetsu) {
        this.seibetsu = seibetsu;
    }

    private byte[] namePic;

    /**
     * Byte arrays are returned and stored as they are, without copying, and a caller's changes
     * show here.
     */
    public byte[] getNamePic() {
        return namePic;
    }

    public void setNamePic(byte[] namePic) {
        this.namePic = namePic;
    }

    private byte[] addressPic;

    public byte[] getAddressPic() {
        return addressPic;
    }

    public void setAddressPic(byte[] addressPic) {
        this.addressPic = addressPic;
    }

    private byte[] facePic;

    public byte[] getFacePic() {
        return facePic;
    }

    public void setFacePic(byte[] facePic) {
        this.facePic = facePic;
    }

    private String valiPeriodSeireki;

    public String getValiPeriodSeireki() {
        return valiPeriodSeireki;
    }

    public void setValiPeriodSeireki(String valiPeriodSeireki) {
        this.valiPeriodSeireki = valiPeriodSeireki;
    }

    private byte[] pkCertificate;

    public byte[] getPkCertificate() {
        return pkCertificate;
    }

    public void setPkCertificate(byte[] pkCertificate) {
        this.pkCertificate = pkCertificate;
    }

    private byte[] nfcFaceInfoData;

    public byte[] getNfcFaceInfoData() {
        return nfcFaceInfoData;
    }

    public void setNfcFaceInfoData(byte[] nfcFaceInfoData) {
        this.nfcFaceInfoData = nfcFaceInfoData;
    }
}
