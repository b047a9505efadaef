package jp.co.valvilio.api.rae.idinformation;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;

/**
 * IdInformation Exception
 */
public class IdInformationException extends VolleyError {

    /**
     * The code and message are stored separately so the overrides below can return them in place
     * of Throwable's own.
     */
    private final String mErrorCode;  /* エラーコード */

    private final String mErrorMessage; /* エラーインフォメーションメッセージ */

    private final Request<?> mRequest;

    /**
     * コンストラクタ
     *
     * @param errorCode      エラーコード
     * @param errorMessage   エラーインフォメーションメッセージ
     */
    public IdInformationException(String errorCode, String errorMessage) {
        // Request, response and cause are all null for exceptions built this way.
        this(errorCode, errorMessage, null, null, null);
    }

    /**
     * コンストラクタ
     *
     * @param errorCode      エラーコード
     * @param errorMessage   エラーインフォメーションメッセージ
     * @param request        リクエスト情報
     * @param networkResponse HTTPのレスポンス
     * @param cause          原因の例外
     */
    public IdInformationException(String errorCode, String errorMessage, Request<?> request,
            NetworkResponse networkResponse, Throwable cause) {
        // Hands the response to VolleyError so the status and body stay reachable through
        // networkResponse.
        super(networkResponse);

        mErrorCode = errorCode;
        mErrorMessage = errorMessage;

        mRequest = request;

        // initCause may run at most once, so it is skipped when no cause is given.
        if (cause != null) {
            initCause(cause);
        }
    }

    /**
     * エラーコードを取得する。
     *
     * @return エラーコード
     */

    public String getErrorCode() {
        return mErrorCode;
    }

    /**
     * リクエスト指定したRequest。
     *
     * @return リクエスト指定
     */

    public Request<?> getRequest() {
        return mRequest;
    }

    /**
     * エラーメッセージを取得する。
     *
     * @return エラーメッセージ
     */
    @Override
    public String getMessage() {
        // This overrides Throwable's message, so the result is null when no message was passed.
        return mErrorMessage;
    }

    /**
     * toStringをオーバライドする。
     *
     * @return エラーコードを含む文字列
     */
    @Override
    public String toString() {
        // super.toString() already includes getMessage(); the error code is appended after it.
        StringBuilder buf = new StringBuilder(super.toString());
        buf.append(", Code: ").append(mErrorCode);
        return buf.toString();
    }
}
