/*
 * Runs one signing exchange with the external app named by mpaPackage and returns the outcome to
 * the activity that started this one. onCreate reads the data to sign and activityMode from the
 * launching intent and starts one request: mode 01 asks first for basic information, mode 02 for a
 * user-certificate signature over a hash of dataToSignUser, mode 03 for a signature over
 * dataToSign as supplied. onActivityResult tells responses apart by request code; in mode 01 the
 * basic-information response is built into JSON whose hash goes out in a second, signature
 * request. Modes 01 and 02 store the signature through KotekiKojinNinshoInfoHandler, and fields
 * needed between callbacks survive recreation through saved instance state.
 */
package jp.co.pelvaza.en.ap.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import jp.co.pelvaza.en.ap.KotekiKojinNinshoInfoHandler;
import jp.co.pelvaza.en.ap.card.logic.CertificateDataParser;
import jp.co.pelvaza.en.ap.card.logic.entity.BasicDataDto;
import jp.co.pelvaza.en.ap.card.logic.entity.DataToSignAdd;
import jp.co.pelvaza.en.ap.error.ENinshoActivityExceptionType;
import jp.co.pelvaza.en.ap.model.KihonYonJoho;

public class KotekiKojinNinshoInfoHandlerActivity extends Activity {

    /**
     * 個人認証代行操作アプリインテントアクション
     */
    private final String actionView = "android.intent.action.VIEW";
    /**
     * マイナポータルAPアプリパッケージ名
     */
    private String mpaPackage = "jp.go.cas.mpa";
    /**
     * 個人認証代行操作アプリ起動先アクティビティクラス名
     */
    private String mpaLaunchActivity = "jp.go.cas.mpa.presentation.view.login.LaunchActivity";
    /**
     * インテント種別情報（マイナポータルAPアプリに送信）
     */
    private final String modeExtraKey = "mode";
    /**
     * 基本4情報抽出("04")
     */
    private final String modeCode04 = "04";
    /**
     * 利用者証明用証明書設定("07")
     */
    private final String modeCode07 = "07";
    /**
     * Mode sent with a hash to request a signature, used both by the second step of mode 01 and
     * directly by mode 03.
     */
    private final String modeCode02 = "02";
    /**
     * 処理番号情報
     */
    private final String apSequenceKey = "apsequence";
    /**
     * apsequence 01 goes with the basic-info and signature requests, 00 with the user-certificate
     * request.
     */
    private final String apSequenceCode01 = "01";
    private final String apSequenceCode00 = "00";
    private final String apSequenceCode01Alt = "01";
    /**
     * 個人認証代行操作アプリバージョン情報("62")
     */
    private final String availableVersionKey = "availableVersion";
    /**
     * availableVersion and spJpki go out unchanged on every launch of the external app.
     */
    private final String availableVersionValue = "62";
    /**
     * 個人認証代行操作アプリ呼び出し判定区分("1")
     */
    private final String spJpkiKey = "spJpki";
    private final String spJpkiValue = "1";
    /**
     * ハッシュ
     */
    private final String hashKey = "hash";
    /**
     * ノンス
     */
    private final String nonceKey = "nonce";
    /**
     * 基本4情報抽出の戻りキー
     */
    private final String nameKey = "name";
    private final String sexKey = "sex";
    private final String addressKey = "address";
    private final String birthdayKey = "birthday";
    /**
     * Read with default -1, and only 0 counts as success, so a response without this extra takes
     * the error branch.
     */
    private final String resultCodeKey = "resultCode";
    /**
     * 受取用ノンス
     */
    private final String nonceExtraKey = "nonce";
    /**
     * 証明書区分
     */
    private final String digitalCertificateTypeKey = "digitalCertificateType";
    /**
     * 電子署名
     */
    private final String signatureKey = "signature";
    /**
     * 電子証明書
     */
    private final String certificateKey = "certificate";
    /**
     * エラーコード
     */
    private final String errorCodeKey = "ErrorCode";
    /**
     * マイナポータルAPエラーコード
     */
    private final String mynapoErrorCodeKey = "mynapoErrorCode";
    /**
     * Distinct codes let onActivityResult tell the three launches apart; any other code is
     * reported as a receive error.
     */
    private final int requestCodeSignature = 1;
    private final int requestCodeCertificate = 2;
    private final int requestCodeBasicInfo = 3;
    /**
     * Used for hex decoding of returned basic info, hex encoding of dataToSignCert and JSON
     * building; base64Encode is called statically on the class instead.
     */
    private CertificateDataParser cardDataConverter = new CertificateDataParser();
    KotekiKojinNinshoInfoHandler handler;
    /**
     * Filled from the basic-info response and kept across recreation, so the later signature
     * response can store it.
     */
    KihonYonJoho basicInfo;
    /**
     * The empty defaults are replaced in onCreate by the intent extras, which are null when the
     * caller omits them.
     */
    private byte[] dataToSignCert = new byte[0];
    private byte[] dataToSignUser = new byte[0];
    /**
     * The UTF-8 JSON whose hash was sent for signing, saved in instance state because the
     * signature arrives in a later callback.
     */
    byte[] dataToSignBytes;
    /**
     * Rebuilt in the user-certificate branch from dataToSignUser, so it needs no saving.
     */
    byte[] userDataBytes;
    private byte[] dataToSign = new byte[0];
    private String dataToSignType = "";
    private String activityMode = "";

