/*
 * Pairs one ShinseiInfo, created up front with no setter, with a validity flag that starts false;
 * isConfirmed and setConfirmed read and write that same flag.
 */
package jp.co.pelvaza.en.ap.model;

/**
 * 申請情報のラッパークラス
 *
 */
public class ShinseiWrapper {
	private ShinseiInfo shinseiInfo = new ShinseiInfo();

	private boolean valid = false;

	public ShinseiInfo getShinseiInfo() {
		return shinseiInfo;
	}
	public boolean isValid() {
		return valid;
	}
	public void setValid(boolean valid) {
		this.valid = valid;
	}



	public ShinseiInfo getShinseisho() {
		return shinseiInfo;
	}
	public boolean isConfirmed() {
		return valid;
	}
	public void setConfirmed(boolean confirmed) {
		this.valid = confirmed;
	}
}
