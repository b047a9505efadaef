/*
 * Gathers the conversion helpers: Gson to and from JSON, URL-safe Base64 without padding or line
 * breaks, SHA-256 hashing to lowercase hex, full-width digit folding, and AES-GCM encryption.
 * encryptdata packs a random 12-byte IV, a 20-byte timestamp used as associated data and the
 * ciphertext with its 16-byte tag into one array. decryptdata Base64URL-decodes its input and
 * unpacks that same layout with the key from the no-argument makeKey. Every key is the first 16
 * bytes of a SHA-256 digest, so AES-128. The class keeps no state, and each call builds its own
 * Gson, digest and cipher.
 */
package jp.co.pelvaza.en.ap.logic;

import android.util.Base64;

import com.google.gson.Gson;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Date;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 変換操作クラス
 */
public class ConvertLogic {

    /**
     * Divisor that keeps the first half of a 32-byte SHA-256 digest, giving a 16-byte AES key.
     */
    private static final int NUMBER_OF_HALF = 2;
    private static final String JNLPSOLT = "e69c99e5b79d8d81e4ba94ee5a587df233a58e53e780";
    // GCM認証用IV
    private static final int GCM_IV_LENGTH = 12;
    // AAD長
    private static final int AAD_LENGTH = 20;
    // GCM認証用TAG長
    private static final int GCM_AUTH_TAG_LENGTH = 16;

