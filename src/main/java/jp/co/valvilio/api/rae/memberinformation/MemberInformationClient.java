package jp.co.valvilio.api.rae.memberinformation;

import com.android.volley.Response;

import jp.co.valvilio.api.core.BaseRequest;
import jp.co.valvilio.api.rae.memberinformation.model.GetAddressListResult;
import jp.co.valvilio.api.rae.memberinformation.model.GetAddressResult;
import jp.co.valvilio.api.rae.memberinformation.model.GetBasicInfoResult;
import jp.co.valvilio.api.rae.memberinformation.model.GetCreditResult;
import jp.co.valvilio.api.rae.memberinformation.model.GetLimitedTimePointResult;
import jp.co.valvilio.api.rae.memberinformation.model.GetMailResult;
import jp.co.valvilio.api.rae.memberinformation.model.GetNameResult;
import jp.co.valvilio.api.rae.memberinformation.model.GetPointResult;
import jp.co.valvilio.api.rae.memberinformation.model.GetPointSummaryResult;
import jp.co.valvilio.api.rae.memberinformation.model.GetRankResult;
import jp.co.valvilio.api.rae.memberinformation.model.GetSafeBulkResult;
import jp.co.valvilio.api.rae.memberinformation.model.GetTelephoneResult;
import jp.co.valvilio.api.rae.memberinformation.model.GetUserInfoResult;
import jp.co.valvilio.api.rae.memberinformation.model.LimitedTimePointSummaryType;

/**
 * MemberInformation client
 */
public class MemberInformationClient {

    /**
     * Domain endpoint (24x7)
     */
    public static final String DOMAIN_RAE_PROD_24x7 = "https://24x7.app.vendor.example";
    /**
     * Domain endpoint (REGULAR)
     */
    public static final String DOMAIN_RAE_PROD_REGULAR = "https://app.vendor.example";
    /**
     * Domain endpoint (REGULAR) for testing
     */
    public static final String DOMAIN_RAE_STG_REGULAR = "https://stg.app.vendor.example";
    /**
     * Domain endpoint (24x7) for testing
     */
    public static final String DOMAIN_RAE_STG_24x7 = "https://stg.24x7.app.vendor.example";

    /**
     * Each path ends in its own date segment, which is part of the endpoint and differs between
     * APIs.
     */
    static final String PATH_MEMBERINFORMATION_GET_NAME =
            "engine/api/MemberInformation/GetName/20110901";
    static final String PATH_MEMBERINFORMATION_GET_BASIC_INFO =
            "engine/api/MemberInformation/GetBasicInfo/20110901";
    static final String PATH_MEMBERINFORMATION_GET_ADDRESS =
            "engine/api/MemberInformation/GetAddress/20110901";
    static final String PATH_MEMBERINFORMATION_GET_TELEPHONE =
            "engine/api/MemberInformation/GetTelephone/20110901";
    static final String PATH_MEMBERINFORMATION_GET_MAIL =
            "engine/api/MemberInformation/GetMail/20110901";
    static final String PATH_MEMBERINFORMATION_GET_USER_INFO =
            "engine/api/MemberInformation/GetUserInfo/20130831";
    static final String PATH_MEMBERINFORMATION_GET_POINT =
            "engine/api/MemberInformation/GetPoint/20160519";
    /**
     * Kept for the deprecated getCredit call.
     */
    @Deprecated
    static final String PATH_MEMBERINFORMATION_GET_CREDIT =
            "engine/api/MemberInformation/GetCredit/20120425";
    static final String PATH_MEMBERINFORMATION_GET_RANK =
            "engine/api/MemberInformation/GetRank/20120808";
    /**
     * Used by getRankSafe. getRank uses PATH_MEMBERINFORMATION_GET_RANK, and the boolean passed to
     * GetRankRequest chooses between them.
     */
    static final String PATH_MEMBERINFORMATION_GET_RANK_SAFE =
            "engine/api/MemberInformation/GetRankSafe/20170314";
    static final String PATH_MEMBERINFORMATION_GET_POINT_SUMMARY =
            "engine/api/MemberInformation/GetPointSummary/20130110";
    static final String PATH_MEMBERINFORMATION_GET_SAFE_BULK =
            "engine/api/MemberInformation/GetSafeBulk/20150218";
    static final String PATH_MEMBERINFORMATION_GET_ADDRESS_LIST =
            "engine/api/MemberInformation/GetAddressList/20141031";
    static final String PATH_MEMBERINFORMATION_GET_LIMITED_TIME_POINT =
            "engine/api/MemberInformation/GetLimitedTimePoint/20170516";

