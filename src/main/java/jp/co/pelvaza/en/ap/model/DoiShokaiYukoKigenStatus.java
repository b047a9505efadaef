package jp.co.pelvaza.en.ap.model;

/**
 * 同意照会有効期限ステータス: the server's code and its constant.
 */
public enum DoiShokaiYukoKigenStatus {
    YUKO("0"),
    KIGENGIRE("1");

    private final String id;

    DoiShokaiYukoKigenStatus(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    /**
     * Returns null for any id other than "0" or "1", including null, since equals never matches
     * null.
     */
    public static DoiShokaiYukoKigenStatus getType(String id) {
        for (DoiShokaiYukoKigenStatus type : values()) {
            if (type.id.equals(id)) {
                return type;
            }
        }
        return null;
    }
}
