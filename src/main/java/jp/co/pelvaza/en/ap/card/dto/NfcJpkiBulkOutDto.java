/*
 * Bundles a certificate, a list of SigningData and a BasicDataDto into one mutable result object.
 * The constructor routes every value through the public setters, and the getters hand back the
 * same references, so callers share the array and list rather than copies.
 */
package jp.co.pelvaza.en.ap.card.dto;

import java.util.List;

import jp.co.pelvaza.en.ap.card.logic.entity.BasicDataDto;
import jp.co.pelvaza.en.ap.model.SigningData;

/**
 *  ICカードから取得した証明書と、すべての電子署名
 */
public class NfcJpkiBulkOutDto {

    /**
     * 証明書
     */
    private byte[] certificate;

    /**
     * 電子署名（すべて）
     */
    private List<SigningData> signingData;

    /**
     * 基本４情報
     */
    private BasicDataDto basicDataDto;


    /**
     * @param certificate 証明書
     * @param sign_data 電子署名
     * @param basicDataDto 基本４情報
     */
    public NfcJpkiBulkOutDto(
            byte[] certificate,
            List<SigningData> sign_data,
            BasicDataDto basicDataDto) {
        // No null checks are made here or in the setters, so any argument may be null and stays
        // null.
        setCertificate(certificate);
        setSigningData(sign_data);
        setBasicDataDto(basicDataDto);
    }

    public BasicDataDto getBasicDataDto() {
        return basicDataDto;
    }

    public byte[] getCertificate() {
        return certificate;
    }

    public List<SigningData> getSigningData() {
        return signingData;
    }

    public void setBasicDataDto(BasicDataDto basicDataDto) {
        this.basicDataDto = basicDataDto;
    }

    public void setCertificate(byte[] certificate) {
        this.certificate = certificate;
    }

    public void setSigningData(List<SigningData> sign_data) {
        this.signingData = sign_data;
    }
}
