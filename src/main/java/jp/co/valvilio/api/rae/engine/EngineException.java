package jp.co.valvilio.api.rae.engine;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;

/**
 * Engine APIの例外情報
 */
public class EngineException extends VolleyError {

    /**
     * Both the code and the message are kept apart from Throwable's own message so that
     * getMessage() can return the server's text.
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
    public EngineException(String errorCode, String errorMessage) {
        // Leaves the request, response and cause null, so getRequest() and networkResponse are
        // null for exceptions made this way.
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
    public EngineException(String errorCode, String errorMessage, Request<?> request,
            NetworkResponse networkResponse, Throwable cause) {
        // Passes the response to VolleyError so the HTTP status and body stay reachable through
        // networkResponse.
        super(networkResponse);

        mErrorCode = errorCode;
        mErrorMessage = errorMessage;

        mRequest = request;

        // initCause may be called at most once, and only if no cause is set yet. The null guard
        // leaves the cause unset when none is given.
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
        // Returns the stored message instead of Throwable's, so it is null when no message was
        // given.
        return mErrorMessage;
    }

    /**
     * toStringをオーバライドする。
     *
     * @return エラーコードを含む文字列
     */
    @Override
    public String toString() {
        // super.toString() calls getMessage(), so the result shows the class name, the server
        // message and then the code.
        StringBuilder buf = new StringBuilder(super.toString());
        buf.append(", Code: ").append(mErrorCode);
        return buf.toString();
    }
}
