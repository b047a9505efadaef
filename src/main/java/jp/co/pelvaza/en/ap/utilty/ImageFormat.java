/*
 * Recognises JPEG and PNG data by comparing a fixed byte signature at a fixed offset. The first
 * format that matches is reported as a lowercase name.
 */
package jp.co.pelvaza.en.ap.utilty;

import java.util.Arrays;

/**
 * 画像格式枚挙クラス
 */
public enum ImageFormat {

    /** JPG形式のバイトコード */
    JPG(new byte[] {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF}, 0),
    /** PNG形式のバイトコード */
    PNG(new byte[] {(byte) 0x89, 0x50, 0x4E, 0x47, 0x0D, 0x0A, 0x1A, 0x0A}, 0);

    private byte[] signature;

    private int offset;

    ImageFormat(byte[] sign, int off) {
        this.signature = sign;
        this.offset = off;
    }

    public boolean matches(byte[] bytes) {

        // Null data, or data shorter than offset plus signature length, cannot match; this check
        // also keeps copyOfRange within bounds.
        int endIndex = this.offset + this.signature.length;
        if (bytes == null || endIndex > bytes.length) {
            return false;
        }
        byte[] byteArray = Arrays.copyOfRange(bytes, this.offset, endIndex);
        return Arrays.equals(byteArray, this.signature);
    }

    public static String detect(byte[] bytes) {

        // Formats are tried in declaration order. The result is the constant name in lowercase,
        // such as "png", or null when none matches.
        for (ImageFormat format : ImageFormat.values()) {
            if (format.matches(bytes)) {
                return format.toString().toLowerCase();
            }
        }
        return null;
    }
}
