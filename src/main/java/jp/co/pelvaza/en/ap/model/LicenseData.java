package jp.co.pelvaza.en.ap.model;

import java.util.ArrayList;

/**
 * 運転免許証データ: what NfcCardReader.readLicense reads from the licence, field by field.
 */
public class LicenseData {
    /**
     * Public mutable fields with no accessors. String fields start as empty strings, so they are
     * never null unless assigned null. The byte arrays stay null until filled.
     */
    public String address = "";
    /**
     * Raw ArrayList: element types are not checked at compile time, and reading an element needs a
     * cast that can fail at run time.
     */
    public ArrayList addressHistory = new ArrayList();
    public String birthDate = "";
    public ArrayList callNameHistory = new ArrayList();
    public String callNameKana = "";
    public byte[] df1Ef1;
    public byte[] df1Ef2;
    public byte[] df1Ef7;
    public byte[] df2Ef1;
    public String honseki = "";
    public ArrayList honsekiModifyRecords = new ArrayList();
    /**
     * byte fields start at 0 until assigned.
     */
    public byte honsekiModifyValueAA;
    public String licenseNumber = "";
    public ArrayList modifyRecords51 = new ArrayList();
    public ArrayList modifyRecords60 = new ArrayList();
    public ArrayList modifyRecords67 = new ArrayList();
    public ArrayList modifyRecords70 = new ArrayList();
    public ArrayList modifyRecords78 = new ArrayList();
    public ArrayList modifyRecords80 = new ArrayList();
    public ArrayList modifyRecords88 = new ArrayList();
    public ArrayList modifyRecords90 = new ArrayList();
    public byte modifyValue50;
    public String name = "";
    public ArrayList nameHistory = new ArrayList();
    public String normalName = "";
    /**
     * picture stays null when never filled, so check it before use.
     */
    public byte[] picture;
    public ArrayList safeComHistory = new ArrayList();
    public String safeComName = "";
    public byte[] signatureBinary1;
    public byte[] signatureBinary2;
    public String signatureText1 = "";
    public String signatureText2 = "";
    public String signatureText3 = "";
    public String signatureText4 = "";
    public String unityNameKana = "";
    public String validPeriod = "";
    public String kisaiJiko07 = "";
    public String kisaiJiko08 = "";
    public String kisaiJiko09 = "";
    public String kisaiJiko11 = "";
    public String kisaiJiko12 = "";
    public String kisaiJiko13 = "";
    public String kisaiJiko14 = "";
    public String kisaiJiko17 = "";
    public String kisaiJiko18 = "";
    public String kisaiJiko19 = "";
    public String kisaiJiko20 = "";
    public String kisaiJiko21 = "";
    public String kisaiJiko22 = "";
    public String kisaiJiko23 = "";
    public String kisaiJiko24 = "";
    public String kisaiJiko25 = "";
    public String kisaiJiko26 = "";
    public String kisaiJiko27 = "";
    public String kisaiJiko28 = "";
    public String kisaiJiko29 = "";
    public String kisaiJiko30 = "";
    public String kisaiJiko31 = "";
    public String kisaiJiko32 = "";
    public String kisaiJiko33 = "";
    public String kisaiJiko34 = "";
}
