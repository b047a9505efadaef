package jp.co.pelvaza.en.ap.card.logic;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.RSAPublicKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.io.ByteArrayInputStream;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import jp.co.pelvaza.en.ap.card.exception.ENinshoCardException;
import jp.co.pelvaza.en.ap.card.exception.ENinshoCardExceptionType;

/**
 * APDU応答チェックと暗号処理: status words, BER lengths and tags, PIN errors with the retry count,
 * and the RSA, DES and AES operations the card and server exchanges use.
 */
public class Asn1LengthReader {

    private static final BigInteger RSA_EXPONENT = BigInteger.valueOf(65537);

    /** SW 9000 */
    public boolean isSuccess(byte[] response) {
        return response != null && response.length >= 2
                && response[response.length - 2] == (byte) 0x90 && response[response.length - 1] == 0x00;
    }

    public void checkResponse(byte[] response, ENinshoCardExceptionType type) {
        if (!isSuccess(response)) {
            throw new ENinshoCardException(type.getStatusCode(), type.getErrorCode(), statusWord(response), type.getMsg());
        }
    }

    private String statusWord(byte[] response) {
        if (response == null || response.length < 2) {
            return "";
        }
        return String.format("%02X%02X", response[response.length - 2] & 0xff, response[response.length - 1] & 0xff);
    }

    /** BER の長さフィールドの後に続く内容の長さ (offset は長さフィールドの先頭) */
    public int getContentLength(byte[] data, int offset) {
        int first = data[offset] & 0xff;
        if (first < 0x80) {
            return first;
        }
        int length = 0;
        for (int i = 1; i <= (first & 0x7f); i++) {
            length = (length << 8) | (data[offset + i] & 0xff);
        }
        return length;
    }

    /** BER の長さフィールド自体のバイト数 */
    public int getLengthFieldSize(byte[] data, int offset) {
        int first = data[offset] & 0xff;
        return first < 0x80 ? 1 : 1 + (first & 0x7f);
    }

    public byte[] encodeLc(byte[] data) {
        if (data.length <= 0xff) {
            return new byte[] {(byte) data.length};
        }
        return new byte[] {0x00, (byte) (data.length >> 8), (byte) data.length};
    }

    public byte[] encodeLe(int le) {
        return new byte[] {(byte) le};
    }

    /** index の位置のタグ(tag)に続く値 */
    public byte[] extractTagValue(byte[] data, int index, byte[] tag) {
        for (int i = 0; i < tag.length; i++) {
            if (data[index + i] != tag[i]) {
                return new byte[0];
            }
        }
        int lengthOffset = index + tag.length;
        int length = getContentLength(data, lengthOffset);
        int start = lengthOffset + getLengthFieldSize(data, lengthOffset);
        return Arrays.copyOfRange(data, start, start + length);
    }

    /** TLV の値部分 */
    public byte[] extractMnData(byte[] data) {
        int length = getContentLength(data, 1);
        int start = 1 + getLengthFieldSize(data, 1);
        return Arrays.copyOfRange(data, start, start + length);
    }

    /** 内部認証: 公開鍵で復号した応答が、送った乱数の SHA-256 DigestInfo (INTERNAL AUTHENTICATE のデータ) であること */
    public boolean isSameData(byte[] random, byte[] decrypted) {
        return Arrays.equals(new CertificateDataParser().buildDigestInfo(random), decrypted);
    }

    /** AP基本情報 (SW を除いた読み取りデータ): 未書き込み (00 または FF だけ) でないこと */
    public boolean isSupportedVersion(byte[] data) {
        return isWritten(data);
    }

    /** 券面AP のトークン (SW を除いた読み取りデータ): 未書き込み (00 または FF だけ) でないこと */
    public boolean isValidFaceAppToken(byte[] data) {
        return isWritten(data);
    }

    private boolean isWritten(byte[] data) {
        if (data == null) {
            return false;
        }
        for (byte b : data) {
            if (b != 0x00 && b != (byte) 0xFF) {
                return true;
            }
        }
        return false;
    }

    public void handleJpkiSignPinError(byte[] response) {
        handlePinError(response, ENinshoCardExceptionType.CARD_JPKI_PINERROR, ENinshoCardExceptionType.CARD_JPKI_PINLOCKED);
    }

    public void handleJpkiUserPinError(byte[] response) {
        handlePinError(response, ENinshoCardExceptionType.CARD_JPKIUSER_PINERROR, ENinshoCardExceptionType.CARD_JPKIUSER_PINLOCKED);
    }