    /**
     * Lowercase hex digits, indexed by a 4-bit value from 0 to 15 in encode.
     */
    final private static char[] HEX = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e',
            'f' };

    /**
     * コンストラクタ
     */
    public ConvertLogic() {
    }

    /**
     * 鍵作成
     * @return key鍵情報
     */
    private Key makeKey() {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(JNLPSOLT.getBytes());
            return new SecretKeySpec(Arrays.copyOfRange(hash, 0, hash.length / NUMBER_OF_HALF), "AES");
        } catch (NoSuchAlgorithmException ignored) {
        }
        // Reached only when SHA-256 is unavailable; decryptdata would then hand a null key to
        // Cipher.init.
        return null;
    }

    /**
     * 変換操作クラス
     * @param data 変換対象文字列
     * @return str 変換後文字列
     */
    public String changeNumFullToHalf(String data) {
        String str = null;
        if (data != null) {
            StringBuilder builder = new StringBuilder(data);
            for (int i = 0; i < builder.length(); i++) {
                char ch = builder.charAt(i);
                if (ch >= '０' && ch <= '９') {
                    // Full-width digits sit 0xFEE0 above ASCII digits: '５' is U+FF15, and U+FF15
                    // minus 0xFEE0 is U+0035, which is '5'. Any other character is left as it is.
                    builder.setCharAt(i, (char) (ch - 0xfee0));
                }
            }
            str = builder.toString();

        }
        return str;
    }

    /**
     * 変換操作クラス
     * @param object 変換対象クラス
     * @return json パース後文字列
     */
    public String convert(Object object) {
        final Gson gson = new Gson();
        String json = gson.toJson(object);

        return json;
    }

    /**
     * Base64URL (後半が異なる) からバイトへの変換
     * @param str 変換対象文字列
     * @return byte[]　バイト配列
     */
    public byte[] convertBase64URL(String str) {
        // Reads the same alphabet that convertByte writes, with '-' and '_' in place of '+' and
        // '/'. Malformed input makes Base64.decode throw IllegalArgumentException, which
        // decryptdata catches.
        return Base64.decode(str, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }

    /**
     * バイトからBase64URL (後半が異なる)への変換
     * @param bytes バイト配列
     * @return str 変換後文字列
     */
    public String convertByte(byte[] bytes) {
        // Output has no '=' padding and no line breaks: 3 bytes give 4 characters, and 4 bytes
        // give 6 rather than 8.
        String str = Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        return str;
    }

    /**
     * ハッシュ生成
     * @param text 変換対象文字列
     * @return hashStr バイト配列からパース後した生成ハッシュ文字列
     */
    public String createHash(String text) {
        String hashStr;
        Charset utf8 = StandardCharsets.UTF_8;
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
            // Hashing the UTF-8 bytes keeps the result independent of the platform charset; the 32
            // digest bytes become 64 hex characters.
            byte[] bytes = messageDigest.digest(text.getBytes(utf8));
            hashStr = new String(encode(bytes));
            return hashStr;
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }

    /**
     * バイト配列からパース(16進数の文字列)
     * @param data 変換対象文字列
     * @return out パース後した文字列
     */
    public char[] encode(byte[] data) {
        // Two characters per byte, high nibble first: byte 0xA5 becomes "a5".
        char[] out = new char[data.length * 2];
        for (int i = 0, j = 0; i < data.length; i++) {
            // A negative byte widens to an int with sign bits set; masking with 0xF0 before the
            // unsigned shift drops them, so the index stays between 0 and 15.
            out[j++] = HEX[(0xF0 & data[i]) >>> 4];
            out[j++] = HEX[0x0F & data[i]];
        }
        return out;
    }

    /**
     * ハッシュ化データ復号
     * @param data 復号化対象文字列
     * @return String 復号化後ハッシュ文字列
     */
    public String decryptdata(String data) {
        String str = "";
        try {

            /**
             * データ解読
             */
            ByteBuffer byteBuffer = ByteBuffer.wrap(convertBase64URL(data));
            // At most 12 + 20 + 16 = 48 bytes cannot hold an IV, associated data, a tag and any
            // ciphertext, so the empty string is returned. An empty plaintext encrypted by
            // encryptdata is exactly 48 bytes and also yields the empty string.
            if (byteBuffer.limit() <= GCM_IV_LENGTH + AAD_LENGTH + GCM_AUTH_TAG_LENGTH) {
                return str;
            }
            // Reads the fields in the order encryptdata writes them: the IV, then the associated
            // data, then the ciphertext with the tag at its end.
            final byte[] iv = new byte[GCM_IV_LENGTH];
            byteBuffer.get(iv);
            byte[] aad = new byte[AAD_LENGTH];
            byteBuffer.get(aad);
            byte[] cipherText = new byte[byteBuffer.remaining()];
            byteBuffer.get(cipherText);

            /**
             * 暗号文復号化
             */
            // データ復号
            final Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // 128 bits equals the 16 bytes of GCM_AUTH_TAG_LENGTH and the tag size encryptdata
            // uses.
            final GCMParameterSpec spec = new GCMParameterSpec(128, iv);// tagLen データは128bit長
            cipher.init(Cipher.DECRYPT_MODE, makeKey(), spec);
            // The associated data must be supplied before doFinal, and it is authenticated, so a
            // changed timestamp makes the tag check fail.
            cipher.updateAAD(aad);
            // A wrong key or altered bytes fail the tag check with AEADBadTagException, a kind of
            // BadPaddingException, which the catch below turns into the empty string.
            byte[] result = cipher.doFinal(cipherText);

            str = new String(result, StandardCharsets.UTF_8);

            return str;

        } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException | IllegalBlockSizeException
                | BadPaddingException | InvalidAlgorithmParameterException | IllegalArgumentException
                | IllegalStateException | UnsupportedOperationException ignored) {
        }

        // Each caught failure ends here with str still empty, so a caller cannot tell a failure
        // from an empty plaintext.
        return str;
    }

    /**
     * データ暗号化
     * @param key 鍵情報
     * @param plainText 暗号化対象データ
     * @return bb バイト配列データ
     */
    public byte[] encryptdata(Key key, byte[] plainText) {
        try {

            // A new random 12-byte IV is drawn on every call, because GCM needs a distinct IV for
            // each encryption under one key.
            final byte[] iv = new SecureRandom().generateSeed(GCM_IV_LENGTH);
            final GCMParameterSpec spec = new GCMParameterSpec(128, iv);
            // Current milliseconds zero-padded to 20 digits, so 123 becomes
            // "00000000000000000123". At 20 bytes this matches the AAD_LENGTH that decryptdata
            // reads back.
            byte[] aad = String.format("%020d", (new Date()).getTime()).getBytes();

            final Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, key, spec);//秘密鍵を初期化
            cipher.updateAAD(aad);

            byte[] cipherText = cipher.doFinal(plainText);//暗号化する

            // Total length is 12 + 20 + plaintext + 16, so a 10-byte plaintext gives 58 bytes. To
            // feed decryptdata, a caller must first Base64URL-encode this array, as convertByte
            // does.
            ByteBuffer bb = ByteBuffer.allocate(iv.length + aad.length + cipherText.length);
            bb.put(iv);
            bb.put(aad);
            bb.put(cipherText);

            return bb.array();

        } catch (NoSuchPaddingException | NoSuchAlgorithmException | InvalidKeyException | IllegalBlockSizeException
                | BadPaddingException | InvalidAlgorithmParameterException | IllegalArgumentException
                | IllegalStateException | UnsupportedOperationException ignored) {
        }
        // Returns null for any caught failure, where decryptdata returns the empty string.
        return null;
    }

    /**
     * Json解析
     * @param classOfT 変換後の出力クラス
     * @param json 解析対象文字列
     * @return object 変換後のクラス
     */
    public <T> T parse(Class<T> classOfT, String json) {
        final Gson gson = new Gson();
        // Gson matches JSON keys to the fields of classOfT by name; keys with no matching field
        // are ignored, and missing keys leave fields at their defaults.
        T object = gson.fromJson(json, classOfT);
        return object;
    }

    /**
     * 固定秘密鍵生成
     * @param ctd セッションから持ってきたctd
     * @param jdd デバイスのスクランブル生成ID
     * @return 秘密鍵
     */
    public Key makeKey(String ctd, String jdd) throws NoSuchAlgorithmException {
        /**
         * 秘密鍵の生成
         * ctd + jdd + 固定秘密鍵ベース文字列のSHA-256ハッシュ値を生成し、
         * その先頭16バイトを秘密鍵とする
         */
        String clientSecret = ctd + jdd + "409QrIEtlFLPINBUQuWCydelZQjWMKAMkqVY9HwZwkL";
        // String concatenation turns a null ctd or jdd into the text "null" instead of failing, so
        // a key is still built.
        MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
        byte[] digest = messageDigest.digest(clientSecret.getBytes());
        // Keeps the first 16 of 32 bytes, an AES-128 key. Unlike the private overload, a missing
        // SHA-256 algorithm throws to the caller instead of returning null.
        byte[] secret = Arrays.copyOfRange(digest, 0, digest.length / 2);
        SecretKeySpec secretKeySpec = new SecretKeySpec(secret, "AES");
        Key key = secretKeySpec;

        return key;
    }
}
