package jp.co.pelvaza.en.ap.model;

/**
 * 券面事項の照合結果.
 */
public class KenmenJikoVerifiedInfo {
    private String kmShimei;
    private String kmJusho;
    private String kmSeinenYmd;
    private String kmSeibetsu;
    private SaitoKanSetsuzokuData saitoData;
    private String uketukeNumber;
    /**
     * checkDate is a plain string; its format is not checked here.
     */
    private String checkDate;
    private boolean checkFlg;

    /**
     * Same name, address, birth date and gender order as KenmenJikoKihonYonJoho, then saitoData,
     * uketukeNumber, checkDate and checkFlg. The four leading Strings accept a swapped argument
     * without complaint.
     */
    public KenmenJikoVerifiedInfo(String kmShimei, String kmJusho, String kmSeinenYmd, String kmSeibetsu, SaitoKanSetsuzokuData saitoData, String uketukeNumber, String checkDate, boolean checkFlg) {
        this.kmShimei = kmShimei;
        this.kmJusho = kmJusho;
        this.kmSeinenYmd = kmSeinenYmd;
        this.kmSeibetsu = kmSeibetsu;
        // saitoData is stored as given, without a copy, and nothing here rejects null.
        this.saitoData = saitoData;
        this.uketukeNumber = uketukeNumber;
        this.checkDate = checkDate;
        this.checkFlg = checkFlg;
    }

    public String getKmShimei() {
        return kmShimei;
    }

    public void setKmShimei(String kmShimei) {
        this.kmShimei = kmShimei;
    }

    public String getKmJusho() {
        return kmJusho;
    }

    public void setKmJusho(String kmJusho) {
        this.kmJusho = kmJusho;
    }

    public String getKmSeinenYmd() {
        return kmSeinenYmd;
    }

    public void setKmSeinenYmd(String kmSeinenYmd) {
        this.kmSeinenYmd = kmSeinenYmd;
    }

    public String getKmSeibetsu() {
        return kmSeibetsu;
    }

    public void setKmSeibetsu(String kmSeibetsu) {
        this.kmSeibetsu = kmSeibetsu;
    }

    public SaitoKanSetsuzokuData getSaitoData() {
        return saitoData;
    }

    public void setSaitoData(SaitoKanSetsuzokuData saitoData) {
        this.saitoData = saitoData;
    }

    public String getUketukeNumber() {
        return uketukeNumber;
    }

    public void setUketukeNumber(String uketukeNumber) {
        this.uketukeNumber = uketukeNumber;
    }

    public String getCheckDate() {
        return checkDate;
    }

    public void setCheckDate(String checkDate) {
        this.checkDate = checkDate;
    }

    public boolean isCheckFlg() {
        return checkFlg;
    }

    public void setCheckFlg(boolean checkFlg) {
        this.checkFlg = checkFlg;
    }
}
