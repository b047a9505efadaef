/*
 * Groups a basic-four-information application: a format version, hash, signature, photo, digest,
 * stamp and seal byte arrays, a data-to-sign type and a nested KihonYonJoho. The byte arrays and
 * strings start null and setters store references as given; only the KihonYonJoho is created up
 * front, so getKihonYonJoho returns an object until setKihonYonJoho passes null.
 */
package jp.co.pelvaza.en.ap.model;

/**
 * 基本四情報申請フォーム
 *
 */
public class KihonYonForm{

	/** 申請情報フォーマットバージョン */
	private String version;

	/** ハッシュ情報 */
	private byte[] hashData;

	/** 署名情報 */
	private byte[] signData;

	/** 顔写真画像情報 */
	private byte[] photoData;

	/** 基本四情報申請項目 */
	private KihonYonJoho kihonYonJoho = new KihonYonJoho();

	/**
	 * Kept separate from hashData and signData; no method here fills one from another.
	 */
	private byte[] digest;
	private byte[] stamp;
	private byte[] seal;

	/**
	 * コンストラクタ
	 */
	public KihonYonForm() {
		super();
	}

	public void setKihonYonJoho(KihonYonJoho kihonYonJoho) {
		this.kihonYonJoho = kihonYonJoho;
	}
	public byte[] getDigest() {
		return digest;
	}
	public byte[] getStamp() {
		return stamp;
	}
	public byte[] getSeal() {
		return seal;
	}
	public void setPhotoData(byte[] photoData) {
		this.photoData = photoData;
	}
	public void setSignData(byte[] signData) {
		this.signData = signData;
	}
	public byte[] getPhotoData() {
		return photoData;
	}
	public byte[] getSignData() {
		return signData;
	}
	public byte[] getHashData() {
		return hashData;
	}
	public void setDigest(byte[] digest) {
		this.digest = digest;
	}
	public void setStamp(byte[] stamp) {
		this.stamp = stamp;
	}
	public void setSeal(byte[] seal) {
		this.seal = seal;
	}
	public String getVersion() {
		return version;
	}
	public KihonYonJoho getKihonYonJoho() {
		return kihonYonJoho;
	}
	public void setHashData(byte[] hashData) {
		this.hashData = hashData;
	}
	public void setVersion(String version) {
		this.version = version;
	}

    /**
     * Free-form string; nothing here checks it against a fixed set.
     */
    private String dataToSignType;

    public String getDataToSignType() {
        return dataToSignType;
    }

    public void setDataToSignType(String dataToSignType) {
        this.dataToSignType = dataToSignType;
    }
}
