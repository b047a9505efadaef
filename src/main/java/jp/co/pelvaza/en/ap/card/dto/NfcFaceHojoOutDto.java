package jp.co.pelvaza.en.ap.card.dto;

import jp.co.pelvaza.en.ap.model.KenmenJikoKihonYonJoho;

/**
 * 券面事項入力補助AP読取結果.
 */
public class NfcFaceHojoOutDto {
    private KenmenJikoKihonYonJoho kenmenJikoKihonYonJoho;
    private byte[] basicDataBinary;
    private byte[] mnBasicSignBinary;

    /**
     * All three values are kept as passed, with no copy or null check.
     */
    public NfcFaceHojoOutDto(KenmenJikoKihonYonJoho kenmenJikoKihonYonJoho, byte[] basicDataBinary, byte[] mnBasicSignBinary) {
        this.kenmenJikoKihonYonJoho = kenmenJikoKihonYonJoho;
        this.basicDataBinary = basicDataBinary;
        this.mnBasicSignBinary = mnBasicSignBinary;
    }

    /**
     * The model is returned as stored, so it is the same object the caller passed in.
     */
    public KenmenJikoKihonYonJoho getKenmenJikoKihonYonJoho() {
        return kenmenJikoKihonYonJoho;
    }

    public void setKenmenJikoKihonYonJoho(KenmenJikoKihonYonJoho kenmenJikoKihonYonJoho) {
        this.kenmenJikoKihonYonJoho = kenmenJikoKihonYonJoho;
    }

    public byte[] getBasicDataBinary() {
        return basicDataBinary;
    }

    public void setBasicDataBinary(byte[] basicDataBinary) {
        this.basicDataBinary = basicDataBinary;
    }

    public byte[] getMnBasicSignBinary() {
        return mnBasicSignBinary;
    }

    public void setMnBasicSignBinary(byte[] mnBasicSignBinary) {
        this.mnBasicSignBinary = mnBasicSignBinary;
    }
}
