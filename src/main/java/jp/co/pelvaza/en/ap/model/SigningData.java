package jp.co.pelvaza.en.ap.model;

public class SigningData {

    // Jｓd値
    private String jsd;
    // 秘密鍵(AES)
    private String jdd;

    /**
     * コンストラクタ
     */
    public SigningData(String jsd, String jdd) {
        // Both values are stored exactly as given. Null is accepted, and nothing is checked or
        // copied.
        setJsd(jsd);
        setJdd(jdd);
    }

    /**
     * 秘密鍵(AES)取得
     * @return jdd 秘密鍵(AES)
     */
    public String getJdd() {
        return jdd;
    }

    /**
     * Jｓd値取得
     * @return jsd Jｓd値
     */
    public String getJsd() {
        return jsd;
    }

    /**
     * 秘密鍵(AES)設定
     * @param jdd 秘密鍵(AES)
     */
    public void setJdd(String jdd) {
        this.jdd = jdd;
    }

    /**
     * Jｓd値設定
     * @param jsd Jｓd値
     */
    public void setJsd(String jsd) {
        this.jsd = jsd;
    }

}
