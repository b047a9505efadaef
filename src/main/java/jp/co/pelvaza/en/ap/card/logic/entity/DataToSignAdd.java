package jp.co.pelvaza.en.ap.card.logic.entity;

/**
 * 署名対象データ(種別付き): what is signed, as JSON, with the basic 4 information read from the card.
 */
public class DataToSignAdd {
    private String dataToSign;
    private String dataToSignType;
    private BasicDataDto basicData;

    public DataToSignAdd(String dataToSign, String dataToSignType, BasicDataDto basicData) {
        this.dataToSign = dataToSign;
        this.dataToSignType = dataToSignType;
        this.basicData = basicData;
    }

    public String getDataToSign() {
        return dataToSign;
    }

    public void setDataToSign(String dataToSign) {
        this.dataToSign = dataToSign;
    }

    public String getDataToSignType() {
        return dataToSignType;
    }

    public void setDataToSignType(String dataToSignType) {
        this.dataToSignType = dataToSignType;
    }

    public BasicDataDto getBasicData() {
        return basicData;
    }

    public void setBasicData(BasicDataDto basicData) {
        this.basicData = basicData;
    }
}
