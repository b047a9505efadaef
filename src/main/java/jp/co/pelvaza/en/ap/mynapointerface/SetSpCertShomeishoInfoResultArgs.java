package jp.co.pelvaza.en.ap.mynapointerface;

import jp.co.pelvaza.en.ap.error.ENinshoActivityException;
import jp.co.pelvaza.en.ap.model.KihonYonJoho;

/**
 * The result of the portal app's activity, handed to the host's callback.
 */
public interface SetSpCertShomeishoInfoResultArgs {
    /**
     * Success carries the KihonYonJoho; failure comes through onError instead.
     */
    void onComplete(KihonYonJoho result);

    void onError(ENinshoActivityException e);
}
