package jp.co.pelvaza.en.ap.card.dto;

/**
 * JPKI利用者証明書の読取結果: certificate, CA certificate, the signed data and its signature.
 */
public class NfcJpkiUserOutDto {
    private byte[] certificate;
    private byte[] issuerCertificate;
    private byte[] dataToSign;
    private byte[] signature;

    /**
     * Unlike NfcJpkiOutDto, there is no BasicDataDto. Arrays are kept and returned as passed,
     * without copying.
     */
    public NfcJpkiUserOutDto(byte[] certificate, byte[] issuerCertificate, byte[] dataToSign, byte[] signature) {
        this.certificate = certificate;
        this.issuerCertificate = issuerCertificate;
        this.dataToSign = dataToSign;
        this.signature = signature;
    }

    public byte[] getCertificate() {
        return certificate;
    }

    public void setCertificate(byte[] certificate) {
        this.certificate = certificate;
    }

    public byte[] getIssuerCertificate() {
        return issuerCertificate;
    }

    public void setIssuerCertificate(byte[] issuerCertificate) {
        this.issuerCertificate = issuerCertificate;
    }

    public byte[] getDataToSign() {
        return dataToSign;
    }

    public void setDataToSign(byte[] dataToSign) {
        this.dataToSign = dataToSign;
    }

    public byte[] getSignature() {
        return signature;
    }

    public void setSignature(byte[] signature) {
        this.signature = signature;
    }
}
