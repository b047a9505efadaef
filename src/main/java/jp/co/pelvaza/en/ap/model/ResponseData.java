/*
 * Holds one parsed response message: code, name, detail and message text, seal, signature and raw
 * bytes, front-side and picture data, three address-style strings and a status code. Several
 * getters are second names for other fields, so two accessors can expose the same value. Only the
 * setters for seal bytes, signature bytes and raw data copy their input; every other setter stores
 * the reference it is given.
 */
package jp.co.pelvaza.en.ap.model;

/**
 * 電文保持クラス
 *
 */
public class ResponseData {
	private byte[] sealBytes = null;
	private byte[] signatureBytes = null;
	/**
	 * These strings start empty, while the later statusCode field starts null.
	 */
	private String code = "";
	private String message = "";
	private String name = "";
	private String detail = "";
	private byte[] rawData = null;

	public String getCode() {
		return code;
	}
	public String getName() {
		return name;
	}

	public byte[] getSealBytes() {
		return sealBytes;
	}
	public String getDetail() {
		return detail;
	}
	public byte[] getSignatureBytes() {
		return signatureBytes;
	}
	public byte[] getRawData() {
		return rawData;
	}
	public void setSealBytes(byte[] sealBytes) {
		// Copying keeps later edits to the caller's array out of this object; a null argument
		// clears the field. The getter returns the stored array itself.
		if (sealBytes !=null){
			this.sealBytes = new byte[sealBytes.length];
			System.arraycopy(sealBytes, 0, this.sealBytes, 0, sealBytes.length);
		}else{
			this.sealBytes = null;
		}
	}
	public void setSignatureBytes(byte[] signatureBytes) {
		if (signatureBytes !=null){
			this.signatureBytes = new byte[signatureBytes.length];
			System.arraycopy(signatureBytes, 0, this.signatureBytes, 0, signatureBytes.length);
		}else{
			this.signatureBytes = null;
		}
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public void setDetail(String detail) {
		this.detail = detail;
	}
	public void setRawData(byte[] rawData) {
		if (rawData !=null){
			this.rawData = new byte[rawData.length];
			System.arraycopy(rawData, 0, this.rawData, 0, rawData.length);
		}else{
			this.rawData = null;
		}
	}
	public void setCode(String code) {
		this.code = code;
	}
	public void setName(String name) {
		this.name = name;
	}

    /**
     * Returns frontSideData, the same array getFrontSideData gives; the field is declared further
     * down, which Java allows for fields used inside methods.
     */
    public byte[] getKenmen() {
        return frontSideData;
    }

    public byte[] getPicture() {
        return pictureData;
    }

    /**
     * Separate from signatureBytes: setSignature stores the reference uncopied and does not change
     * what getSignatureBytes returns.
     */
    private byte[] signature;

    public byte[] getSignature() {
        return signature;
    }

    public void setSignature(byte[] signature) {
        this.signature = signature;
    }

    /**
     * Returns zyuzhyuhyokiOneGyoume, and getAddress below returns zyuzhyuhyokiHankaku;
     * zyuzhyuhyokiZenkaku is reachable only through its own getter.
     */
    public String getAddDate() {
        return zyuzhyuhyokiOneGyoume;
    }

    public String getAddress() {
        return zyuzhyuhyokiHankaku;
    }

    /**
     * Alias for getStatusCode; this statusCode is a different field from code.
     */
    public String getPermAppStatusCode() {
        return statusCode;
    }

    private byte[] frontSideData;

    public byte[] getFrontSideData() {
        return frontSideData;
    }

    public void setFrontSideData(byte[] frontSideData) {
        this.frontSideData = frontSideData;
    }

    private byte[] pictureData;

    public byte[] getPictureData() {
        return pictureData;
    }

    public void setPictureData(byte[] pictureData) {
        this.pictureData = pictureData;
    }

    private String zyuzhyuhyokiOneGyoume;

    public String getZyuzhyuhyokiOneGyoume() {
        return zyuzhyuhyokiOneGyoume;
    }

    public void setZyuzhyuhyokiOneGyoume(String zyuzhyuhyokiOneGyoume) {
        this.zyuzhyuhyokiOneGyoume = zyuzhyuhyokiOneGyoume;
    }

    private String zyuzhyuhyokiZenkaku;

    public String getZyuzhyuhyokiZenkaku() {
        return zyuzhyuhyokiZenkaku;
    }

    public void setZyuzhyuhyokiZenkaku(String zyuzhyuhyokiZenkaku) {
        this.zyuzhyuhyokiZenkaku = zyuzhyuhyokiZenkaku;
    }

    private String zyuzhyuhyokiHankaku;

    public String getZyuzhyuhyokiHankaku() {
        return zyuzhyuhyokiHankaku;
    }

    public void setZyuzhyuhyokiHankaku(String zyuzhyuhyokiHankaku) {
        this.zyuzhyuhyokiHankaku = zyuzhyuhyokiHankaku;
    }

    private String statusCode;

    public String getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }
}
