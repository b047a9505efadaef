package jp.co.pelvaza.en.ap.card.exception;

/**
 * カード読み取りエラー種別 (status code as in ENinshoAgentApExceptionType: "00" the user may retry,
 * "99" reported to the server; error code; message).
 */
public enum ENinshoCardExceptionType {
    /**
     * Every entry's error code is distinct, and codes are stored, not derived from order. NFC
     * failures 1001–1007 are all "00" and share one message asking the user to hold the card
     * again.
     */
    CARD_NFC_NOINTENTACTION("00", 1001, "NFCでカードを読み取れませんでした。もう一度カードをかざしてください。"),
    CARD_NFC_NONFC("00", 1002, "NFCでカードを読み取れませんでした。もう一度カードをかざしてください。"),
    CARD_NFC_NONNFC("00", 1003, "NFCでカードを読み取れませんでした。もう一度カードをかざしてください。"),
    CARD_NFC_NOTNFCACTION("00", 1004, "NFCでカードを読み取れませんでした。もう一度カードをかざしてください。"),
    CARD_NFC_TAGGETERROR("00", 1005, "NFCでカードを読み取れませんでした。もう一度カードをかざしてください。"),
    CARD_NFC_TAGISNULL("00", 1006, "NFCでカードを読み取れませんでした。もう一度カードをかざしてください。"),
    CARD_NFC_TAGWASLOST("00", 1007, "NFCでカードを読み取れませんでした。もう一度カードをかざしてください。"),
    /**
     * Face-app codes 21xx are declared before face codes 20xx, so declaration order and ordinal do
     * not follow code order.
     */
    CARD_FACEAPP_AIDERROR("99", 2101, "カードの読み取りに失敗しました。"),
    CARD_FACEAPP_DIVIDEADDRESSERROR("99", 2102, "カードの読み取りに失敗しました。"),
    CARD_FACEAPP_DIVIDEBIRTHERROR("99", 2103, "カードの読み取りに失敗しました。"),
    CARD_FACEAPP_DIVIDEDATAERROR("99", 2104, "カードの読み取りに失敗しました。"),
    CARD_FACEAPP_DIVIDEFACEERROR("99", 2105, "カードの読み取りに失敗しました。"),
    CARD_FACEAPP_DIVIDEGENDERERROR("99", 2106, "カードの読み取りに失敗しました。"),
    CARD_FACEAPP_DIVIDELIMITERROR("99", 2107, "カードの読み取りに失敗しました。"),
    CARD_FACEAPP_DIVIDENAMEERROR("99", 2108, "カードの読み取りに失敗しました。"),
    CARD_FACEAPP_ENCRYPTRAMDOMERROR("99", 2109, "カードの読み取りに失敗しました。"),
    CARD_FACEAPP_GETINNERKEYERROR("99", 2110, "カードの読み取りに失敗しました。"),
    CARD_FACEAPP_INNERCERTERROR("99", 2111, "カードの読み取りに失敗しました。"),
    CARD_FACEAPP_KENMENJIKOINFOSIZEERROR("99", 2112, "カードの読み取りに失敗しました。"),
    /**
     * Among the card-application entries, only the wrong-PIN and locked-PIN entries use "00", so
     * the user may enter the PIN again.
     */
    CARD_FACEAPP_PINERROR("00", 2113, "暗証番号が違います。"),
    CARD_FACEAPP_PINLOCKED("00", 2114, "暗証番号がロックされています。"),
    CARD_FACEAPP_READFACEAPPERROR("99", 2115, "カードの読み取りに失敗しました。"),
    CARD_FACEAPP_READPUBKEYERROR("99", 2116, "カードの読み取りに失敗しました。"),
    CARD_FACEAPP_READTOKENERROR("99", 2117, "カードの読み取りに失敗しました。"),
    CARD_FACEAPP_SELECTFACEAPPERROR("99", 2118, "カードの読み取りに失敗しました。"),
    CARD_FACEAPP_SELECTPUBKEYERROR("99", 2119, "カードの読み取りに失敗しました。"),
    CARD_FACEAPP_SELECTPWERROR("99", 2120, "カードの読み取りに失敗しました。"),
    CARD_FACEAPP_TOKENERROR("99", 2121, "カードの読み取りに失敗しました。"),
    CARD_FACE_AIDERROR("99", 2001, "カードの読み取りに失敗しました。"),
    CARD_FACE_CERTERROR("99", 2002, "カードの読み取りに失敗しました。"),
    CARD_FACE_ENCRYPTRAMDOMERROR("99", 2003, "カードの読み取りに失敗しました。"),
    CARD_FACE_INNERCERTERROR("99", 2004, "カードの読み取りに失敗しました。"),
    CARD_FACE_PINERROR("00", 2005, "暗証番号が違います。"),
    CARD_FACE_PINLOCKED("00", 2006, "暗証番号がロックされています。"),
    CARD_FACE_READAPBASICERROR("99", 2007, "カードの読み取りに失敗しました。"),
    CARD_FACE_READBASICDATAERROR("99", 2008, "カードの読み取りに失敗しました。"),
    CARD_FACE_READCERTKEYERROR("99", 2009, "カードの読み取りに失敗しました。"),
    CARD_FACE_READINNERKEYERROR("99", 2010, "カードの読み取りに失敗しました。"),
    CARD_FACE_READMNBASICCERTERROR("99", 2011, "カードの読み取りに失敗しました。"),
    CARD_FACE_READMNERROR("99", 2012, "カードの読み取りに失敗しました。"),
    CARD_FACE_SELECTAPBASICERROR("99", 2013, "カードの読み取りに失敗しました。"),
    CARD_FACE_SELECTBASICDATAERROR("99", 2014, "カードの読み取りに失敗しました。"),
    CARD_FACE_SELECTCERTKEYERROR("99", 2015, "カードの読み取りに失敗しました。"),
    CARD_FACE_SELECTINNERKEYERROR("99", 2016, "カードの読み取りに失敗しました。"),
    CARD_FACE_SELECTMNBASICCERTERROR("99", 2017, "カードの読み取りに失敗しました。"),
    CARD_FACE_SELECTMNERROR("99", 2018, "カードの読み取りに失敗しました。"),
    CARD_FACE_SELECTPWERROR("99", 2019, "カードの読み取りに失敗しました。"),
    CARD_FACE_VERSIONERROR("99", 2020, "カードの読み取りに失敗しました。"),
    /**
     * JPKI user codes 31xx come before JPKI codes 30xx, so the same order caveat applies.
     */
    CARD_JPKIUSER_PINERROR("00", 3101, "暗証番号が違います。"),
    CARD_JPKIUSER_PINLOCKED("00", 3102, "暗証番号がロックされています。"),
    CARD_JPKIUSER_SELECTSKEYERROR("99", 3103, "カードの読み取りに失敗しました。"),
    CARD_JPKI_AIDERROR("99", 3001, "カードの読み取りに失敗しました。"),
    CARD_JPKI_CERTIFICATEERROR("99", 3002, "カードの読み取りに失敗しました。"),
    CARD_JPKI_GETBASICDATAERROR("99", 3003, "カードの読み取りに失敗しました。"),
    CARD_JPKI_PINERROR("00", 3004, "暗証番号が違います。"),
    CARD_JPKI_PINLOCKED("00", 3005, "暗証番号がロックされています。"),
    CARD_JPKI_READCERTERROR("99", 3006, "カードの読み取りに失敗しました。"),
    CARD_JPKI_READOWNERCERTERROR("99", 3007, "カードの読み取りに失敗しました。"),
    CARD_JPKI_READTOKENERROR("99", 3008, "カードの読み取りに失敗しました。"),
    CARD_JPKI_SELECTCERTERROR("99", 3009, "カードの読み取りに失敗しました。"),
    CARD_JPKI_SELECTOWNERCERTERROR("99", 3010, "カードの読み取りに失敗しました。"),
    CARD_JPKI_SELECTPWERROR("99", 3011, "カードの読み取りに失敗しました。"),
    CARD_JPKI_TOKENERROR("99", 3012, "カードの読み取りに失敗しました。"),
    /**
     * Licence errors take the 40xx block, one code for each step of each read.
     */
    CARD_LICENSE_AIDERROR("99", 4001, "カードの読み取りに失敗しました。"),
    CARD_LICENSE_CODEEXCANGE_ERROR("99", 4002, "カードの読み取りに失敗しました。"),
    CARD_LICENSE_CONTENT1_DATA_IS_OUFOFDEFINED("99", 4003, "カードの読み取りに失敗しました。"),
    CARD_LICENSE_CONTENT1_GETDATA_FAILD("99", 4004, "カードの読み取りに失敗しました。"),
    CARD_LICENSE_CONTENT1_SELECT_FILE_DF1_FAILD("99", 4005, "カードの読み取りに失敗しました。"),
    CARD_LICENSE_CONTENT1_SELECT_FILE_EF_FAILD("99", 4006, "カードの読み取りに失敗しました。"),
    CARD_LICENSE_CONTENT2_DATA_IS_OUFOFDEFINED("99", 4007, "カードの読み取りに失敗しました。"),
    CARD_LICENSE_CONTENT2_GETDATA_FAILD("99", 4008, "カードの読み取りに失敗しました。"),
    CARD_LICENSE_CONTENT2_SELECT_FILE_DF1_FAILD("99", 4009, "カードの読み取りに失敗しました。"),
    CARD_LICENSE_CONTENT2_SELECT_FILE_EF_FAILD("99", 4010, "カードの読み取りに失敗しました。"),
    CARD_LICENSE_CONTENTMODIFY1_DATA_IS_OUFOFDEFINED("99", 4011, "カードの読み取りに失敗しました。"),
    CARD_LICENSE_CONTENTMODIFY1_GETDATA_FAILD("99", 4012, "カードの読み取りに失敗しました。"),
    CARD_LICENSE_CONTENTMODIFY1_SELECT_FILE_DF1_FAILD("99", 4013, "カードの読み取りに失敗しました。"),
    CARD_LICENSE_CONTENTMODIFY1_SELECT_FILE_EF_FAILD("99", 4014, "カードの読み取りに失敗しました。"),
    CARD_LICENSE_CONTENTMODIFY2_DATA_IS_OUFOFDEFINED("99", 4015, "カードの読み取りに失敗しました。"),
    CARD_LICENSE_CONTENTMODIFY2_GETDATA_FAILD("99", 4016, "カードの読み取りに失敗しました。"),
    CARD_LICENSE_CONTENTMODIFY2_SELECT_FILE_DF1_FAILD("99", 4017, "カードの読み取りに失敗しました。"),
    CARD_LICENSE_CONTENTMODIFY2_SELECT_FILE_EF_FAILD("99", 4018, "カードの読み取りに失敗しました。"),
    /**
     * The licence PIN entries follow the same rule as the other PIN entries and use "00".
     */
    CARD_LICENSE_PINERROR("00", 4019, "暗証番号が違います。"),
    CARD_LICENSE_PINLOCKED("00", 4020, "暗証番号がロックされています。"),
    CARD_LICENSE_PW1_SELECT_FILE_EF_FAILD("99", 4021, "カードの読み取りに失敗しました。"),
    CARD_LICENSE_PW1_SELECT_FILE_MF_FAILD("99", 4022, "カードの読み取りに失敗しました。"),
    CARD_LICENSE_PW2_SELECT_FILE_EF_FAILD("99", 4023, "カードの読み取りに失敗しました。"),
    CARD_LICENSE_PW2_SELECT_FILE_MF_FAILD("99", 4024, "カードの読み取りに失敗しました。"),
    CARD_LICENSE_READPICTURE_GETDATA_FAILD("99", 4025, "カードの読み取りに失敗しました。"),
    CARD_LICENSE_READPICTURE_SELECT_FILE_DF2_FAILD("99", 4026, "カードの読み取りに失敗しました。"),
    CARD_LICENSE_READPICTURE_SELECT_FILE_EF_FAILD("99", 4027, "カードの読み取りに失敗しました。"),
    CARD_LICENSE_READSIGNATURE_DATA_IS_OUFOFDEFINED("99", 4028, "カードの読み取りに失敗しました。"),
    CARD_LICENSE_READSIGNATURE_GETDATA_FAILD("99", 4029, "カードの読み取りに失敗しました。"),
    CARD_LICENSE_READSIGNATURE_SELECT_FILE_DF1_FAILD("99", 4030, "カードの読み取りに失敗しました。"),
    CARD_LICENSE_READSIGNATURE_SELECT_FILE_EF_FAILD("99", 4031, "カードの読み取りに失敗しました。"),
    /**
     * Residence errors use the 50xx block. None of them is "00", so even password-check failures
     * are reported as "99".
     */
    CARD_RESIDENCE_AIDERROR("99", 5001, "カードの読み取りに失敗しました。"),
    CARD_RESIDENCE_NONE_SESSIONKEY_ERROR("99", 5002, "カードの読み取りに失敗しました。"),
    CARD_RESIDENCE_READCONTENT1_DATA_IS_OUFOFDEFINED("99", 5003, "カードの読み取りに失敗しました。"),
    CARD_RESIDENCE_READCONTENT1_ENCODE_ERROR("99", 5004, "カードの読み取りに失敗しました。"),
    CARD_RESIDENCE_READCONTENT1_READ_BINARY_ERROR("99", 5005, "カードの読み取りに失敗しました。"),
    CARD_RESIDENCE_READCONTENT1_SELECT_FILE_DF2_ERROR("99", 5006, "カードの読み取りに失敗しました。"),
    CARD_RESIDENCE_READCONTENT1_SELECT_FILE_EF_ERROR("99", 5007, "カードの読み取りに失敗しました。"),
    CARD_RESIDENCE_READCONTENT2_DATA_IS_OUFOFDEFINED("99", 5008, "カードの読み取りに失敗しました。"),
    CARD_RESIDENCE_READCONTENT2_ENCODE_ERROR("99", 5009, "カードの読み取りに失敗しました。"),
    CARD_RESIDENCE_READCONTENT2_READ_BINARY_ERROR("99", 5010, "カードの読み取りに失敗しました。"),
    CARD_RESIDENCE_READCONTENT2_SELECT_FILE_DF2_ERROR("99", 5011, "カードの読み取りに失敗しました。"),
    CARD_RESIDENCE_READFRONTSIDE_DATA_ABNORMAL_ERROR("99", 5012, "カードの読み取りに失敗しました。"),
    CARD_RESIDENCE_READFRONTSIDE_NO_DATA_ERROR("99", 5013, "カードの読み取りに失敗しました。"),
    CARD_RESIDENCE_READFRONTSIDE_READ_BINARY_ERROR("99", 5014, "カードの読み取りに失敗しました。"),
    CARD_RESIDENCE_READFRONTSIDE_SELECT_FILE_DF1_ERROR("99", 5015, "カードの読み取りに失敗しました。"),
    CARD_RESIDENCE_READPICTURE_DATA_ABNORMAL_ERROR("99", 5016, "カードの読み取りに失敗しました。"),
    CARD_RESIDENCE_READPICTURE_SELECT_FILE_DF1_ERROR("99", 5017, "カードの読み取りに失敗しました。"),
    CARD_RESIDENCE_READSIGN_READ_BINARY_ERROR("99", 5018, "カードの読み取りに失敗しました。"),
    CARD_RESIDENCE_READSIGN_SELECT_FILE_DF3_ERROR("99", 5019, "カードの読み取りに失敗しました。"),
    CARD_RESIDENCE_READSIGN_SELECT_FILE_EF_ERROR("99", 5020, "カードの読み取りに失敗しました。"),
    CARD_RESIDENCE_SESSIONKEY_ACCESSS_ERROR("99", 5021, "カードの読み取りに失敗しました。"),
    CARD_RESIDENCE_SESSIONKEY_GET_CHALLENGE_ERROR("99", 5022, "カードの読み取りに失敗しました。"),
    CARD_RESIDENCE_SESSIONKEY_MUTUAL_AUTHENTICATE_ERROR("99", 5023, "カードの読み取りに失敗しました。"),
    CARD_RESIDENCE_SESSIONKEY_PWCHECK_ERROR("99", 5024, "カードの読み取りに失敗しました。"),
    CARD_RESIDENCE_SESSIONKEY_TAMPERING_CHECK_ERROR("99", 5025, "カードの読み取りに失敗しました。"),
    CARD_RESIDENCE_VERIFYPIN_ACCESSCARD_ERROR("99", 5026, "カードの読み取りに失敗しました。"),
    CARD_RESIDENCE_VERIFYPIN_PWCHECK_ERROR("99", 5027, "カードの読み取りに失敗しました。");

    /**
     * statusCode, errorCode and msg are fixed for each entry and copied into ENinshoCardException
     * by its type constructor.
     */
    private final String statusCode;
    private final int errorCode;
    private final String msg;

    ENinshoCardExceptionType(String statusCode, int errorCode, String msg) {
        this.statusCode = statusCode;
        this.errorCode = errorCode;
        this.msg = msg;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMsg() {
        return msg;
    }
}
