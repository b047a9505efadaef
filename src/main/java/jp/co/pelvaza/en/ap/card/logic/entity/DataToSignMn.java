package jp.co.pelvaza.en.ap.card.logic.entity;

/**
 * 署名対象データ(テキスト付き): what is signed, as JSON, with the basic 4 information read from the card.
 */
public class DataToSignMn {
    private String dataToSign;
    private String text;
    private BasicDataDto basicData;

    public DataToSignMn(String dataToSign, String text, BasicDataDto basicData) {
        this.dataToSign = dataToSign;
        this.text = text;
        this.basicData = basicData;
    }

    public String getDataToSign() {
        return dataToSign;
    }

    public void setDataToSign(String dataToSign) {
        this.dataToSign = dataToSign;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public BasicDataDto getBasicData() {
        return basicData;
    }

    public void setBasicData(BasicDataDto basicData) {
        this.basicData = basicData;
    }
}
