package jp.co.pelvaza.en.ap.common.dto;

/**
 * Apart from ctt, every field here has a same-named counterpart in
 * SaishinRiyoshaJohoConfirmResult. There the six sm fields are gathered into one KihonYonJoho, so
 * the two sets line up name by name.
 */
public class ENBW060101050WebOutDto {

    private String ctt;

    public String getCtt() {
        return ctt;
    }

    public void setCtt(String ctt) {
        this.ctt = ctt;
    }

    private String smShimei;

    public String getSmShimei() {
        return smShimei;
    }

    public void setSmShimei(String smShimei) {
        this.smShimei = smShimei;
    }

    private String smJusho;

    public String getSmJusho() {
        return smJusho;
    }

    public void setSmJusho(String smJusho) {
        this.smJusho = smJusho;
    }

    private String smSeinenYmd;

    public String getSmSeinenYmd() {
        return smSeinenYmd;
    }

    public void setSmSeinenYmd(String smSeinenYmd) {
        this.smSeinenYmd = smSeinenYmd;
    }

    private String smSeibetsu;

    public String getSmSeibetsu() {
        return smSeibetsu;
    }

    public void setSmSeibetsu(String smSeibetsu) {
        this.smSeibetsu = smSeibetsu;
    }

    /**
     * The smKw fields hold the substitute characters for name and address, alongside smShimei and
     * smJusho.
     */
    private String smKwShimei;

    public String getSmKwShimei() {
        return smKwShimei;
    }

    public void setSmKwShimei(String smKwShimei) {
        this.smKwShimei = smKwShimei;
    }

    private String smKwJusho;

    public String getSmKwJusho() {
        return smKwJusho;
    }

    public void setSmKwJusho(String smKwJusho) {
        this.smKwJusho = smKwJusho;
    }

    private String shs;

    public String getShs() {
        return shs;
    }

    public void setShs(String shs) {
        this.shs = shs;
    }

    /**
     * signCertificateType and genkyoConfirmCode are codes kept as strings. Nothing here restricts
     * them to known values.
     */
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
     * Date-time values are kept as received strings. No parsing or time zone handling happens
     * here.
     */
    private String genkyoConfirmDateTime;

    public String getGenkyoConfirmDateTime() {
        return genkyoConfirmDateTime;
    }

    public void setGenkyoConfirmDateTime(String genkyoConfirmDateTime) {
        this.genkyoConfirmDateTime = genkyoConfirmDateTime;
    }

    /**
     * These three fields pair getjLis getters with setJLis setters. Anything that calls or binds
     * them by accessor name depends on this exact casing. SaishinRiyoshaJohoConfirmResult uses the
     * opposite casing for the same three.
     */
    private String jLisVerificationDateTime;

    public String getjLisVerificationDateTime() {
        return jLisVerificationDateTime;
    }

    public void setJLisVerificationDateTime(String jLisVerificationDateTime) {
        this.jLisVerificationDateTime = jLisVerificationDateTime;
    }

    private String jLisTsVerificationDateTime;

    public String getjLisTsVerificationDateTime() {
        return jLisTsVerificationDateTime;
    }

    public void setJLisTsVerificationDateTime(String jLisTsVerificationDateTime) {
        this.jLisTsVerificationDateTime = jLisTsVerificationDateTime;
    }

    private String jLisErrCode;

    public String getjLisErrCode() {
        return jLisErrCode;
    }

    public void setJLisErrCode(String jLisErrCode) {
        this.jLisErrCode = jLisErrCode;
    }

    private String shoriKeizokuKigenDate;

    public String getShoriKeizokuKigenDate() {
        return shoriKeizokuKigenDate;
    }

    public void setShoriKeizokuKigenDate(String shoriKeizokuKigenDate) {
        this.shoriKeizokuKigenDate = shoriKeizokuKigenDate;
    }

    /**
     * The three update-type fields are separate codes; each may be set without the others.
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
}
