/*
 * Carries one application's type, date and time strings, certificate and signature bytes, a
 * comment, and further values ctf, msJsDensiSms, densiSmDataDssm, part1 and part2. Every field
 * starts null and setters keep the given reference. The type field has two accessor pairs,
 * getType/setType and getShinseishoType/setShinseishoType, which read and write the same field.
 */
package jp.co.pelvaza.en.ap.model;

/**
 * 申請情報DTO
 */
public class ShinseiInfo {

	private ENinshoShinseishoType type;
	/**
	 * Date and time are kept as separate strings with no parsing or format check.
	 */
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
	public void setCertificate(byte[] certificate) {
		this.certificate = certificate;
	}
	public void setSignature(byte[] signature) {
		this.signature = signature;
	}
	public void setComment(String comment) {
		this.comment = comment;

	}

	private String ctf;
	private byte[] msJsDensiSms;
	private byte[] densiSmDataDssm;
	private String part1;
	private String part2;

	public String getCtf() {
		return ctf;
	}
	public void setCtf(String ctf) {
		this.ctf = ctf;
	}
	public byte[] getMsJsDensiSms() {
		return msJsDensiSms;
	}
	public void setMsJsDensiSms(byte[] msJsDensiSms) {
		this.msJsDensiSms = msJsDensiSms;
	}
	public byte[] getDensiSmDataDssm() {
		return densiSmDataDssm;
	}
	public void setDensiSmDataDssm(byte[] densiSmDataDssm) {
		this.densiSmDataDssm = densiSmDataDssm;
	}
	public String getPart1() {
		return part1;
	}
	public void setPart1(String part1) {
		this.part1 = part1;
	}
	public String getPart2() {
		return part2;
	}
	public void setPart2(String part2) {
		this.part2 = part2;
	}

	/**
	 * Same field as getType; a value set through either setter is returned by both getters.
	 */
	public ENinshoShinseishoType getShinseishoType() {
		return type;
	}
	public void setShinseishoType(ENinshoShinseishoType type) {
		this.type = type;
	}
}
