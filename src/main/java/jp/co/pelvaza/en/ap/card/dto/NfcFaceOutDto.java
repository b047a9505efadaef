package jp.co.pelvaza.en.ap.card.dto;

/**
 * 券面AP読取結果: the key id, the inner key and the certificate key.
 */
public class NfcFaceOutDto {
    private byte[] swKeyId;
    private byte[] innerKey;
    private byte[] certKey;

    /**
     * The key arrays are kept as passed, with no copy or null check, and the getters return those
     * same arrays.
     */
    public NfcFaceOutDto(byte[] swKeyId, byte[] innerKey, byte[] certKey) {
        this.swKeyId = swKeyId;
        this.innerKey = innerKey;
        this.certKey = certKey;
    }

    public byte[] getSwKeyId() {
        return swKeyId;
    }

    public void setSwKeyId(byte[] swKeyId) {
        this.swKeyId = swKeyId;
    }

    public byte[] getInnerKey() {
        return innerKey;
    }

    public void setInnerKey(byte[] innerKey) {
        this.innerKey = innerKey;
    }

    public byte[] getCertKey() {
        return certKey;
    }

    public void setCertKey(byte[] certKey) {
        this.certKey = certKey;
    }
}
