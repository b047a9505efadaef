package jp.co.pelvaza.en.ap.model;

import android.text.TextUtils;

/**
 * 照合番号B情報
 */
public class ShogoBangoBInfo {
    /*--------------------*
     | メンバ変数         |
     *--------------------*/
    // 照合番号B
    private String shogoBangoB = "";
    // 生年月日（年）
    private String birthYear = "";
    // 生年月日（月）
    private String birthMonth = "";
    // 生年月日（日）
    private String birthDay = "";
    // 券面レイアウト規格有効期限（西暦）
    private String expireYear = "";
    // セキュリティコード
    private String securityCode = "";

    /**
     * 照合番号B取得
     * @return shogoBangoB 照合番号B
     */
    public String getShogoBangoB() {
        // Stays "" until setShogoBangoB runs with all five parts non-empty. Changing a part
        // afterwards does not recompute it.
        return shogoBangoB;
    }

    /**
     * 生年月日（年）取得
     * @return birthYear 生年月日（年）
     */
    public String getBirthYear() {
        return birthYear;
    }

    /**
     * 生年月日（月）取得
     * @return birthMonth 生年月日（月）
     */
    public String getBirthMonth() {
        return birthMonth;
    }

    /**
     * 生年月日（日）取得
     * @return birthDay 生年月日（日）
     */
    public String getBirthDay() {
        return birthDay;
    }

    /**
     * 券面レイアウト規格有効期限（西暦）取得
     * @return expireYear 券面レイアウト規格有効期限（西暦）
     */
    public String getExpireYear() {
        return expireYear;
    }

    /**
     * セキュリティコード取得
     * @return securityCode セキュリティコード
     */
    public String getSecurityCode() {
        return securityCode;
    }

    /**
     * セキュリティコード設定
     * @param secCode セキュリティコード
     */
    public void setSecurityCode(String secCode) {
        // Stored as given, with no padding or numeric check.
        securityCode = secCode;
    }

    /**
     * 生年月日（年）設定
     * @param year 生年月日（年）
     */
    public void setBirthYear(String year) {
        // "元" becomes "01". Other values are parsed and padded to two digits, so "5" becomes "05".
        // Non-numeric input or null throws NumberFormatException, and 100 or more keeps all its
        // digits.
        birthYear = "元".equals(year) ? "01" : String.format("%02d",Integer.parseInt(year));
    }

    /**
     * 生年月日（月）設定
     * @param month 生年月日（月）
     */
    public void setBirthMonth(String month) {
        // "3" becomes "03". parseInt also accepts fullwidth digits, so "１２" becomes "12".
        birthMonth = String.format("%02d",Integer.parseInt(month));
    }

    /**
     * 生年月日（日）設定
     * @param day 生年月日（日）
     */
    public void setBirthDay(String day) {
        birthDay = String.format("%02d",Integer.parseInt(day));
    }

    /**
     * 券面レイアウト規格有効期限（西暦）設定
     * @param year 券面レイアウト規格有効期限（西暦）
     */
    public void setExpireYear(String year) {
        // Padded to four digits, so "25" becomes "0025". Invalid input throws
        // NumberFormatException.
        expireYear = String.format("%04d",Integer.parseInt(year));
    }

    /**
     * 照合番号B
     */
    public void setShogoBangoB() {
        // 生年月日（年）
        // 生年月日（月）
        // 生年月日（日）
        // 券面レイアウト規格有効期限（西暦）
        // セキュリティコード
        if (   !TextUtils.isEmpty(birthYear)
            && !TextUtils.isEmpty(birthMonth)
            && !TextUtils.isEmpty(birthDay)
            && !TextUtils.isEmpty(expireYear)
            && !TextUtils.isEmpty(securityCode)) {
            // 照合番号Bを作成
            shogoBangoB = birthYear + birthMonth + birthDay + expireYear + securityCode;
        }
    }
}
