package jp.co.pelvaza.en.ap.model;

/**
 * シリアル情報: the serial and organisation codes kcy, ssc, kjc, kjy.
 */
public class SerialInfo {
	/**
	 * All four codes stay null until set and are stored as given, with no length or format check.
	 */
	private String kcy;
	private String ssc;
	private String kjc;
	private String kjy;

	public String getKcy() {
		return kcy;
	}
	public void setKcy(String kcy) {
		this.kcy = kcy;
	}
	public String getSsc() {
		return ssc;
	}
	public void setSsc(String ssc) {
		this.ssc = ssc;
	}
	public String getKjc() {
		return kjc;
	}
	public void setKjc(String kjc) {
		this.kjc = kjc;
	}
	public String getKjy() {
		return kjy;
	}
	public void setKjy(String kjy) {
		this.kjy = kjy;
	}
}
