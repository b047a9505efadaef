package jp.co.pelvaza.en.ap.model;

/**
 * A mutable holder with no validation. Each change is a flag plus a new* string:
 * safeComFlg/newSafeCom, nameFlg/newName, callNameFlg/newCallName, addressFlg/newAddress. Nothing
 * ties a flag to its string, so setting one leaves the other as it was.
 */
public class UntenMenkyoInfo {

    private boolean safeComFlg;

    public boolean isSafeComFlg() {
        return safeComFlg;
    }

    public void setSafeComFlg(boolean safeComFlg) {
        this.safeComFlg = safeComFlg;
    }

    /**
     * The new* strings start as "" while safeComName, name, callNameKana and address start as
     * null, so before anything is set only the new* ones are usable without a null check.
     */
    private String newSafeCom = "";

    public String getNewSafeCom() {
        return newSafeCom;
    }

    public void setNewSafeCom(String newSafeCom) {
        this.newSafeCom = newSafeCom;
    }

    private String safeComName;

    public String getSafeComName() {
        return safeComName;
    }

    public void setSafeComName(String safeComName) {
        this.safeComName = safeComName;
    }

    private boolean nameFlg;

    public boolean isNameFlg() {
        return nameFlg;
    }

    public void setNameFlg(boolean nameFlg) {
        this.nameFlg = nameFlg;
    }

    private String newName = "";

    public String getNewName() {
        return newName;
    }

    public void setNewName(String newName) {
        this.newName = newName;
    }

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    private boolean callNameFlg;

    public boolean isCallNameFlg() {
        return callNameFlg;
    }

    public void setCallNameFlg(boolean callNameFlg) {
        this.callNameFlg = callNameFlg;
    }

    private String newCallName = "";

    public String getNewCallName() {
        return newCallName;
    }

    public void setNewCallName(String newCallName) {
        this.newCallName = newCallName;
    }

    private String callNameKana;

    public String getCallNameKana() {
        return callNameKana;
    }

    public void setCallNameKana(String callNameKana) {
        this.callNameKana = callNameKana;
    }

    private boolean addressFlg;

    public boolean isAddressFlg() {
        return addressFlg;
    }

    public void setAddressFlg(boolean addressFlg) {
        this.addressFlg = addressFlg;
    }

    private String newAddress = "";

    public String getNewAddress() {
        return newAddress;
    }

    public void setNewAddress(String newAddress) {
        this.newAddress = newAddress;
    }

    private String address;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    private String uketukeNumber;

    public String getUketukeNumber() {
        return uketukeNumber;
    }

    public void setUketukeNumber(String uketukeNumber) {
        this.uketukeNumber = uketukeNumber;
    }

    private String checkDate;

    public String getCheckDate() {
        return checkDate;
    }

    public void setCheckDate(String checkDate) {
        this.checkDate = checkDate;
    }

    /**
     * checkFlg is false until set and does not follow whether checkDate holds a value.
     */
    private boolean checkFlg;

    public boolean isCheckFlg() {
        return checkFlg;
    }

    public void setCheckFlg(boolean checkFlg) {
        this.checkFlg = checkFlg;
    }

    private String normalName;

    public String getNormalName() {
        return normalName;
    }

    public void setNormalName(String normalName) {
        this.normalName = normalName;
    }

    private String unityNameKana;

    public String getUnityNameKana() {
        return unityNameKana;
    }

    public void setUnityNameKana(String unityNameKana) {
        this.unityNameKana = unityNameKana;
    }

    private String birthDate;

    public String getBirthDate() {
        return birthDate;
    }

    public void setBirthDate(String birthDate) {
        this.birthDate = birthDate;
    }

    /**
     * birthDateSeireki and valiPeriodSeireki are kept apart from birthDate and valiPeriod; nothing
     * here converts one into the other, so each pair must be set separately.
     */
    private String birthDateSeireki;

    public String getBirthDateSeireki() {
        return birthDateSeireki;
    }

    public void setBirthDateSeireki(String birthDateSeireki) {
        this.birthDateSeireki = birthDateSeireki;
    }

    private String valiPeriod;

    public String getValiPeriod() {
        return valiPeriod;
    }

    public void setValiPeriod(String valiPeriod) {
        this.valiPeriod = valiPeriod;
    }

    private String valiPeriodSeireki;

    public String getValiPeriodSeireki() {
        return valiPeriodSeireki;
    }

    public void setValiPeriodSeireki(String valiPeriodSeireki) {
        this.valiPeriodSeireki = valiPeriodSeireki;
    }

    private String licenseNumber;

    public String getLicenseNumber() {
        return licenseNumber;
    }

    public void setLicenseNumber(String licenseNumber) {
        this.licenseNumber = licenseNumber;
    }

    /**
     * picture and the three df/ef arrays are stored and returned by reference, not copied; a null
     * array is accepted.
     */
    private byte[] picture;

    public byte[] getPicture() {
        return picture;
    }

    public void setPicture(byte[] picture) {
        this.picture = picture;
    }

    private byte[] df1Ef1;

    public byte[] getDf1Ef1() {
        return df1Ef1;
    }

    public void setDf1Ef1(byte[] df1Ef1) {
        this.df1Ef1 = df1Ef1;
    }

    private byte[] df1Ef2;

    public byte[] getDf1Ef2() {
        return df1Ef2;
    }

    public void setDf1Ef2(byte[] df1Ef2) {
        this.df1Ef2 = df1Ef2;
    }

    private byte[] df2Ef1;

    public byte[] getDf2Ef1() {
        return df2Ef1;
    }

    public void setDf2Ef1(byte[] df2Ef1) {
        this.df2Ef1 = df2Ef1;
    }
}
