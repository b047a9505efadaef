package jp.co.pelvaza.en.ap.model;

/**
 * 最新利用者情報提供同意有無: the server's code and its constant.
 */
public enum ENinshoSaishinRiyoshaJohoTeikyoDoiUmu {
    ENINSHO_DOI("1"),
    ENINSHO_NOT_DOI("0"),
    ENINSHO_DOI_NOT_EXIST("");

    private final String id;

    ENinshoSaishinRiyoshaJohoTeikyoDoiUmu(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    /**
     * null matches no id, so getType(null) returns null rather than ENINSHO_DOI_NOT_EXIST. Other
     * unknown ids also return null.
     */
    public static ENinshoSaishinRiyoshaJohoTeikyoDoiUmu getType(String id) {
        for (ENinshoSaishinRiyoshaJohoTeikyoDoiUmu type : values()) {
            if (type.id.equals(id)) {
                return type;
            }
        }
        return null;
    }
}
