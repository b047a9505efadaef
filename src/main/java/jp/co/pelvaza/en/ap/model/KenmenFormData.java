/*
 * Acts as the single state object for one kenmen application: identifiers, reason, payload,
 * completion flags, nested form, certificate, attachment and contact objects, two application
 * DTOs, and relay-session values such as the session key, server key, serial and yobo info. Nested
 * objects are created with the form, so their getters return objects unless a setter passes null;
 * several have no setter at all and are filled in place through their getters. Some properties are
 * reachable under two names that read and write the same field, so a change through either name is
 * seen by both.
 */
package jp.co.pelvaza.en.ap.model;

/**
 * 電子申請フォームデータを取り扱うクラス
 *
 */
public class KenmenFormData {

	private String applicationId;
	private String reference;
	/** 申請理由 */
	private String reason;

	/** ペイロード */
	private byte[] payload;


	private boolean complete;

	/**
	 * No setter; callers fill this certificate holder in place, so one instance lasts for the
	 * form's life.
	 */
	private CertificateData certificateData = new CertificateData();

	/** 申請内容 */
	private KihonYonForm kihonYonForm = new KihonYonForm();
	/**
	 * Shared by getAttachments and getApplicationAttachments; both return this same object.
	 */
	private ApplicationAttachments attachments = new ApplicationAttachments();
	private ContactInfo contactInfo = new ContactInfo();

	/** 基本四情報申請情報 */
	private KenmenApDto kenmenAp = new KenmenApDto();
	/** 券面入力補助申請情報 */
	private KenmenNyuryokuHojoApDto kenmenNyuryokuHojo = new KenmenNyuryokuHojoApDto();

	private ItemList itemList = new ItemList();

	/** ステータスコード */
	private String statusCode = "00";

	/** 申請情報確認済みステータス */
	private boolean confirmed = false;

	public void setPayload(byte[] payload) {
		this.payload = payload;
	}
	/**
	 * getKenmenAp and getKenmenApDto read this one field, and setKenmenAp and setKenmenApDto both
	 * replace it.
	 */
	public KenmenApDto getKenmenAp() {
		return kenmenAp;
	}
	public CertificateData getCertificateData() {
		return certificateData;
	}
	/**
	 * Same field as getKenmenNyuryokuHojoApDto; either setter replaces the object both getters
	 * return.
	 */
	public KenmenNyuryokuHojoApDto getKenmenNyuryokuHojo() {
		return kenmenNyuryokuHojo;
	}
	public String getReason() {
		return reason;
	}
	public String getReference() {
		return reference;
	}
	public byte[] getPayload() {
		return payload;
	}
	public KihonYonForm getKihonYonForm() {
		return kihonYonForm;
	}
	public ApplicationAttachments getAttachments() {
		return attachments;
	}
	public String getStatusCode() {
		return statusCode;
	}
	public ContactInfo getContactInfo() {
		return contactInfo;
	}
	public boolean isConfirmed() {
		return confirmed;
	}
	public ItemList getItemList() {
		return itemList;
	}
	public boolean isComplete() {
		return complete;
	}
	public void setKenmenAp(KenmenApDto kenmenAp) {
		this.kenmenAp = kenmenAp;
	}
	public void setReason(String reason) {
		this.reason = reason;
	}
	public void setReference(String reference) {
		this.reference = reference;
	}
	public void setStatusCode(String statusCode) {
		// The status starts as "00" rather than null, so a value is present before this setter is
		// ever called.
		this.statusCode = statusCode;
	}
	public void setKenmenNyuryokuHojo(KenmenNyuryokuHojoApDto kenmenNyuryokuHojo) {
		this.kenmenNyuryokuHojo = kenmenNyuryokuHojo;
	}
	public void setConfirmed(boolean confirmed) {
		this.confirmed = confirmed;
	}
	public String getApplicationId() {
		return applicationId;
	}
	public void setApplicationId(String applicationId) {
		this.applicationId = applicationId;
	}
	public void setComplete(boolean complete) {
		this.complete = complete;
	}

	/** The session's own members (see NinshoAgentSession): service code (ryd), keys and serials. */
	private String serviceCode;
	private String sessionKey;
	private String ms2;
	/**
	 * Held as the given array, not a copy.
	 */
	private byte[] serverKey;
	private boolean torimatome;
	private boolean skipShokai;
	private SerialInfo serialInfo = new SerialInfo();
	private YoboInfo yoboInfo = new YoboInfo();

	public String getServiceCode() {
		return serviceCode;
	}

	public String getSessionKey() {
		return sessionKey;
	}
	public void setSessionKey(String sessionKey) {
		this.sessionKey = sessionKey;
	}
	/** 利用区分 (ryd): the relay server's name for the service code. */
	public void setRyd(String ryd) {
		// The only writer of serviceCode; no setServiceCode exists, so the value arrives under the
		// ryd name.
		this.serviceCode = ryd;
	}
	public String getMs2() {
		return ms2;
	}
	public void setMs2(String ms2) {
		this.ms2 = ms2;
	}
	public byte[] getServerKey() {
		return serverKey;
	}
	public void setServerKey(byte[] serverKey) {
		this.serverKey = serverKey;
	}
	public boolean isTorimatome() {
		return torimatome;
	}
	public void setTorimatome(boolean torimatome) {
		this.torimatome = torimatome;
	}
	public boolean isSkipShokai() {
		return skipShokai;
	}
	public void setSkipShokai(boolean skipShokai) {
		this.skipShokai = skipShokai;
	}
	public SerialInfo getSerialInfo() {
		return serialInfo;
	}
	public void setSerialInfo(SerialInfo serialInfo) {
		this.serialInfo = serialInfo;
	}
	public YoboInfo getYoboInfo() {
		return yoboInfo;
	}
	public void setYoboInfo(YoboInfo yoboInfo) {
		this.yoboInfo = yoboInfo;
	}
	public KenmenApDto getKenmenApDto() {
		return kenmenAp;
	}
	public void setKenmenApDto(KenmenApDto kenmenAp) {
		this.kenmenAp = kenmenAp;
	}
	public KenmenNyuryokuHojoApDto getKenmenNyuryokuHojoApDto() {
		return kenmenNyuryokuHojo;
	}
	public void setKenmenNyuryokuHojoApDto(KenmenNyuryokuHojoApDto kenmenNyuryokuHojo) {
		this.kenmenNyuryokuHojo = kenmenNyuryokuHojo;
	}
	public ApplicationAttachments getApplicationAttachments() {
		return attachments;
	}
}
