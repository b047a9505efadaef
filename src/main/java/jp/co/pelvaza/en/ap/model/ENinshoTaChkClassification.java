package jp.co.pelvaza.en.ap.model;

/**
 * 他チェック区分: whether the read card data is also checked by the server.
 */
public enum ENinshoTaChkClassification {
    ENINSHO_CHECK_ON(1),
    ENINSHO_CHECK_OFF(0);

    private final int value;

    ENinshoTaChkClassification(int value) {
        this.value = value;
    }

    /**
     * Gives 1 for ON and 0 for OFF; there is no reverse lookup.
     */
    public int getInt() {
        return value;
    }
}
