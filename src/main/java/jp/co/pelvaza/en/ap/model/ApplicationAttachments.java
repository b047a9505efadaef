/*
 * Holds data sent with an application: attachment bytes, an untyped attachment list, signing data,
 * a certificate and a KihonYonJoho. Setters keep the caller's reference, not a copy.
 */
package jp.co.pelvaza.en.ap.model;

import java.util.List;

public class ApplicationAttachments {

	/** attachment files */
    private byte[] attachmentBytes;

    private List attachments;
    /**
     * Built with the object and never replaced, since no setter exists; callers fill it through
     * getKihonYonJoho.
     */
    private KihonYonJoho kihonYonJoho = new KihonYonJoho();

    public void setAttachmentBytes(byte[] attachmentBytes) {
		this.attachmentBytes = attachmentBytes;
	}
	public byte[] getAttachmentBytes() {
		return attachmentBytes;
	}
	public List getAttachments() {
		return attachments;
	}
	public KihonYonJoho getKihonYonJoho() {
		return kihonYonJoho;
	}
	public void setAttachments(List attachments) {
		this.attachments = attachments;
	}
	

    /**
     * Stays null until setSigningData is called.
     */
    private List<SigningData> signingData;

    public List<SigningData> getSigningData() {
        return signingData;
    }

    public void setSigningData(List<SigningData> signingData) {
        this.signingData = signingData;
    }

    private byte[] certificate;

    public byte[] getCertificate() {
        return certificate;
    }

    public void setCertificate(byte[] certificate) {
        this.certificate = certificate;
    }
}
