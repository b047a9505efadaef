package jp.co.pelvaza.en.ap.model;

/**
 * カード情報種別: which application's PIN retry count getVerifyCheckCount reads.
 */
public enum ENinshoCardInfoType {
    /**
     * No code is attached to these constants, unlike the other model enums.
     */
    CARD_NFC_MY_NUMBER_FACE_INFO,
    CARD_NFC_MY_NUMBER_JPKI_USER_INFO,
    CARD_NFC_MY_NUMBER_JPKI_INFO
}
