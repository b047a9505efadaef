package jp.co.pelvaza.en.ap.card;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.nfc.NfcManager;
import android.nfc.Tag;
import android.nfc.TagLostException;
import android.nfc.tech.IsoDep;
import android.nfc.tech.NfcB;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import jp.co.pelvaza.en.ap.card.dto.NfcFaceAfterOutDto;
import jp.co.pelvaza.en.ap.card.dto.NfcFaceAppOutDto;
import jp.co.pelvaza.en.ap.card.dto.NfcFaceHojoOutDto;
import jp.co.pelvaza.en.ap.card.dto.NfcFaceOutDto;
import jp.co.pelvaza.en.ap.card.dto.NfcJpkiBulkOutDto;
import jp.co.pelvaza.en.ap.card.dto.NfcJpkiOutDto;
import jp.co.pelvaza.en.ap.card.dto.NfcJpkiTorimatomeOutDto;
import jp.co.pelvaza.en.ap.card.dto.NfcJpkiUserOutDto;
import jp.co.pelvaza.en.ap.card.exception.ENinshoCardException;
import jp.co.pelvaza.en.ap.card.exception.ENinshoCardExceptionType;
import jp.co.pelvaza.en.ap.card.logic.Asn1LengthReader;
import jp.co.pelvaza.en.ap.card.logic.CertificateDataParser;
import jp.co.pelvaza.en.ap.card.logic.entity.BasicDataDto;
import jp.co.pelvaza.en.ap.card.logic.entity.DataToSignAdd;
import jp.co.pelvaza.en.ap.card.logic.entity.DataToSignMn;
import jp.co.pelvaza.en.ap.card.logic.entity.DataToSignMnAdd;
import jp.co.pelvaza.en.ap.logic.ConvertLogic;
import jp.co.pelvaza.en.ap.model.ENinshoCardInfoType;
import jp.co.pelvaza.en.ap.model.IdSplitPair;
import jp.co.pelvaza.en.ap.model.IdSplitTriple;
import jp.co.pelvaza.en.ap.model.KenmenJikoKihonYonJoho;
import jp.co.pelvaza.en.ap.model.KihonYonJoho;
import jp.co.pelvaza.en.ap.model.LicenseData;
import jp.co.pelvaza.en.ap.model.ResponseData;
import jp.co.pelvaza.en.ap.model.SignCertInfo;
import jp.co.pelvaza.en.ap.model.SigningData;

/**
 * NFC カードリーダ
 */
public class NfcCardReader implements CardMarker {

    /** NFC IntentFilter. */
    private static final IntentFilter[] intentFilters = new IntentFilter[] {
            IntentFilter.create(NfcAdapter.ACTION_NDEF_DISCOVERED, "*/*")
    };

    /** NFC TechLists. */
    private static final String[][] techLists = new String[][] { new String[] {
            NfcB.class.getName()
    }, new String[] {
            IsoDep.class.getName()
    } };

    private static volatile CardMarker instance = null;

    /**
     * Fixed application-select command sent by readFaceCard, readFaceCardLegacy and
     * readFaceRetryCount before any EF of that application is touched. Each caller runs the reply
     * through checkResponse with CARD_FACE_AIDERROR, so the EF selections that follow happen with
     * this application current.
     */
    private static final byte[] faceAid = {0x00, (byte) 0xA4, 0x04, 0x0C, 0x0A, (byte) 0xD3, (byte) 0x92, 0x10, 0x00, 0x31, 0x00, 0x01, 0x01, 0x04, 0x08};

    /**
     * Application-select command that opens every JPKI flow: each readJpki* entry point and both
     * JPKI retry counters. A failing status word throws CARD_JPKI_AIDERROR before the token file
     * is read.
     */
    private static final byte[] jpkiAid = {0x00, (byte) 0xA4, 0x04, 0x0C, 0x0A, (byte) 0xD3, (byte) 0x92, (byte) 0xF0, 0x00, 0x26, 0x01, 0x00, 0x00, 0x00, 0x01};

    /** 暗証番号なしの VERIFY: 残り回数を返す */
    private static final byte[] VERIFY_STATUS = {0x00, 0x20, 0x00, (byte) 0x80};

    /**
     * Read command template shared by the JPKI and face reads. In its chunked mode,
     * readBinaryChunked writes the running offset into bytes 2 and 3 of this very array before
     * each send, so the static array changes between calls. Both bytes are set before every
     * transmission, so an offset left by an earlier read never reaches the card. The
     * single-command mode ignores the array and builds a fresh command.
     */
    private static final byte[] readBuffer = {0x00, (byte) 0xB0, 0x00, 0x00, 0x00};

    /** JPKI-AP のトークン ("JPKIAPICCTOKEN2" と空白で 32 バイト) */
    private static final byte[] JPKI_AP_TOKEN = "JPKIAPICCTOKEN2                 ".getBytes(StandardCharsets.US_ASCII);

    /** カードとの通信に使うIsoDep */
    private static IsoDep currentIsoDep = null;

    /**
     * Shared source for every random value in the reader. generateSeed gives the 32-byte
     * challenges of the face flows and the 256-byte one in readFaceAppData, and nextBytes fills
     * the 8-byte host challenge and the 16-byte host seed of readResidenceSessionKey.
     */
    private static final SecureRandom random = new SecureRandom();

    /**
     * Four-byte select command with no data field. verifyPin1, verifyPin2 and selectLicenseAid
     * send it before picking the PIN EF or DF1, and each maps a failing status word to its own
     * error type.
     */
    private static final byte[] mfId = {0x00, (byte) 0xA4, 0x00, 0x00};

    /**
     * Select command for the license DF1. selectLicenseAid sends it once after the MF.
     * readLicenseContent1, readContent2, readContentModify1, readContentModify2 and
     * readLicenseSignature each send it again before their EF select, so each of those reads works
     * whichever DF an earlier step left current.
     */
    private static final byte[] licenseDf1Id = {0x00, (byte) 0xA4, 0x04, 0x0C, 0x10, (byte) 0xA0, 0x00, 0x00, 0x02, 0x31, 0x01, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};

    /**
     * Select command for the license DF2; only readLicensePicture sends it, right before selecting
     * EF 0x0001 there.
     */
    private static final byte[] pictureDf2Id = {0x00, (byte) 0xA4, 0x04, 0x0C, 0x10, (byte) 0xA0, 0x00, 0x00, 0x02, 0x31, 0x02, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};

    /**
     * Read template passed to readBinaryChunked by the license reads and by readFaceAppData. As
     * with readBuffer, chunked reads overwrite its bytes 2 and 3 with the current offset in place,
     * so this static array is state shared by those calls.
     */
    private static final byte[] licenseReadBuffer = {0x00, (byte) 0xB0, 0x00, 0x00, 0x00};

    /**
     * Sent by readResidenceSessionKey. Everything in the reply except the two status-word bytes is
     * kept as the card challenge. That challenge must later equal the first 8 decrypted bytes of
     * the card's answer, so it has to be 8 bytes long for the session to succeed.
     */
    private static final byte[] sessionChallengeFile = {0x00, (byte) 0x84, 0x00, 0x00, 0x08};

    /**
     * Four-byte header that buildMacPayload puts before its single length byte, the ciphertext,
     * the MAC and the trailing 0x80 byte.
     */
    private static final byte[] macHeader = {0x00, (byte) 0x82, 0x00, 0x00};

    /**
     * Four bytes that wrapSecureMessage places before its one-byte length, ahead of cryptoPrefix
     * and the encrypted PIN block.
     */
    private static final byte[] padPrefix = {0x08, 0x20, 0x00, (byte) 0x86};

    /**
     * Three bytes that wrapSecureMessage puts directly before the encrypted PIN. The length byte
     * after padPrefix counts these three bytes plus the ciphertext.
     */
    private static final byte[] cryptoPrefix = {(byte) 0x86, 0x11, 0x01};

    private static final byte[] residenceDf2Ef = {};

    /**
     * Residence-card application select. checkResidenceAid sends it to test the card, and
     * readResidenceFront and readResidencePicture send it again before their encrypted reads.
     */
    private static final byte[] residenceAid = {0x00, (byte) 0xA4, 0x04, 0x0C, 0x10, (byte) 0xD3, (byte) 0x92, (byte) 0xF0, 0x00, 0x4F, 0x02, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};

    /**
     * Select for the residence DF2. readResidenceContent1 sends it before its EF select, and
     * readStatusCode sends it before reading through residenceStatusEfId.
     */
    private static final byte[] residenceDf2Id = {0x00, (byte) 0xA4, 0x04, 0x0C, 0x10, (byte) 0xD3, (byte) 0x92, (byte) 0xF0, 0x00, 0x4F, 0x03, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};

    /**
     * 署名用DF3
     */
    private static final byte[] signDf3Id = {0x00, (byte) 0xA4, 0x04, 0x0C, 0x10, (byte) 0xD3, (byte) 0x92, (byte) 0xF0, 0x00, 0x4F, 0x04, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};

    /**
     * EF select that readResidenceContent1 sends after DF2; it has the same seven-byte layout that
     * buildSelectFileApdu builds.
     */
    private static final byte[] residenceInfoEfId = {0x00, (byte) 0xA4, 0x02, 0x0C, 0x02, 0x00, 0x01};

    /**
     * EF select that readSignature sends after signDf3Id; it has the same seven-byte layout as
     * buildSelectFileApdu.
     */
    private static final byte[] signEfId = {0x00, (byte) 0xA4, 0x02, 0x0C, 0x02, 0x00, 0x02};

    /**
     * ステータスコード(DF2のEF)
     */
    private static final byte[] residenceStatusEfId = {0x00, (byte) 0xB0, (byte) 0x82, 0x00, 0x00, 0x00, 0x00};

    private static final byte[] contentDfId = {};

    /**
     * 電子署名（DF3のEF）
     */
    private static final byte[] signDataEfId = {0x00, (byte) 0xB0, 0x00, 0x00, 0x00, 0x00, 0x00};

    /**
     * Seven-byte read template for readBinaryNmChunked, which copies it before writing offsets
     * into bytes 2–3 and lengths into bytes 5–6, so this static array stays unchanged.
     * readResidenceContent1 asks for 0x0156 = 342 bytes through it. signDataEfId holds the same
     * bytes, and residenceStatusEfId differs only in its third byte.
     */
    private static final byte[] residenceBasicEfId = {0x00, (byte) 0xB0, 0x00, 0x00, 0x00, 0x00, 0x00};

    /**
     * 券面情報(表)（DF1のEF）
     */
    private static final byte[] residenceFrontEfId = {0x08, (byte) 0xB0, (byte) 0x85, 0x00, 0x00, 0x00, 0x04, (byte) 0x96, 0x02, 0x00, 0x00, 0x00, 0x00};

    /**
     * 顔画像（DF1のEF）
     */
    private static final byte[] residencePictureEfId = {0x08, (byte) 0xB0, (byte) 0x86, 0x00, 0x00, 0x00, 0x04, (byte) 0x96, 0x02, 0x00, 0x00, 0x00, 0x00};

    /**
     * Application select for readFaceAppData, whose token, PIN, certificate and data EFs are
     * chosen only after it succeeds. It differs from faceAid only in its last byte.
     */
    private static final byte[] faceAppAid = {0x00, (byte) 0xA4, 0x04, 0x0C, 0x0A, (byte) 0xD3, (byte) 0x92, 0x10, 0x00, 0x31, 0x00, 0x01, 0x01, 0x04, 0x02};

    /** データ操作ライブラリ */
    private final CertificateDataParser cardCodec = new CertificateDataParser();

    /**
     * Helper for status-word checks, ASN.1 length reads, PIN error mapping, command length fields,
     * and the RSA and symmetric crypto steps. There is one instance per reader.
     */
    private final Asn1LengthReader apduChecker = new Asn1LengthReader();

    private void logText(String name, String text) {
    }

    private void logResponse(byte[] responseApdu) {
    }

    /**
     * Splits a flat run of single-byte-tag TLV records into a map from Integer tag to value bytes.
     * A length byte of 0x81 takes the next byte as the length, and 0x82 takes the next two bytes
     * big-endian; any other length byte is used as is. Parsing ends at end of input or at a tag
     * byte of 0x00 or 0xFF. Example: D2 03 41 42 43 00 gives {0xD2 -> 41 42 43}.
     */
    private Map parseTlv(byte[] data) {

        Map resulttlv = new ConcurrentHashMap();
        try (ByteArrayInputStream bystream = new ByteArrayInputStream(data)) {

            // 1バイト読み込み（タグ）
            int tag = bystream.read();
            while (true) {

                // 0x00 and 0xFF count as fill, not as tags, so a record whose tag byte is either
                // value cannot be read and nothing after it is parsed.
                if (tag == -1 || tag == 0xFF || tag == 0x00) {
                    break;
                }

                // 1バイト読み込み(長さ)
                int tmpDataLength = bystream.read();
                if (tmpDataLength == -1) {
                    break;
                }
                int dataLength = tmpDataLength;

                // Example: 82 01 2C makes dataLength 0x012C = 300. Both bytes are masked to 0..255
                // before the shift, so the result is never negative.
                if (tmpDataLength == 0x81) {

                    // 1バイト読み込み（長さ） 128バイト以上のデータ
                    dataLength = 0x0FF & bystream.read();
                } else if (tmpDataLength == 0x82) {

                    // 2バイト読み込み（長さ） 256バイト以上のデータ
                    dataLength = ((0x0FF & bystream.read()) << 8) | (0x0FF & bystream.read());
                }

                // Dataの読み込み
                byte[] valueData = new byte[dataLength];
                // If fewer bytes remain than dataLength, read copies what is left and the tail of
                // valueData stays zero. The next read then returns -1, so the loop ends.
                bystream.read(valueData, 0, dataLength);

                // A repeated tag overwrites the earlier value. Keys are Integer, so callers look
                // values up with an int that boxes to the same Integer, as in get(0xD0) or
                // Integer.parseInt("B1", 16).
                resulttlv.put(new Integer(tag), valueData);

                tag = bystream.read();
            }

        } catch (IOException e) {
            // 読み込めた分までを返す
        }

        return resulttlv;
    }

    /**
     * Type table for the tags AA to AF that readContentModify2 reads. AA keeps only its first byte
     * as HEX; AB to AF drop their first byte and decode the rest with decodeCharCodes. Keys are
     * two-digit uppercase hex strings that the caller parses back to ints for the TLV lookup and
     * sorts to fix the visiting order.
     */
    private Map residenceFieldTypes() {

        Map lastResidenceFieldsType = new ConcurrentHashMap();

        lastResidenceFieldsType.put("AA", "HEX");
        lastResidenceFieldsType.put("AB", "HEX+0208");
        lastResidenceFieldsType.put("AC", "HEX+0208");
        lastResidenceFieldsType.put("AD", "HEX+0208");
        lastResidenceFieldsType.put("AE", "HEX+0208");
        lastResidenceFieldsType.put("AF", "HEX+0208");

        return lastResidenceFieldsType;
    }

    /**
     * Type table for the tags B1 to B6 that readLicenseSignature reads. B1 and B6 are copied as
     * raw bytes, and B2 to B5 are decoded as ISO-2022-JP text. The caller walks entrySet unsorted;
     * order does not matter because each id writes a separate LicenseData field.
     */
    private Map licenseFieldTypes() {

        Map lastLicenseFieldsType = new ConcurrentHashMap();

        lastLicenseFieldsType.put("B1", "BINARY");
        lastLicenseFieldsType.put("B2", "0201");
        lastLicenseFieldsType.put("B3", "0201");
        lastLicenseFieldsType.put("B4", "0201");
        lastLicenseFieldsType.put("B5", "0201");
        lastLicenseFieldsType.put("B6", "BINARY");

        return lastLicenseFieldsType;
    }

