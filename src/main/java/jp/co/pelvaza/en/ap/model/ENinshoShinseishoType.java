package jp.co.pelvaza.en.ap.model;

/**
 * 申請書種別: the server's code and its constant.
 */
public enum ENinshoShinseishoType {
    ENINSHO_DOI_SHINSEI("1"),
    ENINSHO_DOI_TORIKESHI_SHINSEI("2");

    private final String id;

    ENinshoShinseishoType(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    /**
     * Only "1" and "2" resolve. Any other id, null included, returns null instead of throwing.
     */
    public static ENinshoShinseishoType getType(String id) {
        for (ENinshoShinseishoType type : values()) {
            if (type.id.equals(id)) {
                return type;
            }
        }
        return null;
    }
}
