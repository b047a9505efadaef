package jp.co.pelvaza.en.ap.mynapointerface;

import jp.co.pelvaza.en.ap.error.ENinshoActivityException;

/**
 * The result of the portal app's activity, handed to the host's callback.
 */
public interface SetSpUserShomeishoInfoResultArgs {
    /**
     * Success carries no data; only onError delivers anything to inspect.
     */
    void onComplete();

    void onError(ENinshoActivityException e);
}