    public void handleFacePinError(byte[] response) {
        handlePinError(response, ENinshoCardExceptionType.CARD_FACE_PINERROR, ENinshoCardExceptionType.CARD_FACE_PINLOCKED);
    }

    public void handleFaceAppPinError(byte[] response) {
        handlePinError(response, ENinshoCardExceptionType.CARD_FACEAPP_PINERROR, ENinshoCardExceptionType.CARD_FACEAPP_PINLOCKED);
    }

    /** pinNumber: 暗証番号1 (0x01) または 暗証番号2 (0x02); the detail names which one failed. */
    public void handleLicensePinError(byte[] response, int pinNumber) {
        try {
            handlePinError(response, ENinshoCardExceptionType.CARD_LICENSE_PINERROR, ENinshoCardExceptionType.CARD_LICENSE_PINLOCKED);
        } catch (ENinshoCardException e) {
            throw new ENinshoCardException(e.getStatusCode(), e.getErrorCode(), "PIN" + pinNumber + " " + e.getDetail(), e.getMessage());
        }
    }

    /** SW 63Cx: x is the remaining tries (0: locked); 6983/6984: locked. The detail is the remaining count. */
    private void handlePinError(byte[] response, ENinshoCardExceptionType wrong, ENinshoCardExceptionType locked) {
        byte sw1 = response[response.length - 2];
        byte sw2 = response[response.length - 1];
        if (sw1 == 0x63 && (sw2 & 0xf0) == 0xc0) {
            int remaining = sw2 & 0x0f;
            ENinshoCardExceptionType type = remaining == 0 ? locked : wrong;
            throw new ENinshoCardException(type.getStatusCode(), type.getErrorCode(), String.valueOf(remaining), type.getMsg());
        }
        if (sw1 == 0x69 && (sw2 == (byte) 0x83 || sw2 == (byte) 0x84)) {
            throw new ENinshoCardException(locked.getStatusCode(), locked.getErrorCode(), "0", locked.getMsg());
        }
        throw new ENinshoCardException(wrong.getStatusCode(), wrong.getErrorCode(), statusWord(response), wrong.getMsg());
    }

