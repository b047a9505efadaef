package jp.co.pelvaza.en.ap.model;

/**
 * Matches ENBW060101050WebOutDto field by field except ctt, with the six sm fields held together
 * in one KihonYonJoho. Every field, kihonYonJoho included, is null until set.
 */
public class SaishinRiyoshaJohoConfirmResult {

    /**
     * May be null; callers reading the name or address through it must check first.
     */
    private KihonYonJoho kihonYonJoho;

    public KihonYonJoho getKihonYonJoho() {
        return kihonYonJoho;
    }

    public void setKihonYonJoho(KihonYonJoho kihonYonJoho) {
        this.kihonYonJoho = kihonYonJoho;
    }

    private String shs;

    public String getShs() {
        return shs;
    }

    public void setShs(String shs) {
        this.shs = shs;
    }

    private String signCertificateType;

    public String getSignCertificateType() {
        return signCertificateType;
    }

    public void setSignCertificateType(String signCertificateType) {
        this.signCertificateType = signCertificateType;
    }

    private String genkyoConfirmCode;

    public String getGenkyoConfirmCode() {
        return genkyoConfirmCode;
    }

    public void setGenkyoConfirmCode(String genkyoConfirmCode) {
        this.genkyoConfirmCode = genkyoConfirmCode;
    }

    private String yukoKigenGireType;

    public String getYukoKigenGireType() {
        return yukoKigenGireType;
    }

    public void setYukoKigenGireType(String yukoKigenGireType) {
        this.yukoKigenGireType = yukoKigenGireType;
    }

    /**
     * Date and date-time values are kept as received strings; nothing here parses or compares
     * them.
     */
    private String genkyoConfirmDateTime;

    public String getGenkyoConfirmDateTime() {
        return genkyoConfirmDateTime;
    }

    public void setGenkyoConfirmDateTime(String genkyoConfirmDateTime) {
        this.genkyoConfirmDateTime = genkyoConfirmDateTime;
    }

    private String shoriKeizokuKigenDate;

    public String getShoriKeizokuKigenDate() {
        return shoriKeizokuKigenDate;
    }

    public void setShoriKeizokuKigenDate(String shoriKeizokuKigenDate) {
        this.shoriKeizokuKigenDate = shoriKeizokuKigenDate;
    }

    /**
     * The three update types are independent codes; each may be set without the others.
     */
    private String kihonYonJohoUpdateType;

    public String getKihonYonJohoUpdateType() {
        return kihonYonJohoUpdateType;
    }

    public void setKihonYonJohoUpdateType(String kihonYonJohoUpdateType) {
        this.kihonYonJohoUpdateType = kihonYonJohoUpdateType;
    }

    private String signCertificateSerialUpdateType;

    public String getSignCertificateSerialUpdateType() {
        return signCertificateSerialUpdateType;
    }

    public void setSignCertificateSerialUpdateType(String signCertificateSerialUpdateType) {
        this.signCertificateSerialUpdateType = signCertificateSerialUpdateType;
    }

    private String userCertificateSerialUpdateType;

    public String getUserCertificateSerialUpdateType() {
        return userCertificateSerialUpdateType;
    }

    public void setUserCertificateSerialUpdateType(String userCertificateSerialUpdateType) {
        this.userCertificateSerialUpdateType = userCertificateSerialUpdateType;
    }

    private String eub;

    public String getEub() {
        return eub;
    }

    public void setEub(String eub) {
        this.eub = eub;
    }

    private String urd;

    public String getUrd() {
        return urd;
    }

    public void setUrd(String urd) {
        this.urd = urd;
    }

    /**
     * These three use getJLis getters and setjLis setters, the reverse casing of
     * ENBW060101050WebOutDto. Code that pairs accessors by exact name across the two classes must
     * allow for this difference.
     */
    private String jLisVerificationDateTime;

    public String getJLisVerificationDateTime() {
        return jLisVerificationDateTime;
    }

    public void setjLisVerificationDateTime(String jLisVerificationDateTime) {
        this.jLisVerificationDateTime = jLisVerificationDateTime;
    }

    private String jLisTsVerificationDateTime;

    public String getJLisTsVerificationDateTime() {
        return jLisTsVerificationDateTime;
    }

    public void setjLisTsVerificationDateTime(String jLisTsVerificationDateTime) {
        this.jLisTsVerificationDateTime = jLisTsVerificationDateTime;
    }

    private String jLisErrCode;

    public String getJLisErrCode() {
        return jLisErrCode;
    }

    public void setjLisErrCode(String jLisErrCode) {
        this.jLisErrCode = jLisErrCode;
    }
}