    /**
     * SHA-256ハッシュ生成加工
     * ※本メソッドは引数の値を変更しない。また戻り値のオブジェクトは呼び出し元で扱ってよい
     * @param toBeHashed
     * @return
     * @throws NoSuchAlgorithmException
     */
    public static String sha256DigestInfoBase64(byte[] toBeHashed) throws NoSuchAlgorithmException {
        // A missing SHA-256 provider raises NoSuchAlgorithmException, which the callers' generic
        // catch blocks report as MYNAPOAPP_STARTERROR.
        MessageDigest md = MessageDigest.getInstance("SHA-256");
        byte[] digest = md.digest(toBeHashed);
        byte[] digestInfo = encodeSha256DigestInfo(digest);
        // The 32-byte digest plus the 19-byte header gives 51 bytes, which Base64.DEFAULT turns
        // into 68 characters plus a trailing newline, since NO_WRAP is not set.
        return Base64.encodeToString(digestInfo, Base64.DEFAULT);
    }

    /**
     * SHA-256ハッシュ値にDigestInfoのDERヘッダを付加する
     * @param digest
     * @return
     */
    private static byte[] encodeSha256DigestInfo(byte[] digest) {
        // DER-encoding sha-256 header
        // 30 31 30 0d 06 09 60 86 48 01 65 03 04 02 01 05 00 04 20
        byte[] sha256DEREncodingHeader = new byte[]{
                0x30, 0x31,
                0x30, 0x0d,
                0x06, 0x09, 0x60, (byte) 0x86, 0x48, 0x01, 0x65, 0x03, 0x04, 0x02, 0x01, 0x05, 0x00,
                0x04, 0x20};

        // final result : DER-encoded sha-256 hash
        byte[] digestInfo = new byte[sha256DEREncodingHeader.length + digest.length];

        // add DER-encoding header
        System.arraycopy(sha256DEREncodingHeader, 0, digestInfo, 0, sha256DEREncodingHeader.length);
        // add the actual sha-256 hash
        System.arraycopy(digest, 0, digestInfo,
                sha256DEREncodingHeader.length, digest.length);

        // Length is header plus digest, 19 + 32 = 51 for SHA-256; the digest length is not
        // checked, and the only caller passes SHA-256 output.
        return digestInfo;
    }