    private final String mDomain;
    /**
     * Mutable so setAccessToken can change it after the client is built.
     */
    private String mAccessToken;

    /**
     * Builder for creating {@link MemberInformationClient}
     */
    public static class Builder {

        /**
         * Without domain(), requests target the production 24x7 endpoint. Note that the constants
         * above list 24x7 first in this class.
         */
        private String mDomain = DOMAIN_RAE_PROD_24x7;
        private String mAccessToken = null;

        private Builder() {
        }

        /**
         * Set target domain
         * @param domain Domain
         * @return MemberInformationClient builder
         */
        public Builder domain(String domain) {
            mDomain = domain;
            return this;
        }

        /**
         * Set accessToken
         * @param accessToken accessToken (OAuth2 RA access token). This is optional.
         * @return MemberInformationClient builder
         */
        public Builder accessToken(String accessToken) {
            // Optional; build() does not check it.
            mAccessToken = accessToken;
            return this;
        }

        /**
         * Build MemberInformationClient
         * @return MemberInformationClient instance
         */
        public MemberInformationClient build() {
            // Only the domain is checked. It is null here only if explicitly set so, because it
            // has a default.
            if (mDomain == null) {
                throw new IllegalArgumentException("Domain not set");
            }
            return new MemberInformationClient(this);
        }
    }

    /**
     * Get MemberInformationClient builder
     * @return MemberInformation builder
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Copies the builder's values once; later changes to the builder do not reach this client.
     */
    private MemberInformationClient(MemberInformationClient.Builder builder) {
        mDomain = builder.mDomain;
        mAccessToken = builder.mAccessToken;
    }

    /**
     * set accessToken
     * @param accessToken  Token
     */
    public void setAccessToken(String accessToken) {
        // Requests made after this call use the new token through getAccessToken(), whether or not
        // one was set when the client was built.
        mAccessToken = accessToken;
    }

    /**
     * Get name.
     * @param responseListener Response listener.
     *                              On success, called with {@link GetNameResult}
     * @param errorListener    Error listener.
     * @return Request object
     */
    public BaseRequest<GetNameResult> getName(Response.Listener<GetNameResult> responseListener,
            Response.ErrorListener errorListener) {
        // Each factory method only builds an unsent request bound to this client; the caller must
        // add it to a request queue.
        return new GetNameRequest(this, responseListener, errorListener);
    }

    /**
     * Get basic info.
     * @param responseListener Response listener.
     *                              On success, called with {@link GetBasicInfoResult}
     * @param errorListener    Error listener.
     * @return Request object
     */
    public BaseRequest<GetBasicInfoResult> getBasicInfo(
            Response.Listener<GetBasicInfoResult> responseListener,
            Response.ErrorListener errorListener) {
        return new GetBasicInfoRequest(this, responseListener, errorListener);
    }

    /**
     * Get address.
     * @param responseListener Response listener.
     *                              On success, called with {@link GetAddressResult}
     * @param errorListener    Error listener.
     * @return Request object
     */
    public BaseRequest<GetAddressResult> getAddress(
            Response.Listener<GetAddressResult> responseListener,
            Response.ErrorListener errorListener) {
        return new GetAddressRequest(this, responseListener, errorListener);
    }

    /**
     * Get telephone.
     * @param responseListener Response listener.
     *                              On success, called with {@link GetTelephoneResult}
     * @param errorListener    Error listener.
     * @return Request object
     */
    public BaseRequest<GetTelephoneResult> getTelephone(
            Response.Listener<GetTelephoneResult> responseListener,
            Response.ErrorListener errorListener) {
        return new GetTelephoneRequest(this, responseListener, errorListener);
    }

    /**
     * Get mail.
     * @param responseListener Response listener.
     *                              On success, called with {@link GetMailResult}
     * @param errorListener    Error listener.
     * @return Request object
     */
    public BaseRequest<GetMailResult> getMail(Response.Listener<GetMailResult> responseListener,
            Response.ErrorListener errorListener) {
        return new GetMailRequest(this, responseListener, errorListener);
    }

