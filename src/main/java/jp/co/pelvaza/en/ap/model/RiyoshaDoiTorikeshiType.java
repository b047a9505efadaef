package jp.co.pelvaza.en.ap.model;

/**
 * 利用者同意取消種別: the server's code and its constant.
 */
public enum RiyoshaDoiTorikeshiType {
    NOT_TORIKESHI("0"),
    TORIKESHI("1");

    private final String id;

    RiyoshaDoiTorikeshiType(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    /**
     * Returns null for any id other than "0" or "1", null included, rather than throwing.
     */
    public static RiyoshaDoiTorikeshiType getType(String id) {
        for (RiyoshaDoiTorikeshiType type : values()) {
            if (type.id.equals(id)) {
                return type;
            }
        }
        return null;
    }
}
