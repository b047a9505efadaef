/*
 * Carries the material of one signing step as independent fields: hash, signature, certificate,
 * public key, several encrypted forms, kenmen data, mn data bytes and a display label. No method
 * reads or checks another field, so any combination may be set, and every field stays null until
 * its setter runs. Each setter keeps the given array itself, so the caller and this object share
 * it.
 */
package jp.co.pelvaza.en.ap.model;

/**
 * 署名用証明書情報クラス
 *
 */
public class CertificateData{
	/** hash */
	private byte[] hash;
	/** 署名後データ */
	private byte[] signature;
	/** 証明書 */
	private byte[] certificate;
	/** 暗号化文字列 */
	private byte[] encrypted;
	/** 公開鍵 */
	private byte[] publicKey;
	/** 表示名 */
	private String label;

	//setter
	public void setLabel(String label) {
		this.label = label;
	}
	public void setSignature(byte[] signature) {
		this.signature = signature;
	}
	public void setCertificate(byte[] certificate) {
		this.certificate = certificate;
	}
	public void setHash(byte[] hash) {
		this.hash = hash;
	}
	public byte[] getHash() {
		return hash;
	}
	public void setEncrypted(byte[] encrypted) {
		this.encrypted = encrypted;
	}
	public void setPublicKey(byte[] publicKey) {
		this.publicKey = publicKey;
	}

	//getter
	public byte[] getSignature() {
		return signature;
	}
	public byte[] getCertificate() {
		return certificate;
	}
	public String getLabel() {
		return label;
	}
	public byte[] getEncrypted() {
		return encrypted;
	}
	public byte[] getPublicKey() {
		return publicKey;
	}

    /**
     * Kept apart from encrypted and encryptedBasicData; setting one leaves the others untouched.
     */
    private byte[] encryptedMn;

    public byte[] getEncryptedMn() {
        return encryptedMn;
    }

    public void setEncryptedMn(byte[] encryptedMn) {
        this.encryptedMn = encryptedMn;
    }

    private byte[] kenmenData;

    public byte[] getKenmenData() {
        return kenmenData;
    }

    public void setKenmenData(byte[] kenmenData) {
        this.kenmenData = kenmenData;
    }

    private byte[] encryptedBasicData;

    public byte[] getEncryptedBasicData() {
        return encryptedBasicData;
    }

    public void setEncryptedBasicData(byte[] encryptedBasicData) {
        this.encryptedBasicData = encryptedBasicData;
    }

    /**
     * Set separately from encryptedMn; nothing here derives one from the other.
     */
    private byte[] mnDataByte;

    public byte[] getMnDataByte() {
        return mnDataByte;
    }

    public void setMnDataByte(byte[] mnDataByte) {
        this.mnDataByte = mnDataByte;
    }
}