    /** 公開鍵(SubjectPublicKeyInfo、証明書、または RSA 公開鍵の係数) */
    public RSAPublicKey toRsaPublicKey(byte[] data) {
        try {
            if (data[0] == 0x30) {
                try {
                    return (RSAPublicKey) KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(data));
                } catch (Exception notSpki) {
                    X509Certificate certificate = (X509Certificate) CertificateFactory.getInstance("X.509")
                            .generateCertificate(new ByteArrayInputStream(data));
                    return (RSAPublicKey) certificate.getPublicKey();
                }
            }
            return (RSAPublicKey) KeyFactory.getInstance("RSA")
                    .generatePublic(new RSAPublicKeySpec(new BigInteger(1, data), RSA_EXPONENT));
        } catch (Exception e) {
            throw new IllegalArgumentException("not an RSA public key", e);
        }
    }

    public byte[] extractModulus(byte[] data) {
        byte[] modulus = toRsaPublicKey(data).getModulus().toByteArray();
        return modulus[0] == 0 ? Arrays.copyOfRange(modulus, 1, modulus.length) : modulus;
    }

    /** サーバー鍵と JSESSIONID (Base64URL) から makeKey と同じ AES 鍵を作る */
    public Key createKey(byte[] serverKey, String base64SessionId) {
        return makeKey(serverKey, new String(Base64.getUrlDecoder().decode(base64SessionId), StandardCharsets.UTF_8));
    }

    /** サーバー鍵と JSESSIONID から AES 鍵を作る */
    public Key makeKey(byte[] serverKey, String jsessionid) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(serverKey);
            digest.update(jsessionid.getBytes(StandardCharsets.UTF_8));
            return new SecretKeySpec(digest.digest(), "AES");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public byte[] encrypt(Key key, byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance("RSA".equals(key.getAlgorithm()) ? "RSA/ECB/PKCS1Padding" : "AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return cipher.doFinal(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** 内部認証の応答(公開鍵で復号した値) */
    public byte[] decryptRsa(RSAPublicKey key, byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, key);
            return cipher.doFinal(data);
        } catch (Exception e) {
            return new byte[0];
        }
    }

    /**
     * 券面入力補助APの署名ファイル (30 { DF31 個人番号の SHA-256, DF32 基本4情報の SHA-256, DF33 署名 }):
     * DF32 が data の SHA-256 で、DF33 が DF31 と DF32 の値への公開鍵 key (証明書、SubjectPublicKeyInfo
     * または係数) の SHA256withRSA 署名であること
     */
    public void verifySignature(byte[] data, byte[] signatureFile, byte[] key) {
        if (!verifiesSignatureFile(null, data, signatureFile, key)) {
            throw new ENinshoCardException(ENinshoCardExceptionType.CARD_FACE_CERTERROR);
        }
    }

    /** verifySignature に加えて DF31 が個人番号ファイル mnData の個人番号の SHA-256 であること */
    public void verifyMnSignature(byte[] mnData, byte[] data, byte[] signatureFile, byte[] key) {
        if (!verifiesSignatureFile(extractMnData(mnData), data, signatureFile, key)) {
            throw new ENinshoCardException(ENinshoCardExceptionType.CARD_FACE_READMNERROR);
        }
    }

    private boolean verifiesSignatureFile(byte[] mn, byte[] data, byte[] signatureFile, byte[] key) {
        try {
            byte[][] values = new byte[3][];
            int offset = 1 + getLengthFieldSize(signatureFile, 1);
            int end = offset + getContentLength(signatureFile, 1);
            while (offset < end && signatureFile[offset] == (byte) 0xDF) {
                int tag = signatureFile[offset + 1] & 0xff;
                int length = getContentLength(signatureFile, offset + 2);
                int start = offset + 2 + getLengthFieldSize(signatureFile, offset + 2);
                if (tag >= 0x31 && tag <= 0x33) {
                    values[tag - 0x31] = Arrays.copyOfRange(signatureFile, start, start + length);
                }
                offset = start + length;
            }
            MessageDigest sha256 = MessageDigest.getInstance("SHA-256");
            if (values[0] == null || values[1] == null || values[2] == null
                    || !Arrays.equals(values[1], sha256.digest(data))
                    || (mn != null && !Arrays.equals(values[0], sha256.digest(mn)))) {
                return false;
            }
            java.security.Signature signature = java.security.Signature.getInstance("SHA256withRSA");
            signature.initVerify(toRsaPublicKey(key));
            signature.update(values[0]);
            signature.update(values[1]);
            return signature.verify(values[2]);
        } catch (Exception e) {
            return false;
        }
    }

    /** 2-key 3DES CBC (IV 0) */
    public byte[] encryptWithKey(byte[] key, byte[] data) {
        return tripleDes(Cipher.ENCRYPT_MODE, key, data);
    }

    public byte[] decryptWithKey(byte[] key, byte[] data) {
        return tripleDes(Cipher.DECRYPT_MODE, key, data);
    }

    private byte[] tripleDes(int mode, byte[] key, byte[] data) {
        try {
            byte[] key24 = new byte[24];
            System.arraycopy(key, 0, key24, 0, 16);
            System.arraycopy(key, 0, key24, 16, 8);
            Cipher cipher = Cipher.getInstance("DESede/CBC/NoPadding");
            cipher.init(mode, new SecretKeySpec(key24, "DESede"), new IvParameterSpec(new byte[8]));
            return cipher.doFinal(padded(data));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private byte[] padded(byte[] data) {
        if (data.length % 8 == 0) {
            return data;
        }
        return Arrays.copyOf(data, (data.length / 8 + 1) * 8);
    }

    /** ISO/IEC 9797-1 MAC アルゴリズム3 (padding 2): DES CBC (K1) の最後のブロックを K2 で復号し K1 で暗号化 */
    public byte[] computeMac(byte[] key, byte[] data) {
        byte[] withPad = Arrays.copyOf(data, (data.length / 8 + 1) * 8);
        withPad[data.length] = (byte) 0x80;
        try {
            SecretKeySpec k1 = new SecretKeySpec(Arrays.copyOfRange(key, 0, 8), "DES");
            Cipher cbc = Cipher.getInstance("DES/CBC/NoPadding");
            cbc.init(Cipher.ENCRYPT_MODE, k1, new IvParameterSpec(new byte[8]));
            byte[] chained = cbc.doFinal(withPad);
            Cipher ecb = Cipher.getInstance("DES/ECB/NoPadding");
            ecb.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Arrays.copyOfRange(key, 8, 16), "DES"));
            byte[] last = ecb.doFinal(chained, chained.length - 8, 8);
            ecb.init(Cipher.ENCRYPT_MODE, k1);
            return ecb.doFinal(last);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** 鍵種の排他的論理和 */
    public byte[] combineKeys(byte[] first, byte[] second) {
        byte[] result = new byte[Math.min(first.length, second.length)];
        for (int i = 0; i < result.length; i++) {
            result[i] = (byte) (first[i] ^ second[i]);
        }
        return result;
    }
}