    /**
     * Reads the address fields from the residence DF2 without decryption. It selects DF2 and
     * residenceInfoEfId, reads 0x0156 = 342 bytes with readBinaryNmChunked, and parses them with
     * parseTlv. The result maps the Integer tags 0xD2, 0xD3 and 0xD4, which readResidenceCard
     * fetches as 210, 211 and 212, to text. Each of those keys is always present, holding "" for
     * an absent value or one whose first byte is 0x00.
     */
    private Map readResidenceContent1() {
        byte[] resultData;
        Map resultDataMap = new ConcurrentHashMap();

        // DF2選択
        resultData = transceiveApdu(currentIsoDep, residenceDf2Id);
        if (apduChecker.isSuccess(resultData) == false) {
            ENinshoCardExceptionType type = ENinshoCardExceptionType.CARD_RESIDENCE_READCONTENT1_SELECT_FILE_DF2_ERROR;
            throw new ENinshoCardException(type.getStatusCode(), type.getErrorCode(), String.format("", resultData[resultData.length - 2], resultData[resultData.length - 1]), type.getMsg());
        }

        // ef選択
        resultData = transceiveApdu(currentIsoDep, residenceInfoEfId);
        if (apduChecker.isSuccess(resultData) == false) {
            ENinshoCardExceptionType type = ENinshoCardExceptionType.CARD_RESIDENCE_READCONTENT1_SELECT_FILE_EF_ERROR;
            throw new ENinshoCardException(type.getStatusCode(), type.getErrorCode(), String.format("", resultData[resultData.length - 2], resultData[resultData.length - 1]), type.getMsg());
        }

        resultData = readBinaryNmChunked(currentIsoDep, residenceBasicEfId, 0x0156, ENinshoCardExceptionType.CARD_RESIDENCE_READCONTENT1_READ_BINARY_ERROR);

        logBytes("", resultData);

        Map lastResidenceFieldsMap = parseTlv(resultData);

        Map lastResidenceFields = new ConcurrentHashMap();

        // Type per tag: 0xD2 is decoded as ISO-2022-JP, and 0xD3 and 0xD4 as UTF-8. The check
        // below rejects any other type with CARD_RESIDENCE_READCONTENT1_DATA_IS_OUFOFDEFINED, so a
        // tag added here must use one of these two.
        lastResidenceFields.put(0xd2, "0201");
        lastResidenceFields.put(0xd3, "0208");
        lastResidenceFields.put(0xd4, "0208");

        Object[] keysSet = lastResidenceFields.keySet().toArray();
        // The keys are Integers, so sorting gives numeric tag order for the loop; the returned map
        // itself keeps no order.
        Arrays.sort(keysSet);

        for (Object idKey : keysSet) {
            String value = "";
            String tlvType = (String) lastResidenceFields.get(idKey);

            //data type check
            if (tlvType.equals("0201") || tlvType.equals("0208")) {
                // nop
            } else {
                throw new ENinshoCardException(ENinshoCardExceptionType.CARD_RESIDENCE_READCONTENT1_DATA_IS_OUFOFDEFINED);
            }

            byte[] getData = (byte[]) lastResidenceFieldsMap.get(idKey);
            // A first byte of 0x00 counts as empty. A tag that is present with zero length makes
            // getData[0] throw ArrayIndexOutOfBoundsException, which is not wrapped here.
            if (getData == null || getData[0] == 0x00) {
                // nothing to do
            } else if (tlvType.equals("0201")) {
                try {
                    value = new String(new String(getData, "ISO-2022-JP").getBytes(StandardCharsets.UTF_8), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    throw new ENinshoCardException(ENinshoCardExceptionType.CARD_RESIDENCE_READCONTENT1_ENCODE_ERROR);
                }
            } else if (tlvType.equals("0208")) {
                try {
                    value = new String(getData, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    throw new ENinshoCardException(ENinshoCardExceptionType.CARD_RESIDENCE_READCONTENT1_ENCODE_ERROR);
                }
            }

            resultDataMap.put(idKey, value);

        }

        return resultDataMap;
    }

    /**
     * Reads the residence status through DF2 with no EF select command: residenceStatusEfId is
     * sent as the read template and 3 bytes are requested. Three bytes hold one TLV with tag 0xD7,
     * a one-byte length and a single value byte, for example D7 01 31. The value is decoded as
     * ISO-2022-JP, and the method returns "" when the tag is absent or its first byte is 0x00.
     */
    private String readStatusCode() {
        byte[] resultData;

        // DF2選択
        resultData = transceiveApdu(currentIsoDep, residenceDf2Id);
        if (apduChecker.isSuccess(resultData) == false) {
            ENinshoCardExceptionType type = ENinshoCardExceptionType.CARD_RESIDENCE_READCONTENT2_SELECT_FILE_DF2_ERROR;
            throw new ENinshoCardException(type.getStatusCode(), type.getErrorCode(), String.format("", resultData[resultData.length - 2], resultData[resultData.length - 1]), type.getMsg());
        }

        // ステータスコード選択
        resultData = readBinaryNmChunked(currentIsoDep, residenceStatusEfId, 0x0003, ENinshoCardExceptionType.CARD_RESIDENCE_READCONTENT2_READ_BINARY_ERROR);

        logBytes("ステータスコード", resultData);

        Map lastResidenceFieldsMap = parseTlv(resultData);

        Map lastResidenceFields = new ConcurrentHashMap();

        lastResidenceFields.put(0xd7, "0201");

        String status = "";
        Object[] keysSet = lastResidenceFields.keySet().toArray();
        Arrays.sort(keysSet);

        for (Object idKey : keysSet) {
            String value = "";
            String tlvType = (String) lastResidenceFields.get(idKey);

            //data type check
            if (tlvType.equals("0201")) {
                // nop
            } else {
                throw new ENinshoCardException(ENinshoCardExceptionType.CARD_RESIDENCE_READCONTENT2_DATA_IS_OUFOFDEFINED);
            }

            byte[] getData = (byte[]) lastResidenceFieldsMap.get(idKey);
            if (getData == null || getData[0] == 0x00) {
                // nothing to do
            } else if (tlvType.equals("0201")) {
                try {
                    value = new String(new String(getData, "ISO-2022-JP").getBytes(StandardCharsets.UTF_8), "UTF-8");
                    status = value;
                } catch (UnsupportedEncodingException e) {
                    throw new ENinshoCardException(ENinshoCardExceptionType.CARD_RESIDENCE_READCONTENT2_ENCODE_ERROR);
                } catch (ENinshoCardException e) {
                    throw e;
                }
            }

        }

        return status;
    }

    /**
     * Selects DF3 and its EF, then reads 0x05B8 = 1464 bytes through signDataEfId with
     * readBinaryNmChunked. It returns the bytes as read, tags included and unparsed, and
     * readResidenceCard stores them as the signature.
     */
    private byte[] readSignature() {
        byte[] resultData;
        // DF3選択
        resultData = transceiveApdu(currentIsoDep, signDf3Id);
        if (apduChecker.isSuccess(resultData) == false) {
            ENinshoCardExceptionType type = ENinshoCardExceptionType.CARD_RESIDENCE_READSIGN_SELECT_FILE_DF3_ERROR;
            throw new ENinshoCardException(type.getStatusCode(), type.getErrorCode(), String.format("", resultData[resultData.length - 2], resultData[resultData.length - 1]), type.getMsg());
        }

        // EF選択
        resultData = transceiveApdu(currentIsoDep, signEfId);
        if (apduChecker.isSuccess(resultData) == false) {
            ENinshoCardExceptionType type = ENinshoCardExceptionType.CARD_RESIDENCE_READSIGN_SELECT_FILE_EF_ERROR;
            throw new ENinshoCardException(type.getStatusCode(), type.getErrorCode(), String.format("", resultData[resultData.length - 2], resultData[resultData.length - 1]), type.getMsg());
        }
        resultData = readBinaryNmChunked(currentIsoDep, signDataEfId, 0x05B8, ENinshoCardExceptionType.CARD_RESIDENCE_READSIGN_READ_BINARY_ERROR);

        logBytes("電子署名(タグ含む)", resultData);

        return resultData;
    }


    /**
     * Routes tag discoveries to the given activity while it is in the foreground. It fails with
     * CARD_NFC_NONFC when the device has no adapter and with CARD_NFC_NONNFC when NFC is switched
     * off. The PendingIntent targets the same activity class with FLAG_ACTIVITY_SINGLE_TOP, so an
     * instance at the top of the task receives the tag Intent. It is FLAG_MUTABLE so the system
     * can add the tag extra that getTagFromIntent reads. The filter accepts NDEF_DISCOVERED for
     * any MIME type, and the tech lists match NfcB or IsoDep as separate alternatives.
     */
    public void enableNfcForeground(final Activity activity) {
        NfcManager nfcManager = (NfcManager) activity.getSystemService(Context.NFC_SERVICE);
        NfcAdapter nfcAdapter = nfcManager.getDefaultAdapter();

        // Null Check
        if (nfcAdapter == null) {
            throw new ENinshoCardException(ENinshoCardExceptionType.CARD_NFC_NONFC);
        }

        if (nfcAdapter.isEnabled() == false) {
            throw new ENinshoCardException(ENinshoCardExceptionType.CARD_NFC_NONNFC);
        }

        nfcAdapter.enableForegroundDispatch(activity, PendingIntent.getActivity(activity, 0, new Intent(activity, activity.getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), PendingIntent.FLAG_MUTABLE), intentFilters, techLists);
    }

    /**
     * Intent intent
     * String inputPin
     * byte[] inputData
     * return NfcJpkiUserOutDto
     */
    public NfcJpkiUserOutDto readJpkiUser(Intent intent, String inputPin, byte[] inputData) {

        // Runs the JPKI sequence that verifies the PIN at EF 0x0018 and then signs inputData. It
        // connects, selects the application, checks the 32-byte token, verifies the PIN and reads
        // the certificate in EF 0x000A. It then selects EF 0x0017 and sends a signing command over
        // the DigestInfo that cardCodec builds from inputData. The DTO gets the certificate, an
        // empty byte array in its second slot, inputData and the signature, and the tag is closed
        // before returning.
        byte[] resultData;
        IsoDep isoDep;

        byte[] jpkiAPToken = JPKI_AP_TOKEN;

        // Intent取得
        Tag tag = getTagFromIntent(intent);
        try {
            // Any exception from IsoDep.get becomes CARD_NFC_TAGGETERROR. The result is stored
            // both locally and in the static currentIsoDep, the connection the private helpers
            // send on.
            isoDep = currentIsoDep = IsoDep.get(tag);
        } catch (Exception e) {
            throw new ENinshoCardException(ENinshoCardExceptionType.CARD_NFC_TAGGETERROR);
        }
        connectTag(isoDep);
        // The timeout is in milliseconds, so each transceive on this connection may wait up to 20
        // seconds for the card.
        currentIsoDep.setTimeout(20000);
        // AP共通部分確認
        resultData = transceiveApdu(currentIsoDep, jpkiAid);
        // checkResponse takes the error type to throw on a failing status word, so each step of
        // the sequence reports its own type.
        apduChecker.checkResponse(resultData, ENinshoCardExceptionType.CARD_JPKI_AIDERROR);

        // トークン
        resultData = transceiveApdu(currentIsoDep, buildSelectFileApdu((byte) 0x00, (byte) 0x06));
        apduChecker.checkResponse(resultData, ENinshoCardExceptionType.CARD_JPKI_READTOKENERROR);
        // Non-chunked mode sends one read at offset 0 asking for 0x20 = 32 bytes.
        // readBinaryChunked trims or zero-pads the reply to exactly 32 bytes, the length of
        // JPKI_AP_TOKEN, so the index in the loop below stays in range.
        resultData = readBinaryChunked(currentIsoDep, readBuffer, 0x20, ENinshoCardExceptionType.CARD_JPKI_READTOKENERROR, 0x01);

        int i = 0;

        // Byte-for-byte comparison with the expected token. The first mismatch throws
        // CARD_JPKI_TOKENERROR, so no PIN is ever sent to a card whose token differs.
        for (byte tmpB : resultData) {

            if (tmpB != jpkiAPToken[i]) {
                throw new ENinshoCardException(ENinshoCardExceptionType.CARD_JPKI_TOKENERROR);
            }
            i++;
        }
        // verify
        resultData = transceiveApdu(currentIsoDep, buildSelectFileApdu((byte) 0x00, (byte) 24));

        // The PIN is verified at EF 0x0018 here, as in readJpkiSigned and readJpkiUserRetryCount;
        // the other JPKI flows verify at EF 0x001B.
        apduChecker.checkResponse(resultData, ENinshoCardExceptionType.CARD_JPKI_SELECTPWERROR);

        // buildPinApdu upper-cases each character, so lower-case letters in inputPin reach the
        // card as upper case.
        resultData = transceiveApdu(currentIsoDep, buildPinApdu(inputPin));

        // pin authCheck
        if (apduChecker.isSuccess(resultData) == false) {
            // On a rejected PIN the connection is closed first, and then the status word is handed
            // to handleJpkiUserPinError.
            closeTag(currentIsoDep);
            apduChecker.handleJpkiUserPinError(resultData);
        }

        // 証明書
        resultData = transceiveApdu(currentIsoDep, buildSelectFileApdu((byte) 0x00, (byte) 10));
        // EF 0x000A holds the certificate that is returned as the first DTO value.
        apduChecker.checkResponse(resultData, ENinshoCardExceptionType.CARD_JPKI_SELECTCERTERROR);

        // leng/data
        byte[] jpkiSignKeyCast = readBinaryChunked(currentIsoDep, readBuffer, 0x05, ENinshoCardExceptionType.CARD_JPKI_READCERTERROR, 0x03);

        int jpkiSignLength = apduChecker.getLengthFieldSize(jpkiSignKeyCast, 0x01);

        int jpkiSignLengthLen = apduChecker.getContentLength(jpkiSignKeyCast, 0x01);

        // Bytes to read = one tag byte + the length-field size + the content length, where both
        // values are read from offset 1 of the header. For example, if the helpers return 3 and
        // 1234, 1238 bytes are read in chunks.
        byte[] jpkiSignKey = readBinaryChunked(currentIsoDep, readBuffer, jpkiSignLength + 1 + jpkiSignLengthLen, ENinshoCardExceptionType.CARD_JPKI_READCERTERROR, 0x03);

        resultData = transceiveApdu(currentIsoDep, buildSelectFileApdu((byte) 0x00, (byte) 23));
        apduChecker.checkResponse(resultData, ENinshoCardExceptionType.CARD_JPKIUSER_SELECTSKEYERROR);

        // The DigestInfo built from inputData is framed by buildSecureApdu. The reply must pass
        // checkResponse, and its last two bytes, the status word, are dropped to leave the raw
        // signature; a 258-byte reply gives a 256-byte signature.
        byte[] resultDataCert = transceiveApdu(currentIsoDep, buildSecureApdu(cardCodec.buildDigestInfo(inputData)));
        apduChecker.checkResponse(resultDataCert, ENinshoCardExceptionType.CARD_JPKI_CERTIFICATEERROR);

        // ステータスワードを除いた署名値
        byte[] signKeyCastResultDate = new byte[resultDataCert.length - 2];
        System.arraycopy(resultDataCert, 0, signKeyCastResultDate, 0, resultDataCert.length - 2);

        closeTag(currentIsoDep);

        NfcJpkiUserOutDto nfcJpkiUserOutDto = new NfcJpkiUserOutDto(jpkiSignKey, "".getBytes(StandardCharsets.UTF_8), inputData, signKeyCastResultDate);

        return nfcJpkiUserOutDto;

    }

    /**
     * Opens the face application. It connects, selects faceAid, reads 0x1F = 31 bytes from EF
     * 0x0005 and rejects unsupported versions, and verifies the PIN at EF 0x0011. It then reads
     * 0x0219 = 537 bytes from EF 0x0007 and 0x0238 = 568 bytes from EF 0x0004, and extracts the
     * modulus from the latter. On success the tag stays connected; readFaceBasicData,
     * readFaceAfter and readFaceHojo rely on this, since they send on currentIsoDep without
     * connecting.
     */
    public NfcFaceOutDto readFaceCard(Intent intent, String inputPin) {
        byte[] resultData;
        IsoDep isoDep;

        // Intent取得
        Tag tag = getTagFromIntent(intent);
        try {
            isoDep = IsoDep.get(tag);
            currentIsoDep = isoDep;
        } catch (Exception e) {
            throw new ENinshoCardException(ENinshoCardExceptionType.CARD_NFC_TAGGETERROR);
        }
        // IsoDep.get returns null for a tag without ISO-DEP support, so a null result is reported
        // the same way as an exception.
        if (isoDep == null) {
            throw new ENinshoCardException(ENinshoCardExceptionType.CARD_NFC_TAGGETERROR);
        }

        connectTag(isoDep);
        currentIsoDep.setTimeout(20000);

        // AP共通部分確認
        resultData = transceiveApdu(currentIsoDep, faceAid);
        apduChecker.checkResponse(resultData, ENinshoCardExceptionType.CARD_FACE_AIDERROR);

        // バージョンチェック
        resultData = transceiveApdu(currentIsoDep, buildSelectFileApdu((byte) 0x00, (byte) 0x05));
        apduChecker.checkResponse(resultData, ENinshoCardExceptionType.CARD_FACE_SELECTAPBASICERROR);

        resultData = readBinaryChunked(currentIsoDep, readBuffer, 0x1F, ENinshoCardExceptionType.CARD_FACE_READAPBASICERROR, 0x03);
        // isSupportedVersion judges the 31 bytes. The tag is closed before CARD_FACE_VERSIONERROR
        // is thrown, so no PIN is tried on an unsupported card.
        if (!apduChecker.isSupportedVersion(resultData)) {
            closeTag(currentIsoDep);
            throw new ENinshoCardException(ENinshoCardExceptionType.CARD_FACE_VERSIONERROR);
        }

        resultData = transceiveApdu(currentIsoDep, buildSelectFileApdu((byte) 0x00, (byte) 17));

        // EF 0x0011 is where this flow verifies the PIN; readFaceRetryCount counts remaining tries
        // at the same EF.
        apduChecker.checkResponse(resultData, ENinshoCardExceptionType.CARD_FACE_SELECTPWERROR);

        resultData = transceiveApdu(currentIsoDep, buildPinApdu(inputPin));

        // pin authCheck
        if (apduChecker.isSuccess(resultData) == false) {
            closeTag(currentIsoDep);
            // The connection is closed before handleFacePinError looks at the status word of the
            // rejected VERIFY.
            apduChecker.handleFacePinError(resultData);
        }

        // 選択
        resultData = transceiveApdu(currentIsoDep, buildSelectFileApdu((byte) 0x00, (byte) 0x07));
        apduChecker.checkResponse(resultData, ENinshoCardExceptionType.CARD_FACE_SELECTINNERKEYERROR);

        // データを取得
        byte[] faceRSA2034SignKey = readBinaryChunked(currentIsoDep, readBuffer, 0x0219, ENinshoCardExceptionType.CARD_FACE_READINNERKEYERROR, 0x03);

        // 選択する
        resultData = transceiveApdu(currentIsoDep, buildSelectFileApdu((byte) 0x00, (byte) 0x04));
        apduChecker.checkResponse(resultData, ENinshoCardExceptionType.CARD_FACE_SELECTCERTKEYERROR);

        // データを取得
        byte[] faceRSA2034VeryfiCert = readBinaryChunked(currentIsoDep, readBuffer, 0X0238, ENinshoCardExceptionType.CARD_FACE_READCERTKEYERROR, 0x03);

        // extractModulus works on the 568 bytes of EF 0x0004. The DTO takes the modulus, the EF
        // 0x0007 bytes and the EF 0x0004 bytes, in that order.
        byte[] faceSignVerifyKeyModulus = apduChecker.extractModulus(faceRSA2034VeryfiCert);

        NfcFaceOutDto nfcFaceOutDto = new NfcFaceOutDto(faceSignVerifyKeyModulus, faceRSA2034SignKey, faceRSA2034VeryfiCert);

        return nfcFaceOutDto;
    }

    /**
     * Same sequence and DTO as readFaceCard, except that the PIN is verified at EF 0x0015 instead
     * of EF 0x0011 and a rejected PIN goes to handleFaceAppPinError. It too leaves the tag
     * connected for the follow-up face reads.
     */
    public NfcFaceOutDto readFaceCardLegacy(Intent intent, String inputPin) {
        byte[] resultData;
        IsoDep isoDep;

        // Intent取得
        Tag tag = getTagFromIntent(intent);
        try {
            isoDep = IsoDep.get(tag);
            currentIsoDep = isoDep;
        } catch (Exception e) {
            throw new ENinshoCardException(ENinshoCardExceptionType.CARD_NFC_TAGGETERROR);
        }
        if (isoDep == null) {
            throw new ENinshoCardException(ENinshoCardExceptionType.CARD_NFC_TAGGETERROR);
        }

        connectTag(isoDep);
        currentIsoDep.setTimeout(20000);

        // AP共通部分確認
        resultData = transceiveApdu(currentIsoDep, faceAid);
        apduChecker.checkResponse(resultData, ENinshoCardExceptionType.CARD_FACE_AIDERROR);

        // バージョンチェック
        resultData = transceiveApdu(currentIsoDep, buildSelectFileApdu((byte) 0x00, (byte) 0x05));
        apduChecker.checkResponse(resultData, ENinshoCardExceptionType.CARD_FACE_SELECTAPBASICERROR);

        resultData = readBinaryChunked(currentIsoDep, readBuffer, 0x1F, ENinshoCardExceptionType.CARD_FACE_READAPBASICERROR, 0x03);
        if (!apduChecker.isSupportedVersion(resultData)) {
            closeTag(currentIsoDep);
            throw new ENinshoCardException(ENinshoCardExceptionType.CARD_FACE_VERSIONERROR);
        }

        resultData = transceiveApdu(currentIsoDep, buildSelectFileApdu((byte) 0x00, (byte) 21));

        // EF 0x0015 in this flow; readFaceCard verifies at EF 0x0011 and readFaceAppData at EF
        // 0x0012.
        apduChecker.checkResponse(resultData, ENinshoCardExceptionType.CARD_FACE_SELECTPWERROR);

        resultData = transceiveApdu(currentIsoDep, buildPinApdu(inputPin));

        // pin authCheck
        if (apduChecker.isSuccess(resultData) == false) {
            closeTag(currentIsoDep);
            apduChecker.handleFaceAppPinError(resultData);
        }

        // 選択
        resultData = transceiveApdu(currentIsoDep, buildSelectFileApdu((byte) 0x00, (byte) 0x07));
        apduChecker.checkResponse(resultData, ENinshoCardExceptionType.CARD_FACE_SELECTINNERKEYERROR);

        // データを取得
        byte[] faceRSA2034SignKey = readBinaryChunked(currentIsoDep, readBuffer, 0x0219, ENinshoCardExceptionType.CARD_FACE_READINNERKEYERROR, 0x03);

        // 選択する
        resultData = transceiveApdu(currentIsoDep, buildSelectFileApdu((byte) 0x00, (byte) 0x04));
        apduChecker.checkResponse(resultData, ENinshoCardExceptionType.CARD_FACE_SELECTCERTKEYERROR);

        // データを取得
        byte[] faceRSA2034VeryfiCert = readBinaryChunked(currentIsoDep, readBuffer, 0X0238, ENinshoCardExceptionType.CARD_FACE_READCERTKEYERROR, 0x03);

        byte[] faceSignVerifyKeyModulus = apduChecker.extractModulus(faceRSA2034VeryfiCert);

        NfcFaceOutDto nfcFaceOutDto = new NfcFaceOutDto(faceSignVerifyKeyModulus, faceRSA2034SignKey, faceRSA2034VeryfiCert);

        return nfcFaceOutDto;
    }

    private void logBytes(String name, byte[] data) {
    }

    /**
     * Reads EF 0x0007 of DF1 (0x0242 = 578 bytes, chunked) and fills the signature fields of the
     * given LicenseData. B1 and B6 become copied byte arrays and B2 to B5 ISO-2022-JP text, while
     * absent tags leave their fields as they were. The whole 578-byte read is also kept in df1Ef7.
     */
    private LicenseData readLicenseSignature(LicenseData tmpLicenseData) {
        byte[] resultData;

        try {
            // DF選択
            resultData = transceiveApdu(currentIsoDep, licenseDf1Id);
            // DF1 is selected again even though selectLicenseAid already did it, so this step does
            // not depend on the file an earlier read left current.
            apduChecker.checkResponse(resultData, ENinshoCardExceptionType.CARD_LICENSE_READSIGNATURE_SELECT_FILE_DF1_FAILD);

            // ef選択
            resultData = transceiveApdu(currentIsoDep, buildSelectFileApdu((byte) 0x00, (byte) 0x07));
            apduChecker.checkResponse(resultData, ENinshoCardExceptionType.CARD_LICENSE_READSIGNATURE_SELECT_FILE_EF_FAILD);

            // データを取得
            resultData = readBinaryChunked(currentIsoDep, licenseReadBuffer, 0x0242, ENinshoCardExceptionType.CARD_LICENSE_READSIGNATURE_GETDATA_FAILD, 0x03);

            if (resultData == null || resultData.length <= 0x02) {
                throw new ENinshoCardException(ENinshoCardExceptionType.CARD_LICENSE_READSIGNATURE_GETDATA_FAILD);
            }

            // Logger
            logBytes("", resultData);

            Map lastResidenceFieldsMap = parseTlv(resultData);

            byte[] getData;

            Map typeInfo = licenseFieldTypes();

            // 項目ごとに型を確認して変換する
            for (Map.Entry entry : (Set<Map.Entry>) typeInfo.entrySet()) {

                String fieldId = (String) entry.getKey();
                String fieldType = (String) entry.getValue();

                //data type check
                if (fieldType.equals("BINARY") || fieldType.equals("0201")) {
                    // Nop
                } else {
                    throw new ENinshoCardException(ENinshoCardExceptionType.CARD_LICENSE_READSIGNATURE_DATA_IS_OUFOFDEFINED);
                }

                // The string id is parsed back to its tag value, for example "B2" to 178, to match
                // the Integer keys of parseTlv.
                getData = (byte[]) lastResidenceFieldsMap.get(Integer.parseInt(fieldId, 16));
                if (getData == null) {
                    // nop
                } else if (fieldId.equals("B1")) {
                    tmpLicenseData.signatureBinary1 = new byte[getData.length];
                    System.arraycopy(getData, 0, tmpLicenseData.signatureBinary1, 0, getData.length);
                } else if (fieldId.equals("B2")) {
                    // Text fields are decoded as ISO-2022-JP. An UnsupportedEncodingException is
                    // rethrown below with the GETDATA error type and the exception's message.
                    tmpLicenseData.signatureText1 = new String(new String(getData, "ISO-2022-JP").getBytes("UTF-8"), "UTF-8");
                } else if (fieldId.equals("B3")) {
                    tmpLicenseData.signatureText2 = new String(new String(getData, "ISO-2022-JP").getBytes("UTF-8"), "UTF-8");
                } else if (fieldId.equals("B4")) {
                    tmpLicenseData.signatureText3 = new String(new String(getData, "ISO-2022-JP").getBytes("UTF-8"), "UTF-8");
                } else if (fieldId.equals("B5")) {
                    tmpLicenseData.signatureText4 = new String(new String(getData, "ISO-2022-JP").getBytes("UTF-8"), "UTF-8");
                } else if (fieldId.equals("B6")) {
                    tmpLicenseData.signatureBinary2 = new byte[getData.length];
                    System.arraycopy(getData, 0, tmpLicenseData.signatureBinary2, 0, getData.length);
                }
            }

            tmpLicenseData.df1Ef7 = new byte[resultData.length];
            System.arraycopy(resultData, 0, tmpLicenseData.df1Ef7, 0, resultData.length);
        } catch (UnsupportedEncodingException e) {
            ENinshoCardExceptionType type = ENinshoCardExceptionType.CARD_LICENSE_READSIGNATURE_GETDATA_FAILD;
            throw new ENinshoCardException(type.getStatusCode(), type.getErrorCode(), e.getMessage(), type.getMsg());
        } catch (ENinshoCardException e) {
            throw e;
        }

        return tmpLicenseData;

    }

    /**
     * Checks the adapter exactly as enableNfcForeground does, then turns foreground dispatch off
     * only when the activity is finishing. An activity that is only paused keeps its dispatch
     * registration.
     */
    public void disableNfcForeground(final Activity activity) {

        NfcManager nfcManager = (NfcManager) activity.getSystemService(Context.NFC_SERVICE);
        NfcAdapter nfcAdapter = nfcManager.getDefaultAdapter();

        // Null Check
        if (nfcAdapter == null) {
            throw new ENinshoCardException(ENinshoCardExceptionType.CARD_NFC_NONFC);
        }

        if (nfcAdapter.isEnabled() == false) {
            throw new ENinshoCardException(ENinshoCardExceptionType.CARD_NFC_NONNFC);
        }
        if (activity.isFinishing() == true) {
            nfcAdapter.disableForegroundDispatch(activity);
        }
    }

    /**
     * Needs the session key from readResidenceSessionKey and throws before touching the card when
     * it is null. It re-selects the residence application, reads residenceFrontEfId through the
     * decrypting chunked reader, and returns only the value of tag 0xD0 from the plain TLV. A
     * missing tag throws CARD_RESIDENCE_READFRONTSIDE_DATA_ABNORMAL_ERROR.
     */
    private byte[] readResidenceFront(byte[] sessionKeyResidence) {

        // 暗号キーが渡されていないの場合、例外
        if (sessionKeyResidence == null) {

            throw new ENinshoCardException(ENinshoCardExceptionType.CARD_RESIDENCE_NONE_SESSIONKEY_ERROR);
        }

        byte[] resultData;

        //AP共通部分セレクトファイル
        resultData = transceiveApdu(currentIsoDep, residenceAid);

        if (apduChecker.isSuccess(resultData) == false) {

            ENinshoCardExceptionType type = ENinshoCardExceptionType.CARD_RESIDENCE_READFRONTSIDE_SELECT_FILE_DF1_ERROR;
            throw new ENinshoCardException(type.getStatusCode(), type.getErrorCode(), String.format("", resultData[resultData.length - 2], resultData[resultData.length - 1]), type.getMsg());
        }
        // 券面事項選択
        resultData = readBinaryNmChunkedSm(currentIsoDep, residenceFrontEfId, sessionKeyResidence, ENinshoCardExceptionType.CARD_RESIDENCE_READFRONTSIDE_READ_BINARY_ERROR);

        // TLV処理
        logBytes("", resultData);

        Map frontSideMap = parseTlv(resultData);
        // 券面事項を取得
        byte[] resultFrontSideData = (byte[]) frontSideMap.get(0xD0);
        if (resultFrontSideData == null) {
            throw new ENinshoCardException(ENinshoCardExceptionType.CARD_RESIDENCE_READFRONTSIDE_DATA_ABNORMAL_ERROR);
        }
        return resultFrontSideData;
    }

    /**
     * Mirror of readResidenceFront for residencePictureEfId: same key check and application
     * select, but it keeps tag 0xD1 and reports a missing tag with
     * CARD_RESIDENCE_READPICTURE_DATA_ABNORMAL_ERROR.
     */
    private byte[] readResidencePicture(byte[] sessionKeyResidence) {

        // 暗号キーが渡されていないの場合、例外
        if (sessionKeyResidence == null) {

            throw new ENinshoCardException(ENinshoCardExceptionType.CARD_RESIDENCE_NONE_SESSIONKEY_ERROR);

        }

        byte[] resultData;

        //AP共通部分セレクトファイル
        resultData = transceiveApdu(currentIsoDep, residenceAid);

        if (apduChecker.isSuccess(resultData) == false) {

            ENinshoCardExceptionType type = ENinshoCardExceptionType.CARD_RESIDENCE_READPICTURE_SELECT_FILE_DF1_ERROR;
            throw new ENinshoCardException(type.getStatusCode(), type.getErrorCode(), String.format("", resultData[resultData.length - 2], resultData[resultData.length - 1]), type.getMsg());
        }
        // 顔画像読み込み
        resultData = readBinaryNmChunkedSm(currentIsoDep, residencePictureEfId, sessionKeyResidence, ENinshoCardExceptionType.CARD_RESIDENCE_READFRONTSIDE_READ_BINARY_ERROR);

        // TLV処理
        logBytes("", resultData);

        Map frontSideMap = parseTlv(resultData);
        // 顔画像を取得
        byte[] resultPictureData = (byte[]) frontSideMap.get(0xD1);
        if (resultPictureData == null) {
            throw new ENinshoCardException(ENinshoCardExceptionType.CARD_RESIDENCE_READPICTURE_DATA_ABNORMAL_ERROR);
        }
        return resultPictureData;
    }

    /**
     * Runs on the connection that readFaceCard or readFaceCardLegacy left open; it neither
     * connects nor reads the Intent. It reads 1024 bytes of EF 0x0002, checks the outer and inner
     * tags, and cuts out four personal items through an offset table inside the data. It then
     * checks a signature over part of that data against EF 0x0003 with certKey and verifies the
     * card's answer to a 32-byte challenge with the key from inputInnerCert. Finally it closes the
     * tag.
     */
    public KenmenJikoKihonYonJoho readFaceBasicData(Intent intent, byte[] inputInnerCert, byte[] certKey) {
        byte[] resultData;

        //券面事項
        // 選択する
        resultData = transceiveApdu(currentIsoDep, buildSelectFileApdu((byte) 0x00, (byte) 0x02));
        apduChecker.checkResponse(resultData, ENinshoCardExceptionType.CARD_FACE_SELECTBASICDATAERROR);

        // データを取得
        byte[] faceBasicData = readBinaryChunked(currentIsoDep, readBuffer, 0x0400, ENinshoCardExceptionType.CARD_FACE_READBASICDATAERROR, 0x03);

        byte[] certStart = new byte[] { (byte) 0xFF, 0x20 };

        byte[] certifStart = new byte[] { (byte) 0xDF, 0x21 };

        // 証明書用情報取り出し（長さ）
        int faceCertBefDiv = apduChecker.getLengthFieldSize(faceBasicData, 2);

        // 証明書用データ切り取り・開始と終了
        int faceCertSize = apduChecker.getContentLength(faceBasicData, 2) + 2 + faceCertBefDiv;

        // 個人依存データ開始領域を明示的に全文より指定
        byte[] faceNameTag = new byte[] { (byte) 0xDF, 0x22 };
        byte[] faceAddressTag = new byte[] { (byte) 0xDF, 0x23 };
        byte[] faceBirthTag = new byte[] { (byte) 0xDF, 0x24 };
        byte[] faceGenderTag = new byte[] { (byte) 0xDF, 0x25 };

        // 認証に必要なシグネチャ
        if (faceBasicData[0] != certStart[0] || faceBasicData[1] != certStart[1] || faceBasicData[2 + faceCertBefDiv] != certifStart[0] || faceBasicData[2 + faceCertBefDiv + 1] != certifStart[1]) {
            // ASN.1
            throw new ENinshoCardException(ENinshoCardExceptionType.CARD_FACE_CERTERROR);
        }

        // 個人依存データ切り取り
        int faceInfoTopPoint = faceBasicData[2 + faceCertBefDiv + 3] << 8 | faceBasicData[2 + faceCertBefDiv + 4] & 0x00_FF;

        // faceCertB is the whole outer TLV. The slice checked against the signature runs from the
        // offset just read up to the end of that TLV.
        byte[] faceCertB = Arrays.copyOfRange(faceBasicData, 0, faceCertSize);
        byte[] faceCertBHashChk = Arrays.copyOfRange(faceBasicData, faceInfoTopPoint, faceCertSize);

        // 各種情報の位置
        int faceName = (faceBasicData[2 + faceCertBefDiv + 3] << 8) | (faceBasicData[2 + faceCertBefDiv + 4] & 0x00_FF);
        int faeceAddress = (faceBasicData[2 + faceCertBefDiv + 5] << 8) | (faceBasicData[2 + faceCertBefDiv + 5 + 1] & 0x00_FF);
        int faecebirth = (faceBasicData[2 + faceCertBefDiv + 7] << 8) | (faceBasicData[2 + faceCertBefDiv + 7 + 1] & 0x00_FF);
        int faceGender = (faceBasicData[2 + faceCertBefDiv + 9] << 8) | (faceBasicData[2 + faceCertBefDiv + 9 + 1] & 0x00_FF);
        // 各情報取得
        byte[] faceNameB = apduChecker.extractTagValue(faceBasicData, faceName, faceNameTag);
        byte[] faceAddressB = apduChecker.extractTagValue(faceBasicData, faeceAddress, faceAddressTag);
        byte[] faceBirthB = apduChecker.extractTagValue(faceBasicData, faecebirth, faceBirthTag);
        byte[] faceGenderB = apduChecker.extractTagValue(faceBasicData, faceGender, faceGenderTag);

        //情報を作る
        KenmenJikoKihonYonJoho kenmenJikoKihonYonJoho = new KenmenJikoKihonYonJoho(new String(faceNameB), new String(faceAddressB), new String(faceBirthB), new String(faceGenderB));

        // 内部事項確認
        // 選択する
        resultData = transceiveApdu(currentIsoDep, buildSelectFileApdu((byte) 0x00, (byte) 0x03));
        apduChecker.checkResponse(resultData, ENinshoCardExceptionType.CARD_FACE_SELECTMNBASICCERTERROR);

        // データを取得
        byte[] faceMNBasicCertData = readBinaryChunked(currentIsoDep, readBuffer, 0x0150, ENinshoCardExceptionType.CARD_FACE_READMNBASICCERTERROR, 0x03);

        // 内部事項認証局公開鍵で検証
        apduChecker.verifySignature(faceCertBHashChk, faceMNBasicCertData, certKey);

        // INTERNAL AUTHENTICATEを発行

        byte[] random256 = random.generateSeed(0x20);

        byte[] resultDataCert = transceiveApdu(currentIsoDep, buildInnerCertPayload(random256));
        // The reply must pass checkResponse. Its last two bytes are then cut off as the status
        // word before decryption.
        apduChecker.checkResponse(resultDataCert, ENinshoCardExceptionType.CARD_FACE_ENCRYPTRAMDOMERROR);

        byte[] encRandom = Arrays.copyOfRange(resultDataCert, 0, resultDataCert.length - 2);

        // 内部署名検証
        RSAPublicKey internalSignKey = apduChecker.toRsaPublicKey(inputInnerCert);
        byte[] decRandom = apduChecker.decryptRsa(internalSignKey, encRandom);
        // The reply without its status word is decrypted with the RSA key built from
        // inputInnerCert and compared with the original 32 bytes by isSameData. A mismatch throws
        // CARD_FACE_INNERCERTERROR.
        boolean internalCompare = apduChecker.isSameData(random256, decRandom);
        // 内部署名検証チェック
        if (internalCompare == false) {
            throw new ENinshoCardException(ENinshoCardExceptionType.CARD_FACE_INNERCERTERROR);
        }

        // The session that readFaceCard opened ends here on success; currentIsoDep still refers to
        // the closed IsoDep.
        closeTag(currentIsoDep);
        return kenmenJikoKihonYonJoho;
    }

    /**
     * Like readFaceBasicData, runs on the connection an earlier readFaceCard call left open. It
     * reads 17 bytes from EF 0x0001, the outer TLV of EF 0x0002 and 336 bytes of EF 0x0003, and
     * checks them with verifyMnSignature against inputMnKey. After the 32-byte internal challenge
     * it closes the tag and clears currentIsoDep. It then derives a key from part of mnValue and
     * inputCertFaceBRsa2034Exponent, and returns the three blocks both plain and encrypted with
     * that key, plus the string from toMnString.
     */
    public NfcFaceAfterOutDto readFaceAfter(Intent intent, String mnValue, byte[] inputCertFaceBRsa2034Exponent, byte[] inputInnerCert, byte[] inputMnKey) {
        byte[] resultData;
        // MNの選択
        resultData = transceiveApdu(currentIsoDep, buildSelectFileApdu((byte) 0x00, (byte) 0x01));
        apduChecker.checkResponse(resultData, ENinshoCardExceptionType.CARD_FACE_SELECTMNERROR);

        // データを取得
        byte[] faceMnData = readBinaryChunked(currentIsoDep, readBuffer, 0x11, ENinshoCardExceptionType.CARD_FACE_READMNERROR, 0x01);

        // 受診したデータを解析
        byte[] faceMnDataParse = apduChecker.extractMnData(faceMnData);

        // toMnString turns the extracted bytes into the string placed first in the DTO.
        String faceBase32 = cardCodec.toMnString(faceMnDataParse);

        // 券面事項
        // 選択する
        resultData = transceiveApdu(currentIsoDep, buildSelectFileApdu((byte) 0x00, (byte) 0x02));
        apduChecker.checkResponse(resultData, ENinshoCardExceptionType.CARD_FACE_SELECTBASICDATAERROR);

        // データを取得
        byte[] faceBasicData = readBinaryChunked(currentIsoDep, readBuffer, 0x0400, ENinshoCardExceptionType.CARD_FACE_READBASICDATAERROR, 0x03);

        byte[] certStart = new byte[] { (byte) 0xFF, 0x20 };

        byte[] certifStart = new byte[] { (byte) 0xDF, 0x21 };

        // 証明書用情報取り出し（長さ）
        int faceCertBefDiv = apduChecker.getLengthFieldSize(faceBasicData, 2);

        // 証明書用データ切り取り・開始と終了
        int faceCertSize = apduChecker.getContentLength(faceBasicData, 2) + 2 + faceCertBefDiv;

        // 認証に必要なシグネチャ
        if (faceBasicData[0] != certStart[0] || faceBasicData[1] != certStart[1] || faceBasicData[2 + faceCertBefDiv] != certifStart[0] || faceBasicData[2 + faceCertBefDiv + 1] != certifStart[1]) {
            // ASN.1
            throw new ENinshoCardException(ENinshoCardExceptionType.CARD_FACE_CERTERROR);
        }

        // 個人依存データ切り取り
        int faceInfoTopPoint = faceBasicData[2 + faceCertBefDiv + 3] << 8 | faceBasicData[2 + faceCertBefDiv + 4] & 0x00_FF;

        byte[] faceCertB = Arrays.copyOfRange(faceBasicData, 0, faceCertSize);
        byte[] faceCertBHashChk = Arrays.copyOfRange(faceBasicData, faceInfoTopPoint, faceCertSize);

        // 内部事項確認
        // 選択する
        resultData = transceiveApdu(currentIsoDep, buildSelectFileApdu((byte) 0x00, (byte) 0x03));
        apduChecker.checkResponse(resultData, ENinshoCardExceptionType.CARD_FACE_SELECTMNBASICCERTERROR);

        // データを取得
        byte[] faceMNBasicCertData = readBinaryChunked(currentIsoDep, readBuffer, 0x0150, ENinshoCardExceptionType.CARD_FACE_READMNBASICCERTERROR, 0x03);

        // 内部事項認証局公開鍵で検証
        apduChecker.verifyMnSignature(faceMnData, faceCertBHashChk, faceMNBasicCertData, inputMnKey);

        // INTERNAL AUTHENTICATEを発行

        byte[] random256 = random.generateSeed(0x20);

        byte[] resultDataCert = transceiveApdu(currentIsoDep, buildInnerCertPayload(random256));
        apduChecker.checkResponse(resultDataCert, ENinshoCardExceptionType.CARD_FACE_ENCRYPTRAMDOMERROR);

        byte[] encRandom = Arrays.copyOfRange(resultDataCert, 0, resultDataCert.length - 2);

        // 内部署名検証
        RSAPublicKey internalSignKey = apduChecker.toRsaPublicKey(inputInnerCert);
        byte[] decRandom = apduChecker.decryptRsa(internalSignKey, encRandom);
        boolean internalCompare = apduChecker.isSameData(random256, decRandom);
        // 内部署名検証チェック
        if (internalCompare == false) {
            throw new ENinshoCardException(ENinshoCardExceptionType.CARD_FACE_INNERCERTERROR);
        }

        closeTag(currentIsoDep);

        // With the shared field cleared, any later helper call hits a null connection until an
        // entry point connects a new IsoDep.
        currentIsoDep = null;
        // JSESSIONIDの値部分を取り出して鍵の生成に使う
        int sessionFirstPoint = mnValue.indexOf("JSESSIONID=") + 11;
        String session = mnValue.substring(sessionFirstPoint, mnValue.indexOf("JSESSIONID=") + 51);
        // URL_SAFE uses - and _ instead of + and /, NO_PADDING drops trailing = and NO_WRAP keeps
        // a single line. 40 ASCII characters become 40 bytes and 54 Base64 characters.
        String base64SecKey = Base64.encodeToString(session.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
        Key tmpKeyCast = apduChecker.createKey(inputCertFaceBRsa2034Exponent, base64SecKey);
        Key key = tmpKeyCast;

        // 暗号化
        byte[] mneMaterialEnc = apduChecker.encrypt(key, faceMnData);

        // 暗号化
        byte[] kenBunruiBasicEnc = apduChecker.encrypt(key, faceCertB);

        // 暗号化
        byte[] mneSignEnc = apduChecker.encrypt(key, faceMNBasicCertData);

        NfcFaceAfterOutDto nfcFaceAfterOutDto = new NfcFaceAfterOutDto(faceBase32, faceMnData, faceCertB, mneMaterialEnc, kenBunruiBasicEnc, mneSignEnc);

        return nfcFaceAfterOutDto;
    }

    /**
     * Type table for the 72 tags 0x50 to 0x97 that readContentModify1 reads: 0x50 alone is HEX,
     * and every other tag is HEX+0208. The keys are two-digit uppercase hex, and '0'–'9' sort
     * before 'A'–'F', so sorting them as strings gives numeric order. That order is the order in
     * which setLicenseField appends records to its lists.
     */
    private Map contentModify1FieldTypes() {

        Map lastContentModify1FieldsType = new ConcurrentHashMap();

        lastContentModify1FieldsType.put("50", "HEX");
        lastContentModify1FieldsType.put("51", "HEX+0208");
        lastContentModify1FieldsType.put("52", "HEX+0208");
        lastContentModify1FieldsType.put("53", "HEX+0208");
        lastContentModify1FieldsType.put("54", "HEX+0208");
        lastContentModify1FieldsType.put("55", "HEX+0208");
        lastContentModify1FieldsType.put("56", "HEX+0208");
        lastContentModify1FieldsType.put("57", "HEX+0208");
        lastContentModify1FieldsType.put("58", "HEX+0208");
        lastContentModify1FieldsType.put("59", "HEX+0208");

        lastContentModify1FieldsType.put("5A", "HEX+0208");
        lastContentModify1FieldsType.put("5B", "HEX+0208");
        lastContentModify1FieldsType.put("5C", "HEX+0208");
        lastContentModify1FieldsType.put("5D", "HEX+0208");
        lastContentModify1FieldsType.put("5E", "HEX+0208");
        lastContentModify1FieldsType.put("5F", "HEX+0208");

        lastContentModify1FieldsType.put("60", "HEX+0208");
        lastContentModify1FieldsType.put("61", "HEX+0208");
        lastContentModify1FieldsType.put("62", "HEX+0208");
        lastContentModify1FieldsType.put("63", "HEX+0208");
        lastContentModify1FieldsType.put("64", "HEX+0208");
        lastContentModify1FieldsType.put("65", "HEX+0208");
        lastContentModify1FieldsType.put("66", "HEX+0208");
        lastContentModify1FieldsType.put("67", "HEX+0208");
        lastContentModify1FieldsType.put("68", "HEX+0208");
        lastContentModify1FieldsType.put("69", "HEX+0208");

        lastContentModify1FieldsType.put("6A", "HEX+0208");
        lastContentModify1FieldsType.put("6B", "HEX+0208");
        lastContentModify1FieldsType.put("6C", "HEX+0208");
        lastContentModify1FieldsType.put("6D", "HEX+0208");
        lastContentModify1FieldsType.put("6E", "HEX+0208");
        lastContentModify1FieldsType.put("6F", "HEX+0208");

        lastContentModify1FieldsType.put("70", "HEX+0208");
        lastContentModify1FieldsType.put("71", "HEX+0208");
        lastContentModify1FieldsType.put("72", "HEX+0208");
        lastContentModify1FieldsType.put("73", "HEX+0208");
        lastContentModify1FieldsType.put("74", "HEX+0208");
        lastContentModify1FieldsType.put("75", "HEX+0208");
        lastContentModify1FieldsType.put("76", "HEX+0208");
        lastContentModify1FieldsType.put("77", "HEX+0208");
        lastContentModify1FieldsType.put("78", "HEX+0208");
        lastContentModify1FieldsType.put("79", "HEX+0208");

        lastContentModify1FieldsType.put("7A", "HEX+0208");
        lastContentModify1FieldsType.put("7B", "HEX+0208");
        lastContentModify1FieldsType.put("7C", "HEX+0208");
        lastContentModify1FieldsType.put("7D", "HEX+0208");
        lastContentModify1FieldsType.put("7E", "HEX+0208");
        lastContentModify1FieldsType.put("7F", "HEX+0208");

        lastContentModify1FieldsType.put("80", "HEX+0208");
        lastContentModify1FieldsType.put("81", "HEX+0208");
        lastContentModify1FieldsType.put("82", "HEX+0208");
        lastContentModify1FieldsType.put("83", "HEX+0208");
        lastContentModify1FieldsType.put("84", "HEX+0208");
        lastContentModify1FieldsType.put("85", "HEX+0208");
        lastContentModify1FieldsType.put("86", "HEX+0208");
        lastContentModify1FieldsType.put("87", "HEX+0208");
        lastContentModify1FieldsType.put("88", "HEX+0208");
        lastContentModify1FieldsType.put("89", "HEX+0208");

        lastContentModify1FieldsType.put("8A", "HEX+0208");
        lastContentModify1FieldsType.put("8B", "HEX+0208");
        lastContentModify1FieldsType.put("8C", "HEX+0208");
        lastContentModify1FieldsType.put("8D", "HEX+0208");
        lastContentModify1FieldsType.put("8E", "HEX+0208");
        lastContentModify1FieldsType.put("8F", "HEX+0208");

        lastContentModify1FieldsType.put("90", "HEX+0208");
        lastContentModify1FieldsType.put("91", "HEX+0208");
        lastContentModify1FieldsType.put("92", "HEX+0208");
        lastContentModify1FieldsType.put("93", "HEX+0208");
        lastContentModify1FieldsType.put("94", "HEX+0208");
        lastContentModify1FieldsType.put("95", "HEX+0208");
        lastContentModify1FieldsType.put("96", "HEX+0208");
        lastContentModify1FieldsType.put("97", "HEX+0208");

        return lastContentModify1FieldsType;
    }

    /**
     * Builds the encrypted VERIFY that verifyPin sends: padPrefix, one length byte, cryptoPrefix,
     * then the ciphertext. The length byte counts cryptoPrefix plus the ciphertext and keeps only
     * the low 8 bits. For a 16-byte ciphertext it is 19 (0x13), and the command is 4 + 1 + 19 = 24
     * bytes.
     */
    private byte[] wrapSecureMessage(byte[] encryptedPayload) {
        byte[] tmpData = CertificateDataParser.concat(cryptoPrefix, encryptedPayload);
        byte length = (byte) (tmpData.length & 0xFF);
        byte[] result = CertificateDataParser.concat(CertificateDataParser.concat(padPrefix, new byte[] { length }), tmpData);
        return result;
    }

    /**
     * Reads 0x07D5 = 2005 bytes of EF 0x0001 under DF2 and stores the whole read in df2Ef1. When
     * the byte at offset 2 is 0x82 (-126 as a signed byte), a two-byte length follows in bytes 3
     * and 4 and the picture is cut out after it. Example: ?? ?? 82 07 D0 gives 0x07D0 = 2000
     * picture bytes from offset 5, exactly filling the 2005 bytes read. Any other byte at offset 2
     * makes the method return null.
     */
    private LicenseData readLicensePicture(LicenseData tmpLicenseData) {
        byte[] resultData;

        // DF2選択
        resultData = transceiveApdu(currentIsoDep, pictureDf2Id);
        // DF2 is selected first so that the EF 0x0001 selected next is the one under DF2, not the
        // one under DF1 that readLicenseContent1 reads.
        apduChecker.checkResponse(resultData, ENinshoCardExceptionType.CARD_LICENSE_READPICTURE_SELECT_FILE_DF2_FAILD);

        // ef選択
        resultData = transceiveApdu(currentIsoDep, buildSelectFileApdu((byte) 0x00, (byte) 0x01));
        apduChecker.checkResponse(resultData, ENinshoCardExceptionType.CARD_LICENSE_READPICTURE_SELECT_FILE_EF_FAILD);

        // データを取得
        resultData = readBinaryChunked(currentIsoDep, licenseReadBuffer, 0x07D5, ENinshoCardExceptionType.CARD_LICENSE_READPICTURE_GETDATA_FAILD, 0x03);

        if (resultData == null || resultData.length <= 0x02) {
            throw new ENinshoCardException(ENinshoCardExceptionType.CARD_LICENSE_READPICTURE_GETDATA_FAILD);
        }

        // Logger
        logBytes("", resultData);
        tmpLicenseData.df2Ef1 = new byte[resultData.length];
        System.arraycopy(resultData, 0, tmpLicenseData.df2Ef1, 0, resultData.length);
        if (resultData[2] == -126) {
            if (resultData.length < 5) {
                throw new ENinshoCardException(ENinshoCardExceptionType.CARD_LICENSE_READPICTURE_GETDATA_FAILD);
            }
            // The two bytes are combined and masked to 0..65535. A length larger than the bytes
            // left after offset 5 throws GETDATA_FAILD instead of reading past the buffer.
            int imageJ2kLength = ((resultData[3] << 8) | (resultData[4] & 0xFF)) & 0xFFFF;
            if (imageJ2kLength > resultData.length - 5) {
                throw new ENinshoCardException(ENinshoCardExceptionType.CARD_LICENSE_READPICTURE_GETDATA_FAILD);
            }
            tmpLicenseData.picture = new byte[imageJ2kLength];
            System.arraycopy(resultData, 5, tmpLicenseData.picture, 0, imageJ2kLength);
            return tmpLicenseData;
        }
        // 長さが2バイト形式でない場合
        return null;
    }


    /**
     * Second license PIN. It selects the MF and then EF 0x0002, and sends VERIFY with
     * lastAuthenticatePinTwo. A rejected PIN closes the tag and passes the status word with 0x02
     * to handleLicensePinError; otherwise the method returns true. readLicense calls verifyPin1
     * before this one.
     */
    private boolean verifyPin2(String lastAuthenticatePinTwo) {

        byte[] resultData;
        // MFの選択
        resultData = transceiveApdu(currentIsoDep, mfId);
        apduChecker.checkResponse(resultData, ENinshoCardExceptionType.CARD_LICENSE_PW2_SELECT_FILE_MF_FAILD);
        // EFの選択
        resultData = transceiveApdu(currentIsoDep, buildSelectFileApdu((byte) 0x00, (byte) 0x02));
        apduChecker.checkResponse(resultData, ENinshoCardExceptionType.CARD_LICENSE_PW2_SELECT_FILE_EF_FAILD);

        //verify
        resultData = transceiveApdu(currentIsoDep, buildPinApdu(lastAuthenticatePinTwo));
        // pin authCheck
        if (apduChecker.isSuccess(resultData) == false) {
            closeTag(currentIsoDep);
            apduChecker.handleLicensePinError(resultData, 0x02);
        }

        return true;
    }

    /**
     * Assembles the signing command used by readJpkiUser and readJpkiSigned: the fixed four-byte
     * header, the Lc bytes from encodeLc(data), the data, then the Le bytes from encodeLe(0). The
     * array is sized from those parts, so Lc and Le may each be one or several bytes. With one
     * byte each, a 51-byte block gives a 57-byte command.
     */
    private byte[] buildSecureApdu(byte[] data) {
        byte[] tmpTwoByte = {(byte) 0x80, 0x2A, 0x00, (byte) 0x80};
        byte[] resultAPDU;

        byte[] signSize = apduChecker.encodeLc(data);
        byte[] endbyte = apduChecker.encodeLe(0);

        resultAPDU = new byte[signSize.length + 4 + data.length + endbyte.length];

        System.arraycopy(tmpTwoByte, 0, resultAPDU, 0, 4);
        System.arraycopy(signSize, 0, resultAPDU, 4, signSize.length);
        int dataOffset = signSize.length + 4;
        System.arraycopy(data, 0, resultAPDU, dataOffset, data.length);
        System.arraycopy(endbyte, 0, resultAPDU, dataOffset + data.length, endbyte.length);

        return resultAPDU;
    }

    /**
     * Reads 0x0100 = 256 bytes of EF 0x0006 under DF1 and decodes the tags AA to AF from
     * residenceFieldTypes into the given LicenseData through setLicenseField. Every tag is visited
     * even when absent, so each successful call appends exactly five entries to
     * honsekiModifyRecords, with empty strings for missing tags. A RuntimeException while decoding
     * becomes CARD_LICENSE_CODEEXCANGE_ERROR carrying the original message.
     */
    private LicenseData readContentModify2(LicenseData tmpLicenseData) {
        byte[] resultData;

        try {
            // DF選択
            resultData = transceiveApdu(currentIsoDep, licenseDf1Id);
            apduChecker.checkResponse(resultData, ENinshoCardExceptionType.CARD_LICENSE_CONTENTMODIFY2_SELECT_FILE_DF1_FAILD);

            // ef選択
            resultData = transceiveApdu(currentIsoDep, buildSelectFileApdu((byte) 0x00, (byte) 0x06));
            apduChecker.checkResponse(resultData, ENinshoCardExceptionType.CARD_LICENSE_CONTENTMODIFY2_SELECT_FILE_EF_FAILD);

            // データを取得
            resultData = readBinaryChunked(currentIsoDep, licenseReadBuffer, 0x0100, ENinshoCardExceptionType.CARD_LICENSE_CONTENTMODIFY2_GETDATA_FAILD, 0x03);

            if (resultData == null || resultData.length <= 0x02) {
                throw new ENinshoCardException(ENinshoCardExceptionType.CARD_LICENSE_CONTENTMODIFY2_GETDATA_FAILD);
            }

            // Logger
            logBytes("記載事項変更（本籍）", resultData);

            Map lastResidenceFieldsMap = parseTlv(resultData);

            byte[] getData;
            String data = "";

            Map typeInfo = residenceFieldTypes();

            // 項目ごとに型を確認して変換する
            Object[] keysSet = typeInfo.keySet().toArray();
            // Sorting the uppercase two-digit hex strings puts AA before AB and so on, so
            // honsekiModifyRecords receives AB to AF in tag order.
            Arrays.sort(keysSet);

            for (Object idKey : keysSet) {

                String fieldId = (String) idKey;
                String fieldType = (String) typeInfo.get(idKey);

                //data type check
                if (fieldType.equals("HEX") || fieldType.equals("HEX+0208")) {
                    // Nop
                } else {
                    throw new ENinshoCardException(ENinshoCardExceptionType.CARD_LICENSE_CONTENTMODIFY2_DATA_IS_OUFOFDEFINED);
                }

                data = "";

                getData = (byte[]) lastResidenceFieldsMap.get(Integer.parseInt(fieldId, 16));
                if (getData == null) {
                    // nop
                } else {
                    if (fieldType.equals("HEX")) {
                        data = String.format("", getData[0]);
                    } else if (fieldType.equals("HEX+0208")) {
                        // The first value byte is dropped before decodeCharCodes. A present but
                        // empty value makes the array size -1, and the resulting
                        // NegativeArraySizeException becomes CARD_LICENSE_CODEEXCANGE_ERROR in the
                        // handler below.
                        byte[] residenceChangeOneNoGyo = new byte[getData.length - 1];
                        System.arraycopy(getData, 1, residenceChangeOneNoGyo, 0, getData.length - 1);
                        data = CertificateDataParser.decodeCharCodes(residenceChangeOneNoGyo);
                    }
                }

                tmpLicenseData = setLicenseField(fieldId, data, tmpLicenseData);
            }

            return tmpLicenseData;

        } catch (ENinshoCardException e) {

            throw e;

        } catch (RuntimeException tmpException) {

            ENinshoCardExceptionType type = ENinshoCardExceptionType.CARD_LICENSE_CODEEXCANGE_ERROR;
            throw new ENinshoCardException(type.getStatusCode(), type.getErrorCode(), tmpException.getMessage(), type.getMsg());
        }

    }

    /**
     * Returns how many tries remain for the PIN at EF 0x001B without spending one. It works on the
     * IsoDep that readCardInfoType connected: it selects the JPKI application, checks the token
     * (closing the tag on a mismatch), selects EF 0x001B and sends VERIFY_STATUS with no PIN data.
     */
    private int readJpkiSignerRetryCount() {

        byte[] resultData;

        byte[] jpkiAPToken = JPKI_AP_TOKEN;

        // AP共通部分確認
        resultData = transceiveApdu(currentIsoDep, jpkiAid);
        apduChecker.checkResponse(resultData, ENinshoCardExceptionType.CARD_JPKI_AIDERROR);

        // トークン
        resultData = transceiveApdu(currentIsoDep, buildSelectFileApdu((byte) 0x00, (byte) 0x06));
        apduChecker.checkResponse(resultData, ENinshoCardExceptionType.CARD_JPKI_READTOKENERROR);

        resultData = readBinaryChunked(currentIsoDep, readBuffer, 0x20, ENinshoCardExceptionType.CARD_JPKI_READTOKENERROR, 0x01);

        int i = 0;

        for (byte tmpB : resultData) {

            if (!(tmpB == jpkiAPToken[i])) {

                closeTag(currentIsoDep);
                throw new ENinshoCardException(ENinshoCardExceptionType.CARD_JPKI_TOKENERROR);

            } else {
                i++;
            }

        }
        // verify(署名用電子証明書)
        resultData = transceiveApdu(currentIsoDep, buildSelectFileApdu((byte) 0x00, (byte) 27));
        apduChecker.checkResponse(resultData, ENinshoCardExceptionType.CARD_JPKI_SELECTPWERROR);
        resultData = transceiveApdu(currentIsoDep, VERIFY_STATUS);
        // The tag is closed before the status word is judged. A status word of 63 Cx carries the
        // count in its low nibble, so 63 C3 returns 3. Any other status goes to
        // handleJpkiSignPinError, and -1 is returned if that handler returns normally.
        closeTag(currentIsoDep);
        //0x63CX X:残回数
        if (resultData[resultData.length - 2] == 0x63 && (0xF0 & resultData[resultData.length - 1]) == 0xC0) {
            return (0x0F & resultData[resultData.length - 1]);
        }
        apduChecker.handleJpkiSignPinError(resultData);
        // 想定外なので残回数がわからない
        return -1;
    }

    /**
     * Type table for the 35 tags 0x11 to 0x33 that readLicenseContent1 reads. 0x11 is HEX; 0x12 to
     * 0x15, 0x17, 0x1A and 0x1C to 0x20 are decoded with decodeCharCodes; the rest are decoded as
     * ISO-2022-JP. setLicenseContentField stores each id in its own field and has no branch for
     * "11".
     */
    private Map readFieldTypes1() {

        Map lastReadFieldsType = new ConcurrentHashMap();

        lastReadFieldsType.put("11", "HEX");
        lastReadFieldsType.put("12", "0208");
        lastReadFieldsType.put("13", "0208");
        lastReadFieldsType.put("14", "0208");
        lastReadFieldsType.put("15", "0208");
        lastReadFieldsType.put("16", "0201");
        lastReadFieldsType.put("17", "0208");
        lastReadFieldsType.put("18", "0201");
        lastReadFieldsType.put("19", "0201");
        lastReadFieldsType.put("1A", "0208");
        lastReadFieldsType.put("1B", "0201");
        lastReadFieldsType.put("1C", "0208");
        lastReadFieldsType.put("1D", "0208");
        lastReadFieldsType.put("1E", "0208");
        lastReadFieldsType.put("1F", "0208");
        lastReadFieldsType.put("20", "0208");
        lastReadFieldsType.put("21", "0201");
        lastReadFieldsType.put("22", "0201");
        lastReadFieldsType.put("23", "0201");
        lastReadFieldsType.put("24", "0201");
        lastReadFieldsType.put("25", "0201");
        lastReadFieldsType.put("26", "0201");
        lastReadFieldsType.put("27", "0201");
        lastReadFieldsType.put("28", "0201");
        lastReadFieldsType.put("29", "0201");
        lastReadFieldsType.put("2A", "0201");
        lastReadFieldsType.put("2B", "0201");
        lastReadFieldsType.put("2C", "0201");
        lastReadFieldsType.put("2D", "0201");
        lastReadFieldsType.put("2E", "0201");
        lastReadFieldsType.put("2F", "0201");
        lastReadFieldsType.put("30", "0201");
        lastReadFieldsType.put("31", "0201");
        lastReadFieldsType.put("32", "0201");
        lastReadFieldsType.put("33", "0201");

        return lastReadFieldsType;
    }

    /**
     * First license PIN, checked at EF 0x0001 after selecting the MF. A rejected PIN closes the
     * tag and hands the status word with 0x01 to handleLicensePinError; otherwise true is
     * returned.
     */
    private boolean verifyPin1(String lastAuthenticatePinOne) {
        byte[] resultData;

        // MFの選択
        resultData = transceiveApdu(currentIsoDep, mfId);
        apduChecker.checkResponse(resultData, ENinshoCardExceptionType.CARD_LICENSE_PW1_SELECT_FILE_MF_FAILD);
        // EFの選択
        resultData = transceiveApdu(currentIsoDep, buildSelectFileApdu((byte) 0x00, (byte) 0x01));
        apduChecker.checkResponse(resultData, ENinshoCardExceptionType.CARD_LICENSE_PW1_SELECT_FILE_EF_FAILD);

        //verify
        resultData = transceiveApdu(currentIsoDep, buildPinApdu(lastAuthenticatePinOne));
        // pin authCheck
        if (apduChecker.isSuccess(resultData) == false) {
            closeTag(currentIsoDep);
            apduChecker.handleLicensePinError(resultData, 0x01);
        }

        return true;
    }

    /**
     * Uses the same EF 0x0002 parsing, EF 0x0003 read and 32-byte challenge as readFaceBasicData,
     * on the connection readFaceCard left open. Here the signature over the personal-data slice is
     * checked with inputMnKey. It returns the four personal items, the whole outer TLV of EF
     * 0x0002 and the 336 bytes of EF 0x0003. The tag is closed, while currentIsoDep keeps the
     * closed IsoDep.
     */
    public NfcFaceHojoOutDto readFaceHojo(Intent intent, byte[] inputInnerCert, byte[] inputMnKey) {
        byte[] resultData;
        // 選択する
        resultData = transceiveApdu(currentIsoDep, buildSelectFileApdu((byte) 0x00, (byte) 0x02));
        apduChecker.checkResponse(resultData, ENinshoCardExceptionType.CARD_FACE_SELECTBASICDATAERROR);

        // データを取得
        byte[] faceBasicData = readBinaryChunked(currentIsoDep, readBuffer, 0x0400, ENinshoCardExceptionType.CARD_FACE_READBASICDATAERROR, 0x03);

        byte[] certStart = new byte[] { (byte) 0xFF, 0x20 };

        byte[] certifStart = new byte[] { (byte) 0xDF, 0x21 };

        // 証明書用情報取り出し（長さ）
        int faceCertBefDiv = apduChecker.getLengthFieldSize(faceBasicData, 2);

        // 証明書用データ切り取り・開始と終了
        int faceCertSize = apduChecker.getContentLength(faceBasicData, 2) + 2 + faceCertBefDiv;

        // 個人依存データ開始領域を明示的に全文より指定
        byte[] faceNameTag = new byte[] { (byte) 0xDF, 0x22 };
        byte[] faceAddressTag = new byte[] { (byte) 0xDF, 0x23 };
        byte[] faceBirthTag = new byte[] { (byte) 0xDF, 0x24 };
        byte[] faceGenderTag = new byte[] { (byte) 0xDF, 0x25 };

        // 認証に必要なシグネチャ
        if (faceBasicData[0] != certStart[0] || faceBasicData[1] != certStart[1] || faceBasicData[2 + faceCertBefDiv] != certifStart[0] || faceBasicData[2 + faceCertBefDiv + 1] != certifStart[1]) {
            // ASN.1
            throw new ENinshoCardException(ENinshoCardExceptionType.CARD_FACE_CERTERROR);
        }

        // 個人依存データ切り取り
        int faceInfoTopPoint = faceBasicData[2 + faceCertBefDiv + 3] << 8 | faceBasicData[2 + faceCertBefDiv + 4] & 0x00_FF;

        byte[] faceCertB = Arrays.copyOfRange(faceBasicData, 0, faceCertSize);
        byte[] faceCertBHashChk = Arrays.copyOfRange(faceBasicData, faceInfoTopPoint, faceCertSize);

        // 各種情報の位置
        int faceName = (faceBasicData[2 + faceCertBefDiv + 3] << 8) | (faceBasicData[2 + faceCertBefDiv + 4] & 0x00_FF);
        int faeceAddress = (faceBasicData[2 + faceCertBefDiv + 5] << 8) | (faceBasicData[2 + faceCertBefDiv + 5 + 1] & 0x00_FF);
        int faecebirth = (faceBasicData[2 + faceCertBefDiv + 7] << 8) | (faceBasicData[2 + faceCertBefDiv + 7 + 1] & 0x00_FF);
        int faceGender = (faceBasicData[2 + faceCertBefDiv + 9] << 8) | (faceBasicData[2 + faceCertBefDiv + 9 + 1] & 0x00_FF);
        // 各情報取得
        byte[] faceNameB = apduChecker.extractTagValue(faceBasicData, faceName, faceNameTag);
        byte[] faceAddressB = apduChecker.extractTagValue(faceBasicData, faeceAddress, faceAddressTag);
        byte[] faceBirthB = apduChecker.extractTagValue(faceBasicData, faecebirth, faceBirthTag);
        byte[] faceGenderB = apduChecker.extractTagValue(faceBasicData, faceGender, faceGenderTag);

        //情報を作る
        KenmenJikoKihonYonJoho kenmenJikoKihonYonJoho = new KenmenJikoKihonYonJoho(new String(faceNameB), new String(faceAddressB), new String(faceBirthB), new String(faceGenderB));

        // 内部事項確認
        // 選択する
        resultData = transceiveApdu(currentIsoDep, buildSelectFileApdu((byte) 0x00, (byte) 0x03));
        apduChecker.checkResponse(resultData, ENinshoCardExceptionType.CARD_FACE_SELECTMNBASICCERTERROR);

        // データを取得
        byte[] faceMNBasicCertData = readBinaryChunked(currentIsoDep, readBuffer, 0x0150, ENinshoCardExceptionType.CARD_FACE_READMNBASICCERTERROR, 0x03);

        // 内部事項認証局公開鍵で検証
        apduChecker.verifySignature(faceCertBHashChk, faceMNBasicCertData, inputMnKey);

        // INTERNAL AUTHENTICATEを発行

        byte[] random256 = random.generateSeed(0x20);

        byte[] resultDataCert = transceiveApdu(currentIsoDep, buildInnerCertPayload(random256));
        apduChecker.checkResponse(resultDataCert, ENinshoCardExceptionType.CARD_FACE_ENCRYPTRAMDOMERROR);

        byte[] encRandom = Arrays.copyOfRange(resultDataCert, 0, resultDataCert.length - 2);

        // 内部署名検証
        RSAPublicKey internalSignKey = apduChecker.toRsaPublicKey(inputInnerCert);
        byte[] decRandom = apduChecker.decryptRsa(internalSignKey, encRandom);
        boolean internalCompare = apduChecker.isSameData(random256, decRandom);
        // 内部署名検証チェック
        if (internalCompare == false) {
            throw new ENinshoCardException(ENinshoCardExceptionType.CARD_FACE_INNERCERTERROR);
        }

        closeTag(currentIsoDep);

        NfcFaceHojoOutDto nfcFaceHojoOutDto = new NfcFaceHojoOutDto(kenmenJikoKihonYonJoho, faceCertB, faceMNBasicCertData);

        return nfcFaceHojoOutDto;
    }

    /**
     * Verifies the PIN at EF 0x0018 like readJpkiUser and reads the certificates in EF 0x000A and
     * EF 0x000B with the same header-then-body scheme. It then selects EF 0x0017 and signs. The
     * DTO holds both certificates, the bytes that were signed and the signature, and the
     * connection stays open when the method returns.
     */
    public NfcJpkiOutDto readJpkiSigned(Intent intent, String inputPin, byte[] inputData) {

        byte[] resultData;
        IsoDep isoDep;

        byte[] jpkiAPToken = JPKI_AP_TOKEN;

        // Intent取得
        Tag tag = getTagFromIntent(intent);
        try {
            isoDep = currentIsoDep = IsoDep.get(tag);
        } catch (Exception e) {
            throw new ENinshoCardException(ENinshoCardExceptionType.CARD_NFC_TAGGETERROR);
        }
        connectTag(isoDep);

        currentIsoDep.setTimeout(20000);

        // AP共通部分確認
        resultData = transceiveApdu(currentIsoDep, jpkiAid);
        apduChecker.checkResponse(resultData, ENinshoCardExceptionType.CARD_JPKI_AIDERROR);

        // トークン
        resultData = transceiveApdu(currentIsoDep, buildSelectFileApdu((byte) 0x00, (byte) 0x06));
        apduChecker.checkResponse(resultData, ENinshoCardExceptionType.CARD_JPKI_READTOKENERROR);
        resultData = readBinaryChunked(currentIsoDep, readBuffer, 0x20, ENinshoCardExceptionType.CARD_JPKI_READTOKENERROR, 0x01);

        int i = 0;

        for (byte tmpB : resultData) {

            if (!(tmpB == jpkiAPToken[i])) {

                throw new ENinshoCardException(ENinshoCardExceptionType.CARD_JPKI_TOKENERROR);
            } else {
                i++;

            }

        }
        // verify
        resultData = transceiveApdu(currentIsoDep, buildSelectFileApdu((byte) 0x00, (byte) 24));

        apduChecker.checkResponse(resultData, ENinshoCardExceptionType.CARD_JPKI_SELECTPWERROR);

        resultData = transceiveApdu(currentIsoDep, buildPinApdu(inputPin));

        // pin authCheck
        if (apduChecker.isSuccess(resultData) == false) {
            closeTag(currentIsoDep);
            apduChecker.handleJpkiUserPinError(resultData);
        }

        // 証明書
        resultData = transceiveApdu(currentIsoDep, buildSelectFileApdu((byte) 0x00, (byte) 10));
        apduChecker.checkResponse(resultData, ENinshoCardExceptionType.CARD_JPKI_SELECTCERTERROR);

        // leng/data
        byte[] jpkiSignKeyCast = readBinaryChunked(currentIsoDep, readBuffer, 0x05, ENinshoCardExceptionType.CARD_JPKI_READCERTERROR, 0x03);

        int jpkiSignLength = apduChecker.getLengthFieldSize(jpkiSignKeyCast, 0x01);
        int jpkiSignLengthLen = apduChecker.getContentLength(jpkiSignKeyCast, 0x01);
        byte[] jpkiSignKey = readBinaryChunked(currentIsoDep, readBuffer, jpkiSignLength + 1 + jpkiSignLengthLen, ENinshoCardExceptionType.CARD_JPKI_READCERTERROR, 0x03);

        // 所有者証明書
        resultData = transceiveApdu(currentIsoDep, buildSelectFileApdu((byte) 0x00, (byte) 11));
        apduChecker.checkResponse(resultData, ENinshoCardExceptionType.CARD_JPKI_SELECTOWNERCERTERROR);

        // leng/data
        byte[] jpkiAuthKeyCast = readBinaryChunked(currentIsoDep, readBuffer, 0x05, ENinshoCardExceptionType.CARD_JPKI_READOWNERCERTERROR, 0x03);

        // length
        int jpkiAuthLength = apduChecker.getLengthFieldSize(jpkiAuthKeyCast, 0x01);
        int jpkiAuthLengthLen = apduChecker.getContentLength(jpkiAuthKeyCast, 0x01);
        // The EF 0x000B certificate is read like the first one: a 5-byte header, then tag byte +
        // length-field size + content length in chunks.
        byte[] jpkiAuthKey = readBinaryChunked(currentIsoDep, readBuffer, jpkiAuthLength + 1 + jpkiAuthLengthLen, ENinshoCardExceptionType.CARD_JPKI_READOWNERCERTERROR, 0x03);

        resultData = transceiveApdu(currentIsoDep, buildSelectFileApdu((byte) 0x00, (byte) 23));
        apduChecker.checkResponse(resultData, ENinshoCardExceptionType.CARD_JPKIUSER_SELECTSKEYERROR);

        // inputData holds hex text: its bytes are read as a String and turned back into bytes by
        // hexToBytes, so the characters 0a1b become 0A 1B. Those decoded bytes are what gets
        // hashed, signed and returned.
        byte[] dataToSign = CertificateDataParser.hexToBytes(new String(inputData));

        byte[] resultDataCert = transceiveApdu(currentIsoDep, buildSecureApdu(cardCodec.buildDigestInfo(dataToSign)));
        apduChecker.checkResponse(resultDataCert, ENinshoCardExceptionType.CARD_JPKI_CERTIFICATEERROR);

        // ステータスワードを除いた署名値
        byte[] signKeyCastResultDate = new byte[resultDataCert.length - 2];
        System.arraycopy(resultDataCert, 0, signKeyCastResultDate, 0, resultDataCert.length - 2);

        NfcJpkiOutDto securityDto = new NfcJpkiOutDto(jpkiSignKey, jpkiAuthKey, dataToSign, signKeyCastResultDate);

        return securityDto;
    }

    /**
     * Reads 0x0280 = 640 bytes of EF 0x0004 under DF1 and routes the 72 tags of
     * contentModify1FieldTypes through setLicenseField in sorted tag order. Absent tags still
     * produce an entry. Each successful call therefore appends 15 pairs to modifyRecords51 and 56
     * triples spread over modifyRecords60 to modifyRecords90, in tag order within each list.
     * Decoding failures other than ENinshoCardException become CARD_LICENSE_CODEEXCANGE_ERROR.
     */
    private LicenseData readContentModify1(LicenseData tmpLicenseData) {
        byte[] resultData;
        try {
            // DF選択
            resultData = transceiveApdu(currentIsoDep, licenseDf1Id);
            apduChecker.checkResponse(resultData, ENinshoCardExceptionType.CARD_LICENSE_CONTENTMODIFY1_SELECT_FILE_DF1_FAILD);

            // ef選択
            resultData = transceiveApdu(currentIsoDep, buildSelectFileApdu((byte) 0x00, (byte) 0x04));
            apduChecker.checkResponse(resultData, ENinshoCardExceptionType.CARD_LICENSE_CONTENTMODIFY1_SELECT_FILE_EF_FAILD);

            // データを取得
            resultData = readBinaryChunked(currentIsoDep, licenseReadBuffer, 0x0280, ENinshoCardExceptionType.CARD_LICENSE_CONTENTMODIFY1_GETDATA_FAILD, 0x03);

            if (resultData == null || resultData.length <= 0x02) {
                throw new ENinshoCardException(ENinshoCardExceptionType.CARD_LICENSE_CONTENTMODIFY1_GETDATA_FAILD);
            }

            // Logger
            logBytes("記載事項変更等（本籍除く）", resultData);

            Map lastResidenceFieldsMap = parseTlv(resultData);

            byte[] getData;
            String data = "";

            Map typeInfo = contentModify1FieldTypes();

            // 項目ごとに型を確認して変換する
            Object[] keysSet = typeInfo.keySet().toArray();
            // Sorted so that records reach their lists in tag order; the iteration order of a
            // ConcurrentHashMap is not defined.
            Arrays.sort(keysSet);

            for (Object idKey : keysSet) {

                String fieldId = (String) idKey;
                String fieldType = (String) typeInfo.get(idKey);

                //data type check
                if (fieldType.equals("HEX") || fieldType.equals("HEX+0208")) {
                    // Nop
                } else {
                    throw new ENinshoCardException(ENinshoCardExceptionType.CARD_LICENSE_CONTENTMODIFY1_DATA_IS_OUFOFDEFINED);
                }

                //next data reset
                data = "";

                getData = (byte[]) lastResidenceFieldsMap.get(Integer.parseInt(fieldId, 16));
                if (getData == null) {
                    // nop
                } else {
                    if (fieldType.equals("HEX")) {
                        data = String.format("", getData[0]);
                    } else if (fieldType.equals("HEX+0208")) {
                        byte[] residenceChangeOneNoGyo = new byte[getData.length - 1];
                        System.arraycopy(getData, 1, residenceChangeOneNoGyo, 0, getData.length - 1);
                        data = CertificateDataParser.decodeCharCodes(residenceChangeOneNoGyo);
                    }
                }

                tmpLicenseData = setLicenseField(fieldId, data, tmpLicenseData);
            }

            return tmpLicenseData;

        } catch (ENinshoCardException e) {

            throw e;

        } catch (RuntimeException tmpException) {

            ENinshoCardExceptionType type = ENinshoCardExceptionType.CARD_LICENSE_CODEEXCANGE_ERROR;
            throw new ENinshoCardException(type.getStatusCode(), type.getErrorCode(), tmpException.getMessage(), type.getMsg());
        }

    }

    /**
     * Pulls the RSA public key for the internal challenge out of the EF 0x0002 data read by
     * readFaceAppData. The tag DF 24 must sit at offsets 41 and 42. getContentLength reads the
     * length at offset 43, and the value is copied from offset 46, three bytes later, so a
     * three-byte length field is expected there. For a content length of 270 the result is bytes
     * 46 to 315.
     */
    private byte[] extractFaceInnerKey(byte[] targetData) {

        if (!(targetData[41] == (byte) 0xDF && targetData[42] == 0x24)) {
            throw new ENinshoCardException(ENinshoCardExceptionType.CARD_FACEAPP_GETINNERKEYERROR);
        }

        int keyAreaLength = apduChecker.getContentLength(targetData, 43);

        byte[] keyAreaInfo = new byte[keyAreaLength];
        byte[] keyAreaInfoCompare = Arrays.copyOfRange(targetData, 46, keyAreaLength + 46);

        return keyAreaInfoCompare;
    }

    /**
     * Counterpart of readJpkiSignerRetryCount for the PIN at EF 0x0018. On the connection
     * readCardInfoType opened it runs the same select and token steps, then sends VERIFY_STATUS
     * and closes the tag. A 63 Cx status is decoded to x; anything else goes to
     * handleJpkiUserPinError, and -1 is returned if that returns.
     */
    private int readJpkiUserRetryCount() {

        byte[] resultData;

        byte[] jpkiAPToken = JPKI_AP_TOKEN;

        // AP共通部分確認
        resultData = transceiveApdu(currentIsoDep, jpkiAid);
        apduChecker.checkResponse(resultData, ENinshoCardExceptionType.CARD_JPKI_AIDERROR);

        // トークン
        resultData = transceiveApdu(currentIsoDep, buildSelectFileApdu((byte) 0x00, (byte) 0x06));
        apduChecker.checkResponse(resultData, ENinshoCardExceptionType.CARD_JPKI_READTOKENERROR);

        resultData = readBinaryChunked(currentIsoDep, readBuffer, 0x20, ENinshoCardExceptionType.CARD_JPKI_READTOKENERROR, 0x01);

        int i = 0;

        for (byte tmpB : resultData) {

            if (!(tmpB == jpkiAPToken[i])) {

                throw new ENinshoCardException(ENinshoCardExceptionType.CARD_JPKI_TOKENERROR);
            } else {
                i++;

            }

        }
        // verify(利用者用電子証明書)
        resultData = transceiveApdu(currentIsoDep, buildSelectFileApdu((byte) 0x00, (byte) 24));
        apduChecker.checkResponse(resultData, ENinshoCardExceptionType.CARD_JPKI_SELECTPWERROR);
        resultData = transceiveApdu(currentIsoDep, VERIFY_STATUS);
        closeTag(currentIsoDep);
        //0x63CX X:残回数
        if (resultData[resultData.length - 2] == 0x63 && (0xF0 & resultData[resultData.length - 1]) == 0xC0) {
            return (0x0F & resultData[resultData.length - 1]);
        }

        apduChecker.handleJpkiUserPinError(resultData);
        // 想定外なので残回数がわからない
        return -1;

    }

    /**
     * Retry count for the face PIN at EF 0x0011. It first selects faceAid and checks the 31-byte
     * version record, closing the tag and throwing CARD_FACE_VERSIONERROR on an unsupported card.
     * It then sends VERIFY_STATUS, closes the tag and reads the count from a 63 Cx status word;
     * for example, 63 C5 gives 5.
     */
    private int readFaceRetryCount() {

        byte[] resultData;

        // AP共通部分確認
        resultData = transceiveApdu(currentIsoDep, faceAid);
        apduChecker.checkResponse(resultData, ENinshoCardExceptionType.CARD_FACE_AIDERROR);

        // バージョンチェック
        resultData = transceiveApdu(currentIsoDep, buildSelectFileApdu((byte) 0x00, (byte) 0x05));
        apduChecker.checkResponse(resultData, ENinshoCardExceptionType.CARD_FACE_SELECTAPBASICERROR);

        // データを取得
        resultData = readBinaryChunked(currentIsoDep, readBuffer, 0x1F, ENinshoCardExceptionType.CARD_FACE_READAPBASICERROR, 0x03);

        if (!apduChecker.isSupportedVersion(resultData)) {
            closeTag(currentIsoDep);
            throw new ENinshoCardException(ENinshoCardExceptionType.CARD_FACE_VERSIONERROR);
        }

        resultData = transceiveApdu(currentIsoDep, buildSelectFileApdu((byte) 0x00, (byte) 17));

        apduChecker.checkResponse(resultData, ENinshoCardExceptionType.CARD_FACE_SELECTPWERROR);

        resultData = transceiveApdu(currentIsoDep, VERIFY_STATUS);
        closeTag(currentIsoDep);
        //0x63CX X:残回数
        if (resultData[resultData.length - 2] == 0x63 && (0xF0 & resultData[resultData.length - 1]) == 0xC0) {
            return (0x0F & resultData[resultData.length - 1]);
        }
        apduChecker.handleFacePinError(resultData);
        // 想定外なので残回数がわからない
        return -1;
    }

    /**
     * Validates the dispatch Intent in four steps, each with its own error. A null Intent gives
     * CARD_NFC_TAGGETERROR, no action gives CARD_NFC_NOINTENTACTION, and an action other than
     * NDEF, TECH or TAG discovered gives CARD_NFC_NOTNFCACTION. A missing EXTRA_TAG gives
     * CARD_NFC_TAGISNULL. Every entry point that opens a connection starts here.
     */
    private Tag getTagFromIntent(Intent intent) {
        // Checks the Intent that selected the Activity
        if (intent == null) {
            throw new ENinshoCardException(ENinshoCardExceptionType.CARD_NFC_TAGGETERROR);
        }

        final String action = intent.getAction();
        if (action == null) {
            throw new ENinshoCardException(ENinshoCardExceptionType.CARD_NFC_NOINTENTACTION);
        }

        // Checks action type
        if (NfcAdapter.ACTION_NDEF_DISCOVERED.equals(action) || NfcAdapter.ACTION_TECH_DISCOVERED.equals(action) || NfcAdapter.ACTION_TAG_DISCOVERED.equals(action)) {
            //nop
        } else {
            throw new ENinshoCardException(ENinshoCardExceptionType.CARD_NFC_NOTNFCACTION);
        }
        //TAG取得
        Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        if (tag == null) {
            // TAGが取得できない場合
            throw new ENinshoCardException(ENinshoCardExceptionType.CARD_NFC_TAGISNULL);
        }
        return tag;
    }

    /**
     * Signing flow on the PIN at EF 0x001B. After the token check and VERIFY it reads the
     * certificate in EF 0x0001 and parses the name, address, gender and birth date from it into a
     * BasicDataDto, and reads EF 0x0002. It then signs the UTF-8 text that toSignString renders
     * from a DataToSignMn holding lowercase hex of inputData and textData plus that parsed data.
     * The DTO carries both certificates, the signed text bytes, the signature and the parsed data,
     * and the connection stays open.
     */
    public NfcJpkiOutDto readJpkiWithText(Intent intent, String inputPin, byte[] inputData, byte[] textData) {

        byte[] resultData;
        IsoDep isoDep;

        byte[] jpkiAPToken = JPKI_AP_TOKEN;

        // Intent取得
        Tag tag = getTagFromIntent(intent);
        try {
            isoDep = currentIsoDep = IsoDep.get(tag);
        } catch (Exception e) {
            throw new ENinshoCardException(ENinshoCardExceptionType.CARD_NFC_TAGGETERROR);
        }
        connectTag(isoDep);
        currentIsoDep.setTimeout(20000);
        // AP共通部分確認
        resultData = transceiveApdu(currentIsoDep, jpkiAid);
        apduChecker.checkResponse(resultData, ENinshoCardExceptionType.CARD_JPKI_AIDERROR);

        // トークン
        resultData = transceiveApdu(currentIsoDep, buildSelectFileApdu((byte) 0x00, (byte) 0x06));
        apduChecker.checkResponse(resultData, ENinshoCardExceptionType.CARD_JPKI_READTOKENERROR);
        resultData = readBinaryChunked(currentIsoDep, readBuffer, 0x20, ENinshoCardExceptionType.CARD_JPKI_READTOKENERROR, 0x01);

        int i = 0;

        for (byte tmpB : resultData) {

            if (!(tmpB == jpkiAPToken[i])) {

                throw new ENinshoCardException(ENinshoCardExceptionType.CARD_JPKI_TOKENERROR);
            } else {
                i++;

            }

        }
        // verify
        resultData = transceiveApdu(currentIsoDep, buildSelectFileApdu((byte) 0x00, (byte) 27));

        apduChecker.checkResponse(resultData, ENinshoCardExceptionType.CARD_JPKI_SELECTPWERROR);

        resultData = transceiveApdu(currentIsoDep, buildPinApdu(inputPin));

        // pin authCheck
        if (apduChecker.isSuccess(resultData) == false) {
            closeTag(currentIsoDep);
            apduChecker.handleJpkiSignPinError(resultData);
        }

        // 証明書
        //選択
        resultData = transceiveApdu(currentIsoDep, buildSelectFileApdu((byte) 0x00, (byte) 1));
        apduChecker.checkResponse(resultData, ENinshoCardExceptionType.CARD_JPKI_SELECTCERTERROR);

        // leng/data
        byte[] jpkiSignKeyCast = readBinaryChunked(currentIsoDep, readBuffer, 0x05, ENinshoCardExceptionType.CARD_JPKI_READCERTERROR, 0x03);

        int jpkiSignLength = apduChecker.getLengthFieldSize(jpkiSignKeyCast, 0x01);
        int jpkiSignLengthLen = apduChecker.getContentLength(jpkiSignKeyCast, 0x01);
        byte[] jpkiSignKey = readBinaryChunked(currentIsoDep, readBuffer, jpkiSignLength + 1 + jpkiSignLengthLen, ENinshoCardExceptionType.CARD_JPKI_READCERTERROR, 0x03);

        // 証明書から基本４情報を取得
        BasicDataDto kihonYonJohoResult;
        try {
            // A CertificateException or IOException from parsing becomes
            // CARD_JPKI_GETBASICDATAERROR; at this point the PIN has already been accepted.
            kihonYonJohoResult = cardCodec.toBasicData(cardCodec.parseCertificate(jpkiSignKey));
        } catch (CertificateException tmpCertificateException) {
            throw new ENinshoCardException(ENinshoCardExceptionType.CARD_JPKI_GETBASICDATAERROR);
        } catch (IOException e) {
            throw new ENinshoCardException(ENinshoCardExceptionType.CARD_JPKI_GETBASICDATAERROR);
        }
        // 署名者用基本
        resultData = transceiveApdu(currentIsoDep, buildSelectFileApdu((byte) 0x00, (byte) 2));
        apduChecker.checkResponse(resultData, ENinshoCardExceptionType.CARD_JPKI_SELECTOWNERCERTERROR);

        // leng/data
        byte[] jpkiAuthKeyCast = readBinaryChunked(currentIsoDep, readBuffer, 0x05, ENinshoCardExceptionType.CARD_JPKI_READOWNERCERTERROR, 0x03);

        // length
        int jpkiAuthLength = apduChecker.getLengthFieldSize(jpkiAuthKeyCast, 0x01);
        int jpkiAuthLengthLen = apduChecker.getContentLength(jpkiAuthKeyCast, 0x01);
        // EF 0x0002 is read with the same header-then-body scheme, and its bytes are returned
        // unparsed as the second certificate.
        byte[] jpkiAuthKey = readBinaryChunked(currentIsoDep, readBuffer, jpkiAuthLength + 1 + jpkiAuthLengthLen, ENinshoCardExceptionType.CARD_JPKI_READOWNERCERTERROR, 0x03);

        // Hex strings are lower-cased, so the signed text does not depend on the letter case
        // toHexString produces.
        DataToSignMn tmpDataToSignMn = new DataToSignMn(cardCodec.toHexString(inputData).toLowerCase(), cardCodec.toHexString(textData).toLowerCase(), kihonYonJohoResult);
        //基本四情報と行
        String dataToSignString = cardCodec.toSignString(tmpDataToSignMn);
        byte[] dataToSign = dataToSignString.getBytes(StandardCharsets.UTF_8);

        // 署名
        byte[] resultDataCert = transceiveApdu(currentIsoDep, buildSecureApduAlt(cardCodec.buildDigestInfo(dataToSign)));
        apduChecker.checkResponse(resultDataCert, ENinshoCardExceptionType.CARD_JPKI_CERTIFICATEERROR);
        // ステータスワードを除いた署名値
        byte[] signKeyCastResultDate = new byte[resultDataCert.length - 2];
        System.arraycopy(resultDataCert, 0, signKeyCastResultDate, 0, resultDataCert.length - 2);

        NfcJpkiOutDto securityDto = new NfcJpkiOutDto(jpkiSignKey, jpkiAuthKey, dataToSign, signKeyCastResultDate, kihonYonJohoResult);

        return securityDto;
    }

    /**
     * Connects only when the IsoDep is not yet connected, so calling it on a live connection does
     * nothing. A failed connect closes the IsoDep and throws CARD_NFC_TAGWASLOST.
     */
    private void connectTag(IsoDep isoDep) {
        if (!isoDep.isConnected()) {
            try {
                isoDep.connect();
            } catch (IOException ex) {
                closeTag(isoDep);
                throw new ENinshoCardException(ENinshoCardExceptionType.CARD_NFC_TAGWASLOST);

            }

        }

    }

    /**
     * Full read of the application selected by faceAppAid. It checks the token in EF 0x0003,
     * verifies the PIN at EF 0x0012, reads the public-key certificate from EF 0x0004 (568 bytes),
     * and reads the complete TLV of EF 0x0002, sized from its 5-byte header. The public key inside
     * that TLV checks the card's answer to a 256-byte challenge. parseFaceAppData then splits the
     * TLV into birth date, gender, name, address, face image and expiry, and the tag is closed.
     */
    public NfcFaceAppOutDto readFaceAppData(Intent intent, String inputPin) {

        byte[] resultData;

        IsoDep isoDep;

        // Intent取得
        Tag tag = getTagFromIntent(intent);
        try {
            isoDep = currentIsoDep = IsoDep.get(tag);
        } catch (Exception e) {
            throw new ENinshoCardException(ENinshoCardExceptionType.CARD_NFC_TAGGETERROR);
        }
        connectTag(isoDep);
        currentIsoDep.setTimeout(20000);
        // AP共通部分確認
        resultData = transceiveApdu(currentIsoDep, faceAppAid);
        apduChecker.checkResponse(resultData, ENinshoCardExceptionType.CARD_FACEAPP_AIDERROR);
        // トークン
        resultData = transceiveApdu(currentIsoDep, buildSelectFileApdu((byte) 0x00, (byte) 3));
        apduChecker.checkResponse(resultData, ENinshoCardExceptionType.CARD_FACEAPP_READTOKENERROR);
        // データを取得
        resultData = readBinaryChunked(currentIsoDep, licenseReadBuffer, 0x0C, ENinshoCardExceptionType.CARD_FACEAPP_READTOKENERROR, 0x01);
        if (!apduChecker.isValidFaceAppToken(resultData)) {
            closeTag(currentIsoDep);
            throw new ENinshoCardException(ENinshoCardExceptionType.CARD_FACEAPP_TOKENERROR);

        }

        resultData = transceiveApdu(currentIsoDep, buildSelectFileApdu((byte) 0x00, (byte) 18));

        apduChecker.checkResponse(resultData, ENinshoCardExceptionType.CARD_FACEAPP_SELECTPWERROR);
        resultData = transceiveApdu(currentIsoDep, buildPinApdu(inputPin));

        // pin authCheck
        if (apduChecker.isSuccess(resultData) == false) {
            closeTag(currentIsoDep);
            apduChecker.handleFaceAppPinError(resultData);
        }

        // 公開鍵証明書の選択
        resultData = transceiveApdu(currentIsoDep, buildSelectFileApdu((byte) 0x00, (byte) 4));

        apduChecker.checkResponse(resultData, ENinshoCardExceptionType.CARD_FACEAPP_SELECTPUBKEYERROR);

        // データを取得
        byte[] faceAppPublicKeyCert = readBinaryChunked(currentIsoDep, licenseReadBuffer, 0X0238, ENinshoCardExceptionType.CARD_FACEAPP_READPUBKEYERROR, 0x03);

        logBytes("券面事項公開鍵証明書_K", faceAppPublicKeyCert);

        // 券面事項情報の選択
        resultData = transceiveApdu(currentIsoDep, buildSelectFileApdu((byte) 0x00, (byte) 2));
        apduChecker.checkResponse(resultData, ENinshoCardExceptionType.CARD_FACEAPP_SELECTFACEAPPERROR);

        // データを取得
        resultData = readBinaryChunked(currentIsoDep, licenseReadBuffer, 0x05, ENinshoCardExceptionType.CARD_FACEAPP_READFACEAPPERROR, 0x03);

        // Content length from the header, whose length field starts at offset 2 after a two-byte
        // tag. Zero means there is no data and throws CARD_FACEAPP_KENMENJIKOINFOSIZEERROR.
        int faceAppDataLength = apduChecker.getContentLength(resultData, 0x02);

        if (faceAppDataLength == 0x00) {
            throw new ENinshoCardException(ENinshoCardExceptionType.CARD_FACEAPP_KENMENJIKOINFOSIZEERROR);
        } else {
            logBytes("券面事項情報ヘッダ（5バイト）", resultData);

            int faceAppDataLengthLength;
            // Above 0x100 the data is read in chunked mode and its length field counts as three
            // bytes; otherwise a single read with a one-byte length field is used. Total = content
            // + length-field size + 2 tag bytes, so 1024 content bytes give 1029 bytes read in
            // chunks and 128 give 131 bytes in one command.
            if (faceAppDataLength > 0x100) {
                faceAppDataLengthLength = 0x03;
            } else {
                faceAppDataLengthLength = 0x01;
            }

            int individualInfoPoint = faceAppDataLength + (faceAppDataLengthLength + 2);

            resultData = transceiveApdu(currentIsoDep, buildSelectFileApdu((byte) 0x00, (byte) 2));
            apduChecker.checkResponse(resultData, ENinshoCardExceptionType.CARD_FACEAPP_SELECTFACEAPPERROR);

            // データを取得
            byte[] faceInfoData = readBinaryChunked(currentIsoDep, licenseReadBuffer, individualInfoPoint, ENinshoCardExceptionType.CARD_FACEAPP_READFACEAPPERROR, faceAppDataLengthLength);

            logBytes("券面事項情報", faceInfoData);

            byte[] innerKeyInfoAreaParser = extractFaceInnerKey(faceInfoData);

            logBytes("内部認証用公開鍵", innerKeyInfoAreaParser);

            // The challenge here is 0x100 = 256 bytes, against 32 in the other face flows.
            // buildInnerCertPayload hashes it into a fixed 51-byte block, so the command size does
            // not change.
            byte[] random256 = random.generateSeed(0x100);

            logBytes("", random256);

            resultData = transceiveApdu(currentIsoDep, buildInnerCertPayload(random256));
            apduChecker.checkResponse(resultData, ENinshoCardExceptionType.CARD_FACEAPP_ENCRYPTRAMDOMERROR);

            byte[] encRandom = Arrays.copyOfRange(resultData, 0, resultData.length - 2);

            logBytes("", encRandom);

            // 内部署名検証
            RSAPublicKey internalSignKey = apduChecker.toRsaPublicKey(innerKeyInfoAreaParser);
            // The reply without its status word is decrypted with the key from extractFaceInnerKey
            // and compared with the 256 random bytes. A mismatch throws
            // CARD_FACEAPP_INNERCERTERROR.
            byte[] decCompareStock = apduChecker.decryptRsa(internalSignKey, encRandom);
            boolean internalCompare = apduChecker.isSameData(random256, decCompareStock);
            // 内部署名検証チェック
            if (internalCompare == false) {
                throw new ENinshoCardException(ENinshoCardExceptionType.CARD_FACEAPP_INNERCERTERROR);
            }
            // The DTO starts with the certificate and the whole EF 0x0002 TLV; parseFaceAppData
            // fills in the split fields before the tag is closed.
            NfcFaceAppOutDto outputReDispatch = new NfcFaceAppOutDto();
            outputReDispatch.setPkCertificate(faceAppPublicKeyCert);
            outputReDispatch.setNfcFaceInfoData(faceInfoData);

            NfcFaceAppOutDto outputDispatchResult = parseFaceAppData(outputReDispatch);
            closeTag(currentIsoDep);

            return outputDispatchResult;
        }

    }

    /**
     * Returns a fresh one-byte array holding 0x80 on each call. verifyPin appends it to the PIN
     * before encryption, and buildMacPayload appends it after the MAC.
     */
    private byte[] emptyBytes() {

        return new byte[] {(byte) 0x80};
    }

    /**
     * Same layout as buildSecureApdu: fixed header, encodeLc length, data and encodeLe(0). The
     * signing flows on EF 0x001B and readJpkiSignCert use this one.
     */
    private byte[] buildSecureApduAlt(byte[] data) {
        byte[] tmpTwoByte = {(byte) 0x80, 0x2A, 0x00, (byte) 0x80};
        byte[] resultAPDU;

        byte[] signSize = apduChecker.encodeLc(data);

        byte[] endbyte = apduChecker.encodeLe(0);

        resultAPDU = new byte[signSize.length + 4 + data.length + endbyte.length];

        System.arraycopy(tmpTwoByte, 0, resultAPDU, 0, 4);
        System.arraycopy(signSize, 0, resultAPDU, 4, signSize.length);
        int dataOffset = signSize.length + 4;
        System.arraycopy(data, 0, resultAPDU, dataOffset, data.length);
        System.arraycopy(endbyte, 0, resultAPDU, dataOffset + data.length, endbyte.length);

        return resultAPDU;
    }

    /**
     * Reads 0x52 = 82 bytes of EF 0x0002 under DF1 with one non-chunked command and decodes only
     * tag 0x41, with decodeCharCodes, into honseki through setLicenseContentField. The raw 82
     * bytes go to df1Ef2. The type table is local with the single entry "41", so a tag added here
     * also needs a branch in setLicenseContentField.
     */
    private LicenseData readContent2(LicenseData tmpLicenseData) {
        byte[] resultData;

        try {
            // DF選択
            resultData = transceiveApdu(currentIsoDep, licenseDf1Id);
            apduChecker.checkResponse(resultData, ENinshoCardExceptionType.CARD_LICENSE_CONTENT2_SELECT_FILE_DF1_FAILD);

            // ef選択
            resultData = transceiveApdu(currentIsoDep, buildSelectFileApdu((byte) 0x00, (byte) 0x02));
            apduChecker.checkResponse(resultData, ENinshoCardExceptionType.CARD_LICENSE_CONTENT2_SELECT_FILE_EF_FAILD);
            // データを取得
            resultData = readBinaryChunked(currentIsoDep, licenseReadBuffer, 0x52, ENinshoCardExceptionType.CARD_LICENSE_CONTENT2_GETDATA_FAILD, 0x00);

            logBytes("記載事項（本籍）", resultData);

            if (resultData == null || resultData.length <= 0x02) {
                throw new ENinshoCardException(ENinshoCardExceptionType.CARD_LICENSE_CONTENT2_GETDATA_FAILD);
            }

            // TLV確認
            Map lastResidenceFieldsMap = parseTlv(resultData);

            byte[] getData;
            String data = "";

            Map typeInfo = new ConcurrentHashMap();

            typeInfo.put("41", "0208");

            Object[] keysSet = typeInfo.keySet().toArray();
            Arrays.sort(keysSet);

            for (Object idKey : keysSet) {

                data = "";

                String fieldId = (String) idKey;
                String fieldType = (String) typeInfo.get(idKey);

                if (fieldType.equals("HEX")) {
                    byte[] fromBt = (byte[]) lastResidenceFieldsMap.get(Integer.valueOf(Integer.parseInt(fieldId, 16)));
                    data = String.format("", fromBt[0]);
                } else if (fieldType.equals("0201")) {
                    getData = (byte[]) lastResidenceFieldsMap.get(Integer.parseInt(fieldId, 16));
                    if (getData == null) {
                        // nop
                    } else {
                        data = new String(new String(getData, "ISO-2022-JP").getBytes("UTF-8"), "UTF-8");
                    }
                } else if (fieldType.equals("0208")) {
                    getData = (byte[]) lastResidenceFieldsMap.get(Integer.parseInt(fieldId, 16));
                    if (getData == null) {
                        // nop
                    } else {
                        data = CertificateDataParser.decodeCharCodes(getData);
                    }
                } else {
                    throw new ENinshoCardException(ENinshoCardExceptionType.CARD_LICENSE_CONTENT2_DATA_IS_OUFOFDEFINED);
                }

                tmpLicenseData = setLicenseContentField(fieldId, data, tmpLicenseData);
            }

            tmpLicenseData.df1Ef2 = new byte[resultData.length];
            System.arraycopy(resultData, 0, tmpLicenseData.df1Ef2, 0, resultData.length);

            return tmpLicenseData;

        } catch (ENinshoCardException e) {

            throw e;

        } catch (UnsupportedEncodingException tmpException) {

            ENinshoCardExceptionType type = ENinshoCardExceptionType.CARD_LICENSE_CODEEXCANGE_ERROR;
            throw new ENinshoCardException(type.getStatusCode(), type.getErrorCode(), tmpException.getMessage(), type.getMsg());

        } catch (RuntimeException tmpException) {

            ENinshoCardExceptionType type = ENinshoCardExceptionType.CARD_LICENSE_CODEEXCANGE_ERROR;
            throw new ENinshoCardException(type.getStatusCode(), type.getErrorCode(), tmpException.getMessage(), type.getMsg());
        }

    }

    /**
     * Signing flow on EF 0x001B like readJpkiWithText, but the signed text comes from a
     * DataToSignMnAdd that also holds lowercase hex of signData2.
     */
    public NfcJpkiOutDto readJpkiSignedPair(Intent intent, String inputPin, byte[] signData1, byte[] textData1, byte[] signData2, String textData2) {

        byte[] resultData;
        IsoDep isoDep;

        byte[] jpkiAPToken = JPKI_AP_TOKEN;

        // Intent取得
        Tag tag = getTagFromIntent(intent);
        try {
            isoDep = currentIsoDep = IsoDep.get(tag);
        } catch (Exception e) {
            throw new ENinshoCardException(ENinshoCardExceptionType.CARD_NFC_TAGGETERROR);
        }
        connectTag(isoDep);
        currentIsoDep.setTimeout(20000);
        // AP共通部分確認
        resultData = transceiveApdu(currentIsoDep, jpkiAid);
        apduChecker.checkResponse(resultData, ENinshoCardExceptionType.CARD_JPKI_AIDERROR);

        // トークン
        resultData = transceiveApdu(currentIsoDep, buildSelectFileApdu((byte) 0x00, (byte) 0x06));
        apduChecker.checkResponse(resultData, ENinshoCardExceptionType.CARD_JPKI_READTOKENERROR);
        resultData = readBinaryChunked(currentIsoDep, readBuffer, 0x20, ENinshoCardExceptionType.CARD_JPKI_READTOKENERROR, 0x01);

        int i = 0;

        for (byte tmpB : resultData) {

            if (!(tmpB == jpkiAPToken[i])) {

                throw new ENinshoCardException(ENinshoCardExceptionType.CARD_JPKI_TOKENERROR);
            } else {
                i++;

            }

        }
        // verify
        resultData = transceiveApdu(currentIsoDep, buildSelectFileApdu((byte) 0x00, (byte) 27));

        apduChecker.checkResponse(resultData, ENinshoCardExceptionType.CARD_JPKI_SELECTPWERROR);

        resultData = transceiveApdu(currentIsoDep, buildPinApdu(inputPin));

        // pin authCheck
        if (apduChecker.isSuccess(resultData) == false) {
            closeTag(currentIsoDep);
            apduChecker.handleJpkiSignPinError(resultData);
        }

        // 証明書
        //選択
        resultData = transceiveApdu(currentIsoDep, buildSelectFileApdu((byte) 0x00, (byte) 1));
        apduChecker.checkResponse(resultData, ENinshoCardExceptionType.CARD_JPKI_SELECTCERTERROR);

        // leng/data
        byte[] jpkiSignKeyCast = readBinaryChunked(currentIsoDep, readBuffer, 0x05, ENinshoCardExceptionType.CARD_JPKI_READCERTERROR, 0x03);

        int jpkiSignLength = apduChecker.getLengthFieldSize(jpkiSignKeyCast, 0x01);
        int jpkiSignLengthLen = apduChecker.getContentLength(jpkiSignKeyCast, 0x01);
        byte[] jpkiSignKey = readBinaryChunked(currentIsoDep, readBuffer, jpkiSignLength + 1 + jpkiSignLengthLen, ENinshoCardExceptionType.CARD_JPKI_READCERTERROR, 0x03);

        // 証明書から基本４情報を取得
        BasicDataDto kihonYonJohoResult;
        try {
            kihonYonJohoResult = cardCodec.toBasicData(cardCodec.parseCertificate(jpkiSignKey));
        } catch (CertificateException tmpCertificateException) {
            throw new ENinshoCardException(ENinshoCardExceptionType.CARD_JPKI_GETBASICDATAERROR);
        } catch (IOException e) {
            throw new ENinshoCardException(ENinshoCardExceptionType.CARD_JPKI_GETBASICDATAERROR);
        }
        // 署名者用基本
        resultData = transceiveApdu(currentIsoDep, buildSelectFileApdu((byte) 0x00, (byte) 2));
        apduChecker.checkResponse(resultData, ENinshoCardExceptionType.CARD_JPKI_SELECTOWNERCERTERROR);

        // leng/data
        byte[] jpkiAuthKeyCast = readBinaryChunked(currentIsoDep, readBuffer, 0x05, ENinshoCardExceptionType.CARD_JPKI_READOWNERCERTERROR, 0x03);

        // length
        int jpkiAuthLength = apduChecker.getLengthFieldSize(jpkiAuthKeyCast, 0x01);
        int jpkiAuthLengthLen = apduChecker.getContentLength(jpkiAuthKeyCast, 0x01);
        byte[] jpkiAuthKey = readBinaryChunked(currentIsoDep, readBuffer, jpkiAuthLength + 1 + jpkiAuthLengthLen, ENinshoCardExceptionType.CARD_JPKI_READOWNERCERTERROR, 0x03);

        // signData1, textData1 and signData2 are hex-encoded and lower-cased, while textData2 goes
        // in as the caller's string.
        DataToSignMnAdd tmpDataToSignText = new DataToSignMnAdd(cardCodec.toHexString(signData1).toLowerCase(), cardCodec.toHexString(textData1).toLowerCase(), kihonYonJohoResult, cardCodec.toHexString(signData2).toLowerCase(), textData2);

        //基本四情報と行
        String dataToSignTextString = cardCodec.toSignString(tmpDataToSignText);

        byte[] dataToSignText = dataToSignTextString.getBytes(StandardCharsets.UTF_8);

        // 署名
        byte[] resultDataCert = transceiveApdu(currentIsoDep, buildSecureApduAlt(cardCodec.buildDigestInfo(dataToSignText)));
        apduChecker.checkResponse(resultDataCert, ENinshoCardExceptionType.CARD_JPKI_CERTIFICATEERROR);
        // ステータスワードを除いた署名値
        byte[] signKeyCastResultDate = new byte[resultDataCert.length - 2];
        System.arraycopy(resultDataCert, 0, signKeyCastResultDate, 0, resultDataCert.length - 2);

        NfcJpkiOutDto securityDto = new NfcJpkiOutDto(jpkiSignKey, jpkiAuthKey, dataToSignText, signKeyCastResultDate, kihonYonJohoResult);

        return securityDto;
    }

    /**
     * Routes one decoded value by its two-digit hex id. "50" and "AA" hold single values: ""
     * becomes 0, and any other text is parsed as hex and cut to a byte, so "1F" gives 31 and "FF"
     * gives -1. Ids 51 to 5F add an IdSplitPair. The groups 60–66, 67–6F, 70–77, 78–7F, 80–87,
     * 88–8F, 90–97 and AB–AF each add an IdSplitTriple to their own list, and other ids leave the
     * data as it was. Lists grow on every call, so reading twice into one object doubles them.
     */
    private LicenseData setLicenseField(String fieldId, String data, LicenseData tmpLicenseData) {

        if (fieldId.equals("50")) {
            if (data.isEmpty() == true) {
                tmpLicenseData.modifyValue50 = 0;
            } else {
                tmpLicenseData.modifyValue50 = (byte) (Integer.parseInt(data, 16));
            }
        } else if (fieldId.equals("51") || fieldId.equals("52") || fieldId.equals("53") || fieldId.equals("54") || fieldId.equals("55") || fieldId.equals("56") || fieldId.equals("57") || fieldId.equals("58") || fieldId.equals("59") || fieldId.equals("5A") || fieldId.equals("5B") || fieldId.equals("5C") || fieldId.equals("5D") || fieldId.equals("5E") || fieldId.equals("5F")) {
            tmpLicenseData.modifyRecords51.add(new IdSplitPair(data));
        } else if (fieldId.equals("60") || fieldId.equals("61") || fieldId.equals("62") || fieldId.equals("63") || fieldId.equals("64") || fieldId.equals("65") || fieldId.equals("66")) {
            tmpLicenseData.modifyRecords60.add(new IdSplitTriple(data));
        } else if (fieldId.equals("67") || fieldId.equals("68") || fieldId.equals("69") || fieldId.equals("6A") || fieldId.equals("6B") || fieldId.equals("6C") || fieldId.equals("6D") || fieldId.equals("6E") || fieldId.equals("6F")) {
            tmpLicenseData.modifyRecords67.add(new IdSplitTriple(data));
        } else if (fieldId.equals("70") || fieldId.equals("71") || fieldId.equals("72") || fieldId.equals("73") || fieldId.equals("74") || fieldId.equals("75") || fieldId.equals("76") || fieldId.equals("77")) {
            tmpLicenseData.modifyRecords70.add(new IdSplitTriple(data));
        } else if (fieldId.equals("78") || fieldId.equals("79") || fieldId.equals("7A") || fieldId.equals("7B") || fieldId.equals("7C") || fieldId.equals("7D") || fieldId.equals("7E") || fieldId.equals("7F")) {
            tmpLicenseData.modifyRecords78.add(new IdSplitTriple(data));
        } else if (fieldId.equals("80") || fieldId.equals("81") || fieldId.equals("82") || fieldId.equals("83") || fieldId.equals("84") || fieldId.equals("85") || fieldId.equals("86") || fieldId.equals("87")) {
            tmpLicenseData.modifyRecords80.add(new IdSplitTriple(data));
        } else if (fieldId.equals("88") || fieldId.equals("89") || fieldId.equals("8A") || fieldId.equals("8B") || fieldId.equals("8C") || fieldId.equals("8D") || fieldId.equals("8E") || fieldId.equals("8F")) {
            tmpLicenseData.modifyRecords88.add(new IdSplitTriple(data));
        } else if (fieldId.equals("90") || fieldId.equals("91") || fieldId.equals("92") || fieldId.equals("93") || fieldId.equals("94") || fieldId.equals("95") || fieldId.equals("96") || fieldId.equals("97")) {
            tmpLicenseData.modifyRecords90.add(new IdSplitTriple(data));
        } else if (fieldId.equals("AA")) {
            if (data.isEmpty() == true) {
                tmpLicenseData.honsekiModifyValueAA = 0;
            } else {
                tmpLicenseData.honsekiModifyValueAA = (byte) (Integer.parseInt(data, 16));
            }
        } else if (fieldId.equals("AB") || fieldId.equals("AC") || fieldId.equals("AD") || fieldId.equals("AE") || fieldId.equals("AF")) {
            tmpLicenseData.honsekiModifyRecords.add(new IdSplitTriple(data));
        }

        return tmpLicenseData;

    }

    /**
     * After one PIN check on EF 0x001B and one certificate read, signs one text per element of
     * coreData. Each text is a DataToSignMnAdd built from the same signData1 and textData1 hex,
     * the element as hex, and oneAnswer. Each element must be a byte[], or the cast throws
     * ClassCastException. Each signed text and its signature are turned into strings by
     * ConvertLogic.convertByte and stored in a SigningData; an empty list gives an empty result
     * once the PIN has been accepted.
     */
    public NfcJpkiBulkOutDto readJpkiBulkSigned(Intent intent, String inputPin, byte[] signData1, byte[] textData1, List coreData, String oneAnswer) {

        byte[] resultData;
        IsoDep isoDep;

        byte[] jpkiAPToken = JPKI_AP_TOKEN;

        // Intent取得
        Tag tag = getTagFromIntent(intent);
        try {
            isoDep = currentIsoDep = IsoDep.get(tag);
        } catch (Exception e) {
            throw new ENinshoCardException(ENinshoCardExceptionType.CARD_NFC_TAGGETERROR);
        }
        connectTag(isoDep);
        currentIsoDep.setTimeout(20000);
        // AP共通部分確認
        resultData = transceiveApdu(currentIsoDep, jpkiAid);
        apduChecker.checkResponse(resultData, ENinshoCardExceptionType.CARD_JPKI_AIDERROR);

        // トークン
        resultData = transceiveApdu(currentIsoDep, buildSelectFileApdu((byte) 0x00, (byte) 0x06));
        apduChecker.checkResponse(resultData, ENinshoCardExceptionType.CARD_JPKI_READTOKENERROR);
        resultData = readBinaryChunked(currentIsoDep, readBuffer, 0x20, ENinshoCardExceptionType.CARD_JPKI_READTOKENERROR, 0x01);

        int i = 0;

        for (byte tmpB : resultData) {

            if (!(tmpB == jpkiAPToken[i])) {

                throw new ENinshoCardException(ENinshoCardExceptionType.CARD_JPKI_TOKENERROR);
            } else {
                i++;

            }

        }
        // verify
        resultData = transceiveApdu(currentIsoDep, buildSelectFileApdu((byte) 0x00, (byte) 27));

        apduChecker.checkResponse(resultData, ENinshoCardExceptionType.CARD_JPKI_SELECTPWERROR);

        resultData = transceiveApdu(currentIsoDep, buildPinApdu(inputPin));

        // pin authCheck
        if (apduChecker.isSuccess(resultData) == false) {
            closeTag(currentIsoDep);
            apduChecker.handleJpkiSignPinError(resultData);
        }

        // 証明書
        //選択
        resultData = transceiveApdu(currentIsoDep, buildSelectFileApdu((byte) 0x00, (byte) 1));
        apduChecker.checkResponse(resultData, ENinshoCardExceptionType.CARD_JPKI_SELECTCERTERROR);

        // leng/data
        byte[] jpkiSignKeyCast = readBinaryChunked(currentIsoDep, readBuffer, 0x05, ENinshoCardExceptionType.CARD_JPKI_READCERTERROR, 0x03);

        int jpkiSignLength = apduChecker.getLengthFieldSize(jpkiSignKeyCast, 0x01);
        int jpkiSignLengthLen = apduChecker.getContentLength(jpkiSignKeyCast, 0x01);
        byte[] jpkiSignKey = readBinaryChunked(currentIsoDep, readBuffer, jpkiSignLength + 1 + jpkiSignLengthLen, ENinshoCardExceptionType.CARD_JPKI_READCERTERROR, 0x03);

        // 証明書から基本４情報を取得
        BasicDataDto kihonYonJohoResult;
        try {
            kihonYonJohoResult = cardCodec.toBasicData(cardCodec.parseCertificate(jpkiSignKey));
        } catch (CertificateException tmpCertificateException) {
            throw new ENinshoCardException(ENinshoCardExceptionType.CARD_JPKI_GETBASICDATAERROR);
        } catch (IOException e) {
            throw new ENinshoCardException(ENinshoCardExceptionType.CARD_JPKI_GETBASICDATAERROR);
        }

        List<SigningData> resultPlainText = new ArrayList<SigningData>();

        ConvertLogic convertLogic = new ConvertLogic();

        // The shared hex strings are built once, outside the loop; only the element's hex changes
        // from one signature to the next.
        String newInputData1 = cardCodec.toHexString(signData1).toLowerCase();
        String newInputTextData1 = cardCodec.toHexString(textData1).toLowerCase();

        // Each element gets its own signing command in the same verified session. The first
        // failing reply throws, and the signatures already collected are not returned.
        for (Object data : coreData) {

            DataToSignMnAdd tmpDataToSignText = new DataToSignMnAdd(newInputData1, newInputTextData1, kihonYonJohoResult, cardCodec.toHexString((byte[]) data).toLowerCase(), oneAnswer);

            //基本四情報と行
            String dataToSignTextString = cardCodec.toSignString(tmpDataToSignText);

            byte[] dataToSignText = dataToSignTextString.getBytes(StandardCharsets.UTF_8);

            // 署名
            byte[] resultDataCert = transceiveApdu(currentIsoDep, buildSecureApduAlt(cardCodec.buildDigestInfo(dataToSignText)));
            apduChecker.checkResponse(resultDataCert, ENinshoCardExceptionType.CARD_JPKI_CERTIFICATEERROR);
            // ステータスワードを除いた署名値
            byte[] signKeyCastResultDate = new byte[resultDataCert.length - 2];
            System.arraycopy(resultDataCert, 0, signKeyCastResultDate, 0, resultDataCert.length - 2);

            String tmpStringPlain = convertLogic.convertByte(dataToSignText);
            String tmpStringSign = convertLogic.convertByte(signKeyCastResultDate);

            resultPlainText.add(new SigningData(tmpStringPlain, tmpStringSign));
        }

        NfcJpkiBulkOutDto securityDto = new NfcJpkiBulkOutDto(jpkiSignKey, resultPlainText, kihonYonJohoResult);

        return securityDto;
    }

    /**
     * Whole residence-card read. checkResidenceAid connects, selects the application and closes;
     * this method then connects again and derives the session key from inputPin by mutual
     * authentication. It verifies the same PIN over the encrypted channel, then reads the front
     * data, the picture, the address fields, the status code and the signature, in that order. The
     * session key is used by verifyPin and the two encrypted reads, and the tag is closed at the
     * end on success.
     */
    public ResponseData readResidenceCard(Intent intent, String inputPin) {
        // AP存在チェック
        checkResidenceAid(intent);

        ResponseData readResponseData = new ResponseData();

        // Intent取得
        Tag tag = getTagFromIntent(intent);
        try {
            IsoDep isoDep = IsoDep.get(tag);
            // NFCタグ取得
            currentIsoDep = isoDep;
        } catch (Exception e) {
            ENinshoCardExceptionType type = ENinshoCardExceptionType.CARD_NFC_TAGGETERROR;
            throw new ENinshoCardException(type.getStatusCode(), type.getErrorCode(), tag.toString(), type.getMsg());
        }
        if (currentIsoDep == null) {
            ENinshoCardExceptionType type = ENinshoCardExceptionType.CARD_NFC_TAGGETERROR;
            throw new ENinshoCardException(type.getStatusCode(), type.getErrorCode(), tag.toString(), type.getMsg());
        }

        // NFC接続
        connectTag(currentIsoDep);
        // The timeout is set again because this is a fresh connection after the close in
        // checkResidenceAid.
        currentIsoDep.setTimeout(20000);

        // セッションキー取得
        byte[] residenceKey = readResidenceSessionKey(inputPin);

        // VERIFY SM
        if (verifyPin(inputPin, residenceKey) != true) {
            closeTag(currentIsoDep);
            throw new ENinshoCardException(ENinshoCardExceptionType.CARD_RESIDENCE_VERIFYPIN_ACCESSCARD_ERROR);
        }

        // 券面情報（表）を取得
        byte[] faceData = readResidenceFront(residenceKey);
        readResponseData.setFrontSideData(faceData);

        // 顔画像を取得
        byte[] faceImageData = readResidencePicture(residenceKey);
        readResponseData.setPictureData(faceImageData);

        // 券面情報（裏）を取得
        Map readContent1 = readResidenceContent1();
        // 住居表記
        String zyuzhyuhyokiOneGyoume = (String) readContent1.get(210);
        String zyuzhyuhyokiZenkaku = (String) readContent1.get(211);
        String zyuzhyuhyokiHankaku = (String) readContent1.get(212);

        // The three strings come from keys 210, 211 and 212, which are the tags 0xD2, 0xD3 and
        // 0xD4 that readResidenceContent1 always fills, so none of them is null.
        readResponseData.setZyuzhyuhyokiOneGyoume(zyuzhyuhyokiOneGyoume);
        readResponseData.setZyuzhyuhyokiZenkaku(zyuzhyuhyokiZenkaku);
        readResponseData.setZyuzhyuhyokiHankaku(zyuzhyuhyokiHankaku);

        // ステータスコードを取得
        String statusCodeStatic = readStatusCode();
        readResponseData.setStatusCode(statusCodeStatic);

        // 電子署名を取得
        byte[] signature = readSignature();
        readResponseData.setSignature(signature);

        closeTag(currentIsoDep);

        return readResponseData;
    }

    /**
     * Two signatures in one session on EF 0x001B. Each signed text holds the hex of oneInputData
     * and oneTextData plus the parsed data, and adds a second pair only when both of its parts are
     * non-empty. The first uses nextInputData with nextTextData and the second taxInputData with
     * taxTextData; otherwise a DataToSignMn without the extra pair is signed.
     */
    public NfcJpkiTorimatomeOutDto readJpkiTorimatomeText(Intent intent, String inputPin, byte[] oneInputData, byte[] oneTextData, byte[] nextInputData, String nextTextData, byte[] taxInputData, String taxTextData) {

        byte[] resultData;
        IsoDep isoDep;

        byte[] jpkiAPToken = JPKI_AP_TOKEN;

        // Intent取得
        Tag tag = getTagFromIntent(intent);
        try {
            isoDep = currentIsoDep = IsoDep.get(tag);
        } catch (Exception e) {
            throw new ENinshoCardException(ENinshoCardExceptionType.CARD_NFC_TAGGETERROR);
        }
        connectTag(isoDep);
        currentIsoDep.setTimeout(20000);
        // AP共通部分確認
        resultData = transceiveApdu(currentIsoDep, jpkiAid);
        apduChecker.checkResponse(resultData, ENinshoCardExceptionType.CARD_JPKI_AIDERROR);

        // トークン
        resultData = transceiveApdu(currentIsoDep, buildSelectFileApdu((byte) 0x00, (byte) 0x06));
        apduChecker.checkResponse(resultData, ENinshoCardExceptionType.CARD_JPKI_READTOKENERROR);
        resultData = readBinaryChunked(currentIsoDep, readBuffer, 0x20, ENinshoCardExceptionType.CARD_JPKI_READTOKENERROR, 0x01);

        int i = 0;

        for (byte tmpB : resultData) {

            if (!(tmpB == jpkiAPToken[i])) {

                throw new ENinshoCardException(ENinshoCardExceptionType.CARD_JPKI_TOKENERROR);
            } else {
                i++;

            }

        }
        // verify
        resultData = transceiveApdu(currentIsoDep, buildSelectFileApdu((byte) 0x00, (byte) 27));

        apduChecker.checkResponse(resultData, ENinshoCardExceptionType.CARD_JPKI_SELECTPWERROR);

        resultData = transceiveApdu(currentIsoDep, buildPinApdu(inputPin));

        // pin authCheck
        if (apduChecker.isSuccess(resultData) == false) {
            closeTag(currentIsoDep);
            apduChecker.handleJpkiSignPinError(resultData);
        }

        // 証明書
        //選択
        resultData = transceiveApdu(currentIsoDep, buildSelectFileApdu((byte) 0x00, (byte) 1));
        apduChecker.checkResponse(resultData, ENinshoCardExceptionType.CARD_JPKI_SELECTCERTERROR);

        // leng/data
        byte[] jpkiSignKeyCast = readBinaryChunked(currentIsoDep, readBuffer, 0x05, ENinshoCardExceptionType.CARD_JPKI_READCERTERROR, 0x03);

        int jpkiSignLength = apduChecker.getLengthFieldSize(jpkiSignKeyCast, 0x01);
        int jpkiSignLengthLen = apduChecker.getContentLength(jpkiSignKeyCast, 0x01);
        byte[] jpkiSignKey = readBinaryChunked(currentIsoDep, readBuffer, jpkiSignLength + 1 + jpkiSignLengthLen, ENinshoCardExceptionType.CARD_JPKI_READCERTERROR, 0x03);

        // 証明書から基本４情報を取得
        BasicDataDto kihonYonJohoResult;
        try {
            kihonYonJohoResult = cardCodec.toBasicData(cardCodec.parseCertificate(jpkiSignKey));
        } catch (CertificateException tmpCertificateException) {
            throw new ENinshoCardException(ENinshoCardExceptionType.CARD_JPKI_GETBASICDATAERROR);
        } catch (IOException e) {
            throw new ENinshoCardException(ENinshoCardExceptionType.CARD_JPKI_GETBASICDATAERROR);
        }
        // 署名者用基本
        resultData = transceiveApdu(currentIsoDep, buildSelectFileApdu((byte) 0x00, (byte) 2));
        apduChecker.checkResponse(resultData, ENinshoCardExceptionType.CARD_JPKI_SELECTOWNERCERTERROR);

        // leng/data
        byte[] jpkiAuthKeyCast = readBinaryChunked(currentIsoDep, readBuffer, 0x05, ENinshoCardExceptionType.CARD_JPKI_READOWNERCERTERROR, 0x03);

        // length
        int jpkiAuthLength = apduChecker.getLengthFieldSize(jpkiAuthKeyCast, 0x01);
        int jpkiAuthLengthLen = apduChecker.getContentLength(jpkiAuthKeyCast, 0x01);
        byte[] jpkiAuthKey = readBinaryChunked(currentIsoDep, readBuffer, jpkiAuthLength + 1 + jpkiAuthLengthLen, ENinshoCardExceptionType.CARD_JPKI_READOWNERCERTERROR, 0x03);

        String nextInputString = cardCodec.toHexString(nextInputData).toLowerCase();
        String oneInputString = cardCodec.toHexString(oneInputData).toLowerCase();
        String oneTextString = cardCodec.toHexString(oneTextData).toLowerCase();

        // 追加データがある場合は追加データ付きの署名対象にする
        Object nextData;

        // TextUtils.isEmpty treats null and "" alike, so a missing or empty nextTextData falls
        // back to the two-part DataToSignMn.
        if (TextUtils.isEmpty(nextInputString) == false && TextUtils.isEmpty(nextTextData) == false) {
            nextData = new DataToSignMnAdd(oneInputString, oneTextString, kihonYonJohoResult, nextInputString, nextTextData);
        } else {
            nextData = new DataToSignMn(oneInputString, oneTextString, kihonYonJohoResult);
        }

        //基本四情報と行
        String dataToSignOneTextString = cardCodec.toSignString(nextData);

        byte[] dataToSignOneText = dataToSignOneTextString.getBytes(StandardCharsets.UTF_8);

        // 署名
        byte[] resultDataCertOne = transceiveApdu(currentIsoDep, buildSecureApduAlt(cardCodec.buildDigestInfo(dataToSignOneText)));
        apduChecker.checkResponse(resultDataCertOne, ENinshoCardExceptionType.CARD_JPKI_CERTIFICATEERROR);
        // ステータスワードを除いた署名値
        byte[] signKeyCastResultDateOne = new byte[resultDataCertOne.length - 2];
        System.arraycopy(resultDataCertOne, 0, signKeyCastResultDateOne, 0, resultDataCertOne.length - 2);

        String taxInputString = cardCodec.toHexString(taxInputData).toLowerCase();

        Object nextInputData1;

        // Same choice for the second signature, using the tax pair; both signatures always share
        // oneInputData and oneTextData.
        if (TextUtils.isEmpty(taxInputString) == false && TextUtils.isEmpty(taxTextData) == false) {
            nextInputData1 = new DataToSignMnAdd(oneInputString, oneTextString, kihonYonJohoResult, taxInputString, taxTextData);
        } else {
            nextInputData1 = new DataToSignMn(oneInputString, oneTextString, kihonYonJohoResult);
        }

        //基本四情報と行
        String dataToSignOneTextString1 = cardCodec.toSignString(nextInputData1);

        byte[] dataToSignOneText1 = dataToSignOneTextString1.getBytes(StandardCharsets.UTF_8);

        // 署名
        byte[] resultDataCertOne1 = transceiveApdu(currentIsoDep, buildSecureApduAlt(cardCodec.buildDigestInfo(dataToSignOneText1)));
        apduChecker.checkResponse(resultDataCertOne1, ENinshoCardExceptionType.CARD_JPKI_CERTIFICATEERROR);
        // ステータスワードを除いた署名値
        byte[] signKeyCastResultDateOne1 = new byte[resultDataCertOne1.length - 2];
        System.arraycopy(resultDataCertOne1, 0, signKeyCastResultDateOne1, 0, resultDataCertOne1.length - 2);

        NfcJpkiTorimatomeOutDto securityDto = new NfcJpkiTorimatomeOutDto(jpkiSignKey, jpkiAuthKey, dataToSignOneText, signKeyCastResultDateOne, dataToSignOneText1, signKeyCastResultDateOne1, kihonYonJohoResult);

        return securityDto;
    }

    /**
     * Mutual authentication that yields the 16-byte session key for the encrypted residence reads.
     * Keys come from the SHA-1 of the PIN's UTF-8 bytes. The card's challenge, a fresh host
     * challenge and a 16-byte host seed are encrypted, given a MAC and sent. The card's reply must
     * echo both challenges and carry a matching MAC, and its 16-byte key part is combined with the
     * host seed to form the key.
     */
    private byte[] readResidenceSessionKey(String inputPin) {

        // SHA-1のINSTANCEを取得
        MessageDigest sha1MessageDigest = null;
        try {
            // SHA-1 of the PIN gives 20 bytes, of which the first 16 are used. The MAC key is
            // hashed from the same input, so both 16-byte keys hold the same bytes.
            sha1MessageDigest = MessageDigest.getInstance("SHA-1");

            // 暗号鍵を作成
            byte[] residenceKeyOfsA = sha1MessageDigest.digest(inputPin.getBytes(StandardCharsets.UTF_8));
            // 切り捨て
            byte[] residenceKeyAkey = cardCodec.subArray(residenceKeyOfsA, 0, 16);
            // ログ出力
            logBytes("", residenceKeyAkey);

            // MAC鍵を作成
            byte[] residenceKeyOfsMAC = sha1MessageDigest.digest(inputPin.getBytes(StandardCharsets.UTF_8));
            // 切り捨て
            byte[] residenceKeyOfsMACkey = cardCodec.subArray(residenceKeyOfsMAC, 0, 16);
            // ログ出力
            logBytes("keyMac", residenceKeyOfsMACkey);

            // CHALLENGEを取得
            byte[] residenceResultData = transceiveApdu(currentIsoDep, sessionChallengeFile);
            // Everything before the two status-word bytes of this reply becomes the card
            // challenge. It sits between the host challenge and the host seed, so an 8-byte
            // challenge makes a 32-byte block to encrypt.
            if (apduChecker.isSuccess(residenceResultData) == false) {
                ENinshoCardExceptionType type = ENinshoCardExceptionType.CARD_RESIDENCE_SESSIONKEY_GET_CHALLENGE_ERROR;
                throw new ENinshoCardException(type.getStatusCode(), type.getErrorCode(), String.format("", residenceResultData[residenceResultData.length - 2], residenceResultData[residenceResultData.length - 1]), type.getMsg());
            }

            // CHALLENGEの切り取り
            byte[] iccChallenge = cardCodec.subArray(residenceResultData, 0, residenceResultData.length - 2);
            // ログ出力
            logBytes("", iccChallenge);

            // ８バイトのランダムNo.を作成
            byte[] ifdChallege = new byte[8];
            // The 8-byte host challenge, which the card must return at offset 8 of its decrypted
            // answer.
            random.nextBytes(ifdChallege);
            // ログ出力
            logBytes("", ifdChallege);

            // 16バイトのKIFDを作成
            byte[] ifdSeed = new byte[16];
            // The 16-byte host seed; it is sent only inside the encrypted block and is later
            // combined with the card's 16-byte key part.
            random.nextBytes(ifdSeed);
            // ログ出力
            logBytes("", ifdSeed);

            // ランダムNo.・CHALLENGE・KIFDを連結
            byte[] sourceApduHoge = CertificateDataParser.concat(CertificateDataParser.concat(ifdChallege, iccChallenge), ifdSeed);

            // 暗号鍵で暗号化
            sourceApduHoge = apduChecker.encryptWithKey(residenceKeyAkey, sourceApduHoge);
            // ログ出力
            logBytes("", sourceApduHoge);

            // 暗号データからMACを作成
            byte[] mac = apduChecker.computeMac(residenceKeyOfsMACkey, sourceApduHoge);
            // ログ出力
            logBytes("", mac);

            // EXTERNAL AUTHENTICATE用のAPDUを作成
            byte[] externalAuthApdu = buildMacPayload(sourceApduHoge, mac);

            // EXTERNAL AUTHENTICATE発行
            byte[] externalAuthenticateResultData = transceiveApdu(currentIsoDep, externalAuthApdu);

            // With 32 ciphertext bytes and an 8-byte MAC, buildMacPayload sets the length byte to
            // 40. On failure, status 63 00 counts as a wrong PIN, and anything else is a general
            // mutual-authentication error carrying the status word.
            if (apduChecker.isSuccess(externalAuthenticateResultData) == false) {
                if (externalAuthenticateResultData[externalAuthenticateResultData.length - 2] == (byte) 0x63 && externalAuthenticateResultData[externalAuthenticateResultData.length - 1] == (byte) 0x00) {
                    // パスワードチェックエラーの場合
                    throw new ENinshoCardException(ENinshoCardExceptionType.CARD_RESIDENCE_SESSIONKEY_PWCHECK_ERROR);
                } else {
                    // 一般的な相互認証失敗の場合
                    ENinshoCardExceptionType type = ENinshoCardExceptionType.CARD_RESIDENCE_SESSIONKEY_MUTUAL_AUTHENTICATE_ERROR;
                    throw new ENinshoCardException(type.getStatusCode(), type.getErrorCode(), String.format("", externalAuthenticateResultData[externalAuthenticateResultData.length - 2], externalAuthenticateResultData[externalAuthenticateResultData.length - 1]), type.getMsg());
                }
            }

            // レスポンスデータ取得
            externalAuthenticateResultData = cardCodec.subArray(externalAuthenticateResultData, 0, externalAuthenticateResultData.length - 2);
            // ログ出力
            logBytes("", externalAuthenticateResultData);

            // 暗号データを切り取る
            byte[] kiccijh = cardCodec.subArray(externalAuthenticateResultData, 0, 32);
            // ログ出力
            logBytes("", kiccijh);

            // MAC切り出し
            byte[] kiccmac = cardCodec.subArray(externalAuthenticateResultData, 32, 8);
            // ログ出力
            logBytes("", kiccmac);

            // 暗号データを復号
            byte[] iccifb = apduChecker.decryptWithKey(residenceKeyAkey, kiccijh);
            // ログ出力
            logBytes("", kiccmac);

            // RND.ICCの切り出し
            byte[] iccrnd32 = cardCodec.subArray(iccifb, 0, 8);
            // ログ出力
            logBytes("rndIccReceive", iccrnd32);

            // RND.IFDの切り出し
            byte[] ifdrnd32 = cardCodec.subArray(iccifb, 8, 8);
            // ログ出力
            logBytes("rndIfdReceive", ifdrnd32);

            // MAC_ICCを作成
            byte[] iccmacReceive = apduChecker.computeMac(residenceKeyOfsMACkey, kiccijh);
            // ログ出力
            logBytes("macIccReceive", iccmacReceive);

            // RND.ICCチェック
            if (!Arrays.equals(iccChallenge, iccrnd32)) {
                // The reply is split into 32 bytes of ciphertext and an 8-byte MAC. The decrypted
                // answer starts with the card challenge at 0–7 and the host challenge at 8–15, the
                // reverse of the order sent. A mismatch in either challenge, or in the MAC
                // recomputed over the 32 ciphertext bytes, is a tampering error with its own
                // detail text.
                ENinshoCardExceptionType type = ENinshoCardExceptionType.CARD_RESIDENCE_SESSIONKEY_TAMPERING_CHECK_ERROR;
                throw new ENinshoCardException(type.getStatusCode(), type.getErrorCode(), "rndIcc check error.", type.getMsg());
            }

            // RND.IFDチェック
            if (!Arrays.equals(ifdChallege, ifdrnd32)) {
                ENinshoCardExceptionType type = ENinshoCardExceptionType.CARD_RESIDENCE_SESSIONKEY_TAMPERING_CHECK_ERROR;
                throw new ENinshoCardException(type.getStatusCode(), type.getErrorCode(), "rndIfd check error.", type.getMsg());
            }
            // MACチェック
            if (!Arrays.equals(kiccmac, iccmacReceive)) {
                ENinshoCardExceptionType type = ENinshoCardExceptionType.CARD_RESIDENCE_SESSIONKEY_TAMPERING_CHECK_ERROR;
                throw new ENinshoCardException(type.getStatusCode(), type.getErrorCode(), "macIcc check error.", type.getMsg());
            }
            // 鍵素材を切り出し
            byte[] kicc16 = cardCodec.subArray(iccifb, 16, 16);
            // ログ出力
            logBytes("", kicc16);
            // SHA-1のInstanceを取得
            sha1MessageDigest = MessageDigest.getInstance("SHA-1");
            // 鍵素材を合成してハッシュを作成
            byte[] residencekm = CertificateDataParser.concat(apduChecker.combineKeys(ifdSeed, kicc16), new byte[] {0x00, 0x00, 0x00, 0x01});
            // Session key = first 16 bytes of SHA-1(combineKeys(host seed, card key part) followed
            // by 00 00 00 01), where the card key part is bytes 16–31 of the decrypted answer.
            byte[] sessionGaiShutoCertFace459 = sha1MessageDigest.digest(residencekm);
            // 切り捨て
            byte[] getSessionGaiShutoCertFace169_g = cardCodec.subArray(sessionGaiShutoCertFace459, 0, 16);
            return getSessionGaiShutoCertFace169_g;

        } catch (NoSuchAlgorithmException ex) {
            // A platform without a SHA-1 provider gets CARD_RESIDENCE_SESSIONKEY_ACCESSS_ERROR.
            throw new ENinshoCardException(ENinshoCardExceptionType.CARD_RESIDENCE_SESSIONKEY_ACCESSS_ERROR);
        } catch (ENinshoCardException e) {
            throw e;
        }
    }

    /**
     * Single signature on EF 0x001B over the text rendered from a DataToSignAdd. It holds
     * inputData as lowercase hex, textData as given, and the data parsed from the signing
     * certificate. The connection stays open on return.
     */
    public NfcJpkiOutDto readJpkiTorimatome(Intent intent, String inputPin, byte[] inputData, String textData) {

        byte[] resultData;
        IsoDep isoDep;

        byte[] jpkiAPToken = JPKI_AP_TOKEN;

        // Intent取得
        Tag tag = getTagFromIntent(intent);
        try {
            isoDep = currentIsoDep = IsoDep.get(tag);
        } catch (Exception e) {
            throw new ENinshoCardException(ENinshoCardExceptionType.CARD_NFC_TAGGETERROR);
        }
        connectTag(isoDep);
        currentIsoDep.setTimeout(20000);
        // AP共通部分確認
        resultData = transceiveApdu(currentIsoDep, jpkiAid);
        apduChecker.checkResponse(resultData, ENinshoCardExceptionType.CARD_JPKI_AIDERROR);

        // トークン
        resultData = transceiveApdu(currentIsoDep, buildSelectFileApdu((byte) 0x00, (byte) 0x06));
        apduChecker.checkResponse(resultData, ENinshoCardExceptionType.CARD_JPKI_READTOKENERROR);
        resultData = readBinaryChunked(currentIsoDep, readBuffer, 0x20, ENinshoCardExceptionType.CARD_JPKI_READTOKENERROR, 0x01);

        int i = 0;

        for (byte tmpB : resultData) {

            if (!(tmpB == jpkiAPToken[i])) {

                throw new ENinshoCardException(ENinshoCardExceptionType.CARD_JPKI_TOKENERROR);
            } else {
                i++;

            }

        }
        // verify
        resultData = transceiveApdu(currentIsoDep, buildSelectFileApdu((byte) 0x00, (byte) 27));

        apduChecker.checkResponse(resultData, ENinshoCardExceptionType.CARD_JPKI_SELECTPWERROR);

        resultData = transceiveApdu(currentIsoDep, buildPinApdu(inputPin));

        // pin authCheck
        if (apduChecker.isSuccess(resultData) == false) {
            closeTag(currentIsoDep);
            apduChecker.handleJpkiSignPinError(resultData);
        }

        // 証明書
        //選択
        resultData = transceiveApdu(currentIsoDep, buildSelectFileApdu((byte) 0x00, (byte) 1));
        apduChecker.checkResponse(resultData, ENinshoCardExceptionType.CARD_JPKI_SELECTCERTERROR);

        // leng/data
        byte[] jpkiSignKeyCast = readBinaryChunked(currentIsoDep, readBuffer, 0x05, ENinshoCardExceptionType.CARD_JPKI_READCERTERROR, 0x03);

        int jpkiSignLength = apduChecker.getLengthFieldSize(jpkiSignKeyCast, 0x01);
        int jpkiSignLengthLen = apduChecker.getContentLength(jpkiSignKeyCast, 0x01);
        byte[] jpkiSignKey = readBinaryChunked(currentIsoDep, readBuffer, jpkiSignLength + 1 + jpkiSignLengthLen, ENinshoCardExceptionType.CARD_JPKI_READCERTERROR, 0x03);

        // 証明書から基本４情報を取得
        BasicDataDto kihonYonJohoResult;
        try {
            kihonYonJohoResult = cardCodec.toBasicData(cardCodec.parseCertificate(jpkiSignKey));
        } catch (CertificateException tmpCertificateException) {
            throw new ENinshoCardException(ENinshoCardExceptionType.CARD_JPKI_GETBASICDATAERROR);
        } catch (IOException e) {
            throw new ENinshoCardException(ENinshoCardExceptionType.CARD_JPKI_GETBASICDATAERROR);
        }
        // 署名者用基本
        resultData = transceiveApdu(currentIsoDep, buildSelectFileApdu((byte) 0x00, (byte) 2));
        apduChecker.checkResponse(resultData, ENinshoCardExceptionType.CARD_JPKI_SELECTOWNERCERTERROR);

        // leng/data
        byte[] jpkiAuthKeyCast = readBinaryChunked(currentIsoDep, readBuffer, 0x05, ENinshoCardExceptionType.CARD_JPKI_READOWNERCERTERROR, 0x03);

        // length
        int jpkiAuthLength = apduChecker.getLengthFieldSize(jpkiAuthKeyCast, 0x01);
        int jpkiAuthLengthLen = apduChecker.getContentLength(jpkiAuthKeyCast, 0x01);
        byte[] jpkiAuthKey = readBinaryChunked(currentIsoDep, readBuffer, jpkiAuthLength + 1 + jpkiAuthLengthLen, ENinshoCardExceptionType.CARD_JPKI_READOWNERCERTERROR, 0x03);

        // textData goes in unchanged, while inputData is hex-encoded and lower-cased.
        DataToSignAdd tmpDataToSignText = new DataToSignAdd(cardCodec.toHexString(inputData).toLowerCase(), textData, kihonYonJohoResult);

        //基本四情報と行
        String dataToSignTextString = cardCodec.toSignString(tmpDataToSignText);

        byte[] dataToSignText = dataToSignTextString.getBytes(StandardCharsets.UTF_8);

        // 署名
        byte[] resultDataCert = transceiveApdu(currentIsoDep, buildSecureApduAlt(cardCodec.buildDigestInfo(dataToSignText)));
        apduChecker.checkResponse(resultDataCert, ENinshoCardExceptionType.CARD_JPKI_CERTIFICATEERROR);
        // ステータスワードを除いた署名値
        byte[] signKeyCastResultDate = new byte[resultDataCert.length - 2];
        System.arraycopy(resultDataCert, 0, signKeyCastResultDate, 0, resultDataCert.length - 2);

        NfcJpkiOutDto securityDto = new NfcJpkiOutDto(jpkiSignKey, jpkiAuthKey, dataToSignText, signKeyCastResultDate, kihonYonJohoResult);

        return securityDto;
    }

    /**
     * VERIFYコマンドの実行
     */
    private boolean verifyPin(String lastResidenceAuthPinBuff, byte[] lastResidenceAuthKeyBuff) {
        // セッションキーが空だった場合、例外
        if (lastResidenceAuthKeyBuff == null) {
            throw new ENinshoCardException(ENinshoCardExceptionType.CARD_RESIDENCE_NONE_SESSIONKEY_ERROR);
        }

        // Encrypts the PIN's default-charset bytes followed by 0x80 with the session key, wraps
        // the result with wrapSecureMessage and sends it. Status 63 00 is a wrong PIN, and other
        // failures carry the status word. The method returns true or throws. Any other Throwable,
        // such as from a reply too short to hold a status word, becomes
        // CARD_RESIDENCE_VERIFYPIN_ACCESSCARD_ERROR.
        try {
            // 暗号化・VERIFY実行
            byte[] lastResidenceAuthPinData = CertificateDataParser.concat(lastResidenceAuthPinBuff.getBytes(), emptyBytes());
            lastResidenceAuthPinData = apduChecker.encryptWithKey(lastResidenceAuthKeyBuff, lastResidenceAuthPinData);
            lastResidenceAuthPinData = wrapSecureMessage(lastResidenceAuthPinData);
            byte[] residenceResultData = transceiveApdu(currentIsoDep, lastResidenceAuthPinData);
            if (apduChecker.isSuccess(residenceResultData) == false) {
                if (residenceResultData[residenceResultData.length - 2] == (byte) 0x63 && residenceResultData[residenceResultData.length - 1] == (byte) 0x00) {
                    // パスワードチェックエラーの場合
                    throw new ENinshoCardException(ENinshoCardExceptionType.CARD_RESIDENCE_VERIFYPIN_PWCHECK_ERROR);
                } else {
                    // その他の失敗の場合
                    ENinshoCardExceptionType type = ENinshoCardExceptionType.CARD_RESIDENCE_VERIFYPIN_ACCESSCARD_ERROR;
                    throw new ENinshoCardException(type.getStatusCode(), type.getErrorCode(), String.format("", residenceResultData[residenceResultData.length - 2], residenceResultData[residenceResultData.length - 1]), type.getMsg());
                }

            } else {
                return true;
            }
        } catch (ENinshoCardException e) {
            throw e;
        } catch (Throwable e) {
            // SW取得失敗の場合、一般的な失敗と判断
            throw new ENinshoCardException(ENinshoCardExceptionType.CARD_RESIDENCE_VERIFYPIN_ACCESSCARD_ERROR);
        }
    }

    /**
     * Two signatures in one session on EF 0x001B, each over a DataToSignAdd built from one input
     * as lowercase hex, its text as given and the same parsed data. The first uses oneInputData
     * with oneTextData, the second nextInputData with nextTextData, and each always carries its
     * own text.
     */
    public NfcJpkiTorimatomeOutDto readJpkiTorimatomeText2(Intent intent, String inputPin, byte[] oneInputData, String oneTextData, byte[] nextInputData, String nextTextData) {

        byte[] resultData;
        IsoDep isoDep;

        byte[] jpkiAPToken = JPKI_AP_TOKEN;

        // Intent取得
        Tag tag = getTagFromIntent(intent);
        try {
            isoDep = currentIsoDep = IsoDep.get(tag);
        } catch (Exception e) {
            throw new ENinshoCardException(ENinshoCardExceptionType.CARD_NFC_TAGGETERROR);
        }
        connectTag(isoDep);
        currentIsoDep.setTimeout(20000);
        // AP共通部分確認
        resultData = transceiveApdu(currentIsoDep, jpkiAid);
        apduChecker.checkResponse(resultData, ENinshoCardExceptionType.CARD_JPKI_AIDERROR);

        // トークン
        resultData = transceiveApdu(currentIsoDep, buildSelectFileApdu((byte) 0x00, (byte) 0x06));
        apduChecker.checkResponse(resultData, ENinshoCardExceptionType.CARD_JPKI_READTOKENERROR);
        resultData = readBinaryChunked(currentIsoDep, readBuffer, 0x20, ENinshoCardExceptionType.CARD_JPKI_READTOKENERROR, 0x01);

        int i = 0;

        for (byte tmpB : resultData) {

            if (!(tmpB == jpkiAPToken[i])) {

                throw new ENinshoCardException(ENinshoCardExceptionType.CARD_JPKI_TOKENERROR);
            } else {
                i++;

            }

        }
        // verify
        resultData = transceiveApdu(currentIsoDep, buildSelectFileApdu((byte) 0x00, (byte) 27));

        apduChecker.checkResponse(resultData, ENinshoCardExceptionType.CARD_JPKI_SELECTPWERROR);

        resultData = transceiveApdu(currentIsoDep, buildPinApdu(inputPin));

        // pin authCheck
        if (apduChecker.isSuccess(resultData) == false) {
            closeTag(currentIsoDep);
            apduChecker.handleJpkiSignPinError(resultData);
        }

        // 証明書
        //選択
        resultData = transceiveApdu(currentIsoDep, buildSelectFileApdu((byte) 0x00, (byte) 1));
        apduChecker.checkResponse(resultData, ENinshoCardExceptionType.CARD_JPKI_SELECTCERTERROR);

        // leng/data
        byte[] jpkiSignKeyCast = readBinaryChunked(currentIsoDep, readBuffer, 0x05, ENinshoCardExceptionType.CARD_JPKI_READCERTERROR, 0x03);

        int jpkiSignLength = apduChecker.getLengthFieldSize(jpkiSignKeyCast, 0x01);
        int jpkiSignLengthLen = apduChecker.getContentLength(jpkiSignKeyCast, 0x01);
        byte[] jpkiSignKey = readBinaryChunked(currentIsoDep, readBuffer, jpkiSignLength + 1 + jpkiSignLengthLen, ENinshoCardExceptionType.CARD_JPKI_READCERTERROR, 0x03);

        // 証明書から基本４情報を取得
        BasicDataDto kihonYonJohoResult;
        try {
            kihonYonJohoResult = cardCodec.toBasicData(cardCodec.parseCertificate(jpkiSignKey));
        } catch (CertificateException tmpCertificateException) {
            throw new ENinshoCardException(ENinshoCardExceptionType.CARD_JPKI_GETBASICDATAERROR);
        } catch (IOException e) {
            throw new ENinshoCardException(ENinshoCardExceptionType.CARD_JPKI_GETBASICDATAERROR);
        }
        // 署名者用基本
        resultData = transceiveApdu(currentIsoDep, buildSelectFileApdu((byte) 0x00, (byte) 2));
        apduChecker.checkResponse(resultData, ENinshoCardExceptionType.CARD_JPKI_SELECTOWNERCERTERROR);

        // leng/data
        byte[] jpkiAuthKeyCast = readBinaryChunked(currentIsoDep, readBuffer, 0x05, ENinshoCardExceptionType.CARD_JPKI_READOWNERCERTERROR, 0x03);

        // length
        int jpkiAuthLength = apduChecker.getLengthFieldSize(jpkiAuthKeyCast, 0x01);
        int jpkiAuthLengthLen = apduChecker.getContentLength(jpkiAuthKeyCast, 0x01);
        byte[] jpkiAuthKey = readBinaryChunked(currentIsoDep, readBuffer, jpkiAuthLength + 1 + jpkiAuthLengthLen, ENinshoCardExceptionType.CARD_JPKI_READOWNERCERTERROR, 0x03);

        DataToSignAdd tmpDataToSignOneText = new DataToSignAdd(cardCodec.toHexString(oneInputData).toLowerCase(), oneTextData, kihonYonJohoResult);

        //基本四情報と行
        String dataToSignOneTextString = cardCodec.toSignString(tmpDataToSignOneText);

        byte[] dataToSignOneText = dataToSignOneTextString.getBytes(StandardCharsets.UTF_8);

        // 署名
        byte[] resultDataCertOne = transceiveApdu(currentIsoDep, buildSecureApduAlt(cardCodec.buildDigestInfo(dataToSignOneText)));
        apduChecker.checkResponse(resultDataCertOne, ENinshoCardExceptionType.CARD_JPKI_CERTIFICATEERROR);
        // ステータスワードを除いた署名値
        byte[] signKeyCastResultDateOne = new byte[resultDataCertOne.length - 2];
        System.arraycopy(resultDataCertOne, 0, signKeyCastResultDateOne, 0, resultDataCertOne.length - 2);

        // The second text reuses the basic data already parsed from the certificate; only the
        // input and text differ from the first signature.
        DataToSignAdd tmpDataToSignNextText = new DataToSignAdd(cardCodec.toHexString(nextInputData).toLowerCase(), nextTextData, kihonYonJohoResult);

        //基本四情報と行
        String dataToSignNextTextString = cardCodec.toSignString(tmpDataToSignNextText);

        byte[] dataToSignNextText = dataToSignNextTextString.getBytes(StandardCharsets.UTF_8);

        // 署名
        byte[] resultDataCertNext = transceiveApdu(currentIsoDep, buildSecureApduAlt(cardCodec.buildDigestInfo(dataToSignNextText)));
        apduChecker.checkResponse(resultDataCertNext, ENinshoCardExceptionType.CARD_JPKI_CERTIFICATEERROR);
        // ステータスワードを除いた署名値
        byte[] signKeyCastResultDateNext = new byte[resultDataCertNext.length - 2];
        System.arraycopy(resultDataCertNext, 0, signKeyCastResultDateNext, 0, resultDataCertNext.length - 2);

        NfcJpkiTorimatomeOutDto securityDto = new NfcJpkiTorimatomeOutDto(jpkiSignKey, jpkiAuthKey, dataToSignOneText, signKeyCastResultDateOne, dataToSignNextText, signKeyCastResultDateNext, kihonYonJohoResult);

        return securityDto;
    }

    /**
     * 暗号化されたデータを取り出して復号する
     *
     * @param readResidenceBytes: 読み込んだTLVデータ
     * @return 結果
     */
    private byte[] readResidenceField(byte[] readResidenceBytes, byte[] inputKey) {

        // 暗号化データを取得
        byte[] lastEncryptedData = (byte[]) parseTlv(readResidenceBytes).get(0x86);
        // Decrypts one encrypted reply. It takes tag 0x86 from parseTlv, drops the first value
        // byte, decrypts the rest with the session key, and removes trailing zeros together with
        // the last non-zero byte. Example: a decrypted 41 42 80 00 00 stops the scan at index 2
        // and keeps 41 42. A missing tag, or a value holding only that first byte, throws
        // CARD_RESIDENCE_READFRONTSIDE_NO_DATA_ERROR.
        if (lastEncryptedData == null || lastEncryptedData.length == 1) {
            throw new ENinshoCardException(ENinshoCardExceptionType.CARD_RESIDENCE_READFRONTSIDE_NO_DATA_ERROR);
        }

        // 暗号化データ部分のみを処理
        byte[] maskcoffFaceImage = cardCodec.subArray(lastEncryptedData, 1, lastEncryptedData.length - 1);
        // 暗号を復号する
        byte[] dataFaceImage = apduChecker.decryptWithKey(inputKey, maskcoffFaceImage);

        // 後方から00以外の場合のindexを取得する
        int index;
        for (index = dataFaceImage.length - 1; index >= 0 && dataFaceImage[index] == (byte) 0x00; index--) {
        }
        // 00以外の場合のindexまで切り取る
        byte[] data = cardCodec.subArray(dataFaceImage, 0, index);

        // バイト配列
        return data;
    }

    /**
     * Signs inputData exactly as given on EF 0x001B; no DigestInfo is built here, so the caller
     * supplies the final block. It returns the signing certificate, the signature, and a
     * KihonYonJoho copied from the parsed certificate: name, address, gender, birth date and the
     * two substitute-character values. The connection stays open.
     */
    public SignCertInfo readJpkiSignCert(Intent intent, String inputPin, byte[] inputData) {

        byte[] resultData;
        IsoDep isoDep;

        byte[] jpkiAPToken = JPKI_AP_TOKEN;

        // Intent取得
        Tag tag = getTagFromIntent(intent);
        try {
            isoDep = currentIsoDep = IsoDep.get(tag);
        } catch (Exception e) {
            throw new ENinshoCardException(ENinshoCardExceptionType.CARD_NFC_TAGGETERROR);
        }
        connectTag(isoDep);
        currentIsoDep.setTimeout(20000);
        // AP共通部分確認
        resultData = transceiveApdu(currentIsoDep, jpkiAid);
        apduChecker.checkResponse(resultData, ENinshoCardExceptionType.CARD_JPKI_AIDERROR);

        // トークン
        resultData = transceiveApdu(currentIsoDep, buildSelectFileApdu((byte) 0x00, (byte) 0x06));
        apduChecker.checkResponse(resultData, ENinshoCardExceptionType.CARD_JPKI_SELECTPWERROR);
        resultData = readBinaryChunked(currentIsoDep, readBuffer, 0x20, ENinshoCardExceptionType.CARD_JPKI_READTOKENERROR, 0x01);

        int i = 0;

        for (byte tmpB : resultData) {

            if (!(tmpB == jpkiAPToken[i])) {

                throw new ENinshoCardException(ENinshoCardExceptionType.CARD_JPKI_TOKENERROR);
            } else {
                i++;

            }

        }

        // verify
        resultData = transceiveApdu(currentIsoDep, buildSelectFileApdu((byte) 0x00, (byte) 27));

        apduChecker.checkResponse(resultData, ENinshoCardExceptionType.CARD_JPKI_SELECTPWERROR);
        resultData = transceiveApdu(currentIsoDep, buildPinApdu(inputPin));

        // pin authCheck
        if (apduChecker.isSuccess(resultData) == false) {
            closeTag(currentIsoDep);
            apduChecker.handleJpkiSignPinError(resultData);
        }

        // 証明書
        //選択
        resultData = transceiveApdu(currentIsoDep, buildSelectFileApdu((byte) 0x00, (byte) 1));
        apduChecker.checkResponse(resultData, ENinshoCardExceptionType.CARD_JPKI_SELECTCERTERROR);

        // leng/data
        byte[] jpkiSignKeyCast = readBinaryChunked(currentIsoDep, readBuffer, 0x05, ENinshoCardExceptionType.CARD_JPKI_READCERTERROR, 0x03);

        int jpkiSignLength = apduChecker.getLengthFieldSize(jpkiSignKeyCast, 0x01);
        int jpkiSignLengthLen = apduChecker.getContentLength(jpkiSignKeyCast, 0x01);
        byte[] jpkiSignKey = readBinaryChunked(currentIsoDep, readBuffer, jpkiSignLength + 1 + jpkiSignLengthLen, ENinshoCardExceptionType.CARD_JPKI_READCERTERROR, 0x03);

        // 証明書から基本４情報を取得
        BasicDataDto kihonYonJohoResult;
        try {
            kihonYonJohoResult = this.cardCodec.toBasicData(this.cardCodec.parseCertificate(jpkiSignKey));
        } catch (CertificateException tmpCertificateException) {
            throw new ENinshoCardException(ENinshoCardExceptionType.CARD_JPKI_GETBASICDATAERROR);
        } catch (IOException tmpCertificateException) {
            throw new ENinshoCardException(ENinshoCardExceptionType.CARD_JPKI_GETBASICDATAERROR);
        }

        // No hashing or DigestInfo here: the caller's bytes are framed with buildSecureApduAlt
        // unchanged.
        byte[] dataToSign = inputData;

        // 署名
        byte[] resultDataCert = transceiveApdu(currentIsoDep, buildSecureApduAlt(dataToSign));
        apduChecker.checkResponse(resultDataCert, ENinshoCardExceptionType.CARD_JPKI_CERTIFICATEERROR);
        // ステータスワードを除いた署名値
        byte[] signKeyCastResultDate = new byte[resultDataCert.length - 2];
        System.arraycopy(resultDataCert, 0, signKeyCastResultDate, 0, resultDataCert.length - 2);

        SignCertInfo signCertInfo = new SignCertInfo(jpkiSignKey, signKeyCastResultDate, new KihonYonJoho(kihonYonJohoResult.getName(), kihonYonJohoResult.getAddress(), kihonYonJohoResult.getGender(), kihonYonJohoResult.getDateOfBirth(), kihonYonJohoResult.getSubstituteCharacterOfName(), kihonYonJohoResult.getSubstituteCharacterOfAddress()));
        return signCertInfo;
    }

    /**
     * Verifies the PIN at EF 0x001B, reads the certificate in EF 0x0001 and returns only the data
     * parsed from it. Nothing is signed, and the connection stays open.
     */
    public BasicDataDto readJpkiBasicData(Intent intent, String inputPin) {

        byte[] resultData;
        IsoDep isoDep;

        byte[] jpkiAPToken = JPKI_AP_TOKEN;

        // Intent取得
        Tag tag = getTagFromIntent(intent);
        try {
            isoDep = currentIsoDep = IsoDep.get(tag);
        } catch (Exception e) {
            throw new ENinshoCardException(ENinshoCardExceptionType.CARD_NFC_TAGGETERROR);
        }
        connectTag(isoDep);
        currentIsoDep.setTimeout(20000);
        // AP共通部分確認
        resultData = transceiveApdu(currentIsoDep, jpkiAid);
        apduChecker.checkResponse(resultData, ENinshoCardExceptionType.CARD_JPKI_AIDERROR);

        // トークン
        resultData = transceiveApdu(currentIsoDep, buildSelectFileApdu((byte) 0x00, (byte) 0x06));
        apduChecker.checkResponse(resultData, ENinshoCardExceptionType.CARD_JPKI_READTOKENERROR);
        resultData = readBinaryChunked(currentIsoDep, readBuffer, 0x20, ENinshoCardExceptionType.CARD_JPKI_READTOKENERROR, 0x01);

        int i = 0;

        for (byte tmpB : resultData) {

            if (!(tmpB == jpkiAPToken[i])) {

                throw new ENinshoCardException(ENinshoCardExceptionType.CARD_JPKI_TOKENERROR);
            } else {
                i++;

            }

        }
        // verify
        resultData = transceiveApdu(currentIsoDep, buildSelectFileApdu((byte) 0x00, (byte) 27));

        apduChecker.checkResponse(resultData, ENinshoCardExceptionType.CARD_JPKI_SELECTPWERROR);

        resultData = transceiveApdu(currentIsoDep, buildPinApdu(inputPin));

        // pin authCheck
        if (apduChecker.isSuccess(resultData) == false) {
            closeTag(currentIsoDep);
            apduChecker.handleJpkiSignPinError(resultData);
        }

        // 証明書
        //選択
        resultData = transceiveApdu(currentIsoDep, buildSelectFileApdu((byte) 0x00, (byte) 1));
        apduChecker.checkResponse(resultData, ENinshoCardExceptionType.CARD_JPKI_SELECTCERTERROR);

        // leng/data
        byte[] jpkiSignKeyCast = readBinaryChunked(currentIsoDep, readBuffer, 0x05, ENinshoCardExceptionType.CARD_JPKI_READCERTERROR, 0x03);

        int jpkiSignLength = apduChecker.getLengthFieldSize(jpkiSignKeyCast, 0x01);
        int jpkiSignLengthLen = apduChecker.getContentLength(jpkiSignKeyCast, 0x01);
        byte[] jpkiSignKey = readBinaryChunked(currentIsoDep, readBuffer, jpkiSignLength + 1 + jpkiSignLengthLen, ENinshoCardExceptionType.CARD_JPKI_READCERTERROR, 0x03);

        // 証明書から基本４情報を取得
        BasicDataDto kihonYonJohoResult;
        try {
            kihonYonJohoResult = cardCodec.toBasicData(cardCodec.parseCertificate(jpkiSignKey));
        } catch (CertificateException tmpCertificateException) {
            throw new ENinshoCardException(ENinshoCardExceptionType.CARD_JPKI_GETBASICDATAERROR);
        } catch (IOException e) {
            throw new ENinshoCardException(ENinshoCardExceptionType.CARD_JPKI_GETBASICDATAERROR);
        }

        return kihonYonJohoResult;
    }

    /**
     * Single send with no status check, since callers judge the status word themselves.
     * TagLostException is a subclass of IOException, and both close the IsoDep and throw
     * CARD_NFC_TAGWASLOST.
     */
    private byte[] transceiveApdu(IsoDep isoDep, byte[] targetApdu) {
        try {
            byte[] resultData = isoDep.transceive(targetApdu);
            logResponse(resultData);
            return resultData;

        } catch (TagLostException e) {
            closeTag(isoDep);
            throw new ENinshoCardException(ENinshoCardExceptionType.CARD_NFC_TAGWASLOST);
        } catch (IOException e) {
            closeTag(isoDep);
            throw new ENinshoCardException(ENinshoCardExceptionType.CARD_NFC_TAGWASLOST);
        }
    }

    /**
     * Close failures are swallowed, so this can run on an IsoDep that is already closed or lost
     * without masking the exception the caller is about to throw.
     */
    private void closeTag(IsoDep isoDep) {
        try {
            isoDep.close();
        } catch (IOException ex) {
            // クローズ失敗は無視する
        }
    }

    //pin確認
    private byte[] buildPinApdu(String inputPin) {
        // Builds VERIFY with the PIN as data. Each character is upper-cased and cut to its low 8
        // bits, and the length byte is the character count. Example: "ab12" gives 00 20 00 80 04
        // 41 42 31 32, nine bytes.
        char[] inputPinInput = inputPin.toCharArray();
        byte[] appin = new byte[inputPinInput.length];

        for (int q = 0; q < inputPinInput.length; q++) {
            appin[q] = (byte) Character.toUpperCase(inputPinInput[q]);
        }
        // Five header bytes plus one byte per PIN character.
        ByteBuffer b = ByteBuffer.allocate(inputPinInput.length + 5);
        // CLA
        b.put((byte) 0x00);
        // INS (VERIFY)
        b.put((byte) 0x20);
        // P1
        b.put((byte) 0x00);
        // P2
        b.put((byte) 0x80);
        b.put((byte) (inputPinInput.length));
        b.put(appin);
        return b.array();
    }

    /**
     * Seven-byte EF select with the two-byte file id last; for example, (0x00, 24) ends in 00 18.
     * Every caller passes 0x00 as the high byte.
     */
    private byte[] buildSelectFileApdu(byte idTypeFirst, byte idTypeLast) {
        byte[] app = new byte[] {
                // 00：グローバルチャンネル
                0x00,
                (byte) 0xA4,// INS
                0x02, // P1 Select MF/DF/EF
                0x0c, // 2 No Data To Answer
                0x02, // 2 Length Of Data Block
                idTypeFirst, idTypeLast
        };
        // GetResponesをしないので送れないlEは設定しない
        return app;
    }

    /**
     * Reads targetDataLength bytes from the current EF. Only mode 0x03 reads in chunks. Any other
     * value of the last parameter (callers use 0x00 and 0x01) sends one read at offset 0 with the
     * template ignored, and its length byte holds only the low 8 bits of the target. A negative
     * target throws the caller's error type.
     */
    private byte[] readBinaryChunked(IsoDep isoDep, byte[] templateFilevidHigh, int targetDataLength, ENinshoCardExceptionType tmpError, int actignSubASN1LengItem) {

        if (targetDataLength < 0) {
            throw new ENinshoCardException(tmpError);
        }

        if (actignSubASN1LengItem == 0x03) {

            byte[] readAllData = new byte[0xffff];
            int j = 0x0;

            // 読み込み済みサイズをオフセットにして、目標サイズに達するまで繰り返す
            byte maxSizePerPartMax;
            byte maxSizePerPartMin;
            while (true) {
                // The running offset goes big-endian into bytes 2 and 3 of the caller's template,
                // changing readBuffer or licenseReadBuffer in place. Example: after 512 bytes,
                // these bytes become 02 00.
                maxSizePerPartMax = (byte) ((j >> 8) & 0xFF);
                maxSizePerPartMin = (byte) (j & 0xFF);

                templateFilevidHigh[2] = maxSizePerPartMax;
                templateFilevidHigh[3] = maxSizePerPartMin;

                byte[] offsetResultApdu;
                try {
                    offsetResultApdu = isoDep.transceive(templateFilevidHigh);

                    this.logResponse(offsetResultApdu);

                    // Checked before copying, so an over-long reply throws the caller's error type
                    // instead of writing past the 65535-byte buffer.
                    if (offsetResultApdu.length > readAllData.length - j) {
                        throw new ENinshoCardException(tmpError);
                    }

                    for (int k = 0; k < offsetResultApdu.length; k++) {

                        // The whole reply, status word included, is copied at the current offset.
                        // The next chunk starts where the status word was and overwrites it, and
                        // copyOfRange at the end drops any bytes past the target.
                        readAllData[k + j] = offsetResultApdu[k];
                    }

                    // The status check comes after the copy; a failing status throws before the
                    // offset advances.
                    apduChecker.checkResponse(offsetResultApdu, tmpError);

                    // The offset grows by the reply's data bytes. With 256 data bytes per reply
                    // and a target of 537, reads go to offsets 0, 256 and 512, then j reaches 768
                    // and the loop ends. A reply holding only a status word also ends it.
                    if (offsetResultApdu.length > 2) {
                        j = j + offsetResultApdu.length - 2;
                        // 全バイト数

                        if (j >= targetDataLength) {
                            break;
                        }

                    } else {
                        break;
                    }
                } catch (TagLostException e) {
                    this.closeTag(isoDep);
                    throw new ENinshoCardException(ENinshoCardExceptionType.CARD_NFC_TAGWASLOST);
                } catch (IOException e) {
                    this.closeTag(isoDep);
                    throw new ENinshoCardException(ENinshoCardExceptionType.CARD_NFC_TAGWASLOST);
                }
            }

            //取り出す
            return Arrays.copyOfRange(readAllData, 0, targetDataLength);
        }


        // APDUコマンド送信＋結果チェック
        byte targeApduSize = (byte) targetDataLength;

        try {

            // The single-command path always starts at offset 0. copyOfRange trims the reply to
            // the target, or pads it with zeros when the card sent less, so a short reply can
            // leave status-word bytes or zeros inside the returned data.
            byte[] responseApdu = isoDep.transceive(new byte[] {0x00, (byte) 0xB0, 0x00, 0x00, targeApduSize});
            this.logResponse(responseApdu);
            apduChecker.checkResponse(responseApdu, tmpError);
            byte[] responseData = Arrays.copyOfRange(responseApdu, 0, targetDataLength);
            return responseData;
        } catch (TagLostException e) {
            this.closeTag(isoDep);
            throw new ENinshoCardException(ENinshoCardExceptionType.CARD_NFC_TAGWASLOST);
        } catch (IOException e) {
            this.closeTag(isoDep);
            throw new ENinshoCardException(ENinshoCardExceptionType.CARD_NFC_TAGWASLOST);
        }
    }

    /**
     * Builds the internal-challenge command. It hashes the challenge with cardCodec.hash and puts
     * a fixed 19-byte prefix and the hash into a 51-byte block. The block is framed as four header
     * bytes, the encodeLc bytes, the block and encodeLe(0). The block is fixed at 51 bytes, so the
     * hash must be 32 bytes or arraycopy throws. With one-byte Lc and Le the command is 57 bytes.
     */
    private byte[] buildInnerCertPayload(byte[] inputSHA256) {
        byte[] tmpResultByte = {0x00, (byte) 0x88, 0x00, (byte) 0x80};

        byte[] resultBytes = new byte[0x33];

        byte[] signData = cardCodec.hash(inputSHA256);
        System.arraycopy(new byte[] {0x30, 0x31, 0x30, 0x0D, 0x06, 0x09, 0x60, (byte) 0x86, 0x48, 0x01, 0x65, 0x03, 0x04, 0x02, 0x01, 0x05, 0x00, 0x04, 0x20}, 0, resultBytes, 0, 19);
        System.arraycopy(signData, 0, resultBytes, 19, signData.length);

        byte[] signSize = apduChecker.encodeLc(resultBytes);

        byte[] endByte = apduChecker.encodeLe(0);

        // 55 = four header bytes + the 51-byte block. Lc sits between them, which is why the block
        // and Le are shifted by signSize.length.
        byte[] resultData = new byte[signSize.length + 55 + endByte.length];

        System.arraycopy(tmpResultByte, 0, resultData, 0, 4);

        System.arraycopy(signSize, 0, resultData, 4, signSize.length);
        int signSizeLength = signSize.length;
        // 0x33バイトのデータ部
        System.arraycopy(resultBytes, 0, resultData, 4 + signSizeLength, 0x33);

        System.arraycopy(endByte, 0, resultData, signSizeLength + 55, endByte.length);

        return resultData;

    }

    /**
     * Mutual-authentication command: macHeader, one length byte covering ciphertext plus MAC (low
     * 8 bits only), the ciphertext, the MAC and a trailing 0x80 from emptyBytes.
     */
    private byte[] buildMacPayload(byte[] kicc, byte[] residenceMac) {

        byte[] residenceCommandSeala = CertificateDataParser.concat(kicc, residenceMac);

        byte residenceLengthByte = (byte) (residenceCommandSeala.length & 0xFF);

        byte[] result = CertificateDataParser.concat(CertificateDataParser.concat(CertificateDataParser.concat(macHeader, new byte[] { residenceLengthByte }), residenceCommandSeala), emptyBytes());

        return result;

    }

    /**
     * License read in a fixed order: connect, select the MF and DF1, verify PIN 1 then PIN 2. It
     * then reads EF 0x0001, EF 0x0002, EF 0x0004 and EF 0x0006 under DF1, the picture under DF2,
     * and EF 0x0007 under DF1, each step filling and returning the same LicenseData.
     * readLicensePicture returns null when the picture length is not in two-byte form, and that
     * null is passed on to readLicenseSignature. On success the method returns without closing the
     * connection.
     */
    public LicenseData readLicense(Intent intent, String lastAuthenticatePinOne, String lastAuthenticatePinTwo) {

        LicenseData lastLicenseData = new LicenseData();

        // Intent取得
        Tag tag = getTagFromIntent(intent);
        try {
            IsoDep isoDep = IsoDep.get(tag);
            currentIsoDep = isoDep;
        } catch (Exception e) {
            ENinshoCardExceptionType type = ENinshoCardExceptionType.CARD_NFC_TAGGETERROR;
            throw new ENinshoCardException(type.getStatusCode(), type.getErrorCode(), tag.toString(), type.getMsg());
        }
        if (currentIsoDep == null) {
            ENinshoCardExceptionType type = ENinshoCardExceptionType.CARD_NFC_TAGGETERROR;
            throw new ENinshoCardException(type.getStatusCode(), type.getErrorCode(), tag.toString(), type.getMsg());
        }
        // NFC接続
        connectTag(currentIsoDep);
        // The 20-second transceive timeout covers the long chunked reads that follow, such as the
        // 2005-byte picture.
        currentIsoDep.setTimeout(20000);
        // AP共通部分確認
        selectLicenseAid();
        //暗証番号１を認証します
        verifyPin1(lastAuthenticatePinOne);
        //暗証番号２を認証します
        verifyPin2(lastAuthenticatePinTwo);

        lastLicenseData = readLicenseContent1(lastLicenseData);

        lastLicenseData = readContent2(lastLicenseData);

        lastLicenseData = readContentModify1(lastLicenseData);

        lastLicenseData = readContentModify2(lastLicenseData);

        lastLicenseData = readLicensePicture(lastLicenseData);

        lastLicenseData = readLicenseSignature(lastLicenseData);
        return lastLicenseData;

    }

    /**
     * Selects the MF and then DF1, reporting either failure as CARD_LICENSE_AIDERROR; it returns
     * true or throws.
     */
    private boolean selectLicenseAid() {
        byte[] resultData;
        // MFの選択
        resultData = transceiveApdu(currentIsoDep, this.mfId);
        this.apduChecker.checkResponse(resultData, ENinshoCardExceptionType.CARD_LICENSE_AIDERROR);
        // DF1選択
        resultData = this.transceiveApdu(currentIsoDep, this.licenseDf1Id);
        this.apduChecker.checkResponse(resultData, ENinshoCardExceptionType.CARD_LICENSE_AIDERROR);
        return true;
    }

    /**
     * Reads 0x0370 = 880 bytes of EF 0x0001 under DF1 and decodes the 35 tags of readFieldTypes1
     * in sorted order into named LicenseData fields through setLicenseContentField. Absent tags
     * set their field to "". The raw 880 bytes are copied into df1Ef1. Decoding errors other than
     * ENinshoCardException become CARD_LICENSE_CODEEXCANGE_ERROR with the original message.
     */
    private LicenseData readLicenseContent1(LicenseData tmpLicenseData) {
        byte[] resultData;

        try {
            // DF選択
            resultData = transceiveApdu(currentIsoDep, licenseDf1Id);
            apduChecker.checkResponse(resultData, ENinshoCardExceptionType.CARD_LICENSE_CONTENT1_SELECT_FILE_DF1_FAILD);

            // ef選択
            resultData = transceiveApdu(currentIsoDep, buildSelectFileApdu((byte) 0x00, (byte) 0x01));
            apduChecker.checkResponse(resultData, ENinshoCardExceptionType.CARD_LICENSE_CONTENT1_SELECT_FILE_EF_FAILD);

            // データを取得
            resultData = readBinaryChunked(currentIsoDep, licenseReadBuffer, 0x0370, ENinshoCardExceptionType.CARD_LICENSE_CONTENT1_GETDATA_FAILD, 0x03);
            if (resultData == null || resultData.length <= 0x02) {
                throw new ENinshoCardException(ENinshoCardExceptionType.CARD_LICENSE_CONTENT1_GETDATA_FAILD);
            }

            // Logger
            logBytes("記載事項（本籍除く）", resultData);

            Map lastResidenceFieldsMap = parseTlv(resultData);

            byte[] getData;
            String data = "";

            Map typeInfo = readFieldTypes1();

            byte[] nowWakesRegist = (byte[]) lastResidenceFieldsMap.get(17);

            // 項目ごとに型を確認して変換する
            Object[] keysSet = typeInfo.keySet().toArray();
            // Sorted so the fields are set in tag order; each id writes one field, so the order
            // only matters if two ids ever share a field.
            Arrays.sort(keysSet);

            for (Object idKey : keysSet) {

                String fieldId = (String) idKey;
                String fieldType = (String) typeInfo.get(idKey);

                //data type check
                if (fieldType.equals("HEX") || fieldType.equals("0201") || fieldType.equals("0208")) {
                    // Nop
                } else {
                    throw new ENinshoCardException(ENinshoCardExceptionType.CARD_LICENSE_CONTENT1_DATA_IS_OUFOFDEFINED);
                }

                //next data reset
                data = "";

                getData = (byte[]) lastResidenceFieldsMap.get(Integer.parseInt(fieldId, 16));
                if (getData == null) {
                    // nop
                } else {
                    if (fieldType.equals("HEX")) {
                        data = String.format("", getData[0]);
                    } else if (fieldType.equals("0201")) {

                        data = new String(new String(getData, "ISO-2022-JP").getBytes("UTF-8"), "UTF-8");
                    } else if (fieldType.equals("0208")) {
                        data = CertificateDataParser.decodeCharCodes(getData);
                    }
                }

                tmpLicenseData = setLicenseContentField(fieldId, data, tmpLicenseData);
            }

            // The assignment inside the argument list allocates df1Ef1 at the read's length before
            // the copy fills it.
            System.arraycopy(resultData, 0, tmpLicenseData.df1Ef1 = new byte[resultData.length], 0, resultData.length);

            return tmpLicenseData;
        } catch (ENinshoCardException e) {

            throw e;

        } catch (UnsupportedEncodingException tmpException) {

            ENinshoCardExceptionType type = ENinshoCardExceptionType.CARD_LICENSE_CODEEXCANGE_ERROR;
            throw new ENinshoCardException(type.getStatusCode(), type.getErrorCode(), tmpException.getMessage(), type.getMsg());

        } catch (RuntimeException tmpException) {

            ENinshoCardExceptionType type = ENinshoCardExceptionType.CARD_LICENSE_CODEEXCANGE_ERROR;
            throw new ENinshoCardException(type.getStatusCode(), type.getErrorCode(), tmpException.getMessage(), type.getMsg());
        }

    }

    /**
     * Maps the ids "12" to "33" and "41" to single String fields of LicenseData, overwriting any
     * earlier value. Ids without a branch, such as "11", leave the object unchanged.
     */
    private LicenseData setLicenseContentField(String idkey, String data, LicenseData tmpLicenseData) {
        if (idkey.equals("12")) {
            tmpLicenseData.name = data;
        } else if (idkey.equals("13")) {
            tmpLicenseData.callNameKana = data;
        } else if (idkey.equals("14")) {
            tmpLicenseData.normalName = data;
        } else if (idkey.equals("15")) {
            tmpLicenseData.unityNameKana = data;
        } else if (idkey.equals("16")) {
            tmpLicenseData.birthDate = data;
        } else if (idkey.equals("17")) {
            tmpLicenseData.address = data;
        } else if (idkey.equals("18")) {
            tmpLicenseData.kisaiJiko07 = data;
        } else if (idkey.equals("19")) {
            tmpLicenseData.kisaiJiko08 = data;
        } else if (idkey.equals("1A")) {
            tmpLicenseData.kisaiJiko09 = data;
        } else if (idkey.equals("1B")) {
            tmpLicenseData.validPeriod = data;
        } else if (idkey.equals("1C")) {
            tmpLicenseData.kisaiJiko11 = data;
        } else if (idkey.equals("1D")) {
            tmpLicenseData.kisaiJiko12 = data;
        } else if (idkey.equals("1E")) {
            tmpLicenseData.kisaiJiko13 = data;
        } else if (idkey.equals("1F")) {
            tmpLicenseData.kisaiJiko14 = data;
        } else if (idkey.equals("20")) {
            tmpLicenseData.safeComName = data;
        } else if (idkey.equals("21")) {
            tmpLicenseData.licenseNumber = data;
        } else if (idkey.equals("22")) {
            tmpLicenseData.kisaiJiko17 = data;
        } else if (idkey.equals("23")) {
            tmpLicenseData.kisaiJiko18 = data;
        } else if (idkey.equals("24")) {
            tmpLicenseData.kisaiJiko19 = data;
        } else if (idkey.equals("25")) {
            tmpLicenseData.kisaiJiko20 = data;
        } else if (idkey.equals("26")) {
            tmpLicenseData.kisaiJiko21 = data;
        } else if (idkey.equals("27")) {
            tmpLicenseData.kisaiJiko22 = data;
        } else if (idkey.equals("28")) {
            tmpLicenseData.kisaiJiko23 = data;
        } else if (idkey.equals("29")) {
            tmpLicenseData.kisaiJiko24 = data;
        } else if (idkey.equals("2A")) {
            tmpLicenseData.kisaiJiko25 = data;
        } else if (idkey.equals("2B")) {
            tmpLicenseData.kisaiJiko26 = data;
        } else if (idkey.equals("2C")) {
            tmpLicenseData.kisaiJiko27 = data;
        } else if (idkey.equals("2D")) {
            tmpLicenseData.kisaiJiko28 = data;
        } else if (idkey.equals("2E")) {
            tmpLicenseData.kisaiJiko29 = data;
        } else if (idkey.equals("2F")) {
            tmpLicenseData.kisaiJiko30 = data;
        } else if (idkey.equals("30")) {
            tmpLicenseData.kisaiJiko31 = data;
        } else if (idkey.equals("31")) {
            tmpLicenseData.kisaiJiko32 = data;
        } else if (idkey.equals("32")) {
            tmpLicenseData.kisaiJiko33 = data;
        } else if (idkey.equals("33")) {
            tmpLicenseData.kisaiJiko34 = data;
        } else if (idkey.equals("41")) {
            tmpLicenseData.honseki = data;
        }
        return tmpLicenseData;
    }

    /**
     * Connects and reports the remaining PIN tries for the chosen application: the face PIN at EF
     * 0x0011, the JPKI PIN at EF 0x0018, or the one at EF 0x001B. Each helper closes the tag after
     * its status query and returns the count from a 63 Cx status word, or -1. For any other enum
     * value the tag is closed and 0 returned. A null cardInfoType throws NullPointerException at
     * the switch.
     */
    public int readCardInfoType(Intent intent, ENinshoCardInfoType cardInfoType) {

        // Intent取得
        Tag tag = getTagFromIntent(intent);
        try {
            IsoDep isoDep = IsoDep.get(tag);
            currentIsoDep = isoDep;
        } catch (Exception e) {
            throw new ENinshoCardException(ENinshoCardExceptionType.CARD_NFC_TAGGETERROR);
        }
        // NFC接続
        connectTag(currentIsoDep);
        currentIsoDep.setTimeout(20000);

        switch (cardInfoType) {
            case CARD_NFC_MY_NUMBER_FACE_INFO:
                return this.readFaceRetryCount();

            case CARD_NFC_MY_NUMBER_JPKI_USER_INFO:
                return this.readJpkiUserRetryCount();

            case CARD_NFC_MY_NUMBER_JPKI_INFO:
                return this.readJpkiSignerRetryCount();

            default:
                break;
        }

        closeTag(currentIsoDep);
        return 0;
    }

    /**
     * AP存在チェック
     */
    private boolean checkResidenceAid(Intent intent) {
        // Intent取得
        Tag tag = getTagFromIntent(intent);
        // Probe run before the residence read. It takes the tag, connects and sends residenceAid,
        // throwing CARD_RESIDENCE_AIDERROR with the status word if the select fails. On success it
        // closes the tag, so readResidenceCard connects a second time.
        try {
            IsoDep isoDep = IsoDep.get(tag);
            currentIsoDep = isoDep;
        } catch (Exception e) {
            ENinshoCardExceptionType type = ENinshoCardExceptionType.CARD_NFC_TAGGETERROR;
            throw new ENinshoCardException(type.getStatusCode(), type.getErrorCode(), tag.toString(), type.getMsg());
        }
        if (currentIsoDep == null) {
            ENinshoCardExceptionType type = ENinshoCardExceptionType.CARD_NFC_TAGGETERROR;
            throw new ENinshoCardException(type.getStatusCode(), type.getErrorCode(), tag.toString(), type.getMsg());
        }
        // NFC接続
        connectTag(currentIsoDep);
        // タイムアウト
        currentIsoDep.setTimeout(20000);
        // カード検査
        byte[] residenceAidResultData = transceiveApdu(currentIsoDep, residenceAid);
        if (apduChecker.isSuccess(residenceAidResultData) == false) {
            ENinshoCardExceptionType type = ENinshoCardExceptionType.CARD_RESIDENCE_AIDERROR;
            throw new ENinshoCardException(type.getStatusCode(), type.getErrorCode(), String.format("", residenceAidResultData[residenceAidResultData.length - 2], residenceAidResultData[residenceAidResultData.length - 1]), type.getMsg());
        }

        closeTag(currentIsoDep);
        return true;
    }


    /**
     * Splits the EF 0x0002 TLV from readFaceAppData using big-endian offsets stored at fixed
     * positions in the data. Bytes 8–9 point at tag DF 22, 10–11 at DF 23, 14–15 at DF 25, 16–17
     * at DF 26, 18–19 at DF 27 and 22–23 at DF 29. A wrong tag at an offset throws the matching
     * DIVIDE error, and any other exception, such as an offset beyond the data, becomes
     * CARD_FACEAPP_DIVIDEDATAERROR. A DTO without data comes back unchanged.
     */
    private NfcFaceAppOutDto parseFaceAppData(NfcFaceAppOutDto tmpNfcFaceAppOutDto) {

        byte[] faceDataCompareResult;
        String faceChangeString;
        try {
            // 券面事項情報のバイナリーデータ取り出し
            if (tmpNfcFaceAppOutDto.getNfcFaceInfoData() == null) {
                return tmpNfcFaceAppOutDto;
            } else {
                faceDataCompareResult = tmpNfcFaceAppOutDto.getNfcFaceInfoData();
            }

            // 生年月日の位置
            int currentNameIndex = ((0xFF00 & (faceDataCompareResult[8] << 8)) + (faceDataCompareResult[9] & 0xFF));

            // Offsets are masked to 0..65535, so bytes 01 2C give 300. For DF 22 the one-byte
            // length sits at offset + 2 and the value starts at offset + 3.
            if (faceDataCompareResult[currentNameIndex] != (byte) 0xDF || faceDataCompareResult[currentNameIndex + 1] != 0x22) {
                throw new ENinshoCardException(ENinshoCardExceptionType.CARD_FACEAPP_DIVIDEBIRTHERROR);
            } else {
                // 生年月日情報のみを抜き出す
                int bornInfoIndex = currentNameIndex + 3;
                // The end index is value start + content length - 1, inclusive, which is why
                // copyOfRange adds 1 back.
                int bornInfoIndexEnd = currentNameIndex + 3 + apduChecker.getContentLength(faceDataCompareResult, bornInfoIndex - 1) - 1;

                byte[] currentBornInfo = Arrays.copyOfRange(faceDataCompareResult, bornInfoIndex, bornInfoIndexEnd + 1);

                // Each of eight bytes contributes its low nibble as one digit: 31 32 33 34 35 36
                // 37 38 gives "12345678". Fewer than eight value bytes make the indexing throw,
                // which becomes DIVIDEDATAERROR.
                faceChangeString = String.format("%d%d%d%d%d%d%d%d", currentBornInfo[0] & 0xf, currentBornInfo[1] & 0xf, currentBornInfo[2] & 0xf, currentBornInfo[3] & 0xf, currentBornInfo[4] & 0xf, currentBornInfo[5] & 0xf, currentBornInfo[6] & 0xf, currentBornInfo[7] & 0xf);
                tmpNfcFaceAppOutDto.setBirthSeireki(faceChangeString);
                logText("", faceChangeString);
            }

            // 性別の位置
            int sexSunyuuIndexStart = ((0xFF00 & (faceDataCompareResult[10] << 8)) + (faceDataCompareResult[11] & 0xFF));
            if (faceDataCompareResult[sexSunyuuIndexStart] != (byte) 0xDF || faceDataCompareResult[sexSunyuuIndexStart + 1] != 0x23) {
                throw new ENinshoCardException(ENinshoCardExceptionType.CARD_FACEAPP_DIVIDEGENDERERROR);
            } else {
                // 性別の情報を抜き出す
                int sexInfoIndex = sexSunyuuIndexStart + 3;
                int sexInfoIndwx = sexSunyuuIndexStart + 3 + apduChecker.getContentLength(faceDataCompareResult, sexInfoIndex - 1) - 1;
                byte[] seibetsuGenderByte = Arrays.copyOfRange(faceDataCompareResult, sexInfoIndex, sexInfoIndwx + 1);
                // Gender is the low nibble of the first value byte, so 31 gives "1".
                faceChangeString = String.format("%d", seibetsuGenderByte[0] & 0xf);
                tmpNfcFaceAppOutDto.setSeibetsu(faceChangeString);
                logText("", faceChangeString);
            }

            // 氏名情報の位置
            int nameIndexStart = ((0xFF00 & (faceDataCompareResult[14] << 8)) + (faceDataCompareResult[15] & 0xFF));
            if (faceDataCompareResult[nameIndexStart] != (byte) 0xDF || faceDataCompareResult[nameIndexStart + 1] != 0x25) {
                throw new ENinshoCardException(ENinshoCardExceptionType.CARD_FACEAPP_DIVIDENAMEERROR);
            } else {
                // 氏名情報のみを抜き出す
                int nameInfoIndex = nameIndexStart + 5;
                // For DF 25, DF 26 and DF 27 the value starts at offset + 5 and the length is read
                // at offset + 2, three bytes earlier, so these entries are expected to use a
                // three-byte length field.
                int nameInfoIndexEnd = nameIndexStart + 5 + apduChecker.getContentLength(faceDataCompareResult, nameInfoIndex - 3) - 1;
                byte[] nameInfoDataChar = Arrays.copyOfRange(faceDataCompareResult, nameInfoIndex, nameInfoIndexEnd + 1);

                tmpNfcFaceAppOutDto.setNamePic(nameInfoDataChar);

                logBytes("", nameInfoDataChar);
            }

            // 住所情報の位置
            int addressInfoIindexStart = ((0xFF00 & (faceDataCompareResult[16] << 8)) + (faceDataCompareResult[17] & 0xFF));
            if (faceDataCompareResult[addressInfoIindexStart] != (byte) 0xDF || faceDataCompareResult[addressInfoIindexStart + 1] != 0x26) {
                throw new ENinshoCardException(ENinshoCardExceptionType.CARD_FACEAPP_DIVIDEADDRESSERROR);
            } else {
                // 住所情報のみを抜き出す
                int addressInfoIndex = addressInfoIindexStart + 5;
                int addressInfoIndexEnd = addressInfoIindexStart + 5 + apduChecker.getContentLength(faceDataCompareResult, addressInfoIndex - 3) - 1;
                byte[] addressInfoDataChar = Arrays.copyOfRange(faceDataCompareResult, addressInfoIndex, addressInfoIndexEnd + 1);

                tmpNfcFaceAppOutDto.setAddressPic(addressInfoDataChar);

                logBytes("", addressInfoDataChar);
            }

            // 顔画像の位置
            int faceImageInfoIndexStart = ((0xFF00 & (faceDataCompareResult[18] << 8)) + (faceDataCompareResult[19] & 0xFF));
            if (faceDataCompareResult[faceImageInfoIndexStart] != (byte) 0xDF || faceDataCompareResult[faceImageInfoIndexStart + 1] != 0x27) {
                throw new ENinshoCardException(ENinshoCardExceptionType.CARD_FACEAPP_DIVIDEFACEERROR);
            } else {
                // 顔画像のみを抜き出す
                int faceImageInfoIndex = faceImageInfoIndexStart + 5;
                int faceImageInfoIndexEnd = faceImageInfoIndexStart + 5 + apduChecker.getContentLength(faceDataCompareResult, faceImageInfoIndex - 3) - 1;
                // The image bytes are stored as read, without decoding.
                byte[] faceImageDataByte = Arrays.copyOfRange(faceDataCompareResult, faceImageInfoIndex, faceImageInfoIndexEnd + 1);

                //顔画像
                tmpNfcFaceAppOutDto.setFacePic(faceImageDataByte);
                logBytes("顔画像データ（JPEG2000形式）", faceImageDataByte);
            }

            // 有効期限年月日の位置
            int ivalDateIndexStart = ((0xFF00 & (faceDataCompareResult[22] << 8)) + (faceDataCompareResult[23] & 0xFF));
            if (faceDataCompareResult[ivalDateIndexStart] != (byte) 0xDF || faceDataCompareResult[ivalDateIndexStart + 1] != 0x29) {
                throw new ENinshoCardException(ENinshoCardExceptionType.CARD_FACEAPP_DIVIDELIMITERROR);
            } else {
                // 有効期限情報のみを抜き出す
                int ivalDateInfoIndex = ivalDateIndexStart + 3;
                // Expiry is decoded like the birth date: the low nibbles of eight bytes that
                // follow a one-byte length.
                int ivalDateInfoIndexEnd = ivalDateIndexStart + 3 + apduChecker.getContentLength(faceDataCompareResult, ivalDateInfoIndex - 1) - 1;
                byte[] ivalDateInfoByte = Arrays.copyOfRange(faceDataCompareResult, ivalDateInfoIndex, ivalDateInfoIndexEnd + 1);

                String ivalDateString = String.format("%d%d%d%d%d%d%d%d", ivalDateInfoByte[0] & 0xf, ivalDateInfoByte[1] & 0xf, ivalDateInfoByte[2] & 0xf, ivalDateInfoByte[3] & 0xf, ivalDateInfoByte[4] & 0xf, ivalDateInfoByte[5] & 0xf, ivalDateInfoByte[6] & 0xf, ivalDateInfoByte[7] & 0xf);
                tmpNfcFaceAppOutDto.setValiPeriodSeireki(ivalDateString);
                logText("", ivalDateString);
            }

        } catch (ENinshoCardException tmpException) {
            throw tmpException;
        } catch (Exception tmpException) {
            throw new ENinshoCardException(ENinshoCardExceptionType.CARD_FACEAPP_DIVIDEDATAERROR);
        }
        return tmpNfcFaceAppOutDto;
    }

    /**
     * Decrypting read of one residence EF. The 13-byte template is copied, so the static array
     * never changes; the copy's bytes 2–3 get the offset and bytes 9–10 the length. A first send
     * as is reveals the encrypted TLV length and how much one reply carries. The data is then read
     * in one command or in chunks, each chunk is decrypted by readResidenceField, and the plain
     * TLV is cut to its own declared length. Other exceptions become the caller's error type.
     */
    private byte[] readBinaryNmChunkedSm(IsoDep isoDep, byte[] templateFilevidHigh, byte[] inputKey, ENinshoCardExceptionType tmpError) {

        // Buffer of 65535 bytes in which decrypted chunks are assembled.
        byte[] allData = new byte[0xffff];
        if (templateFilevidHigh.length != 13) {
            // 必要データが足りない場合、予め例外処理を実施
            throw new ENinshoCardException(tmpError);
        }

        // オフセットと長さを書き換えるためにbyte配列を複製
        byte[] tmpTemplate = Arrays.copyOf(templateFilevidHigh, templateFilevidHigh.length);

        try {
            // 一部データを取得
            byte[] offsetResultApdu = transceiveApdu(isoDep, tmpTemplate);

            // データが取得出来た場合
            if (offsetResultApdu != null && offsetResultApdu.length > 2) {
                logText("readBinarySMDataZairyu readMaxSize", String.format("", offsetResultApdu.length - 2));

                // Length of the encrypted TLV from the first reply. Byte 1 is the length itself,
                // or 0x81 with one length byte after it (3-byte header), or 0x82 with two (4-byte
                // header). Example: 86 82 0B B8 gives 3000 + 4 = 3004 bytes in total.
                int dataLength = 0x0FF & offsetResultApdu[1];
                int lengfhLength = 2;
                if (offsetResultApdu[1] == (byte) 0x81) {
                    dataLength = 0x0FF & offsetResultApdu[2];
                    lengfhLength = 3;
                } else if (offsetResultApdu[1] == (byte) 0x82) {
                    dataLength = ((offsetResultApdu[2] << 8) | (0x0FF & offsetResultApdu[3])) & 0xFFFF;
                    lengfhLength = 4;
                }

                logText("realDatalength", String.format("", dataLength + lengfhLength));

                // If the first reply already carried the whole TLV, one more send with that total
                // in bytes 9–10 returns everything in a single command.
                if (offsetResultApdu.length - 2 >= dataLength + lengfhLength) {
                    // 長さをbyte配列化
                    byte dataLengthByteHigh = (byte) (((dataLength + lengfhLength) >> 8) & 0xFF);
                    byte dataLengthByteMin = (byte) ((dataLength + lengfhLength) & 0xFF);

                    // byte配列の10バイト目と11バイト目に長さを挿入
                    tmpTemplate[9] = dataLengthByteHigh;
                    tmpTemplate[10] = dataLengthByteMin;

                    // byte配列で送信
                    offsetResultApdu = transceiveApdu(isoDep, tmpTemplate);

                    if (offsetResultApdu != null && offsetResultApdu.length > 2) {

                        // SWチェック
                        apduChecker.checkResponse(offsetResultApdu, tmpError);

                        //一部データ切り取り
                        byte[] SeventhQLowhowithno = Arrays.copyOfRange(offsetResultApdu, 0, offsetResultApdu.length - 2);

                        // The whole reply minus the status word is decrypted at once, and the
                        // plain TLV's own length decides how much is returned.
                        byte[] SeventhQLowhowithno6 = this.readResidenceField(SeventhQLowhowithno, inputKey);

                        int LongseventhLowhowaserno = 0x0FF & SeventhQLowhowithno6[1];
                        int marchslevHighhowispA = 2;
                        if (SeventhQLowhowithno6[1] == (byte) 0x81) {
                            LongseventhLowhowaserno = 0x0FF & SeventhQLowhowithno6[2];
                            marchslevHighhowispA = 3;
                        } else if (SeventhQLowhowithno6[1] == (byte) 0x82) {
                            LongseventhLowhowaserno = ((SeventhQLowhowithno6[2] << 8) | (0x0FF & SeventhQLowhowithno6[3])) & 0xFFFF;
                            marchslevHighhowispA = 4;
                        }

                        logText("outDecDatalength", String.format("", LongseventhLowhowaserno + marchslevHighhowispA));

                        return Arrays.copyOfRange(SeventhQLowhowithno6, 0, LongseventhLowhowaserno + marchslevHighhowispA);

                    } else {
                        // NMコマンドでデータ受信失敗時
                        throw new ENinshoCardException(tmpError);
                    }
                } else {

                    // 1回で読み込めるサイズごとに分割して読み込む
                    int programmeSlashHighhows = offsetResultApdu.length - 12;

                    // The chunk size is the first reply's length minus 12, and the total splits
                    // into full chunks plus a remainder. Example: a 258-byte first reply and a
                    // total of 3004 give chunks of 246. Twelve full chunks (2952 bytes) are read
                    // at offsets 0, 246 and onward, followed by a final 52-byte read at offset
                    // 2952.
                    int fivePointsCoordinatesProcess = dataLength + lengfhLength;

                    int paulMcCartneyWillRevengeNumber = fivePointsCoordinatesProcess / programmeSlashHighhows;
                    int tmpPali = 0;

                    int count;
                    for (count = 0; count < paulMcCartneyWillRevengeNumber; count++) {

                        int programmeHighaTopLong = count * programmeSlashHighhows;

                        byte dataLengthPoint1 = (byte) ((programmeHighaTopLong >> 8) & 0xFF);
                        byte dataSpeakingLow = (byte) (programmeHighaTopLong & 0xFF);

                        tmpTemplate[2] = dataLengthPoint1;
                        tmpTemplate[3] = dataSpeakingLow;

                        byte dataShowLowhows1 = (byte) ((programmeSlashHighhows >> 8) & 0xFF);
                        byte dataShowLowhows2 = (byte) (programmeSlashHighhows & 0xFF);

                        tmpTemplate[9] = dataShowLowhows1;
                        tmpTemplate[10] = dataShowLowhows2;

                        //send

                        offsetResultApdu = transceiveApdu(isoDep, tmpTemplate);

                        if (offsetResultApdu != null && offsetResultApdu.length > 2) {

                            apduChecker.checkResponse(offsetResultApdu, tmpError);

                            //cut
                            byte[] nfrLoWhoWithNo = Arrays.copyOfRange(offsetResultApdu, 0, offsetResultApdu.length - 2);

                            // Each chunk is decrypted on its own. Its plain bytes go to the
                            // running write position tmpPali, not to the encrypted offset, because
                            // decryption and trimming change each chunk's length.
                            byte[] fiveShoHowWithNo = this.readResidenceField(nfrLoWhoWithNo, inputKey);

                            for (int k = 0; k < fiveShoHowWithNo.length; k++) {

                                allData[k + tmpPali] = fiveShoHowWithNo[k];
                            }

                            tmpPali = tmpPali + fiveShoHowWithNo.length;

                        } else {

                            throw new ENinshoCardException(tmpError);
                        }

                    }

                    int forFiveprogramme = fivePointsCoordinatesProcess % programmeSlashHighhows;

                    if (forFiveprogramme != 0) {

                        // The remainder read starts right after the last full chunk, because count
                        // holds the number of full chunks once the loop ends; it asks for the
                        // leftover length.
                        int programmeHighaTopLong = count * programmeSlashHighhows;

                        byte dataLengthPoint1 = (byte) ((programmeHighaTopLong >> 8) & 0xFF);
                        byte dataSpeakingLow = (byte) (programmeHighaTopLong & 0xFF);

                        tmpTemplate[2] = dataLengthPoint1;
                        tmpTemplate[3] = dataSpeakingLow;

                        byte dataShowLowhows1 = (byte) ((forFiveprogramme >> 8) & 0xFF);
                        byte dataShowLowhows2 = (byte) (forFiveprogramme & 0xFF);

                        tmpTemplate[9] = dataShowLowhows1;
                        tmpTemplate[10] = dataShowLowhows2;

                        //send

                        offsetResultApdu = transceiveApdu(isoDep, tmpTemplate);

                        if (offsetResultApdu != null && offsetResultApdu.length > 2) {

                            apduChecker.checkResponse(offsetResultApdu, tmpError);

                            //cut
                            byte[] nfrLoWhoWithNo = Arrays.copyOfRange(offsetResultApdu, 0, offsetResultApdu.length - 2);

                            byte[] fiveShoHowWithNo = this.readResidenceField(nfrLoWhoWithNo, inputKey);

                            for (int k = 0; k < fiveShoHowWithNo.length; k++) {

                                allData[k + tmpPali] = fiveShoHowWithNo[k];
                            }

                        } else {

                            throw new ENinshoCardException(tmpError);
                        }

                    }

                    // The plain TLV header in the assembled buffer decides how many bytes are
                    // returned, using the same rules for one-byte, 0x81 and 0x82 lengths as above.
                    int dataLengthCh = 0x0FF & allData[1];
                    int lengfhLength21st = 2;
                    if (allData[1] == (byte) 0x81) {

                        dataLengthCh = 0x0FF & allData[2];
                        lengfhLength21st = 3;
                    } else if (allData[1] == (byte) 0x82) {

                        dataLengthCh = ((allData[2] << 8) | (0x0FF & allData[3])) & 0xFFFF;
                        lengfhLength21st = 4;
                    }

                    logText("outDecDatalength", String.format("", dataLengthCh + lengfhLength21st));

                    return Arrays.copyOfRange(allData, 0, dataLengthCh + lengfhLength21st);

                }

            } else {

                throw new ENinshoCardException(tmpError);
            }
        } catch (ENinshoCardException e) {

            throw e;

        } catch (Exception e) {

            // その他の例外は読み込みエラーとする
            throw new ENinshoCardException(tmpError);
        }
    }

    /**
     * Reads targetDataLength bytes, which must be positive, through a 7-byte template that is
     * copied first, so the static templates stay unchanged; bytes 2–3 carry the offset and 5–6 the
     * length. The first send, as is, only measures how many data bytes one reply holds. If that
     * covers the target, one more send with the exact length returns it; otherwise the file is
     * read in chunks of that size plus a remainder. Any exception that is not an
     * ENinshoCardException becomes the caller's error type.
     */
    private byte[] readBinaryNmChunked(IsoDep isoDep, byte[] templateFilevidHigh, int targetDataLength, ENinshoCardExceptionType tmpError) {

        byte[] allData = new byte[0xffff];
        // Only 7-byte templates are accepted, because bytes 5 and 6 are overwritten with the
        // length.
        if (templateFilevidHigh.length != 7) {
            // 必要データが足りない場合、予め例外処理を実施
            throw new ENinshoCardException(tmpError);
        }

        if (targetDataLength <= 0) {
            // 必要データが足りない場合、予め例外処理を実施
            throw new ENinshoCardException(tmpError);
        }

        // オフセットと長さを書き換えるためにbyte配列を複製
        byte[] tmpTemplate = Arrays.copyOf(templateFilevidHigh, templateFilevidHigh.length);

        try {
            // 一部データを取得
            byte[] offsetResultApdu = transceiveApdu(isoDep, tmpTemplate);

            // データが取得出来た場合
            if (offsetResultApdu != null && offsetResultApdu.length > 2) {
                logText("readBinaryNMDataZairyu readMaxSize", String.format("", offsetResultApdu.length - 2));

                // The data bytes in the first reply set the chunk size for the whole read.
                int dataLength = offsetResultApdu.length - 2;

                // A first reply at least as long as the target skips chunking. The data from the
                // first send is discarded and read again with the exact length.
                if (dataLength >= targetDataLength) {
                    byte dataLengthByteMin = (byte) ((targetDataLength >> 8) & 0xFF);
                    byte dataLengthByteMax = (byte) (targetDataLength & 0xFF);

                    // コマンドに長さを設定
                    tmpTemplate[5] = dataLengthByteMin;
                    tmpTemplate[6] = dataLengthByteMax;

                    // byte配列で送信
                    offsetResultApdu = transceiveApdu(isoDep, tmpTemplate);

                    // データが取得出来た場合
                    if (offsetResultApdu != null && offsetResultApdu.length > 2) {

                        // SWチェック
                        apduChecker.checkResponse(offsetResultApdu, tmpError);

                        //一部データ切り取り
                        byte[] SeventhQLowhowithno = Arrays.copyOfRange(offsetResultApdu, 0, targetDataLength);

                        return SeventhQLowhowithno;

                    } else {
                        // NMコマンドでデータ受信失敗時
                        throw new ENinshoCardException(tmpError);
                    }

                } else {

                    // 1回で読み込めるサイズごとに分割して読み込む
                    int useraddressFivejW = targetDataLength / dataLength;

                    // Example: a target of 0x05B8 = 1464 with 256 data bytes per reply gives five
                    // full chunks at offsets 0 to 1024 and a 184-byte remainder at 1280. 0x0156 =
                    // 342 gives one full chunk and 86 bytes at offset 256.
                    int count;
                    for (count = 0; count < useraddressFivejW; count++) {

                        int offhowLongHow = count * dataLength;

                        byte dataOffsetByteMin = (byte) ((offhowLongHow >> 8) & 0xFF);
                        byte dataOffsetByteMax = (byte) (offhowLongHow & 0xFF);

                        // コマンドに長さを設定
                        byte dataLengthByteMin = (byte) ((dataLength >> 8) & 0xFF);
                        byte dataLengthByteMax = (byte) (dataLength & 0xFF);

                        tmpTemplate[2] = dataOffsetByteMin;
                        tmpTemplate[3] = dataOffsetByteMax;

                        tmpTemplate[5] = dataLengthByteMin;
                        tmpTemplate[6] = dataLengthByteMax;

                        // コマンド送信
                        offsetResultApdu = transceiveApdu(isoDep, tmpTemplate);

                        // データが取得出来た場合
                        if (offsetResultApdu != null && offsetResultApdu.length > 2) {

                            // SWチェック
                            apduChecker.checkResponse(offsetResultApdu, tmpError);

                            // SWを除いてコピー
                            for (int k = 0; k < offsetResultApdu.length - 2; k++) {
                                // Only data bytes are copied, at the same offset that was
                                // requested, so allData mirrors the file's layout.
                                allData[k + offhowLongHow] = offsetResultApdu[k];
                            }

                        } else {
                            // NMコマンドでデータ受信失敗時
                            throw new ENinshoCardException(tmpError);
                        }

                    }

                    int dataShowLow = targetDataLength % dataLength;

                    if (dataShowLow != 0) {

                        int offhowLongHow = count * dataLength;

                        byte dataOffsetByteMin = (byte) ((offhowLongHow >> 8) & 0xFF);
                        byte dataOffsetByteMax = (byte) (offhowLongHow & 0xFF);

                        // コマンドに長さを設定
                        byte dataLengthByteMin = (byte) ((dataShowLow >> 8) & 0xFF);
                        byte dataLengthByteMax = (byte) (dataShowLow & 0xFF);

                        tmpTemplate[2] = dataOffsetByteMin;
                        tmpTemplate[3] = dataOffsetByteMax;

                        tmpTemplate[5] = dataLengthByteMin;
                        tmpTemplate[6] = dataLengthByteMax;

                        // コマンド送信
                        offsetResultApdu = transceiveApdu(isoDep, tmpTemplate);

                        // データが取得出来た場合
                        if (offsetResultApdu != null && offsetResultApdu.length > 2) {

                            // SWチェック
                            apduChecker.checkResponse(offsetResultApdu, tmpError);

                            // SWを除いてコピー
                            for (int k = 0; k < offsetResultApdu.length - 2; k++) {
                                // The remainder lands right after the full chunks, at full-chunk
                                // count × chunk size.
                                allData[k + (useraddressFivejW * dataLength)] = offsetResultApdu[k];
                            }

                        } else {
                            // NMコマンドでデータ受信失敗時
                            throw new ENinshoCardException(tmpError);
                        }

                    }

                    return Arrays.copyOfRange(allData, 0, targetDataLength);
                }

            } else {
                // 最大サイズが取得出来なかった場合、予め例外処理を実施
                throw new ENinshoCardException(tmpError);
            }
        } catch (ENinshoCardException e) {
            // 上記までの例外処理が終了している場合
            throw e;
        } catch (Exception e) {
            // その他の例外は読み込みエラーとする
            throw new ENinshoCardException(tmpError);
        }
    }

}
