package jp.co.pelvaza.en.ap.card.logic.entity;

/**
 * 署名対象データ(テキスト付き、追加データ付き): what is signed, as JSON, with the basic 4 information read from the card.
 */
public class DataToSignMnAdd {
    private String dataToSign;
    private String text;
    private BasicDataDto basicData;
    private String addDataToSign;
    private String addText;

    public DataToSignMnAdd(String dataToSign, String text, BasicDataDto basicData, String addDataToSign, String addText) {
        this.dataToSign = dataToSign;
        this.text = text;
        this.basicData = basicData;
        this.addDataToSign = addDataToSign;
        this.addText = addText;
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

    public String getAddDataToSign() {
        return addDataToSign;
    }

    public void setAddDataToSign(String addDataToSign) {
        this.addDataToSign = addDataToSign;
    }

    public String getAddText() {
        return addText;
    }

    public void setAddText(String addText) {
        this.addText = addText;
    }
}