    /**
     * Get user info.
     * @param responseListener Response listener.
     *                              On success, called with {@link GetUserInfoResult}
     * @param errorListener    Error listener.
     * @return Request object
     */
    public BaseRequest<GetUserInfoResult> getUserInfo(
            Response.Listener<GetUserInfoResult> responseListener,
            Response.ErrorListener errorListener) {
        return new GetUserInfoRequest(this, responseListener, errorListener);
    }

    /**
     * Get point(RPoint)
     * @param responseListener Response listener.
     * On success, called with {@link GetPointResult}
     * @param errorListener Error listener.
     * @return Request object
     */
    public BaseRequest<GetPointResult> getPoint(Response.Listener<GetPointResult> responseListener,
            Response.ErrorListener errorListener) {
        return new GetPointRequest(this, responseListener, errorListener);
    }

    /**
     * Get rank
     * @param responseListener Response listener.
     *                         On success, called with {@link GetRankResult}
     * @param errorListener Error listener.
     * @return Request object
     * @deprecated Use {@link MemberInformationClient#getRankSafe(Response.Listener,
     * Response.ErrorListener)}
     */
    @Deprecated
    public BaseRequest<GetRankResult> getRank(Response.Listener<GetRankResult> responseListener,
            Response.ErrorListener errorListener) {
        // false picks the plain rank endpoint; getRankSafe passes true for the safe one. Both
        // return GetRankResult.
        return new GetRankRequest(this, false, responseListener, errorListener);
    }

    /**
     * Get rank
     * @param responseListener Response listener.
     *                         On success, called with {@link GetRankResult}
     * @param errorListener Error listener.
     * @return Request object
     */
    public BaseRequest<GetRankResult> getRankSafe(Response.Listener<GetRankResult> responseListener,
            Response.ErrorListener errorListener) {
        return new GetRankRequest(this, true, responseListener, errorListener);
    }

    /**
     * Get point(RPoint) summary
     * @param responseListener Response listener.
     * On success, called with {@link GetPointSummaryResult}
     * @param target target.
     * @param errorListener Error listener.
     * @return Request object
     */
    public BaseRequest<GetPointSummaryResult> getPointSummary(LimitedTimePointSummaryType target,
            Response.Listener<GetPointSummaryResult> responseListener,
            Response.ErrorListener errorListener) {
        // target is passed to the request unchecked; any null handling is up to
        // GetPointSummaryRequest.
        return new GetPointSummaryRequest(this, target, responseListener, errorListener);
    }

    /**
     * Get credit
     * @param responseListener Response listener.
     *                         On success, called with {@link GetCreditResult}
     * @param errorListener Error listener.
     * @return Request object
     *
     * @deprecated
     */
    @Deprecated
    public BaseRequest<GetCreditResult> getCredit(
            Response.Listener<GetCreditResult> responseListener,
            Response.ErrorListener errorListener) {
        // Deprecated along with its path constant, but it still builds a working request.
        return new GetCreditRequest(this, responseListener, errorListener);
    }

    /**
     * Get safe bulk
     * @param responseListener Response listener.
     *                         On success, called with {@link GetSafeBulkResult}
     * @param errorListener Error listener.
     * @return Request object
     */
    public BaseRequest<GetSafeBulkResult> getSafeBulk(
            Response.Listener<GetSafeBulkResult> responseListener,
            Response.ErrorListener errorListener) {
        return new GetSafeBulkRequest(this, responseListener, errorListener);
    }

    /**
     * Get Address List
     * @param responseListener Response listener.
     * On success, called with {@link GetAddressListResult}
     * @param errorListener Error listener.
     * @return Request object
     */
    public BaseRequest<GetAddressListResult> getAddressList(
            Response.Listener<GetAddressListResult> responseListener,
            Response.ErrorListener errorListener) {
        return new GetAddressListRequest(this, responseListener, errorListener);
    }

    /**
     * get limited time point
     * @param responseListener Response listener.
     * @param errorListener error listener.
     * @return request object
     */
    public BaseRequest<GetLimitedTimePointResult> getLimitedTimePoint(
            Response.Listener<GetLimitedTimePointResult> responseListener,
            Response.ErrorListener errorListener) {
        return new GetLimitedTimePointRequest(this, responseListener, errorListener);
    }

    /**
     * Get domain.
     * @return  Domain
     */
    String getDomain() {
        return mDomain;
    }

    /**
     * get accessToken
     * @return accessToken
     */
    String getAccessToken() {
        // Package-private for the request classes; it may be null when no token was set.
        return mAccessToken;
    }
}
