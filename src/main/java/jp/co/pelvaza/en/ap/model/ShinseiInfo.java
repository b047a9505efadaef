package jp.co.pelvaza.en.ap.model;

/**
 * 申請情報DTO
 */
public class ShinseiInfo {

	/**
	 * Every field is null until set; there is no default as in UserAgreeFormContents.
	 */
	private ENinshoShinseishoType type;
	private String date;
	private String time;

	private byte[] certificate;
	private byte[] signature;
	private String comment;

	public void setType(ENinshoShinseishoType type) {
		this.type = type;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getDate() {
		return date;
	}
	public String getTime() {
		return time;
	}
	public ENinshoShinseishoType getType() {
		return type;
	}
	public byte[] getCertificate() {
		return certificate;
	}
	public byte[] getSignature() {
		return signature;
	}
	public String getComment() {
		return comment;
	}
	/**
	 * certificate and signature are stored by reference, so the caller's array is shared.
	 */
	public void setCertificate(byte[] certificate) {
		this.certificate = certificate;
	}
	public void setSignature(byte[] signature) {
		this.signature = signature;
	}
	public void setComment(String comment) {
		this.comment = comment;

	}


}
