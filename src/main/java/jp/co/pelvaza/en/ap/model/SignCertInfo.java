package jp.co.pelvaza.en.ap.model;

/**
 * 署名用電子証明書情報: the certificate (msJsDensiSms), the signature made with it (jsDensiSmDataDssm) and the basic 4 information.
 */
public class SignCertInfo {
    private byte[] msJsDensiSms;
    private byte[] jsDensiSmDataDssm;
    private KihonYonJoho kihonYonJoho;

    /**
     * The arrays are kept and returned by reference, not copied, so a change made through one
     * holder shows in every other. Any argument may be null.
     */
    public SignCertInfo(byte[] msJsDensiSms, byte[] jsDensiSmDataDssm, KihonYonJoho kihonYonJoho) {
        this.msJsDensiSms = msJsDensiSms;
        this.jsDensiSmDataDssm = jsDensiSmDataDssm;
        this.kihonYonJoho = kihonYonJoho;
    }

    public byte[] getJsDensiSmDataDssm() {
        return jsDensiSmDataDssm;
    }

    public void setJsDensiSmDataDssm(byte[] jsDensiSmDataDssm) {
        this.jsDensiSmDataDssm = jsDensiSmDataDssm;
    }

    public byte[] getMsJsDensiSms() {
        return msJsDensiSms;
    }

    public void setMsJsDensiSms(byte[] msJsDensiSms) {
        this.msJsDensiSms = msJsDensiSms;
    }

    public KihonYonJoho getKihonYonJoho() {
        return kihonYonJoho;
    }

    public void setKihonYonJoho(KihonYonJoho kihonYonJoho) {
        this.kihonYonJoho = kihonYonJoho;
    }
}
