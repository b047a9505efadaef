package jp.co.valvilio.api.rae.idinformation.model;

import com.google.gson.annotations.SerializedName;

/**
 * Result of IdInformation/GetOpenID.
 */
public final class GetOpenIdResult {
    /**
     * Filled by Gson from openId; stays null if the response lacks that key.
     */
    @SerializedName("openId")
    private String openId;

    public String getOpenId() {
        return openId;
    }
}
