package jp.co.pelvaza.en.ap.common;

import java.util.regex.Pattern;

/**
 * 入力チェック: the checks on the values a caller hands the agent.
 */
public final class ValidationUtil {

    /** 署名対象データのサイズ閾値(1MB) */
    private static final int MAX_SIGN_DATA_SIZE = 1024 * 1024;

    private static final Pattern FQDN = Pattern.compile(
            "^(?=.{1,253}$)([A-Za-z0-9]([A-Za-z0-9-]{0,61}[A-Za-z0-9])?)(\\.[A-Za-z0-9]([A-Za-z0-9-]{0,61}[A-Za-z0-9])?)*$");
    private static final Pattern ALPHANUMERIC = Pattern.compile("^[A-Za-z0-9]*$");
    private static final Pattern BASE64URL = Pattern.compile("^[A-Za-z0-9_-]*={0,2}$");

    private ValidationUtil() {
    }

    public static boolean validateRequired(String value) {
        return value != null && !value.isEmpty();
    }

    public static boolean validateRequired(byte[] value) {
        return value != null && value.length > 0;
    }

    public static boolean validateFqdn(String value) {
        return value != null && FQDN.matcher(value).matches();
    }

    public static boolean validateAlphabetAndNumber(String value) {
        return value != null && ALPHANUMERIC.matcher(value).matches();
    }

    public static boolean validateRange(String value, int min, int max) {
        return value != null && value.length() >= min && value.length() <= max;
    }

    public static boolean validateRangeForBytes(byte[] value, int min, int max) {
        return value != null && value.length >= min && value.length <= max;
    }

    public static boolean validateBase64Url(String value) {
        return value != null && BASE64URL.matcher(value).matches();
    }

    public static boolean validateSizeForBytes(byte[] value) {
        return value != null && value.length <= MAX_SIGN_DATA_SIZE;
    }

    public static boolean validateSpSizeForBytes(byte[] value) {
        return validateSizeForBytes(value);
    }

    /** 署名対象データの種別: text, json, xml or pdf. */
    public static boolean validateTypeForBytes(String type) {
        return "text".equals(type) || "json".equals(type) || "xml".equals(type) || "pdf".equals(type);
    }

    public static boolean validateTypeAllowBlank(String type) {
        return type != null && (type.isEmpty() || validateTypeForBytes(type));
    }
}
