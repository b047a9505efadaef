/*
 * Carries a certificate with its issuer certificate, a data-to-sign and signature pair, a second
 * Torimatome data-to-sign and signature pair, and optionally a BasicDataDto. Both constructors
 * fill the fields through the public setters, and every getter returns the stored reference
 * itself. As a result, the byte arrays are shared between whoever built the object and whoever
 * reads it.
 */
package jp.co.pelvaza.en.ap.card.dto;

import jp.co.pelvaza.en.ap.card.logic.entity.BasicDataDto;

/**
 *
 * 署名データと取りまとめ用署名データのDTO
 */
public class NfcJpkiTorimatomeOutDto {

    /**
     * 証明書
     */
    private byte[] certificate;
    /**
     * 証明書用発行者認証局証明書
     */
    private byte[] issuerCertificate;
    /**
     * 署名対象データ
     */
    private byte[] dataToSign;
    /**
     * 署名値
     */
    private byte[] signature;
    /**
     * 取りまとめ用署名対象データ
     */
    private byte[] dataToSignTorimatome;
    /**
     * 取りまとめ用署名値
     */
    private byte[] signatureTorimatome;

    /**
     * 基本４情報
     */
    private BasicDataDto basicDataDto;


    /**
     * @param certificate 証明書
     * @param issuerCertificate 証明書用発行者認証局証明書
     * @param dataToSign 署名対象データ
     * @param signature 署名値
     * @param dataToSignTorimatome 取りまとめ用署名対象データ
     * @param signatureTorimatome 取りまとめ用署名値
     * @param basicDataDto 基本４情報
     */
    public NfcJpkiTorimatomeOutDto(
            byte[] certificate,
            byte[] issuerCertificate,
            byte[] dataToSign,
            byte[] signature,
            byte[] dataToSignTorimatome,
            byte[] signatureTorimatome,
            BasicDataDto basicDataDto) {


        // Each argument is stored as given through its setter; nothing is validated, so null or
        // empty arrays pass through unchanged.
        setCertificate(certificate);
        setIssuerCertificate(issuerCertificate);
        setDataToSign(dataToSign);
        setSignature(signature);
        setDataToSignTorimatome(dataToSignTorimatome);
        setSignatureTorimatome(signatureTorimatome);
        setBasicDataDto(basicDataDto);


    }


    /**
     * Returns null when the object was built with the six-argument constructor and setBasicDataDto
     * was not called afterwards.
     */
    public BasicDataDto getBasicDataDto() {
        return basicDataDto;
    }

    public byte[] getCertificate() {
        return certificate;
    }

    public byte[] getDataToSign() {
        return dataToSign;
    }

    public byte[] getDataToSignTorimatome() {
        return dataToSignTorimatome;
    }

    public byte[] getIssuerCertificate() {
        return issuerCertificate;
    }

    public byte[] getSignature() {
        return signature;
    }

    public byte[] getSignatureTorimatome() {
        return signatureTorimatome;
    }

    public void setBasicDataDto(BasicDataDto basicDataDto) {
        this.basicDataDto = basicDataDto;
    }

    /**
     * Stores the caller's array reference, so later changes the caller makes to that array show up
     * in getCertificate; the same holds for the other byte-array setters.
     */
    public void setCertificate(byte[] certificate) {
        this.certificate = certificate;
    }

    public void setDataToSign(byte[] dataToSign) {
        this.dataToSign = dataToSign;
    }

    public void setDataToSignTorimatome(byte[] dataToSignTorimatome) {
        this.dataToSignTorimatome = dataToSignTorimatome;
    }

    public void setIssuerCertificate(byte[] issuerCertificate) {
        this.issuerCertificate = issuerCertificate;
    }

    public void setSignature(byte[] signature) {
        this.signature = signature;
    }

    /**
     * Setting one half of a data-to-sign and signature pair leaves the other half untouched, and
     * nothing in this class keeps the two in step.
     */
    public void setSignatureTorimatome(byte[] signatureTorimatome) {
        this.signatureTorimatome = signatureTorimatome;
    }

    /**
     * 基本４情報を持たない場合
     *
     * @param certificate 証明書
     * @param issuerCertificate 証明書用発行者認証局証明書
     * @param dataToSign 署名対象データ
     * @param signature 署名値
     * @param dataToSignTorimatome 取りまとめ用署名対象データ
     * @param signatureTorimatome 取りまとめ用署名値
     */
    public NfcJpkiTorimatomeOutDto(
            byte[] certificate,
            byte[] issuerCertificate,
            byte[] dataToSign,
            byte[] signature,
            byte[] dataToSignTorimatome,
            byte[] signatureTorimatome) {
        // This constructor never sets basicDataDto, so that field keeps Java's default of null
        // until setBasicDataDto is called.
        setCertificate(certificate);
        setIssuerCertificate(issuerCertificate);
        setDataToSign(dataToSign);
        setSignature(signature);
        setDataToSignTorimatome(dataToSignTorimatome);
        setSignatureTorimatome(signatureTorimatome);
    }

}
