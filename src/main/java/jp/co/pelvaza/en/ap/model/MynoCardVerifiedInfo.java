/*
 * Records the last card check: a copy of the site connection data, an acceptance number, a check
 * time string, a check flag and a result string. Strings start empty, the flag starts false and
 * the site data starts null. setSaitoData, which the full constructor also uses, copies twelve
 * values into an instance this object owns rather than keeping the caller's object. The other
 * setters store their arguments as given.
 */
package jp.co.pelvaza.en.ap.model;

/**
 * マイナンバーカード検証済み情報
 */
public class MynoCardVerifiedInfo {

    /** 最終サイトコネクターデータ */
    private SaitoKanSetsuzokuData saitoData = null;

    /** 最終受付番号 */
    private String uketukeNumber = "";

    /** 最終チェック日時 */
    private String checkDate = "";

    /** 最終チェックフラグ */
    private boolean checkFlg = false;

    /** 証明書保管サーバ_券証検証/判定結果 */
    private String shosekiHokanKekka = "";

    /**
     * 最終サイトコネクターデータ取得
     * @return saitoData 最終サイトコネクターデータ
     */
    public SaitoKanSetsuzokuData getSaitoData() {
        // Returns the owned instance. Because setSaitoData refills that same instance in place, a
        // reference taken earlier sees the values of later calls, until a null call drops the
        // instance.
        return saitoData;
    }

    /**
     * 最終サイトコネクターデータ設定
     * @param saitoData 最終サイトコネクターデータ
     */
    public void setSaitoData(SaitoKanSetsuzokuData saitoData) {
        // Null drops the held instance. A non-null argument is never stored as the object itself;
        // only its values are copied.
        if(saitoData != null) {
            // Created on the first non-null call after construction or after a null reset. Later
            // calls overwrite its values in place.
            if (this.saitoData == null) {
                this.saitoData = new SaitoKanSetsuzokuData();
            }
            // Each value is copied as it is, nulls included, so these twelve values fully replace
            // the previous contents of the owned instance.
            this.saitoData.setShs(saitoData.getShs()); // 特殊記号
            this.saitoData.setRic(saitoData.getRic()); // 比率
            this.saitoData.setEpr(saitoData.getEpr()); // 最終ログイン日
            this.saitoData.setHav(saitoData.getHav()); // 照会パワー月
            this.saitoData.setItv(saitoData.getItv()); // インターバル時間
            this.saitoData.setSpm(saitoData.getSpm()); // スーパーパワー残数
            this.saitoData.setKed(saitoData.getKed()); // 加入者種別
            this.saitoData.setSfn(saitoData.getSfn()); // サイトフォントファイル名
            this.saitoData.setSetuzokusakiurl(saitoData.getSetuzokusakiurl()); // 接続先URL
            this.saitoData.setMs1(saitoData.getMs1()); // 空き領域
            this.saitoData.setMs2(saitoData.getMs2()); // 空き領域
            this.saitoData.setMs3(saitoData.getMs3()); // 空き領域
        } else {
            this.saitoData = null;
        }
    }

    /**
     * 最終受付番号取得
     * @return uketukeNumber 最終受付番号
     */
    public String getUketukeNumber() {
        return uketukeNumber;
    }

    /**
     * 最終受付番号設定
     * @param uketukeNumber 最終受付番号
     */
    public void setUketukeNumber(String uketukeNumber) {
        // Stores null as given, replacing the empty-string default.
        this.uketukeNumber = uketukeNumber;
    }

    /**
     * 最終チェック日時取得
     * @return checkDate 最終チェック日時
     */
    public String getCheckDate() {
        return checkDate;
    }

    /**
     * 最終チェック日時設定
     * @param checkDate 最終チェック日時
     */
    public void setCheckDate(String checkDate) {
        this.checkDate = checkDate;
    }

    /**
     * 最終チェックフラグ取得
     * @return checkFlg 最終チェックフラグ
     */
    public boolean getCheckFlg() {
        // False until setCheckFlg(true) or the full constructor sets it.
        return checkFlg;
    }

    /**
     * 最終チェックフラグ設定
     * @param checkFlg 最終チェックフラグ
     */
    public void setCheckFlg(boolean checkFlg) {
        this.checkFlg = checkFlg;
    }

    /**
     * 証明書保管サーバ_券証検証/判定結果を取得
     * @return shosekiHokanKekka 証明書保管サーバ_券証検証/判定結果
     */

    public String getShosekiHokanKekka() {
        return shosekiHokanKekka;
    }

    /**
     * 証明書保管サーバ_券証検証/判定結果を設定
     * @param shosekiHokanKekka 証明書保管サーバ_券証検証/判定結果
     */
    public void setShosekiHokanKekka(String shosekiHokanKekka) {
        this.shosekiHokanKekka = shosekiHokanKekka;
    }

    /**
     * コンストラクタ
     */
    public MynoCardVerifiedInfo() {
    }

    /**
     * コンストラクタ
     */
    public MynoCardVerifiedInfo(SaitoKanSetsuzokuData saitoData,
                                String uketukeNumber,
                                String checkDate,
                                boolean checkFlg,
                                String shosekiHokanKekka) {
        // 最終サイトコネクターデータ設定
        setSaitoData(saitoData);
        // 受付番号設定
        setUketukeNumber(uketukeNumber);
        // 最終チェック日時設定
        setCheckDate(checkDate);
        // 最終チェックフラグ設定
        setCheckFlg(checkFlg);
        // 証明書保管サーバ_券証検証/判定結果設定
        setShosekiHokanKekka(shosekiHokanKekka);
    }
}
