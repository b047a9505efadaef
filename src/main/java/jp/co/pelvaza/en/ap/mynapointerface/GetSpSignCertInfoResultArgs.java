package jp.co.pelvaza.en.ap.mynapointerface;

import jp.co.pelvaza.en.ap.error.ENinshoActivityException;
import jp.co.pelvaza.en.ap.model.SignCertInfo;

/**
 * The result of the portal app's activity, handed to the host's callback.
 */
public interface GetSpSignCertInfoResultArgs {
    /**
     * Receives certificate, signature and KihonYonJoho together in one SignCertInfo.
     */
    void onComplete(SignCertInfo result);

    void onError(ENinshoActivityException e);
}
