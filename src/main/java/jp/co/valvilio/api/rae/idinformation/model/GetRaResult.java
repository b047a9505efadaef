package jp.co.valvilio.api.rae.idinformation.model;

import com.google.gson.annotations.SerializedName;

/**
 * Result of IdInformation/GetRa.
 */
public final class GetRaResult {
    /**
     * Filled by Gson from the ra key; stays null if the response lacks it.
     */
    @SerializedName("ra")
    private String ra;

    public String getRa() {
        return ra;
    }
}
