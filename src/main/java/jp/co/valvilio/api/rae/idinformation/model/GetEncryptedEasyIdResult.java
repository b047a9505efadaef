package jp.co.valvilio.api.rae.idinformation.model;

import com.google.gson.annotations.SerializedName;

/**
 * Result of IdInformation/GetEncryptedEasyId.
 */
public final class GetEncryptedEasyIdResult {
    /**
     * The JSON key is encryptedEasyId. Keep the annotation if the field is renamed.
     */
    @SerializedName("encryptedEasyId")
    private String easyId;

    public String getEasyId() {
        return easyId;
    }
}
