package jp.co.pelvaza.en.ap.card.dto;

import jp.co.pelvaza.en.ap.card.logic.entity.BasicDataDto;

/**
 * JPKI署名結果: the card's certificate, the CA certificate, the signed data and its signature.
 */
public class NfcJpkiOutDto {
    private byte[] certificate;
    private byte[] issuerCertificate;
    private byte[] dataToSign;
    private byte[] signature;
    /**
     * This stays null unless the five-argument constructor or setBasicDataDto sets it.
     */
    private BasicDataDto basicDataDto;

    /**
     * This constructor leaves basicDataDto null.
     */
    public NfcJpkiOutDto(byte[] certificate, byte[] issuerCertificate, byte[] dataToSign, byte[] signature) {
        this.certificate = certificate;
        this.issuerCertificate = issuerCertificate;
        this.dataToSign = dataToSign;
        this.signature = signature;
    }

    public NfcJpkiOutDto(byte[] certificate, byte[] issuerCertificate, byte[] dataToSign, byte[] signature, BasicDataDto basicDataDto) {
        this.certificate = certificate;
        this.issuerCertificate = issuerCertificate;
        this.dataToSign = dataToSign;
        this.signature = signature;
        this.basicDataDto = basicDataDto;
    }

    /**
     * Getters return the stored arrays without copying, so callers share them with this DTO.
     */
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

    public BasicDataDto getBasicDataDto() {
        return basicDataDto;
    }

    public void setBasicDataDto(BasicDataDto basicDataDto) {
        this.basicDataDto = basicDataDto;
    }
}
