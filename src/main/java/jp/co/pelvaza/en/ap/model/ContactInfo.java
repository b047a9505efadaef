/*
 * Holds contact details as four plain strings: name, kana, phone and address. Nothing is validated
 * or defaulted, so each getter returns null until its setter is called.
 */
package jp.co.pelvaza.en.ap.model;

public class ContactInfo {
	private String name;
	private String kana;
	private String phone;
	private String address;
	
	public String getName() {
		return name;
	}
	public String getPhone() {
		return phone;
	}
	public String getAddress() {
		return address;
	}
	public String getKana() {
		return kana;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public void setKana(String kana) {
		this.kana = kana;
	}

}
