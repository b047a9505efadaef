package jp.co.valvilio.api.rae.memberinformation;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;

/**
 * MemberInformation Exception
 */
public class MemberInformationException extends VolleyError {

    /**
     * The code and message are stored outside Throwable so the overrides below can return them.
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
    public MemberInformationException(String errorCode, String errorMessage) {
        // Request, response and cause stay null with this constructor.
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
    public MemberInformationException(String errorCode, String errorMessage, Request<?> request,
            NetworkResponse networkResponse, Throwable cause) {
        // The response goes to VolleyError, which keeps it as networkResponse for status and body.
        super(networkResponse);

        mErrorCode = errorCode;
        mErrorMessage = errorMessage;

        mRequest = request;

        // initCause may be called at most once, so it is skipped when no cause is given.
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
        // Overrides Throwable's message, so the result is null if no message was given.
        return mErrorMessage;
    }

    /**
     * toStringをオーバライドする。
     *
     * @return エラーコードを含む文字列
     */
    @Override
    public String toString() {
        // super.toString() includes getMessage(); the error code is appended after it.
        StringBuilder buf = new StringBuilder(super.toString());
        buf.append(", Code: ").append(mErrorCode);
        return buf.toString();
    }
}
