package jp.co.pelvaza.en.ap.card.dto;

/**
 * 券面AP読取後の暗号化データ.
 */
public class NfcFaceAfterOutDto {
    private String mnData;
    private byte[] mnDataByte;
    private byte[] basicDataBinary;
    private byte[] encryptedMn;
    private byte[] encryptedBasicData;
    private byte[] encryptedMnBasicCert;

    /**
     * Arrays are kept as passed, with no copy or null check, so caller and DTO share them.
     */
    public NfcFaceAfterOutDto(String mnData, byte[] mnDataByte, byte[] basicDataBinary, byte[] encryptedMn, byte[] encryptedBasicData, byte[] encryptedMnBasicCert) {
        this.mnData = mnData;
        this.mnDataByte = mnDataByte;
        this.basicDataBinary = basicDataBinary;
        this.encryptedMn = encryptedMn;
        this.encryptedBasicData = encryptedBasicData;
        this.encryptedMnBasicCert = encryptedMnBasicCert;
    }

    public String getMnData() {
        return mnData;
    }

    public void setMnData(String mnData) {
        this.mnData = mnData;
    }

    /**
     * Getters return the stored arrays themselves, so changes made through them show here.
     */
    public byte[] getMnDataByte() {
        return mnDataByte;
    }

    public void setMnDataByte(byte[] mnDataByte) {
        this.mnDataByte = mnDataByte;
    }

    public byte[] getBasicDataBinary() {
        return basicDataBinary;
    }

    public void setBasicDataBinary(byte[] basicDataBinary) {
        this.basicDataBinary = basicDataBinary;
    }

    public byte[] getEncryptedMn() {
        return encryptedMn;
    }

    public void setEncryptedMn(byte[] encryptedMn) {
        this.encryptedMn = encryptedMn;
    }

    public byte[] getEncryptedBasicData() {
        return encryptedBasicData;
    }

    public void setEncryptedBasicData(byte[] encryptedBasicData) {
        this.encryptedBasicData = encryptedBasicData;
    }

    public byte[] getEncryptedMnBasicCert() {
        return encryptedMnBasicCert;
    }

    public void setEncryptedMnBasicCert(byte[] encryptedMnBasicCert) {
        this.encryptedMnBasicCert = encryptedMnBasicCert;
    }
}
