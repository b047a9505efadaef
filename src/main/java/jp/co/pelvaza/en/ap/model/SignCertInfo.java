package jp.co.pelvaza.en.ap.model;

/**
 * 署名用電子証明書情報: the certificate, the signature made with it and the basic 4 information.
 */
public class SignCertInfo {
    private byte[] jsDensiSmDataDssm;
    private byte[] msJsDensiSms;
    private KihonYonJoho kihonYonJoho;

    public SignCertInfo(byte[] jsDensiSmDataDssm, byte[] msJsDensiSms, KihonYonJoho kihonYonJoho) {
        this.jsDensiSmDataDssm = jsDensiSmDataDssm;
        this.msJsDensiSms = msJsDensiSms;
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
