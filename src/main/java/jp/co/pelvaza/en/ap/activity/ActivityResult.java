package jp.co.pelvaza.en.ap.activity;

import android.content.Intent;

/**
 * 結果コードと{@link Intent}の組を保持する。
 */
public final class ActivityResult {
    /**
     * Both fields are final and set only in the constructor, so a result never changes after
     * creation; data may be null.
     */
    private final int resultCode;
    private final Intent data;

    /**
     * @param resultCode 結果コード
     * @param data       その他のデータ
     */
    public ActivityResult(int resultCode, Intent data) {
        this.resultCode = resultCode;
        this.data = data;
    }

    /**
     * @return その他のデータを返す。
     */
    public Intent getData() {
        return data;
    }

    /**
     * @return 結果コードを返す。
     */
    public int getResultCode() {
        return resultCode;
    }
}