    /**
     * Every branch ends with setResult and finish except two: a signature success whose
     * activityMode is neither 01 nor 03, and a basic-info success, which starts the signature
     * request and waits for its callback.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The signature branch tests only this wrapper; the other two branches test the raw
        // resultCode and data as well.
        ActivityResult activityResult = new ActivityResult(resultCode, data);

        // 電子署名取得
        if(requestCode == requestCodeSignature){
            // 各レスポンス処理
            if (activityResult.getResultCode() == RESULT_OK && activityResult.getData() != null) {
                Intent i = activityResult.getData();
                // Status from the external app inside its own response, separate from the activity
                // result code checked above.
                int resultCode_myn = i.getIntExtra(resultCodeKey, -1);

                // マイナポータルAPの正常時
                if (resultCode_myn == 0) {
                    try {
                        // activityMode is re-read from the launching intent in onCreate, even
                        // after recreation, so the same kind of response is handled differently
                        // for modes 01 and 03.
                        switch (activityMode) {
                            // 電子署名・電子証明書取得
                            case "01":

                                // レスポンス処理

                                String sig0 = i.getStringArrayListExtra(signatureKey).get(0);
                                // 電子署名
                                byte[] b_sig0 = Base64.decode(sig0, Base64.DEFAULT);
                                // デジタル証明書区分
                                String typeStr = "00" + i.getStringExtra(digitalCertificateTypeKey);
                                // デジタル証明書
                                String cert0 = i.getStringExtra(certificateKey);
                                // 電子証明書
                                byte[] b_cert = Base64.decode(cert0, Base64.DEFAULT);

                                // Only the first signature in the list is used; typeStr prefixes
                                // 00, so type "1" becomes "001" and a missing type gives "00null";
                                // dataToSignBytes is the JSON built in the basic-info step or
                                // restored from saved state.
                                handler.setShomeishoData(basicInfo, b_sig0, b_cert, typeStr, dataToSignBytes);
                                // Status 00 is recorded only after the card data are stored, on
                                // both storing paths.
                                handler.updateShoriStatus("00");

                                // マイナポータルAPのレスポンス（電子署名・電子証明書）を呼び出し元に返す
                                setResult(RESULT_OK, i);
                                finish();
                                break;

                            // 電子署名・電子証明書をバイト列にして返す
                            case "03":
                                // 電子署名
                                byte[] b_sig = Base64.decode(i.getStringArrayListExtra(signatureKey).get(0), Base64.DEFAULT);
                                // 電子証明書
                                byte[] b_cert2 = Base64.decode(i.getStringExtra(certificateKey), Base64.DEFAULT);

                                // Overwrites the Base64 string extras with decoded byte arrays
                                // under the same keys, so mode 03 callers read byte[] extras;
                                // nothing is stored through the handler in this mode.
                                i.putExtra(signatureKey, b_sig);
                                i.putExtra(certificateKey, b_cert2);

                                setResult(RESULT_OK, i);
                                finish();
                                break;
                            default:
                                break;
                        }
                    } catch (Exception e){
                        // 処理異常(予期せぬ終了)
                        // インテント処理エラー
                        int errCode = ENinshoActivityExceptionType.MYNAPO_INTENTERROR.getErrorCode();
                        // Any exception while decoding or storing, such as a missing signature
                        // list or invalid Base64, returns the external app's intent with
                        // MYNAPO_INTENTERROR and RESULT_CANCELED.
                        i.putExtra(errorCodeKey, errCode);
                        setResult(RESULT_CANCELED, i);
                        finish();
                    }
                }
                // マイナポータルAPの異常時
                else {
                    try {
                        // エラーコード取得
                        int resultCode_mynapoErr = i.getIntExtra(resultCodeKey, -1);
                        // マイナポータルAP異常時の情報をユーザ側に返し、本処理を閉じる
                        i.putExtra(mynapoErrorCodeKey, resultCode_mynapoErr);
                        // The external status goes under mynapoErrorCode, so callers can tell an
                        // external failure from this activity's own ErrorCode values.
                        setResult(RESULT_CANCELED, i);
                        finish();
                    } catch (Exception e){
                        // 処理異常(予期せぬ終了)
                        // インテント処理エラー
                        int errCode = ENinshoActivityExceptionType.MYNAPO_INTENTERROR.getErrorCode();
                        i.putExtra(errorCodeKey, errCode);
                        setResult(RESULT_CANCELED, i);
                        finish();
                    }
                }

            }else{
                // 処理異常

                Intent intent_e = new Intent();
                // レスポンス受信エラー
                int errCode = ENinshoActivityExceptionType.MYNAPO_RECEIVEINTENTERROR.getErrorCode();
                // A cancelled result or null data produces a fresh intent carrying only the error
                // code; no extras from the external app are forwarded.
                intent_e.putExtra(errorCodeKey, errCode);
                setResult(RESULT_CANCELED, intent_e);
                finish();
            }
        }
        // 電子署名(利用者情報取得)
        else if(requestCode == requestCodeCertificate){
            // 各レスポンス処理
            if (resultCode == RESULT_OK && data != null) {
                if (activityResult.getResultCode() == RESULT_OK && activityResult.getData() != null) {
                    Intent i = activityResult.getData();
                    int resultCode_myn = i.getIntExtra(resultCodeKey, -1);

                    // マイナポータルAPの正常時
                    if (resultCode_myn == 0) {
                        try {

                            // 電子署名
                            String sig0 = i.getStringArrayListExtra(signatureKey).get(0);

                            // 電子署名
                            byte[] b_sig0 = Base64.decode(sig0, Base64.DEFAULT);

                            String str_user = new String(dataToSignUser);
                            // Repeats the conversion mode 02 hashed in onCreate, dataToSignUser as
                            // a String and then base64Encode, so the stored bytes match what was
                            // signed without relying on saved state.
                            userDataBytes = CertificateDataParser.base64Encode(str_user);

                            // デジタル証明書区分
                            String typeStr = "00" + i.getStringExtra(digitalCertificateTypeKey);
                            // デジタル証明書
                            String cert0 = i.getStringExtra(certificateKey);
                            // 電子証明書
                            byte[] b_cert = Base64.decode(cert0, Base64.DEFAULT);

                            // basicInfo is null here because the user-certificate flow never
                            // requests basic information.
                            handler.setShomeishoData(null, b_sig0, b_cert, typeStr, userDataBytes);
                            handler.updateShoriStatus("00");

                            // マイナポータルAPのレスポンス（電子署名・電子証明書）を呼び出し元に返す
                            setResult(RESULT_OK, i);
                            finish();
                        } catch (Exception e) {
                            // 処理異常(予期せぬ終了)
                            // インテント処理エラー
                            int errCode = ENinshoActivityExceptionType.MYNAPO_INTENTERROR.getErrorCode();
                            i.putExtra(errorCodeKey, errCode);
                            setResult(RESULT_CANCELED, i);
                            finish();
                        }
                    }
                    // マイナポータルAPの異常時
                    else {
                        try {
                            // エラーコード取得
                            int resultCode_mynapoErr = i.getIntExtra(resultCodeKey, -1);
                            // マイナポータルAP異常時の情報をユーザ側に返し、本処理を閉じる
                            i.putExtra(mynapoErrorCodeKey, resultCode_mynapoErr);
                            setResult(RESULT_CANCELED, i);
                            finish();
                        } catch (Exception e){
                            // 処理異常(予期せぬ終了)
                            // インテント処理エラー
                            int errCode = ENinshoActivityExceptionType.MYNAPO_INTENTERROR.getErrorCode();
                            i.putExtra(errorCodeKey, errCode);
                            setResult(RESULT_CANCELED, i);
                            finish();
                        }
                    }

                }else{
                    // 処理異常

                    Intent intent_e = new Intent();
                    // レスポンス受信エラー
                    int errCode = ENinshoActivityExceptionType.MYNAPO_RECEIVEINTENTERROR.getErrorCode();
                    intent_e.putExtra(errorCodeKey, errCode);
                    setResult(RESULT_CANCELED, intent_e);
                    finish();
                }
            }
            else {
                // 処理異常
                Intent intent_e = new Intent();
                // レスポンス受信エラー
                int errCode = ENinshoActivityExceptionType.MYNAPO_RECEIVEINTENTERROR.getErrorCode();
                intent_e.putExtra(errorCodeKey, errCode);
                setResult(RESULT_CANCELED, intent_e);
                finish();
            }
        }
        // 基本4情報取得
        else if(requestCode == requestCodeBasicInfo){
            // 各レスポンス処理
            if (resultCode == RESULT_OK && data != null) {
                if (activityResult.getResultCode() == RESULT_OK && activityResult.getData() != null) {
                    Intent i = activityResult.getData();

                    int resultCode_myn = i.getIntExtra(resultCodeKey, -1);

                    // マイナポータルAPの正常時
                    if (resultCode_myn == 0) {
                        try {

                            // 基本4情報
                            basicInfo = new KihonYonJoho(
                                    cardDataConverter.hexToString(i.getStringExtra(nameKey)),
                                    cardDataConverter.hexToString(i.getStringExtra(addressKey)),
                                    cardDataConverter.hexToString(i.getStringExtra(sexKey)),
                                    cardDataConverter.hexToString(i.getStringExtra(birthdayKey)
                                    ), " ", " ");

                            // Both blocks decode the same extras with the same converter, so the
                            // stored basic info and the basic info embedded in the signed JSON
                            // carry the same values.
                            BasicDataDto basicData = new BasicDataDto();
                            basicData.setName(cardDataConverter.hexToString(i.getStringExtra(nameKey)));
                            basicData.setAddress(cardDataConverter.hexToString(i.getStringExtra(addressKey)));
                            basicData.setGender(cardDataConverter.hexToString(i.getStringExtra(sexKey)));
                            basicData.setDateOfBirth(cardDataConverter.hexToString(i.getStringExtra(birthdayKey)));
                            // The JSON pairs dataToSignCert as a lowercase hex string with
                            // dataToSignType and the decoded basic info; any exception here, not
                            // only from the launch, is reported as MYNAPOAPP_STARTERROR.
                            DataToSignAdd dataToSignAdd = new DataToSignAdd(cardDataConverter.toHexString(dataToSignCert).toLowerCase(), dataToSignType, basicData);
                            String dataToSignStr = cardDataConverter.toJson(dataToSignAdd);

                            // Kept in the field so the signature callback can hand exactly these
                            // bytes to the handler.
                            dataToSignBytes = dataToSignStr.getBytes(StandardCharsets.UTF_8);

                            // Only the Base64 DigestInfo of the JSON is sent out, never the JSON
                            // itself.
                            String hash = sha256DigestInfoBase64(dataToSignBytes);

                            // Unlike the launches in onCreate, this second launch sets no
                            // FLAG_INCLUDE_STOPPED_PACKAGES.
                            Intent intent_s = new Intent(actionView);
                            intent_s.setClassName(mpaPackage, mpaLaunchActivity);
                            intent_s.putExtra(modeExtraKey, modeCode02);
                            intent_s.putExtra(apSequenceKey, apSequenceCode01);
                            // 署名用ハッシュ値生成
                            intent_s.putExtra(hashKey, hash);
                            intent_s.putExtra(availableVersionKey, availableVersionValue);
                            intent_s.putExtra(spJpkiKey, spJpkiValue);
                            // Forwards the nonce from the basic-info response, so the signature
                            // request carries the external app's nonce, not one supplied by the
                            // caller.
                            intent_s.putExtra(nonceExtraKey, i.getStringExtra(nonceKey));
                            // 個人認証代行操作アプリ(マイナポータルAPアプリ)を起動
                            startActivityForResult(intent_s, requestCodeSignature);
                        } catch (ActivityNotFoundException ex) {
                            // 個人認証代行操作アプリ未インストール
                            // マイナポータルAPから電子署名・電子証明書取得を行う場合は、以下の戻り値に設定する
                            i.putExtra(errorCodeKey, ENinshoActivityExceptionType.MYNAPOAPP_NOTINSTALLERROR.getErrorCode());
                            // SDK利用アプリケーションに戻る
                            setResult(RESULT_CANCELED, i);
                            // The caller gets the basic-info response intent with the added
                            // ErrorCode, not a fresh intent.
                            finish();
                        } catch (SecurityException ex) {
                            // 個人認証代行操作アプリ起動権限なし
                            // マイナポータルAPから電子署名・電子証明書取得を行う場合は、以下の戻り値に設定する
                            i.putExtra(errorCodeKey, ENinshoActivityExceptionType.MYNAPO_ACCESSDENYERROR.getErrorCode());
                            // SDK利用アプリケーションに戻る
                            setResult(RESULT_CANCELED, i);
                            finish();
                        } catch (Exception ex) {
                            // 本処理異常
                            // マイナポータルAPから電子署名・電子証明書取得を行う場合は、以下の戻り値に設定する
                            i.putExtra(errorCodeKey, ENinshoActivityExceptionType.MYNAPOAPP_STARTERROR.getErrorCode());
                            // SDK利用アプリケーションに戻る
                            setResult(RESULT_CANCELED, i);
                            finish();
                        }
                    }
                    // マイナポータルAPの異常時
                    else {
                        try {
                            // エラーコード取得
                            int resultCode_mynapoErr = i.getIntExtra(resultCodeKey, -1);
                            // マイナポータルAP異常時の情報をユーザ側に返し、本処理を閉じる
                            i.putExtra(mynapoErrorCodeKey, resultCode_mynapoErr);
                            // Same error handling as the signature branch: the external status
                            // goes back under mynapoErrorCode.
                            setResult(RESULT_CANCELED, i);
                            finish();
                        } catch (Exception e){
                            // 処理異常(予期せぬ終了)
                            // インテント処理エラー
                            int errCode = ENinshoActivityExceptionType.MYNAPO_INTENTERROR.getErrorCode();
                            i.putExtra(errorCodeKey, errCode);
                            setResult(RESULT_CANCELED, i);
                            finish();
                        }
                    }

                } else {
                    // 処理異常
                    Intent intent_e = new Intent();
                    // レスポンス受信エラー
                    int errCode = ENinshoActivityExceptionType.MYNAPO_RECEIVEINTENTERROR.getErrorCode();
                    intent_e.putExtra(errorCodeKey, errCode);
                    setResult(RESULT_CANCELED, intent_e);
                    finish();
                }
            }
            else {
                // 処理異常
                Intent intent_e = new Intent();
                // レスポンス受信エラー
                int errCode = ENinshoActivityExceptionType.MYNAPO_RECEIVEINTENTERROR.getErrorCode();
                intent_e.putExtra(errorCodeKey, errCode);
                setResult(RESULT_CANCELED, intent_e);
                finish();
            }
        }else {
            // 処理異常
            Intent intent_e = new Intent();
            // レスポンス受信エラー
            int errCode = ENinshoActivityExceptionType.MYNAPO_RECEIVEINTENTERROR.getErrorCode();
            // Unknown request codes are also reported as MYNAPO_RECEIVEINTENTERROR and close the
            // activity.
            intent_e.putExtra(errorCodeKey, errCode);
            setResult(RESULT_CANCELED, intent_e);
            finish();
        }
    }

    /**
     * Saves only what the signature callback needs and cannot rebuild from the launching intent;
     * the handler is not saved because onCreate creates a new one.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // putByteArray accepts null, so saving before the basic-info step leaves the restored
        // field null.
        outState.putByteArray("dataToSignBytes", dataToSignBytes);
        if (basicInfo != null) {
            // Order is name, address, sex, birthday, matching the constructor order used when
            // restoring; the two trailing values are rebuilt as single spaces instead of saved.
            outState.putStringArray("basicInfoValues", new String[]{basicInfo.getSmShimei(),
                    basicInfo.getSmJusho(), basicInfo.getSmSeibetsu(), basicInfo.getSmSeinenYmd()});
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A new handler on every creation, recreation included; whatever it shares with earlier
        // instances depends on NinshoAgentSession.
        handler = KotekiKojinNinshoInfoHandler.newInstance();

        // インテント
        Intent intent = getIntent();

        // 呼び出し元から受け取る署名対象データ
        dataToSignCert = intent.getByteArrayExtra("dataToSignCert");
        // Absent extras come back null and replace the empty defaults; for example, a missing
        // dataToSignUser makes mode 02 fail inside its try and return MYNAPOAPP_STARTERROR.
        dataToSignUser = intent.getByteArrayExtra("dataToSignUser");
        dataToSign = intent.getByteArrayExtra("dataToSign");
        dataToSignType = intent.getStringExtra("dataToSignType");
        // Read before the restore check so onActivityResult can switch on it after recreation; on
        // a first creation a null mode makes the switch below throw.
        activityMode = intent.getStringExtra("activityMode");

        // Saved state means the activity is being recreated; returning here avoids a second
        // request, and Android still delivers the pending response to onActivityResult.
        if (savedInstanceState != null) {
            dataToSignBytes = savedInstanceState.getByteArray("dataToSignBytes");
            String[] basicInfoValues = savedInstanceState.getStringArray("basicInfoValues");
            if (basicInfoValues != null) {
                // The two trailing single spaces match the values used when building from the
                // response.
                basicInfo = new KihonYonJoho(basicInfoValues[0], basicInfoValues[1],
                        basicInfoValues[2], basicInfoValues[3], " ", " ");
            }
            return;
        }

        // 種別情報（マイナポータルAPアプリに送信）
        switch (activityMode){
            // 01:マイナポータルAP 基本4情報取得を呼び出す
            case "01":
                try {
                    // Intent生成
                    Intent intent_s = new Intent(actionView);
                    intent_s.setClassName(mpaPackage, mpaLaunchActivity);
                    // Mode 01 starts by asking only for basic information (mode 04); the signature
                    // request follows from onActivityResult.
                    intent_s.putExtra(modeExtraKey, modeCode04);
                    // setFlags replaces all flags, leaving only the one that lets stopped packages
                    // be launch targets.
                    intent_s.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);

                    intent_s.putExtra(apSequenceKey, apSequenceCode01);
                    intent_s.putExtra(availableVersionKey, availableVersionValue);
                    intent_s.putExtra(spJpkiKey, spJpkiValue);
                    // 個人認証代行操作アプリ(マイナポータルAPアプリ)を起動
                    startActivityForResult(intent_s, requestCodeBasicInfo);
                } catch (ActivityNotFoundException ex) {
                    // 個人認証代行操作アプリ未インストール
                    // マイナポータルAPから電子署名・電子証明書取得を行う場合は、以下の戻り値に設定する
                    intent.putExtra(errorCodeKey, ENinshoActivityExceptionType.MYNAPOAPP_NOTINSTALLERROR.getErrorCode());
                    // SDK利用アプリケーションに戻る
                    setResult(RESULT_CANCELED, intent);
                    // Launch failures return the caller's own launching intent, with ErrorCode
                    // added, as the result.
                    finish();
                } catch (SecurityException ex) {
                    // 個人認証代行操作アプリ起動権限なし
                    // マイナポータルAPから電子署名・電子証明書取得を行う場合は、以下の戻り値に設定する
                    intent.putExtra(errorCodeKey, ENinshoActivityExceptionType.MYNAPO_ACCESSDENYERROR.getErrorCode());
                    // SDK利用アプリケーションに戻る
                    setResult(RESULT_CANCELED, intent);
                    finish();
                } catch (Exception ex) {
                    // 本処理異常
                    // マイナポータルAPから電子署名・電子証明書取得を行う場合は、以下の戻り値に設定する
                    intent.putExtra(errorCodeKey, ENinshoActivityExceptionType.MYNAPOAPP_STARTERROR.getErrorCode());
                    // SDK利用アプリケーションに戻る
                    setResult(RESULT_CANCELED, intent);
                    finish();
                }
                break;

            // 02:マイナポータルAP から利用者証明用証明書を取得する
            case "02":
                try {
                    // ハッシュ値生成（ハッシュ対象のデータは取り扱い注意情報であるのでLog文には出力しないで下さい）
                    String dataTohash = new String(dataToSignUser);
                    // The hash input is the output of base64Encode on dataToSignUser read as a
                    // platform-charset String, not the raw bytes; onActivityResult repeats this to
                    // store the same bytes.
                    byte[] userBytes = CertificateDataParser.base64Encode(dataTohash);
                    String hash = sha256DigestInfoBase64(userBytes);

                    // Intent生成
                    Intent intent_s = new Intent(actionView);
                    intent_s.setClassName(mpaPackage, mpaLaunchActivity);
                    intent_s.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                    // Mode 07 together with requestCodeCertificate routes the response to the
                    // user-certificate branch.
                    intent_s.putExtra(modeExtraKey, modeCode07);

                    // 署名用ハッシュ値設定
                    intent_s.putExtra(apSequenceKey, apSequenceCode00);
                    intent_s.putExtra(hashKey, hash);
                    intent_s.putExtra(availableVersionKey, availableVersionValue);
                    intent_s.putExtra(spJpkiKey, spJpkiValue);
                    // 個人認証代行操作アプリ(マイナポータルAPアプリ)を起動
                    startActivityForResult(intent_s, requestCodeCertificate);
                } catch (ActivityNotFoundException ex) {
                    // 個人認証代行操作アプリ未インストール
                    // マイナポータルAPから電子署名・電子証明書取得を行う場合は、以下の戻り値に設定する
                    intent.putExtra(errorCodeKey, ENinshoActivityExceptionType.MYNAPOAPP_NOTINSTALLERROR.getErrorCode());
                    // SDK利用アプリケーションに戻る
                    setResult(RESULT_CANCELED, intent);
                    finish();
                } catch (SecurityException ex) {
                    // 個人認証代行操作アプリ起動権限なし
                    // マイナポータルAPから電子署名・電子証明書取得を行う場合は、以下の戻り値に設定する
                    intent.putExtra(errorCodeKey, ENinshoActivityExceptionType.MYNAPO_ACCESSDENYERROR.getErrorCode());
                    // SDK利用アプリケーションに戻る
                    setResult(RESULT_CANCELED, intent);
                    finish();
                } catch (Exception ex) {
                    // 本処理異常
                    // マイナポータルAPから電子署名・電子証明書取得を行う場合は、以下の戻り値に設定する
                    intent.putExtra(errorCodeKey, ENinshoActivityExceptionType.MYNAPOAPP_STARTERROR.getErrorCode());
                    // SDK利用アプリケーションに戻る
                    setResult(RESULT_CANCELED, intent);
                    finish();
                }
                break;

            // 03:マイナポータルAP 署名用電子証明書の取得を呼び出す
            case "03":

                try {
                    // Intent生成
                    // 署名用ハッシュ値生成
                    String hash = Base64.encodeToString(dataToSign , Base64.DEFAULT);

                    Intent intent_s = new Intent(actionView);
                    intent_s.setClassName(mpaPackage, mpaLaunchActivity);
                    intent_s.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                    intent_s.putExtra(modeExtraKey, modeCode02);

                    intent_s.putExtra(apSequenceKey, apSequenceCode01);
                    intent_s.putExtra(hashKey, hash);
                    intent_s.putExtra(availableVersionKey, availableVersionValue);
                    intent_s.putExtra(spJpkiKey, spJpkiValue);
                    // 個人認証代行操作アプリ(マイナポータルAPアプリ)を起動
                    startActivityForResult(intent_s, requestCodeSignature);
                } catch (ActivityNotFoundException ex) {
                    // 個人認証代行操作アプリ未インストール
                    // マイナポータルAPから電子署名・電子証明書取得を行う場合は、以下の戻り値に設定する
                    intent.putExtra(errorCodeKey, ENinshoActivityExceptionType.MYNAPOAPP_NOTINSTALLERROR.getErrorCode());
                    // SDK利用アプリケーションに戻る
                    setResult(RESULT_CANCELED, intent);
                    finish();
                } catch (SecurityException ex) {
                    // 個人認証代行操作アプリ起動権限なし
                    // マイナポータルAPから電子署名・電子証明書取得を行う場合は、以下の戻り値に設定する
                    intent.putExtra(errorCodeKey, ENinshoActivityExceptionType.MYNAPO_ACCESSDENYERROR.getErrorCode());
                    // SDK利用アプリケーションに戻る
                    setResult(RESULT_CANCELED, intent);
                    finish();
                } catch (Exception ex) {
                    // 本処理異常
                    // マイナポータルAPから電子署名・電子証明書取得を行う場合は、以下の戻り値に設定する
                    intent.putExtra(errorCodeKey, ENinshoActivityExceptionType.MYNAPOAPP_STARTERROR.getErrorCode());
                    // SDK利用アプリケーションに戻る
                    setResult(RESULT_CANCELED, intent);
                    finish();
                }
                break;
            // Other modes launch nothing and set no result here.
            default:
                break;
        }
    }

}
