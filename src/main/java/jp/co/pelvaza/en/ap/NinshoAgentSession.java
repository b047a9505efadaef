/*
 * Runs one authentication session against a remote service: it validates caller input, reads
 * Japanese ID cards over NFC through a shared NfcCardReader, posts the card data to server
 * endpoints through ApiClient, and keeps the replies in the session held by NinshoSessionHolder.
 * Most server exchanges send the session connection's current CSRF token and replace it with the
 * ctt value of the reply, so calls on one session must run one after another. A session starts
 * with sendAuthRequest or restoreSession, both of which call createSession. Most read methods fill
 * the session's auth info; the verify methods, the two buildSaitoKanData methods,
 * sendLatestUserInfo and signWithStoredData use that data, fetch the next connection values and
 * finish with clearSession. Card errors either update the stored status code or are reported
 * through CaeSubmitTask, and are then rethrown. Flows that launch another activity return their
 * results through the handle*Result methods.
 */
package jp.co.pelvaza.en.ap;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.google.android.gms.tasks.Task;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.text.Text;
import com.google.mlkit.vision.text.TextRecognition;
import com.google.mlkit.vision.text.TextRecognizer;
import com.google.mlkit.vision.text.japanese.JapaneseTextRecognizerOptions;

import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.co.pelvaza.en.ap.activity.ActivityResult;
import jp.co.pelvaza.en.ap.activity.KotekiKojinNinshoInfoHandlerActivity;
import jp.co.pelvaza.en.ap.card.NfcCardReader;
import jp.co.pelvaza.en.ap.card.dto.NfcFaceAfterOutDto;
import jp.co.pelvaza.en.ap.card.dto.NfcFaceAppOutDto;
import jp.co.pelvaza.en.ap.card.dto.NfcFaceHojoOutDto;
import jp.co.pelvaza.en.ap.card.dto.NfcFaceOutDto;
import jp.co.pelvaza.en.ap.card.dto.NfcJpkiBulkOutDto;
import jp.co.pelvaza.en.ap.card.dto.NfcJpkiOutDto;
import jp.co.pelvaza.en.ap.card.dto.NfcJpkiTorimatomeOutDto;
import jp.co.pelvaza.en.ap.card.dto.NfcJpkiUserOutDto;
import jp.co.pelvaza.en.ap.card.exception.ENinshoCardException;
import jp.co.pelvaza.en.ap.card.logic.Asn1LengthReader;
import jp.co.pelvaza.en.ap.card.logic.CertificateDataParser;
import jp.co.pelvaza.en.ap.card.logic.entity.BasicDataDto;
import jp.co.pelvaza.en.ap.common.ApiClient;
import jp.co.pelvaza.en.ap.common.CaeSubmitTask;
import jp.co.pelvaza.en.ap.common.ValidationUtil;
import jp.co.pelvaza.en.ap.common.dto.ENBW000101010WebOutDto;
import jp.co.pelvaza.en.ap.common.dto.ENBW000101070WebOutDto;
import jp.co.pelvaza.en.ap.common.dto.ENBW010101030WebOutDto;
import jp.co.pelvaza.en.ap.common.dto.ENBW010101041WebOutDto;
import jp.co.pelvaza.en.ap.common.dto.ENBW020101030WebOutDto;
import jp.co.pelvaza.en.ap.common.dto.ENBW030101030WebOutDto;
import jp.co.pelvaza.en.ap.common.dto.ENBW030101060WebOutDto;
import jp.co.pelvaza.en.ap.common.dto.ENBW030101070WebOutDto;
import jp.co.pelvaza.en.ap.common.dto.ENBW050101010WebOutDto;
import jp.co.pelvaza.en.ap.common.dto.ENBW050101011WebOutDto;
import jp.co.pelvaza.en.ap.common.dto.ENBW050101020WebOutDto;
import jp.co.pelvaza.en.ap.common.dto.ENBW050101030WebOutDto;
import jp.co.pelvaza.en.ap.common.dto.ENBW050101040WebOutDto;
import jp.co.pelvaza.en.ap.common.dto.ENBW060101020WebOutDto;
import jp.co.pelvaza.en.ap.common.dto.ENBW060101030WebOutDto;
import jp.co.pelvaza.en.ap.common.dto.ENBW060101050WebOutDto;
import jp.co.pelvaza.en.ap.common.dto.ENBW060101060WebOutDto;
import jp.co.pelvaza.en.ap.common.dto.ENBW060101070WebOutDto;
import jp.co.pelvaza.en.ap.common.dto.ENBW070101020WebOutDto;
import jp.co.pelvaza.en.ap.error.ENinshoActivityException;
import jp.co.pelvaza.en.ap.error.ENinshoActivityExceptionType;
import jp.co.pelvaza.en.ap.error.ENinshoAgentApException;
import jp.co.pelvaza.en.ap.error.ENinshoAgentApExceptionType;
import jp.co.pelvaza.en.ap.logic.ConvertLogic;
import jp.co.pelvaza.en.ap.model.ApplicationAttachments;
import jp.co.pelvaza.en.ap.model.CertificateData;
import jp.co.pelvaza.en.ap.model.DoiShokaiYukoKigenStatus;
import jp.co.pelvaza.en.ap.model.ENinshoCardInfoType;
import jp.co.pelvaza.en.ap.model.ENinshoSaishinRiyoshaJohoTeikyoDoiUmu;
import jp.co.pelvaza.en.ap.model.ENinshoShinseishoType;
import jp.co.pelvaza.en.ap.model.ENinshoTaChkClassification;
import jp.co.pelvaza.en.ap.model.ENinshoUserAgreeForm;
import jp.co.pelvaza.en.ap.model.IdSplitPair;
import jp.co.pelvaza.en.ap.model.IdSplitTriple;
import jp.co.pelvaza.en.ap.model.KenmenApDto;
import jp.co.pelvaza.en.ap.model.KenmenApInfo;
import jp.co.pelvaza.en.ap.model.KenmenJikoKihonYonJoho;
import jp.co.pelvaza.en.ap.model.KenmenJikoVerifiedInfo;
import jp.co.pelvaza.en.ap.model.KenmenNyuryokuHojoApDto;
import jp.co.pelvaza.en.ap.model.KihonYonForm;
import jp.co.pelvaza.en.ap.model.KihonYonJoho;
import jp.co.pelvaza.en.ap.model.LicenseData;
import jp.co.pelvaza.en.ap.model.MynoCardVerifiedInfo;
import jp.co.pelvaza.en.ap.model.ResponseData;
import jp.co.pelvaza.en.ap.model.RiyoshaDoiTorikeshiType;
import jp.co.pelvaza.en.ap.model.SaishinRiyoshaJohoConfirmResult;
import jp.co.pelvaza.en.ap.model.SaitoKanSetsuzokuData;
import jp.co.pelvaza.en.ap.model.ShogoBangoBInfo;
import jp.co.pelvaza.en.ap.model.SignCertInfo;
import jp.co.pelvaza.en.ap.model.UntenMenkyoInfo;
import jp.co.pelvaza.en.ap.model.UntenMenkyoVerifiedInfo;
import jp.co.pelvaza.en.ap.model.UserAgreeFormContents;
import jp.co.pelvaza.en.ap.model.UserAgreeInfo;
import jp.co.pelvaza.en.ap.model.ZairyuCardVerifiedInfo;
import jp.co.pelvaza.en.ap.mynapointerface.GetSpSignCertInfoResultArgs;
import jp.co.pelvaza.en.ap.mynapointerface.SetSpCertShomeishoInfoResultArgs;
import jp.co.pelvaza.en.ap.mynapointerface.SetSpUserShomeishoInfoResultArgs;
import jp.co.pelvaza.en.ap.utilty.ApCodeUtil;
import jp.co.pelvaza.en.ap.utilty.ImageFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instances come only from create(), because the constructor is private. Per-session state lives
 * in the holder superclass, while the NFC reader, the key helper and signMode are static and
 * therefore shared by every instance of this class.
 */
public class NinshoAgentSession extends NinshoSessionHolder {

    /**
     * One reader shared by every instance. Each card-reading method below and each NFC foreground
     * enable or disable call goes through it.
     */
    protected static NfcCardReader nfcCardReader = new NfcCardReader();

    /**
     * Static helper whose makeKey and encrypt produce the ciphertext that buildSaitoKanData and
     * buildSaitoKanDataFromCert send. The key is built from the stored server key and the
     * 40-character JSESSIONID slice taken from the cookie.
     */
    protected static Asn1LengthReader logicHelper = new Asn1LengthReader();

    /**
     * Package-level factory and the only way code outside this class obtains an instance, since
     * the constructor below is private.
     */
    static NinshoAgentSession create() {
        return new NinshoAgentSession();
    }

    /**
     * Written by startCertSignActivity just before it launches the handler activity, and read
     * later by handleSetSpCertResult. Because the field is static, the value survives between
     * those two calls even if they run on different instances. Only the value 1 makes the handler
     * return the session's basic data; every other value completes with null.
     */
    protected static int signMode = 0;

    private NinshoAgentSession() {
    }

    /**
     * The aReadType value that the card-reading methods compare against. Only when aReadType
     * equals modeOne do they return the data they read. With any other value they still store the
     * data in the session but return null.
     */
    final int modeOne = 1;
    final int modeTwo = 2;
    final int modeThree = 3;

    // 認証リクエスト送信
    void sendAuthRequest(String settakusakiurl, String sfn, String ric, String ked, String epr, String itv, String hav,
            String spm) {
        // Every argument except spm is checked before anything else, so a bad value throws
        // AE050001 before any session is created. ric and ked must be 1 to 10 letters or digits,
        // hav 1 to 64, and sfn must also pass validateFqdn. The ConvertLogic instance is used
        // again later to decode itv during validation and to decrypt the session cookie from the
        // reply.
        ConvertLogic logic = new ConvertLogic();

        if (!ValidationUtil.validateRequired(settakusakiurl)) {
            throw new ENinshoAgentApException(ENinshoAgentApExceptionType.AE050001);
        }

        if (!ValidationUtil.validateRequired(sfn) || !ValidationUtil.validateFqdn(sfn)) {
            throw new ENinshoAgentApException(ENinshoAgentApExceptionType.AE050001);
        }

        if (!ValidationUtil.validateRequired(ric)
                || !ValidationUtil.validateAlphabetAndNumber(ric) || !ValidationUtil.validateRange(ric, 1, 10)) {
            throw new ENinshoAgentApException(ENinshoAgentApExceptionType.AE050001);
        }

        if (!ValidationUtil.validateRequired(ked)
                || !ValidationUtil.validateAlphabetAndNumber(ked) || !ValidationUtil.validateRange(ked, 1, 10)) {
            throw new ENinshoAgentApException(ENinshoAgentApExceptionType.AE050001);
        }

        if (!ValidationUtil.validateBase64Url(epr)) {
            throw new ENinshoAgentApException(ENinshoAgentApExceptionType.AE050001);
        }

        // itv is checked on its decoded bytes, not on its text length. A 43-character unpadded
        // Base64URL value decodes to 32 bytes and passes; a 44-character one decodes to 33 bytes
        // and fails.
        if (!ValidationUtil.validateRequired(itv)
                || !ValidationUtil.validateBase64Url(itv) || !ValidationUtil.validateRangeForBytes(logic.convertBase64URL(itv), 1,
                32)) {
            throw new ENinshoAgentApException(ENinshoAgentApExceptionType.AE050001);
        }

        if (!ValidationUtil.validateRequired(hav)
                || !ValidationUtil.validateAlphabetAndNumber(hav) || !ValidationUtil.validateRange(hav, 1, 64)) {
            throw new ENinshoAgentApException(ENinshoAgentApExceptionType.AE050001);
        }

        // The session is created only after every check has passed. The ApiClient on the next
        // statement is bound to the new session's connection, so it has to be built after this
        // call.
        createSession();

        ApiClient apiClient = new ApiClient(getSession().getConnection());

        // 認証url整形
        String securitykey = settakusakiurl;
        // Appends the fixed v query parameter: with & when the URL already contains a question
        // mark, and with ? otherwise. For example, base?a=1 becomes base?a=1&v=… and base becomes
        // base?v=….
        String key = "?";
        if (securitykey.contains(key)) {
            securitykey = securitykey + "&v=1.81";
        } else {
            securitykey = securitykey + "?v=1.81";
        }

        // The seven values go out as one key=value&… body in a fixed order, exactly as passed in,
        // and the reply comes back as a JSON string.
        String jsonStr = apiClient.post("sfn="+sfn+"&ric="+ric+"&ked="+ked+"&epr="+epr+"&itv="+itv+"&hav="+hav+"&spm="+spm, securitykey);

        JSONObject jsonobj = null;
        try {
            jsonobj = new JSONObject(jsonStr);

            // If the new session has no connection or auth info, the reply is still parsed, so
            // malformed JSON still throws AE030008, but none of its values are stored.
            if (getSession().getConnection() != null && getSession().getAuthInfo() != null) {

                // トークン保持
                getSession().getConnection().setCsrfToken(jsonobj.getString("ctt"));
                // セッションcookie保持（暗号化解除）
                getSession().getConnection().setCookie(logic.decryptdata(jsonobj.getString("ssngcm")));
                // ctt, ssngcm, uhd, ksm and ryd are all required. getString throws JSONException
                // for a missing key, which becomes AE030008, but any values stored before the
                // missing one stay written. The cookie is decrypted before it is stored; the CSRF
                // token and uhd are stored as received.
                getSession().getConnection().setUhd(jsonobj.getString("uhd"));
                // セッション鍵情報保持
                getSession().getAuthInfo().setSessionKey(jsonobj.getString("ksm"));
                getSession().getAuthInfo().setRyd(jsonobj.getString("ryd"));

                // The four serial values are optional; a missing key leaves whatever SerialInfo
                // already holds. They are what the serial getters below return, and
                // buildSaitoKanData checks them against the service level.
                if (jsonobj.has("kcy")) {
                    getSession().getAuthInfo().getSerialInfo().setKcy(jsonobj.getString("kcy"));
                }

                if (jsonobj.has("ssc")) {
                    getSession().getAuthInfo().getSerialInfo().setSsc(jsonobj.getString("ssc"));
                }

                if (jsonobj.has("kjc")) {
                    getSession().getAuthInfo().getSerialInfo().setKjc(jsonobj.getString("kjc"));
                }

                if (jsonobj.has("kjy")) {
                    getSession().getAuthInfo().getSerialInfo().setKjy(jsonobj.getString("kjy"));
                }
            }
            // JSONのパース失敗時処理
        } catch (JSONException e) {
            // Only JSON parse errors and missing keys are turned into AE030008 here. Exceptions
            // from validation, createSession or the post itself are not caught.
            throw new ENinshoAgentApException(ENinshoAgentApExceptionType.AE030008);
        }
    }

    /**
     * Calls disableNfcForeground on the shared reader. resumeNfcReading and initNfcReading make
     * the same call, while stopNfcReading, pauseNfcReading and disableNfcReading call
     * enableNfcForeground.
     */
    void startNfcReading(Activity mainActivity) {
        nfcCardReader.disableNfcForeground(mainActivity);
    }

    void resumeNfcReading(Activity mainActivity) {
        nfcCardReader.disableNfcForeground(mainActivity);
    }

    void stopNfcReading(Activity mainActivity) {
        nfcCardReader.enableNfcForeground(mainActivity);
    }

    // セッション鍵情報取得
    String getSessionKey() {
        // Returns null instead of throwing when there is no session or auth info. The value is the
        // ksm field that sendAuthRequest or restoreSession stored.
        if (getSession() != null && getSession().getAuthInfo() != null) {
            return getSession().getAuthInfo().getSessionKey();
        } else {
            return null;
        }
    }

    // 基本四情報取得
    KihonYonJoho getBasicInfo() {
        // Null-checked at each level. It returns the KihonYonJoho that readJpkiBasic and the
        // signed JPKI reads fill in place, or that setCardData replaces.
        if (getSession() != null && getSession().getAuthInfo() != null && getSession().getAuthInfo().getKihonYonForm() != null) {
            return getSession().getAuthInfo().getKihonYonForm().getKihonYonJoho();
        } else {
            return null;
        }
    }

    String getCardSerial() {
        // Returns the label that readKenmenNyuryokuHojo stored from the card read, or null when
        // any object in the chain is missing.
        if (getSession() != null && getSession().getAuthInfo() != null && getSession().getAuthInfo().getCertificateData() != null) {
            return getSession().getAuthInfo().getCertificateData().getLabel();
        } else {
            return null;
        }
    }

    String getSignCertSerial() {
        // Returns kjc, which sendAuthRequest may load from the reply and setKjc may overwrite;
        // null when the serial info chain is incomplete.
        if (getSession() != null && getSession().getAuthInfo() != null && getSession().getAuthInfo().getSerialInfo() != null) {
            return getSession().getAuthInfo().getSerialInfo().getKjc();
        } else {
            return null;
        }
    }

    String getUserCertSerial() {
        // Returns kjy, which sendAuthRequest may load and setKjy may replace, with the same null
        // handling as the other serial getters.
        if (getSession() != null && getSession().getAuthInfo() != null && getSession().getAuthInfo().getSerialInfo() != null) {
            return getSession().getAuthInfo().getSerialInfo().getKjy();
        } else {
            return null;
        }
    }

    String getCardAdditionalInfo() {

        // Returns ms2, which the face-card reads and the status-report branches of
        // buildSaitoKanData store from server replies. Only a missing session or auth info yields
        // null.
        if (getSession() != null && getSession().getAuthInfo() != null) {
            return getSession().getAuthInfo().getMs2();
        } else {
            return null;
        }
    }

    // 最新利用者情報確認
    public SaishinRiyoshaJohoConfirmResult confirmLatestUserInfo() {
        // User-agree state is required as well, because this method ends by marking it confirmed.
        // sendLatestUserInfo refuses to run, with AW030091, until that flag is set, so this call
        // has to come first.
        if (getSession() == null || getSession().getConnection() == null || getSession().getAuthInfo() == null
                || getSession().getUserAgreeState() == null) {
            throw new ENinshoAgentApException(ENinshoAgentApExceptionType.AE030001);
        }
        // The request carries only the CSRF token. The reply's ctt replaces it straight away, so
        // any later call in this session sends the fresh token.
        String requestParam = "_csrf=" + getSession().getConnection().getCsrfToken();

        ApiClient apiClient = new ApiClient(getSession().getConnection());

        ENBW060101050WebOutDto ienbwr00065010Out = apiClient.fetchENBW060101050(requestParam);

        // トークン更新
        getSession().getConnection().setCsrfToken(ienbwr00065010Out.getCtt());

        new ConvertLogic();
        // 最新利用者情報保持
        KihonYonJoho saishinRiyoshaJohoConfirm = new KihonYonJoho();
        saishinRiyoshaJohoConfirm.setSmShimei(ienbwr00065010Out.getSmShimei());
        saishinRiyoshaJohoConfirm.setSmJusho(ienbwr00065010Out.getSmJusho());
        saishinRiyoshaJohoConfirm.setSmSeinenYmd(ienbwr00065010Out.getSmSeinenYmd());
        saishinRiyoshaJohoConfirm.setSmSeibetsu(ienbwr00065010Out.getSmSeibetsu());
        saishinRiyoshaJohoConfirm.setSmKwShimei(ienbwr00065010Out.getSmKwShimei());
        saishinRiyoshaJohoConfirm.setSmKwJusho(ienbwr00065010Out.getSmKwJusho());

        SaishinRiyoshaJohoConfirmResult cardConfirm = new SaishinRiyoshaJohoConfirmResult();
        // The remaining result fields are copied one-to-one from the reply with no conversion or
        // validation; null values pass through as null.
        cardConfirm.setShs(ienbwr00065010Out.getShs());

        cardConfirm.setSignCertificateType(ienbwr00065010Out.getSignCertificateType());
        cardConfirm.setGenkyoConfirmCode(ienbwr00065010Out.getGenkyoConfirmCode());

        cardConfirm.setYukoKigenGireType(ienbwr00065010Out.getYukoKigenGireType());

        cardConfirm.setGenkyoConfirmDateTime(ienbwr00065010Out.getGenkyoConfirmDateTime());

        cardConfirm.setjLisVerificationDateTime(ienbwr00065010Out.getjLisVerificationDateTime());
        cardConfirm.setjLisTsVerificationDateTime(ienbwr00065010Out.getjLisTsVerificationDateTime());
        cardConfirm.setjLisErrCode(ienbwr00065010Out.getjLisErrCode());

        cardConfirm.setShoriKeizokuKigenDate(ienbwr00065010Out.getShoriKeizokuKigenDate());

        cardConfirm.setKihonYonJohoUpdateType(ienbwr00065010Out.getKihonYonJohoUpdateType());
        cardConfirm.setSignCertificateSerialUpdateType(ienbwr00065010Out.getSignCertificateSerialUpdateType());
        cardConfirm.setUserCertificateSerialUpdateType(ienbwr00065010Out.getUserCertificateSerialUpdateType());
        cardConfirm.setKihonYonJoho(saishinRiyoshaJohoConfirm);

        cardConfirm.setEub(ienbwr00065010Out.getEub());
        cardConfirm.setUrd(ienbwr00065010Out.getUrd());

        // 最新利用者情報確認されたことを設定
        getSession().getUserAgreeState().setConfirmed(true);

        return cardConfirm;
    }

    String getHosInfo() {
        // Returns ssc from the serial info. It is the value sendAuthRequest loads and setSsc
        // replaces, and null when any object in the chain is missing.
        if (getSession() != null && getSession().getAuthInfo() != null && getSession().getAuthInfo().getSerialInfo() != null) {
            return getSession().getAuthInfo().getSerialInfo().getSsc();
        } else {
            return null;
        }
    }

    // 利用者同意情報確認
    public UserAgreeInfo getUserAgreeInfo() {
        // Same precondition as confirmLatestUserInfo, but this method reads agreement data only
        // and leaves the confirmed flag untouched.
        if (getSession() == null || getSession().getConnection() == null || getSession().getAuthInfo() == null
                || getSession().getUserAgreeState() == null) {
            throw new ENinshoAgentApException(ENinshoAgentApExceptionType.AE030001);
        }
        String requestParam = "_csrf=" + getSession().getConnection().getCsrfToken();
        ApiClient apiClient = new ApiClient(getSession().getConnection());

        // Only the CSRF token is sent. Apart from the rotated token, nothing from the reply is
        // stored in the session; it is all mapped into the returned object.
        ENBW060101070WebOutDto ienbwr00065070Out = apiClient.fetchENBW060101070(requestParam);

        // トークン更新
        getSession().getConnection().setCsrfToken(ienbwr00065070Out.getCtt());

        ConvertLogic logic = new ConvertLogic();

        // 利用者同意情報保持
        UserAgreeInfo userAgreeFormContents = new UserAgreeInfo();

        userAgreeFormContents.setShs(ienbwr00065070Out.getShs());
        // Three date-like fields arrive Base64URL-encoded and are decoded to bytes and then to a
        // String. The status codes instead go through the getType lookup of their enum types.
        userAgreeFormContents
                .setRiyoshaDoiShokaiUketsukeDateTime(new String(logic.convertBase64URL(ienbwr00065070Out.getRiyoshaDoiShokaiUketsukeDateTime())));
        userAgreeFormContents.setServiceId(ienbwr00065070Out.getServiceId());
        userAgreeFormContents.setDigitalCertificateType(ienbwr00065070Out.getDigitalCertificateType());
        userAgreeFormContents
                .setShimeiJohoTeikyoDoiStatus(
                        ENinshoSaishinRiyoshaJohoTeikyoDoiUmu.getType(ienbwr00065070Out.getShimeiJohoTeikyoDoiStatusCode()));
        userAgreeFormContents
                .setJushoJohoTeikyoDoiStatus(
                        ENinshoSaishinRiyoshaJohoTeikyoDoiUmu.getType(ienbwr00065070Out.getJushoJohoTeikyoDoiStatusCode()));
        userAgreeFormContents
                .setSeinenYmdJohoTeikyoDoiStatus(
                        ENinshoSaishinRiyoshaJohoTeikyoDoiUmu.getType(ienbwr00065070Out.getSeinenYmdJohoTeikyoDoiStatusCode()));
        userAgreeFormContents
                .setSeibetsuJohoTeikyoDoiStatus(
                        ENinshoSaishinRiyoshaJohoTeikyoDoiUmu.getType(ienbwr00065070Out.getSeibetsuJohoTeikyoDoiStatusCode()));
        userAgreeFormContents.setSaishuShinseiDateTime(new String(logic.convertBase64URL(ienbwr00065070Out.getSaishuShinseiDateTime())));
        userAgreeFormContents
                .setRiyoshaDoiTorikeshiType(
                        RiyoshaDoiTorikeshiType.getType(ienbwr00065070Out.getRiyoshaDoiTorikeshiTypeCode()));
        userAgreeFormContents.setRiyoshaDoiYukoKigen(new String(logic.convertBase64URL(ienbwr00065070Out.getRiyoshaDoiYukoKigen())));
        userAgreeFormContents.setYukoKigenStatus(DoiShokaiYukoKigenStatus.getType(ienbwr00065070Out.getYukoKigenStatus()));

        return userAgreeFormContents;
    }

    // 署名データ取得済み判定処理
    boolean isCardDataReady() {
        // Tells whether the four byte fields that the JPKI reads write are all set: hash, photo,
        // sign and digest data. Only a missing session is checked, so whenever a session exists
        // its auth info and form must exist too.
        if (getSession() == null) {
            return false;
        }
        if (getSession().getAuthInfo().getKihonYonForm().getHashData() == null) {
            return false;
        }
        if (getSession().getAuthInfo().getKihonYonForm().getPhotoData() == null) {
            return false;
        }
        if (getSession().getAuthInfo().getKihonYonForm().getSignData() == null) {
            return false;
        }
        if (getSession().getAuthInfo().getKihonYonForm().getDigest() == null) {
            return false;
        }
        return true;
    }

    // マイナンバーカード検証
    public MynoCardVerifiedInfo verifyMynoCard() {
        // Needs the two DTOs that readKenmenAp stores, plus a yobo info object. readKenmenAp must
        // therefore have succeeded in this session before this call.
        if (getSession() == null || getSession().getConnection() == null || getSession().getAuthInfo() == null
                || getSession().getAuthInfo().getYoboInfo() == null || getSession().getAuthInfo().getKenmenApDto() == null
                || getSession().getAuthInfo().getKenmenNyuryokuHojoApDto() == null) {
            throw new ENinshoAgentApException(ENinshoAgentApExceptionType.AE030001);
        }

        ApiClient apiClient = new ApiClient(getSession().getConnection());

        ConvertLogic logic = new ConvertLogic();
        KenmenApDto kenmenApDto = getSession().getAuthInfo().getKenmenApDto();
        // Each card value is Base64-encoded with convertByte before it goes into the form body.
        // kmd and kmc come from the app DTO, the two binary values from the input-assist DTO.
        String kmd = logic.convertByte(kenmenApDto.getNfcFaceInfoData());
        String kmc = logic.convertByte(kenmenApDto.getPkCertificate());
        KenmenNyuryokuHojoApDto kenmenNyuryokuHojoApDto = getSession().getAuthInfo().getKenmenNyuryokuHojoApDto();
        String basicDataBinaryEncoded = logic.convertByte(kenmenNyuryokuHojoApDto.getBasicDataBinary());
        String mnBasicSignBinaryEncoded = logic.convertByte(kenmenNyuryokuHojoApDto.getMnBasicSignBinary());
        // 予防画像情報
        String yoboGzList = "";
        // The yobo image list is optional. When it is null, yoboGzList is sent as an empty string.
        List<byte[]> tmp = getSession().getAuthInfo().getYoboInfo().getImages();

        // nullの場合は空
        if (tmp != null) {

            List<byte[]> yoboGz = getSession().getAuthInfo().getYoboInfo().getImages();
            List<String> base64List = new ArrayList<>();

            for (byte[] base64 : yoboGz) {
                base64List.add(logic.convertByte(base64));
            }
            // Each image is Base64-encoded, the results are joined with single spaces, and the
            // joined text is Base64-encoded again as UTF-8. Two images A and B therefore become
            // the Base64 of the text b64(A) space b64(B).
            String yoboGzStr = TextUtils.join(" ", base64List);
            yoboGzList = logic.convertByte(yoboGzStr.getBytes(StandardCharsets.UTF_8));
        }

        // yoboGzList is always present in the body, even when it is empty.
        String requestParam = "_csrf=" + getSession().getConnection().getCsrfToken() + "&kmd=" + kmd + "&kmc=" + kmc + "&basicDataBinaryEncoded=" + basicDataBinaryEncoded
                + "&mnBasicSignBinaryEncoded=" + mnBasicSignBinaryEncoded + "&yoboGzList=" + yoboGzList;

        ENBW050101030WebOutDto ienbwr00065030Out = apiClient.fetchENBW050101030(requestParam);

        // トークン更新
        getSession().getConnection().setCsrfToken(ienbwr00065030Out.getCtt());

        // EUBコード
        String eub = "";
        // Missing eub, vtm, krs or hos become empty strings, so none of the values passed to
        // MynoCardVerifiedInfo are null.
        if (ienbwr00065030Out.getEub() != null) {
            eub = ienbwr00065030Out.getEub();
        }
        String vtm = "";
        if (ienbwr00065030Out.getVtm() != null) {
            vtm = ienbwr00065030Out.getVtm();
        }
        // checkFlg is true only when krs is exactly 00. krs is also placed in the connection data
        // as its shs.
        boolean checkFlg = false;
        String krs = "";
        if (ienbwr00065030Out.getKrs() != null) {
            krs = ienbwr00065030Out.getKrs();
            if (krs.equals("00")) {
                checkFlg = true;
            }
        }
        String hos = "";
        if (ienbwr00065030Out.getHos() != null) {
            hos = ienbwr00065030Out.getHos();
        }
        SaitoKanSetsuzokuData soap = new SaitoKanSetsuzokuData();

        // A second ApiClient on the same connection fetches the next connection values. The eight
        // values in the reply mirror the parameters of sendAuthRequest, apart from the spelling of
        // setuzokusakiurl. A missing key throws AE030008.
        ApiClient apiClient2 = new ApiClient(getSession().getConnection());
        String setuzokusakiurl;
        String sfn;
        String ric;
        String ked;
        String epr;
        String itv;
        String hav;
        String spm;
        JSONObject jsonobj = null;
        try {
            jsonobj = new JSONObject(apiClient2.fetchENBW000101041());
            setuzokusakiurl = jsonobj.getString("setuzokusakiurl");
            epr = jsonobj.getString("epr");
            hav = jsonobj.getString("hav");
            itv = jsonobj.getString("itv");
            ked = jsonobj.getString("ked");
            ric = jsonobj.getString("ric");
            sfn = jsonobj.getString("sfn");
            spm = jsonobj.getString("spm");
            soap.setSetuzokusakiurl(setuzokusakiurl);
            soap.setEpr(epr);
            soap.setHav(hav);
            soap.setItv(itv);
            soap.setKed(ked);
            soap.setRic(ric);
            soap.setSfn(sfn);
            soap.setSpm(spm);
            soap.setShs(krs);
        } catch (JSONException e) {
            throw new ENinshoAgentApException(ENinshoAgentApExceptionType.AE030008);
        }
        // The session is cleared only after every value has been gathered. An exception anywhere
        // above leaves it in place.
        clearSession();

        return new MynoCardVerifiedInfo(soap, eub, vtm, checkFlg, hos);
    }

    // 電子署名データ送信
    SaitoKanSetsuzokuData buildSaitoKanData() {
        // Besides the connection, this needs the form, the certificate data and the serial info.
        // Which request is sent depends on the service code and on the status code that the
        // earlier read steps left in auth info.
        if (getSession() == null || getSession().getConnection() == null
                || getSession().getAuthInfo() == null || getSession().getAuthInfo().getKihonYonForm() == null
                || getSession().getAuthInfo().getCertificateData() == null
                || getSession().getAuthInfo().getSerialInfo() == null) {
            throw new ENinshoAgentApException(ENinshoAgentApExceptionType.AE030001);
        }

        SaitoKanSetsuzokuData soap;
        soap = new SaitoKanSetsuzokuData();
        ApiClient apiClient = new ApiClient(getSession().getConnection());

        // signCertFlg is the torimatome flag that the two readJpkiTorimatome* methods set. It
        // decides whether seal and stamp data are encrypted, checked and sent.
        String serviceCode = getSession().getAuthInfo().getServiceCode();
        String shs = getSession().getAuthInfo().getStatusCode();
        boolean signCertFlg = getSession().getAuthInfo().isTorimatome();
        // A null or empty service code skips all three branches. The result then holds at most the
        // connection values fetched further down.
        if(!TextUtils.isEmpty(serviceCode)) {
            // First group of service codes. Within it, status 00 submits the signature data; 27,
            // 28 or 29 return the stored ms2 without any request; any other status is reported
            // through fetchENBW000101010.
            if("MP01".equals(serviceCode) || "MP11".equals(serviceCode)
                    || "MP02".equals(serviceCode) || "MO01".equals(serviceCode)
                    || "SP31".equals(serviceCode) || "SP41".equals(serviceCode)) {
                if("00".equals(shs)) {
                    ConvertLogic logic = new ConvertLogic();
                    // 署名対象データをJSESSIONIDとサーバ鍵で暗号化する
                    byte[] sksByte;
                    String sksRequest;
                    // Hash data is encrypted only when it is non-empty and a server key exists;
                    // otherwise jsd is sent empty. The key combines the server key stored by
                    // readKenmenNyuryokuHojo with the JSESSIONID slice.
                    if(getSession().getAuthInfo().getKihonYonForm().getHashData() != null
                            && getSession().getAuthInfo().getKihonYonForm().getHashData().length > 0) {
                        sksByte = getSession().getAuthInfo().getKihonYonForm().getHashData();
                        String jSession = getSession().getConnection().getCookie();
                        // Takes the 40 characters after JSESSIONID=, a marker 11 characters long.
                        // For the cookie a=b; JSESSIONID=… the marker starts at index 5, so the
                        // slice covers positions 16 to 56. A cookie with fewer than 40 characters
                        // after the marker makes substring throw StringIndexOutOfBoundsException.
                        String sksJsessionid = jSession.substring(jSession.indexOf("JSESSIONID=") + 11,
                                jSession.indexOf("JSESSIONID=") + 51);
                        if(getSession().getAuthInfo().getServerKey() != null
                                && getSession().getAuthInfo().getServerKey().length > 0) {
                            Key key = logicHelper.makeKey(getSession().getAuthInfo().getServerKey(), sksJsessionid);
                            sksRequest = logic.convertByte(logicHelper.encrypt(key, sksByte));
                        } else {
                            sksRequest = "";
                        }
                    } else {
                        sksRequest = "";
                        sksByte = null;
                    }

                    byte[] sksLocationByte;
                    String sksLocationBase64;
                    // The seal, which the torimatome reads fill from getDataToSignTorimatome, goes
                    // through the same encryption, but only when signCertFlg is set. Without the
                    // flag, jsdt is never sent.
                    if(signCertFlg && getSession().getAuthInfo().getKihonYonForm().getSeal() != null
                            && getSession().getAuthInfo().getKihonYonForm().getSeal().length > 0) {
                        sksLocationByte = getSession().getAuthInfo().getKihonYonForm().getSeal();
                        String jSession = getSession().getConnection().getCookie();
                        String sksJsessionid = jSession.substring(jSession.indexOf("JSESSIONID=") + 11,
                                jSession.indexOf("JSESSIONID=") + 51);
                        if(getSession().getAuthInfo().getServerKey() != null
                                && getSession().getAuthInfo().getServerKey().length > 0) {
                            Key key = logicHelper.makeKey(getSession().getAuthInfo().getServerKey(), sksJsessionid);
                            sksLocationBase64 = logic.convertByte(logicHelper.encrypt(key, sksLocationByte));
                        } else {
                            sksLocationBase64 = "";
                        }
                    } else {
                        sksLocationBase64 = "";
                        sksLocationByte = null;
                    }

                    // Note the field mapping: the photo data, which the JPKI reads fill from the
                    // card certificate, goes out as jds; the digest, filled from the card
                    // signature, goes out as jdd; and the certificate data's public key goes out
                    // as cms.
                    String cms;
                    if(getSession().getAuthInfo().getKihonYonForm().getPhotoData() != null) {
                        cms = logic.convertByte(getSession().getAuthInfo().getKihonYonForm().getPhotoData());
                    } else {
                        cms = "";
                    }
                    if(getSession().getAuthInfo().getKihonYonForm().getSignData() != null) {
                        logic.convertByte(getSession().getAuthInfo().getKihonYonForm().getSignData());
                    }
                    String dataToSignBase64 = getSession().getAuthInfo().getKihonYonForm().getHashData() != null
                            ? logic.convertByte(getSession().getAuthInfo().getKihonYonForm().getHashData()) : "";
                    String sksLocationBase64Request;
                    if(getSession().getAuthInfo().getKihonYonForm().getDigest() != null) {
                        sksLocationBase64Request = logic.convertByte(getSession().getAuthInfo().getKihonYonForm().getDigest());
                    } else {
                        sksLocationBase64Request = "";
                    }
                    String certificate;
                    if(getSession().getAuthInfo().getCertificateData().getPublicKey() != null) {
                        certificate = logic.convertByte(getSession().getAuthInfo().getCertificateData().getPublicKey());
                    } else {
                        certificate = "";
                    }

                    // A missing public key fails first, with AW030013. Missing photo, hash or
                    // digest data fail afterwards, with AW030014.
                    if(TextUtils.isEmpty(certificate)) {
                        throw new ENinshoAgentApException(ENinshoAgentApExceptionType.AW030013);
                    }

                    if(TextUtils.isEmpty(cms) || TextUtils.isEmpty(dataToSignBase64) || TextUtils.isEmpty(sksLocationBase64Request)) {
                        throw new ENinshoAgentApException(ENinshoAgentApExceptionType.AW030014);
                    }

                    String dataToSignLocationBase64Eigyobi;
                    // With signCertFlg, both seal and stamp must be present, otherwise AW030014.
                    // The stamp, filled from getSignatureTorimatome, is sent as jddt.
                    if(signCertFlg) {
                        String sealBase64 = getSession().getAuthInfo().getKihonYonForm().getSeal() != null
                                ? logic.convertByte(getSession().getAuthInfo().getKihonYonForm().getSeal()) : "";
                        if(getSession().getAuthInfo().getKihonYonForm().getStamp() != null) {
                            dataToSignLocationBase64Eigyobi =
                                    logic.convertByte(getSession().getAuthInfo().getKihonYonForm().getStamp());
                        } else {
                            dataToSignLocationBase64Eigyobi = "";
                        }

                        if(TextUtils.isEmpty(sealBase64) || TextUtils.isEmpty(dataToSignLocationBase64Eigyobi)) {
                            throw new ENinshoAgentApException(ENinshoAgentApExceptionType.AW030014);
                        }
                    } else {
                        dataToSignLocationBase64Eigyobi = "";
                    }

                    String webuserdnKey = getSession().getAuthInfo().getSerialInfo().getKcy();
                    String syomeisyoHakkoNum = getSession().getAuthInfo().getSerialInfo().getSsc();
                    String cn = getSession().getAuthInfo().getSerialInfo().getKjc();
                    String cnk = getSession().getAuthInfo().getSerialInfo().getKjy();

                    String spmLevel;
                    // Within this branch the service code is one of the six four-character values,
                    // so the third and fourth characters always exist: MP11 gives 11 and MP01
                    // gives 01.
                    if(!TextUtils.isEmpty(serviceCode)) {
                        spmLevel = serviceCode.substring(2, 4);
                    } else {
                        spmLevel = null;
                    }

                    if(spmLevel != null) {
                        // 個人
                        if("11".equals(spmLevel)) {
                            // Level 11 requires kjc, held here in cn, otherwise AW030021. Every
                            // other level requires all four serial values to be empty, otherwise
                            // AW030028, so for example any serial set under MP01 is rejected.
                            if(TextUtils.isEmpty(cn)) {
                                throw new ENinshoAgentApException(ENinshoAgentApExceptionType.AW030021);
                            }
                        } else if(!TextUtils.isEmpty(webuserdnKey) || !TextUtils.isEmpty(syomeisyoHakkoNum)
                                || !TextUtils.isEmpty(cn) || !TextUtils.isEmpty(cnk)) {
                            throw new ENinshoAgentApException(ENinshoAgentApExceptionType.AW030028);
                        }
                    }

                    // 署名対象データが"dataToSignType"を含む場合は"0"、含まない場合は"1"
                    String dataToSignStr = new String(sksByte, StandardCharsets.UTF_8);
                    // hashData is non-null and non-empty by this point, since an empty
                    // dataToSignBase64 has already thrown AW030014, so sksByte is set. stk is 0
                    // when the decoded hash data contains the text dataToSignType, and 1
                    // otherwise.
                    String stk;
                    if(!dataToSignStr.isEmpty()) {
                        if(dataToSignStr.contains("dataToSignType")) {
                            stk = "0";
                        } else {
                            stk = "1";
                        }
                    } else {
                        stk = "";
                    }
                    String dataToSignLocationStr;
                    // In the same way, with signCertFlg the seal check above guarantees that
                    // sksLocationByte is set. stkt follows the same 0 or 1 rule on the seal, and
                    // stays empty without the flag.
                    if(signCertFlg) {
                        dataToSignLocationStr = new String(sksLocationByte, StandardCharsets.UTF_8);
                    } else {
                        dataToSignLocationStr = "";
                    }
                    String stkt;
                    if(!dataToSignLocationStr.isEmpty()) {
                        if(dataToSignLocationStr.contains("dataToSignType")) {
                            stkt = "0";
                        } else {
                            stkt = "1";
                        }
                    } else {
                        stkt = "";
                    }

                    String requestParam;
                    ENBW010101041WebOutDto ienbwr00061040Out;
                    // Level 11 adds tokuteikey: a JSON object of the four serial values, with kcy
                    // stored under ksy, ssc under skc, kjc under kc1 and kjy under kcy, then
                    // Base64-encoded.
                    if("11".equals(spmLevel)) {
                        Map<String, String> map = new HashMap<>();
                        map.put("ksy", webuserdnKey);
                        map.put("skc", syomeisyoHakkoNum);
                        map.put("kc1", cn);
                        map.put("kcy", cnk);

                        String tokuteikey = logic.convertByte(new JSONObject(map).toString().getBytes());

                        if(signCertFlg) {
                            // The four request bodies differ only in whether tokuteikey and the
                            // jsdt, jddt and stkt trio are included; every one ends with code=1.
                            requestParam = "_csrf=" + getSession().getConnection().getCsrfToken()
                                + "&jds=" + cms
                                + "&jsd=" + sksRequest
                                + "&jdd=" + sksLocationBase64Request
                                + "&jsdt=" + sksLocationBase64
                                + "&jddt=" + dataToSignLocationBase64Eigyobi
                                + "&cms=" + certificate
                                + "&tokuteikey=" + tokuteikey
                                + "&stk=" + stk
                                + "&stkt=" + stkt
                                + "&code=1";
                        } else {
                            requestParam = "_csrf=" + getSession().getConnection().getCsrfToken()
                                + "&jds=" + cms
                                + "&jsd=" + sksRequest
                                + "&jdd=" + sksLocationBase64Request
                                + "&cms=" + certificate
                                + "&tokuteikey=" + tokuteikey
                                + "&stk=" + stk
                                + "&code=1";
                        }
                    } else {
                        if(signCertFlg) {
                            requestParam = "_csrf=" + getSession().getConnection().getCsrfToken()
                                + "&jds=" + cms
                                + "&jsd=" + sksRequest
                                + "&jdd=" + sksLocationBase64Request
                                + "&jsdt=" + sksLocationBase64
                                + "&jddt=" + dataToSignLocationBase64Eigyobi
                                + "&cms=" + certificate
                                + "&stk=" + stk
                                + "&stkt=" + stkt
                                + "&code=1";
                        } else {
                            requestParam = "_csrf=" + getSession().getConnection().getCsrfToken()
                                + "&jds=" + cms
                                + "&jsd=" + sksRequest
                                + "&jdd=" + sksLocationBase64Request
                                + "&cms=" + certificate
                                + "&stk=" + stk
                                + "&code=1";
                        }
                    }

                    // shs and ms1 to ms3 from the reply go into the result, and ctt replaces the
                    // CSRF token. ms2 is not copied into auth info on this path.
                    ienbwr00061040Out = apiClient.fetchENBW010101041(requestParam);

                    soap.setShs(ienbwr00061040Out.getShs());
                    soap.setMs1(ienbwr00061040Out.getMs1());
                    soap.setMs2(ienbwr00061040Out.getMs2());
                    soap.setMs3(ienbwr00061040Out.getMs3());
                    getSession().getConnection().setCsrfToken(ienbwr00061040Out.getCtt());
                } else if("27".equals(shs) || "28".equals(shs) || "29".equals(shs)) {
                    // Statuses 27, 28 and 29 were stored together with ms2 by the face-card reads,
                    // so the stored values are returned without contacting the server.
                    soap.setShs(shs);
                    soap.setMs2(getSession().getAuthInfo().getMs2());
                } else {
                    // Any other status is reported with cae built from the fixed prefix followed
                    // by the status. Status 05, for example, gives cae=ENBA00000000000005 and
                    // shs=05. The reply's ms2 is kept both in auth info and in the result.
                    String requestParam = "_csrf=" + getSession().getConnection().getCsrfToken() + "&cae=ENBA000000000000" + shs + "&shs=" + shs;
                    ENBW000101010WebOutDto ienbw00061010Out = apiClient.fetchENBW000101010(requestParam);

                    // トークン更新
                    getSession().getConnection().setCsrfToken(ienbw00061010Out.getCtt());
                    getSession().getAuthInfo().setMs2(ienbw00061010Out.getMs2());
                    soap.setMs2(ienbw00061010Out.getMs2());
                    soap.setShs(shs);
                }
            } else if("MC11".equals(serviceCode)) {
                // For MC11 the request shape differs from the first group: the hash is encrypted
                // under a key derived from a server-supplied value rather than the stored server
                // key.
                ConvertLogic logic = new ConvertLogic();
                // ms1 is the hash data when photo data exists, and an empty array otherwise.
                // ms1sign is the seal only when a seal exists and signCertFlg is set.
                byte[] ms1 = getSession().getAuthInfo().getKihonYonForm().getPhotoData() != null
                        ? getSession().getAuthInfo().getKihonYonForm().getHashData() : new byte[0];
                byte[] ms1sign = getSession().getAuthInfo().getKihonYonForm().getSeal() != null && signCertFlg
                        ? getSession().getAuthInfo().getKihonYonForm().getSeal() : new byte[0];

                // fetchENBW020101040 supplies rad, and ConvertLogic.makeKey combines it with the
                // Base64 of the JSESSIONID slice. The fetch and the encryption run for every
                // status, before the status is examined.
                String kcui = apiClient.fetchENBW020101040().getRad();

                String sessionStr = getSession().getConnection().getCookie();
                String jsessionid = sessionStr.substring(sessionStr.indexOf("JSESSIONID=") + 11,
                        sessionStr.indexOf("JSESSIONID=") + 51);

                byte[] ms1Enc = new byte[0];
                byte[] ms1signEnc = new byte[0];

                try {
                    Key key = logic.makeKey(kcui, logic.convertByte(jsessionid.getBytes()));
                    // ms1 is always encrypted, and ms1sign only with signCertFlg, both under the
                    // same key.
                    ms1Enc = logic.encryptdata(key, ms1);
                    if(signCertFlg) {
                        ms1signEnc = logic.encryptdata(key, ms1sign);
                    }
                } catch (NoSuchAlgorithmException e) {
                }

                String ms1Base64 = logic.convertByte(ms1Enc);
                String ms1signBase64;
                if(signCertFlg) {
                    ms1signBase64 = logic.convertByte(ms1signEnc);
                } else {
                    ms1signBase64 = "";
                }

                // For status 00 the encrypted hash is sent as jsd and the digest as jdd. ctf is
                // taken from the stored dataToSignType and is empty when it is unset.
                if("00".equals(shs)) {
                    String jds;
                    if(getSession().getAuthInfo().getKihonYonForm().getPhotoData() != null) {
                        jds = logic.convertByte(getSession().getAuthInfo().getKihonYonForm().getPhotoData());
                    } else {
                        jds = "";
                    }
                    if(getSession().getAuthInfo().getKihonYonForm().getSignData() != null) {
                        logic.convertByte(getSession().getAuthInfo().getKihonYonForm().getSignData());
                    }
                    if(getSession().getAuthInfo().getKihonYonForm().getHashData() != null) {
                        logic.convertByte(getSession().getAuthInfo().getKihonYonForm().getHashData());
                    }
                    String jdd;
                    if(getSession().getAuthInfo().getKihonYonForm().getDigest() != null) {
                        jdd = logic.convertByte(getSession().getAuthInfo().getKihonYonForm().getDigest());
                    } else {
                        jdd = "";
                    }
                    String ctf;
                    if(getSession().getAuthInfo().getKihonYonForm().getDataToSignType() != null) {
                        ctf = getSession().getAuthInfo().getKihonYonForm().getDataToSignType();
                    } else {
                        ctf = "";
                    }

                    // Photo data, encrypted hash and digest must all be non-empty, otherwise
                    // AW030014. With signCertFlg, the encrypted seal and the stamp are also
                    // required.
                    if(TextUtils.isEmpty(jds) || TextUtils.isEmpty(ms1Base64) || TextUtils.isEmpty(jdd)) {
                        throw new ENinshoAgentApException(ENinshoAgentApExceptionType.AW030014);
                    }

                    String jddt;
                    if(signCertFlg) {
                        if(getSession().getAuthInfo().getKihonYonForm().getSeal() != null) {
                            logic.convertByte(getSession().getAuthInfo().getKihonYonForm().getSeal());
                        }
                        if(getSession().getAuthInfo().getKihonYonForm().getStamp() != null) {
                            jddt = logic.convertByte(getSession().getAuthInfo().getKihonYonForm().getStamp());
                        } else {
                            jddt = "";
                        }
                        if(TextUtils.isEmpty(ms1signBase64) || TextUtils.isEmpty(jddt)) {
                            throw new ENinshoAgentApException(ENinshoAgentApExceptionType.AW030014);
                        }
                    } else {
                        jddt = "";
                    }

                    String requestParam;
                    if(signCertFlg) {
                        requestParam = "_csrf=" + getSession().getConnection().getCsrfToken()
                                + "&jds=" + jds
                                + "&jsd=" + ms1Base64
                                + "&jsdt=" + ms1signBase64
                                + "&jdd=" + jdd
                                + "&jddt=" + jddt
                                + "&ctf=" + ctf
                                + "&code=1";
                    } else {
                        requestParam = "_csrf=" + getSession().getConnection().getCsrfToken()
                                + "&jds=" + jds
                                + "&jsd=" + ms1Base64
                                + "&jdd=" + jdd
                                + "&ctf=" + ctf
                                + "&code=1";
                    }
                    // As in the first group, shs and ms1 to ms3 are copied into the result and the
                    // CSRF token is rotated.
                    ENBW020101030WebOutDto ienbwr00062030Out = apiClient.fetchENBW020101030(requestParam);
                    soap.setShs(ienbwr00062030Out.getShs());
                    soap.setMs1(ienbwr00062030Out.getMs1());
                    soap.setMs2(ienbwr00062030Out.getMs2());
                    soap.setMs3(ienbwr00062030Out.getMs3());
                    getSession().getConnection().setCsrfToken(ienbwr00062030Out.getCtt());
                } else {
                    // Every non-00 status, 27 to 29 included, is reported here. This differs from
                    // the first group, which returns 27 to 29 directly.
                    String requestParam = "_csrf=" + getSession().getConnection().getCsrfToken() + "&cae=ENBA000000000000" + shs + "&shs=" + shs;
                    ENBW000101010WebOutDto ienbwr00061010Out = apiClient.fetchENBW000101010(requestParam);
                    getSession().getConnection().setCsrfToken(ienbwr00061010Out.getCtt());
                    getSession().getAuthInfo().setMs2(ienbwr00061010Out.getMs2());
                    soap.setMs2(ienbwr00061010Out.getMs2());
                    soap.setShs(shs);
                }
            } else if("MC21".equals(serviceCode)
                    || "MC30".equals(serviceCode)
                    || "MC40".equals(serviceCode)) {
                // For MC21, MC30 and MC40, a non-00 status is reported in the same cae format.
                // With 00 the hash is sent unencrypted as jsd.
                if(!"00".equals(getSession().getAuthInfo().getStatusCode())) {
                    String shsError = getSession().getAuthInfo().getStatusCode();
                    String requestParam = "_csrf=" + getSession().getConnection().getCsrfToken() + "&cae=ENBA000000000000" + shsError + "&shs=" + shsError;
                    ENBW000101010WebOutDto ienbwr00061010Out = apiClient.fetchENBW000101010(requestParam);

                    // トークン更新
                    getSession().getConnection().setCsrfToken(ienbwr00061010Out.getCtt());
                    getSession().getAuthInfo().setMs2(ienbwr00061010Out.getMs2());
                    soap.setMs2(ienbwr00061010Out.getMs2());
                    soap.setShs(getSession().getAuthInfo().getStatusCode());
                } else {
                    ConvertLogic logic = new ConvertLogic();
                    String jds = "";
                    String jsd = "";
                    String jdd = "";
                    String ctf = "";

                    if(getSession().getAuthInfo().getKihonYonForm().getPhotoData() != null) {
                        jds = logic.convertByte(getSession().getAuthInfo().getKihonYonForm().getPhotoData());
                    }

                    if(getSession().getAuthInfo().getKihonYonForm().getSignData() != null) {
                        logic.convertByte(getSession().getAuthInfo().getKihonYonForm().getSignData());
                    }

                    if(getSession().getAuthInfo().getKihonYonForm().getHashData() != null) {
                        jsd = logic.convertByte(getSession().getAuthInfo().getKihonYonForm().getHashData());
                    }

                    if(getSession().getAuthInfo().getKihonYonForm().getDigest() != null) {
                        jdd = logic.convertByte(getSession().getAuthInfo().getKihonYonForm().getDigest());
                    }

                    // The photo, hash and digest Base64 strings must all be non-empty, otherwise
                    // AW030014. ctf is optional and is sent empty when unset.
                    if("".equals(jds) || jds == null || "".equals(jsd) || jsd == null
                            || "".equals(jdd) || jdd == null) {
                        throw new ENinshoAgentApException(ENinshoAgentApExceptionType.AW030014);
                    }

                    if(getSession().getAuthInfo().getKihonYonForm().getDataToSignType() != null) {
                        ctf = getSession().getAuthInfo().getKihonYonForm().getDataToSignType();
                    }

                    // The same body goes to one of three endpoints chosen by the service code, and
                    // each reply is mapped into the result the same way. Unlike the other
                    // branches, no code=1 is appended.
                    String requestParam = "_csrf=" + getSession().getConnection().getCsrfToken()
                            + "&jds=" + jds
                            + "&jsd=" + jsd
                            + "&jdd=" + jdd
                            + "&ctf=" + ctf;

                    if("MC21".equals(serviceCode)) {
                        ENBW030101030WebOutDto ienbwr000650
                            = apiClient.fetchENBW030101030(requestParam);
                        soap.setShs(ienbwr000650.getShs());
                        soap.setMs1(ienbwr000650.getMs1());
                        soap.setMs2(ienbwr000650.getMs2());
                        soap.setMs3(ienbwr000650.getMs3());
                        getSession().getConnection().setCsrfToken(ienbwr000650.getCtt());
                    } else if("MC30".equals(serviceCode)) {
                        ENBW030101060WebOutDto ienbwr000650
                            = apiClient.fetchENBW030101060(requestParam);
                        soap.setShs(ienbwr000650.getShs());
                        soap.setMs1(ienbwr000650.getMs1());
                        soap.setMs2(ienbwr000650.getMs2());
                        soap.setMs3(ienbwr000650.getMs3());
                        getSession().getConnection().setCsrfToken(ienbwr000650.getCtt());
                    } else if("MC40".equals(serviceCode)) {
                        ENBW030101070WebOutDto ienbwr000650
                            = apiClient.fetchENBW030101070(requestParam);
                        soap.setShs(ienbwr000650.getShs());
                        soap.setMs1(ienbwr000650.getMs1());
                        soap.setMs2(ienbwr000650.getMs2());
                        soap.setMs3(ienbwr000650.getMs3());
                        getSession().getConnection().setCsrfToken(ienbwr000650.getCtt());
                    }
                }
            }
        }

        // 照会APIの接続情報を設定
        if (!"MP02".equals(serviceCode) && !"SP31".equals(serviceCode) && !"SP41".equals(serviceCode)
                && !getSession().getAuthInfo().isSkipShokai()) {
            // Connection values are fetched for every service code, including empty or unknown
            // ones, except MP02, SP31 and SP41 or after setSkipShokai(true). In those cases the
            // result carries no connection URL.
            try {
                JSONObject jsonobj = new JSONObject(apiClient.fetchENBW000101041());

                soap.setSetuzokusakiurl(jsonobj.getString("setuzokusakiurl"));
                soap.setEpr(jsonobj.getString("epr"));
                soap.setHav(jsonobj.getString("hav"));
                soap.setItv(jsonobj.getString("itv"));
                soap.setKed(jsonobj.getString("ked"));
                soap.setRic(jsonobj.getString("ric"));
                soap.setSfn(jsonobj.getString("sfn"));
                soap.setSpm(jsonobj.getString("spm"));
            } catch (JSONException e) {
                throw new ENinshoAgentApException(ENinshoAgentApExceptionType.AE030008);
            }
        }
        // clearSession runs only when everything above succeeded; any exception leaves the session
        // in place.
        clearSession();

        return soap;
    }

    // 署名データ送信（JPKIアプリ連携用）
    SaitoKanSetsuzokuData buildSaitoKanDataFromCert() {
        // Uses the application attachments that readJpkiBulk fills, certificate and signing data,
        // instead of the form data, and does not branch on service code.
        if (getSession() == null || getSession().getConnection() == null || getSession().getAuthInfo() == null
                || getSession().getAuthInfo().getApplicationAttachments() == null
                || getSession().getAuthInfo().getCertificateData() == null) {
            throw new ENinshoAgentApException(ENinshoAgentApExceptionType.AE030001);
        }

        SaitoKanSetsuzokuData soap = new SaitoKanSetsuzokuData();

        ApiClient apiClient = new ApiClient(getSession().getConnection());

        String shs = getSession().getAuthInfo().getStatusCode();
        if("00".equals(shs)) {
            ConvertLogic logic = new ConvertLogic();
            ApplicationAttachments ms1 = getSession().getAuthInfo().getApplicationAttachments();
            CertificateData cert = getSession().getAuthInfo().getCertificateData();
            byte[] serKey = getSession().getAuthInfo().getServerKey();
            String certificate = "";
            String sign1;

            if(serKey != null
                    && ms1.getSigningData() != null
                    && !ms1.getSigningData().isEmpty()) {
                // logic.convert turns the signing data into a String, and its UTF-8 bytes are
                // encrypted under the key built from the server key and the JSESSIONID slice.
                // Without a server key or signing data, sign1 stays empty and the call later fails
                // with AW030014.
                byte[] ms1JdsByte = logic.convert(ms1.getSigningData()).getBytes(StandardCharsets.UTF_8);
                // JSESSIONIDの取得
                String sessionStr = getSession().getConnection().getCookie();
                int logicCount = sessionStr.indexOf("JSESSIONID=");
                String jsessionid = sessionStr.substring(logicCount + 11, logicCount + 51);
                Key key = logicHelper.makeKey(getSession().getAuthInfo().getServerKey(), jsessionid);
                sign1 = logic.convertByte(logicHelper.encrypt(key, ms1JdsByte));
            } else {
                sign1 = "";
            }

            String jds;
            // The attachments' certificate goes out as jds and the certificate data's public key
            // as cms. A missing public key fails with AW030013 before jds and sign1 are checked.
            if(ms1.getCertificate() != null) {
                jds = logic.convertByte(ms1.getCertificate());
            } else {
                jds = "";
            }

            if(cert.getPublicKey() != null) {
                certificate = logic.convertByte(cert.getPublicKey());
            }

            if(TextUtils.isEmpty(certificate)) {
                throw new ENinshoAgentApException(ENinshoAgentApExceptionType.AW030013);
            }

            if(TextUtils.isEmpty(jds) || TextUtils.isEmpty(sign1)) {
                throw new ENinshoAgentApException(ENinshoAgentApExceptionType.AW030014);
            }

            String requestParam;
            ENBW070101020WebOutDto ienbwr00064020Out;
            requestParam = "_csrf=" + getSession().getConnection().getCsrfToken()
                                + "&jds=" + jds
                                + "&signingData=" + sign1
                                + "&cms=" + certificate;

            ienbwr00064020Out = apiClient.fetchENBW070101020(requestParam);
            soap.setShs(ienbwr00064020Out.getShs());
            soap.setMs1(ienbwr00064020Out.getMs1());
            soap.setMs2(ienbwr00064020Out.getMs2());
            soap.setMs3(ienbwr00064020Out.getMs3());
            getSession().getConnection().setCsrfToken(ienbwr00064020Out.getCtt());
        } else if("27".equals(shs) || "28".equals(shs) || "29".equals(shs)){
            // As in buildSaitoKanData, statuses 27 to 29 return the stored values without a
            // request, and other non-00 statuses are reported in the same cae format.
            soap.setShs(shs);
            soap.setMs2(getSession().getAuthInfo().getMs2());

        }else{
            ENBW000101010WebOutDto ienbw00061010Out;
            String requestParam = "_csrf=" + getSession().getConnection().getCsrfToken() + "&cae=ENBA000000000000" + shs + "&shs=" + shs;
            ienbw00061010Out = apiClient.fetchENBW000101010(requestParam);

            // トークン更新
            getSession().getConnection().setCsrfToken(ienbw00061010Out.getCtt());
            getSession().getAuthInfo().setMs2(ienbw00061010Out.getMs2());
            soap.setMs2(ienbw00061010Out.getMs2());
            soap.setShs(shs);
        }

        // Unlike buildSaitoKanData, the connection values are always fetched here, whatever the
        // service code or the skip flag.
        try {
            JSONObject jsonobj = new JSONObject(apiClient.fetchENBW000101041());

            soap.setSetuzokusakiurl(jsonobj.getString("setuzokusakiurl"));
            soap.setEpr(jsonobj.getString("epr"));
            soap.setHav(jsonobj.getString("hav"));
            soap.setItv(jsonobj.getString("itv"));
            soap.setKed(jsonobj.getString("ked"));
            soap.setRic(jsonobj.getString("ric"));
            soap.setSfn(jsonobj.getString("sfn"));
            soap.setSpm(jsonobj.getString("spm"));
        } catch (JSONException e) {
            throw new ENinshoAgentApException(ENinshoAgentApExceptionType.AE030008);
        }
        clearSession();
        return soap;
    }

    // 最新利用者情報送信
    public SaitoKanSetsuzokuData sendLatestUserInfo() {
        if (getSession() == null || getSession().getConnection() == null || getSession().getAuthInfo() == null
                || getSession().getUserAgreeState() == null) {
            throw new ENinshoAgentApException(ENinshoAgentApExceptionType.AE030001);
        }
        // 最新利用者情報確認が済んでいない場合はエラー
        if (!getSession().getUserAgreeState().isConfirmed()) {
            throw new ENinshoAgentApException(ENinshoAgentApExceptionType.AW030091);
        }
        // The request carries only the CSRF token. The reply contributes its shs to the result,
        // alongside the connection values fetched next, and the session is then cleared.
        String requestParam = "_csrf=" + getSession().getConnection().getCsrfToken();
        ApiClient apiClient = new ApiClient(getSession().getConnection());
        ENBW060101060WebOutDto ienbwr00065060Out = apiClient.fetchENBW060101060(requestParam);
        getSession().getConnection().setCsrfToken(ienbwr00065060Out.getCtt());

        SaitoKanSetsuzokuData soap = new SaitoKanSetsuzokuData();
        try {
            JSONObject jsonobj = new JSONObject(apiClient.fetchENBW000101041());
            soap.setSetuzokusakiurl(jsonobj.getString("setuzokusakiurl"));
            soap.setEpr(jsonobj.getString("epr"));
            soap.setHav(jsonobj.getString("hav"));
            soap.setItv(jsonobj.getString("itv"));
            soap.setKed(jsonobj.getString("ked"));
            soap.setRic(jsonobj.getString("ric"));
            soap.setSfn(jsonobj.getString("sfn"));
            soap.setSpm(jsonobj.getString("spm"));
            soap.setShs(ienbwr00065060Out.getShs());
        } catch (JSONException e) {
            throw new ENinshoAgentApException(ENinshoAgentApExceptionType.AE030008);
        }
        clearSession();
        return soap;
    }

    // 保存済み申請書データ送信
    public SaitoKanSetsuzokuData signWithStoredData() {
        if (getSession() == null || getSession().getConnection() == null || getSession().getAuthInfo() == null
                || getSession().getUserAgreeState() == null) {
            throw new ENinshoAgentApException(ENinshoAgentApExceptionType.AE030001);
        }

        // All seven application-form parts must be stored, which sendUserAgreeForm does. If any is
        // missing, AW030090 is thrown before any request is made.
        if (getSession().getUserAgreeState().getShinseisho() == null
                || getSession().getUserAgreeState().getShinseisho().getShinseishoType() == null
                || getSession().getUserAgreeState().getShinseisho().getPart1() == null
                || getSession().getUserAgreeState().getShinseisho().getPart2() == null
                || getSession().getUserAgreeState().getShinseisho().getDensiSmDataDssm() == null
                || getSession().getUserAgreeState().getShinseisho().getMsJsDensiSms() == null
                || getSession().getUserAgreeState().getShinseisho().getCtf() == null) {
            throw new ENinshoAgentApException(ENinshoAgentApExceptionType.AW030090);
        }
        ConvertLogic logic = new ConvertLogic();

        // ssb is the form type's id, and sp1 and sp2 are sent exactly as the server returned them.
        // The two signature byte arrays are Base64-encoded as jdd and jds, and ctf is the value
        // sendUserAgreeForm fixed at 001.
        String ssb = getSession().getUserAgreeState().getShinseisho().getShinseishoType().getId();
        String sp1 = getSession().getUserAgreeState().getShinseisho().getPart1();
        String sp2 = getSession().getUserAgreeState().getShinseisho().getPart2();

        String jdd = logic.convertByte(getSession().getUserAgreeState().getShinseisho().getDensiSmDataDssm());
        String jds = logic.convertByte(getSession().getUserAgreeState().getShinseisho().getMsJsDensiSms());

        String ctf = getSession().getUserAgreeState().getShinseisho().getCtf();

        String requestParam = "_csrf=" + getSession().getConnection().getCsrfToken()
                            + "&ssb=" + ssb
                            + "&sp1=" + sp1
                            + "&sp2=" + sp2
                            + "&jdd=" + jdd
                            + "&jds=" + jds
                            + "&ctf=" + ctf;

        ApiClient apiClient = new ApiClient(getSession().getConnection());

        // The reply's shs becomes the result's shs. Unlike sendLatestUserInfo, this method does
        // not check the confirmed flag.
        ENBW060101030WebOutDto ienbwr00065030Out
        = apiClient.fetchENBW060101030(requestParam);

        getSession().getConnection().setCsrfToken(ienbwr00065030Out.getCtt());

        SaitoKanSetsuzokuData soap = new SaitoKanSetsuzokuData();

        String setuzokusakiurl;
        String sfn;
        String ric;
        String ked;
        String epr;
        String itv;
        String hav;
        String spm;
        try {
            JSONObject jsonobj = new JSONObject(apiClient.fetchENBW000101041());

            setuzokusakiurl = jsonobj.getString("setuzokusakiurl");
            epr = jsonobj.getString("epr");
            hav = jsonobj.getString("hav");
            itv = jsonobj.getString("itv");
            ked = jsonobj.getString("ked");
            ric = jsonobj.getString("ric");
            sfn = jsonobj.getString("sfn");
            spm = jsonobj.getString("spm");
            soap.setSetuzokusakiurl(setuzokusakiurl);
            soap.setEpr(epr);
            soap.setHav(hav);
            soap.setItv(itv);
            soap.setKed(ked);
            soap.setRic(ric);
            soap.setSfn(sfn);
            soap.setSpm(spm);
            soap.setShs(ienbwr00065030Out.getShs());
        } catch (JSONException e) {
            throw new ENinshoAgentApException(ENinshoAgentApExceptionType.AE030008);
        }

        clearSession();
        return soap;
    }

    // 券面事項基本四情報取得
    public KenmenJikoKihonYonJoho readKenmenJikoBasicInfo(Intent aIntent, String aPin) {
        // PIN rules for face-card reads, checked in this order: non-empty, exactly four
        // characters, digits only. So 123 fails with AW030003 and 12a4 with AW030004.
        if (aPin == null || "".equals(aPin)) {
            throw new ENinshoAgentApException(ENinshoAgentApExceptionType.AW030001);
        } else if (aPin.length() != 4) {
            throw new ENinshoAgentApException(ENinshoAgentApExceptionType.AW030003);
        } else if (!aPin.matches("[0-9]*")) {
            throw new ENinshoAgentApException(ENinshoAgentApExceptionType.AW030004);
        } else if (getSession() == null || getSession().getConnection() == null || getSession().getAuthInfo() == null) {
            throw new ENinshoAgentApException(ENinshoAgentApExceptionType.AE030001);
        }

        NfcFaceOutDto nfcFaceOutDto;
        try {
            // Card error handling used throughout: status 00 is stored; 99 is reported through
            // CaeSubmitTask with the error code, or code-detail when a detail exists (7 and X give
            // 7-X); any other status is stored. The exception is always rethrown.
            nfcFaceOutDto = nfcCardReader.readFaceCard(aIntent, aPin);
        } catch(ENinshoCardException ece) {
            if("00".equals(ece.getStatusCode())) {
                getSession().getAuthInfo().setStatusCode("00");
            } else if("99".equals(ece.getStatusCode())) {
                // 汎用異常ステータス登録処理
                if("".equals(ece.getDetail())) {
                    new CaeSubmitTask(getSession().getConnection()).execute(String.valueOf(ece.getErrorCode()));
                } else {
                    new CaeSubmitTask(getSession().getConnection()).execute(String.valueOf(ece.getErrorCode() + "-" + ece.getDetail()));
                }
            } else {
                // ステータスセット
                getSession().getAuthInfo().setStatusCode(ece.getStatusCode());
            }

            throw ece;
        }

        ApiClient apiClient = new ApiClient(getSession().getConnection());

        ConvertLogic logic = new ConvertLogic();

        // SW鍵ＩＤをBase64エンコード
        String swKeyId = logic.convertByte(nfcFaceOutDto.getSwKeyId());

        String certKey = logic.convertByte(nfcFaceOutDto.getCertKey());

        String innerKey = logic.convertByte(nfcFaceOutDto.getInnerKey());

        // The three key values read from the card are Base64-encoded and sent as cbi, cps and cpk.
        // The reply supplies cik and cvv for the second card pass.
        String requestParam = "_csrf=" + getSession().getConnection().getCsrfToken() + "&cbi=" + swKeyId + "&cps=" + certKey + "&cpk="
                + innerKey;

        ENBW010101030WebOutDto ienbwr000650 = apiClient.fetchENBW010101030(requestParam);

        getSession().getConnection().setCsrfToken(ienbwr000650.getCtt());

        // ms2 is stored before the status check so that buildSaitoKanData can return it for
        // statuses 27 to 29.
        getSession().getAuthInfo().setMs2(ienbwr000650.getMs2());

        // ステータスセット
        if ("00".equals(ienbwr000650.getShs())) {
            // 00 is stored and processing continues. 27, 28 and 29 are stored and mapped to
            // AE010001, AE010002 and AE010003. Any other status is not stored, and the method
            // still goes on to the second read.
            getSession().getAuthInfo().setStatusCode(ienbwr000650.getShs());
        } else if ("27".equals(ienbwr000650.getShs())) {
            getSession().getAuthInfo().setStatusCode(ienbwr000650.getShs());
            throw new ENinshoAgentApException(ENinshoAgentApExceptionType.AE010001);
        } else if ("28".equals(ienbwr000650.getShs())) {
            getSession().getAuthInfo().setStatusCode(ienbwr000650.getShs());
            throw new ENinshoAgentApException(ENinshoAgentApExceptionType.AE010002);
        } else if ("29".equals(ienbwr000650.getShs())) {
            getSession().getAuthInfo().setStatusCode(ienbwr000650.getShs());
            throw new ENinshoAgentApException(ENinshoAgentApExceptionType.AE010003);
        }

        logic.convertBase64URL(ienbwr000650.getSky());
        // cik and cvv are Base64URL-decoded to raw bytes for the second card pass.
        byte[] cik = logic.convertBase64URL(ienbwr000650.getCik());
        byte[] cvv = logic.convertBase64URL(ienbwr000650.getCvv());

        try {
            // The second pass returns the card's basic data directly; none of it is stored in the
            // session.
            return nfcCardReader.readFaceBasicData(aIntent, cik, cvv);
        } catch(ENinshoCardException ece) {
            if("00".equals(ece.getStatusCode())) {
                getSession().getAuthInfo().setStatusCode("00");
            } else if("99".equals(ece.getStatusCode())) {
                // 汎用異常ステータス登録処理
                if("".equals(ece.getDetail())) {
                    new CaeSubmitTask(getSession().getConnection()).execute(String.valueOf(ece.getErrorCode()));
                } else {
                    new CaeSubmitTask(getSession().getConnection()).execute(String.valueOf(ece.getErrorCode() + "-" + ece.getDetail()));
                }
            } else {
                getSession().getAuthInfo().setStatusCode(ece.getStatusCode());
            }

            throw ece;
        }
    }

    KihonYonJoho readJpkiBulk(Intent aIntent, String aPin, int aReadType, byte[] aDataToSignUser, String aDatatType) {
        // PIN rules for JPKI reads, checked in this order: non-empty, 6 to 16 characters, letters
        // and digits only. abc12 fails with AW030005 and abc-123 with AW030006.
        if (TextUtils.isEmpty(aPin)) {
            throw new ENinshoAgentApException(ENinshoAgentApExceptionType.AW030002);
        } else if (aPin.length() > 16 || aPin.length() < 6) {
            throw new ENinshoAgentApException(ENinshoAgentApExceptionType.AW030005);
        } else if (!aPin.matches("[0-9a-zA-Z]*")) {
            throw new ENinshoAgentApException(ENinshoAgentApExceptionType.AW030006);
        } else if (getSession() == null || getSession().getConnection() == null || getSession().getAuthInfo() == null
                || getSession().getAuthInfo().getCertificateData() == null
                || getSession().getAuthInfo().getApplicationAttachments() == null
                || getSession().getAuthInfo().getApplicationAttachments().getKihonYonJoho() == null) {
            throw new ENinshoAgentApException(ENinshoAgentApExceptionType.AE030001);
        }

        ApplicationAttachments applicationAttachments = getSession().getAuthInfo().getApplicationAttachments();
        KihonYonJoho kihonYonJoho = applicationAttachments.getKihonYonJoho();
        CertificateData di = getSession().getAuthInfo().getCertificateData();

        // Encrypted Mn and kenmen data come from readKenmenNyuryokuHojo. Without them AW030011 is
        // thrown, before the caller's data is inspected.
        if (di.getEncryptedMn() == null || di.getKenmenData() == null) {
            throw new ENinshoAgentApException(ENinshoAgentApExceptionType.AW030011);
        }

        if(!ValidationUtil.validateRequired(aDataToSignUser)
                || !ValidationUtil.validateSizeForBytes(aDataToSignUser)) {
            throw new ENinshoAgentApException(ENinshoAgentApExceptionType.AW030029);
        }

        if(!ValidationUtil.validateRequired(aDatatType)
                || !ValidationUtil.validateTypeForBytes(aDatatType)) {
            throw new ENinshoAgentApException(ENinshoAgentApExceptionType.AW030030);
        }

        // The caller's data must be a UTF-8 JSON array of objects. Each object is serialised again
        // into its own UTF-8 byte array; bad JSON or an element that is not an object throws
        // AE030008.
        String dataToSignUserStr = new String(aDataToSignUser, StandardCharsets.UTF_8);
        List<byte[]> byteDataToSignUserList = new ArrayList<>();

        // 署名対象データ：最大５件
        try {
            JSONArray jArray = new JSONArray(dataToSignUserStr);
            for(int i = 0; i < jArray.length(); i++) {
                JSONObject  jsonObject = jArray.getJSONObject(i);
                byte[] bytes = jsonObject.toString().getBytes(StandardCharsets.UTF_8);
                byteDataToSignUserList.add(bytes);
            }
        } catch(JSONException e) {
            throw new ENinshoAgentApException(ENinshoAgentApExceptionType.AE030008);
        }

        // The count limit is applied after parsing, so a malformed array fails with AE030008 even
        // if it is also too long. Six valid objects fail with AW030029, and five pass.
        if(byteDataToSignUserList.size() > 5) {
            throw new ENinshoAgentApException(ENinshoAgentApExceptionType.AW030029);
        }

        try {
            byte[] photoData = di.getEncryptedMn();
            byte[] signData = di.getKenmenData();

            // The card returns the certificate and signing data, which are stored on the
            // attachments for buildSaitoKanDataFromCert, and basic data, which is copied into the
            // attachments' KihonYonJoho.
            NfcJpkiBulkOutDto nfcJpkiBulkOutDto = nfcCardReader.readJpkiBulkSigned(aIntent, aPin, photoData, signData, byteDataToSignUserList, aDatatType);
            applicationAttachments.setCertificate(nfcJpkiBulkOutDto.getCertificate());
            applicationAttachments.setSigningData(nfcJpkiBulkOutDto.getSigningData());

            // 個人情報保持
            BasicDataDto biKojinDataDto = nfcJpkiBulkOutDto.getBasicDataDto();
            kihonYonJoho.setSmJusho(biKojinDataDto.getAddress());
            kihonYonJoho.setSmSeibetsu(biKojinDataDto.getGender());
            kihonYonJoho.setSmSeinenYmd(biKojinDataDto.getDateOfBirth());
            kihonYonJoho.setSmShimei(biKojinDataDto.getName());
            kihonYonJoho.setSmKwJusho(biKojinDataDto.getSubstituteCharacterOfAddress());
            kihonYonJoho.setSmKwShimei(biKojinDataDto.getSubstituteCharacterOfName());
        } catch (ENinshoCardException ece) {
            // Here a 99 error is reported with the error code only, never the detail. A status of
            // 00 falls into the else branch, which stores it the same way as any other status.
            if ("99".equals(ece.getStatusCode())) {
                // 汎用異常ステータス登録処理
                CaeSubmitTask submit = new CaeSubmitTask(getSession().getConnection());
                submit.execute(String.valueOf(ece.getErrorCode()));
            } else {
                // ステータスセット
                getSession().getAuthInfo().setStatusCode(ece.getStatusCode());
            }

            throw ece;
        }

        // Success resets the status to 00, whatever an earlier call left there.
        getSession().getAuthInfo().setStatusCode("00");

        // 基本四情報取得モードの場合のみ返却
        if (aReadType != modeOne) {
            return null;
        }

        return kihonYonJoho;

    }

    void closeSession() {
        if (getSession() == null) {
            throw new ENinshoAgentApException(ENinshoAgentApExceptionType.AE030001);
        }

        // The ApiClient is built before clearSession so that it still holds the connection.
        // cancelCae then runs after the session state is gone.
        ApiClient rapiClient = new ApiClient(getSession().getConnection());

        clearSession();

        rapiClient.cancelCae();

    }

    void disableNfcReading(Activity mainActivity) {
        nfcCardReader.enableNfcForeground(mainActivity);
    }

    String getSignCheckCode() {
        // Returns kcy, loaded by sendAuthRequest or set by setKcy, or null when any object in the
        // chain is missing.
        if (getSession() == null || getSession().getAuthInfo() == null || getSession().getAuthInfo().getSerialInfo() == null) {
            return null;
        }
        return getSession().getAuthInfo().getSerialInfo().getKcy();
    }

    // 利用者証明用電子証明書による署名
    void readJpkiUserAuth(Intent aIntent, String aPin) {
        if (aPin == null || "".equals(aPin)) {
            throw new ENinshoAgentApException(ENinshoAgentApExceptionType.AW030001);
        } else if (aPin.length() != 4) {
            throw new ENinshoAgentApException(ENinshoAgentApExceptionType.AW030003);
        } else if (!aPin.matches("[0-9]*")) {
            throw new ENinshoAgentApException(ENinshoAgentApExceptionType.AW030004);
        } else if (getSession() == null || getSession().getConnection() == null || getSession().getAuthInfo() == null
                || getSession().getAuthInfo().getKihonYonForm() == null) {
            throw new ENinshoAgentApException(ENinshoAgentApExceptionType.AE030001);
        }

        try {
            ConvertLogic logic = new ConvertLogic();
            // The data to sign is the 40-character JSESSIONID slice followed by the current CSRF
            // token, so it depends on the token held at the moment of the call.
            String csrfToken = getSession().getConnection().getCsrfToken();
            String sessionStr = getSession().getConnection().getCookie();
            // JSESSIONIDとトークンを連結し、3回ハッシュ化したものを署名対象とする
            String dataToSign = sessionStr.substring(sessionStr.indexOf("JSESSIONID=") + 11,
                    sessionStr.indexOf("JSESSIONID=") + 51) + csrfToken;
            // createHash is applied three times, each pass taking the previous result, which gives
            // createHash(createHash(createHash(slice + token))).
            for (int i = 3; i > 0; i--) {
                dataToSign = logic.createHash(dataToSign);
            }
            // The card signs the bytes of the hashed string. The certificate, issuer certificate,
            // signed data and signature then fill the four form fields that isCardDataReady checks
            // and buildSaitoKanData sends.
            NfcJpkiOutDto nfcJpkiOutDto = nfcCardReader.readJpkiSigned(aIntent, aPin, dataToSign.getBytes());
            getSession().getAuthInfo().getKihonYonForm().setPhotoData(nfcJpkiOutDto.getCertificate());
            getSession().getAuthInfo().getKihonYonForm().setSignData(nfcJpkiOutDto.getIssuerCertificate());
            getSession().getAuthInfo().getKihonYonForm().setHashData(nfcJpkiOutDto.getDataToSign());
            getSession().getAuthInfo().getKihonYonForm().setDigest(nfcJpkiOutDto.getSignature());
        } catch (ENinshoCardException ece) {
            if("00".equals(ece.getStatusCode())) {
                getSession().getAuthInfo().setStatusCode("00");
            } else if("99".equals(ece.getStatusCode())) {
                if("".equals(ece.getDetail())) {
                    new CaeSubmitTask(getSession().getConnection()).execute(String.valueOf(ece.getErrorCode()));
                } else {
                    new CaeSubmitTask(getSession().getConnection()).execute(String.valueOf(ece.getErrorCode() + "-" + ece.getDetail()));
                }
            } else {
                getSession().getAuthInfo().setStatusCode(ece.getStatusCode());
            }

            throw ece;
        }
        getSession().getAuthInfo().setStatusCode("00");
    }

    // 利用者証明用電子証明書取得画面起動
    public void startUserCertActivity(Activity activity) {
        // Builds the same triple-hashed slice-plus-token value as readJpkiUserAuth, but hands it
        // to KotekiKojinNinshoInfoHandlerActivity instead of the NFC reader. The result reaches
        // the caller's onActivityResult with request code 2, for handleSetSpUserResult.
        if (activity == null) {
            throw new ENinshoAgentApException(ENinshoAgentApExceptionType.AE050002);
        }
        if (getSession() == null || getSession().getConnection() == null || getSession().getAuthInfo() == null
                || getSession().getAuthInfo().getKihonYonForm() == null
                || getSession().getAuthInfo().getKihonYonForm().getKihonYonJoho() == null) {
            throw new ENinshoAgentApException(ENinshoAgentApExceptionType.AE030001);
        }
        try {
            ConvertLogic logic = new ConvertLogic();
            String csrfToken = getSession().getConnection().getCsrfToken();
            String sessionStr = getSession().getConnection().getCookie();
            String dataToSign = sessionStr.substring(sessionStr.indexOf("JSESSIONID=") + 11,
                    sessionStr.indexOf("JSESSIONID=") + 51) + csrfToken;
            for (int i = 3; i > 0; i--) {
                dataToSign = logic.createHash(dataToSign);
            }
            Intent intent = new Intent(activity, KotekiKojinNinshoInfoHandlerActivity.class);
            intent.putExtra("dataToSignUser", dataToSign.getBytes());
            intent.putExtra("activityMode", "02");
            activity.startActivityForResult(intent, 2);
        } catch (Exception e) {
            throw new ENinshoAgentApException(ENinshoAgentApExceptionType.AE030015);
        }
    }

    void pauseNfcReading(Activity mainActivity) {
        nfcCardReader.enableNfcForeground(mainActivity);
    }

    void setSsc(String ssc) {
        // Level rule: when the service code's third and fourth characters are not 11, or the code
        // is null or empty, only an empty ssc is accepted (otherwise AW030025). Under MP11 a
        // non-empty ssc is checked by validateSoshikiCode. An empty ssc skips validation and
        // clears the stored value.
        if (getSession() == null || getSession().getAuthInfo() == null || getSession().getAuthInfo().getSerialInfo() == null) {
            throw new ENinshoAgentApException(ENinshoAgentApExceptionType.AE030001);
        }
        // 資格種別が「11」以外の場合は設定不可
        if (!"11".equals(getSession().getAuthInfo().getServiceCode() != null && !"".equals(getSession().getAuthInfo().getServiceCode())
                ? getSession().getAuthInfo().getServiceCode().substring(2, 4) : null)
                && !"".equals(ssc)) {
            throw new ENinshoAgentApException(ENinshoAgentApExceptionType.AW030025);
        }
        if (!"".equals(ssc)) {
            ApCodeUtil.validateSoshikiCode(ssc);
        }
        getSession().getAuthInfo().getSerialInfo().setSsc(ssc);
    }

    // 券面AP読取
    public KenmenApInfo readKenmenAp(Intent aIntent, String aPin) {
        // This read takes a 14-digit PIN, and the same PIN goes to both face-card passes below.
        if (TextUtils.isEmpty(aPin)) {
            throw new ENinshoAgentApException(ENinshoAgentApExceptionType.AW030083);
        } else if (aPin.length() != 14) {
            throw new ENinshoAgentApException(ENinshoAgentApExceptionType.AW030084);
        } else if (!aPin.matches("[0-9]*")) {
            throw new ENinshoAgentApException(ENinshoAgentApExceptionType.AW030085);
        } else if (getSession() == null || getSession().getConnection() == null || getSession().getAuthInfo() == null) {
            throw new ENinshoAgentApException(ENinshoAgentApExceptionType.AE030001);
        }

        NfcFaceAppOutDto nfcFaceAppOutDto;
        try {
            nfcFaceAppOutDto = nfcCardReader.readFaceAppData(aIntent, aPin);
        } catch (ENinshoCardException ece) {
            if ("99".equals(ece.getStatusCode())) {
                if ("".equals(ece.getDetail())) {
                    new CaeSubmitTask(getSession().getConnection()).execute(String.valueOf(ece.getErrorCode()));
                } else {
                    new CaeSubmitTask(getSession().getConnection()).execute(ece.getErrorCode() + "-" + ece.getDetail());
                }
            } else {
                getSession().getAuthInfo().setStatusCode(ece.getStatusCode());
            }
            throw ece;
        }
        // Step one reads the app data; a null result throws AE030010 before the second card
        // access.
        if (nfcFaceAppOutDto == null) {
            throw new ENinshoAgentApException(ENinshoAgentApExceptionType.AE030010);
        }

        NfcFaceOutDto nfcFaceOutDto;
        try {
            // Step two repeats the key read that readKenmenJikoBasicInfo uses. The server exchange
            // after it supplies cik and cvv for step three. Here a card status of 00 falls into
            // the else branch and is stored like any other status.
            nfcFaceOutDto = nfcCardReader.readFaceCardLegacy(aIntent, aPin);
        } catch (ENinshoCardException ece) {
            if ("99".equals(ece.getStatusCode())) {
                if ("".equals(ece.getDetail())) {
                    new CaeSubmitTask(getSession().getConnection()).execute(String.valueOf(ece.getErrorCode()));
                } else {
                    new CaeSubmitTask(getSession().getConnection()).execute(ece.getErrorCode() + "-" + ece.getDetail());
                }
            } else {
                getSession().getAuthInfo().setStatusCode(ece.getStatusCode());
            }
            throw ece;
        }

        ApiClient apiClient = new ApiClient(getSession().getConnection());
        ConvertLogic logic = new ConvertLogic();
        String swKeyId = logic.convertByte(nfcFaceOutDto.getSwKeyId());
        String certKey = logic.convertByte(nfcFaceOutDto.getCertKey());
        String innerKey = logic.convertByte(nfcFaceOutDto.getInnerKey());
        ENBW010101030WebOutDto ienbwr000650 = apiClient.fetchENBW010101030("_csrf=" + getSession().getConnection().getCsrfToken()
                + "&cbi=" + swKeyId + "&cps=" + certKey + "&cpk=" + innerKey);
        getSession().getConnection().setCsrfToken(ienbwr000650.getCtt());
        getSession().getAuthInfo().setMs2(ienbwr000650.getMs2());
        String shs = ienbwr000650.getShs();
        if ("00".equals(shs)) {
            getSession().getAuthInfo().setStatusCode(shs);
        } else if ("27".equals(shs)) {
            getSession().getAuthInfo().setStatusCode(shs);
            throw new ENinshoAgentApException(ENinshoAgentApExceptionType.AE010001);
        } else if ("28".equals(shs)) {
            getSession().getAuthInfo().setStatusCode(shs);
            throw new ENinshoAgentApException(ENinshoAgentApExceptionType.AE010002);
        } else if ("29".equals(shs)) {
            getSession().getAuthInfo().setStatusCode(shs);
            throw new ENinshoAgentApException(ENinshoAgentApExceptionType.AE010003);
        }
        // As in the other face reads, statuses 27 to 29 throw before these values are decoded.
        byte[] cik = logic.convertBase64URL(ienbwr000650.getCik());
        byte[] cvv = logic.convertBase64URL(ienbwr000650.getCvv());

        NfcFaceHojoOutDto nfcFaceHojoOutDto;
        try {
            nfcFaceHojoOutDto = nfcCardReader.readFaceHojo(aIntent, cik, cvv);
        } catch (ENinshoCardException ece) {
            if ("99".equals(ece.getStatusCode())) {
                if ("".equals(ece.getDetail())) {
                    new CaeSubmitTask(getSession().getConnection()).execute(String.valueOf(ece.getErrorCode()));
                } else {
                    new CaeSubmitTask(getSession().getConnection()).execute(ece.getErrorCode() + "-" + ece.getDetail());
                }
            } else {
                getSession().getAuthInfo().setStatusCode(ece.getStatusCode());
            }
            throw ece;
        }

        // Both DTOs are stored for verifyMynoCard, which refuses to run without them, and are also
        // returned together.
        KenmenApDto kenmenApDto = new KenmenApDto(nfcFaceAppOutDto);
        getSession().getAuthInfo().setKenmenApDto(kenmenApDto);
        KenmenNyuryokuHojoApDto kenmenNyuryokuHojoApDto = new KenmenNyuryokuHojoApDto(nfcFaceHojoOutDto);
        getSession().getAuthInfo().setKenmenNyuryokuHojoApDto(kenmenNyuryokuHojoApDto);
        return new KenmenApInfo(kenmenApDto, kenmenNyuryokuHojoApDto);
    }

    void setStatusCode(String statusCode) {
        // No null checks, so a session with auth info must exist. buildSaitoKanData and
        // buildSaitoKanDataFromCert branch on the status stored here.
        getSession().getAuthInfo().setStatusCode(statusCode);
    }

    // 現在時刻取得
    public String getCtdInfo() {
        // Returns the reply's ctd after rotating the CSRF token; no other session state changes.
        if (getSession() == null || getSession().getConnection() == null) {
            throw new ENinshoAgentApException(ENinshoAgentApExceptionType.AE030001);
        }

        String requestParam = "_csrf=" + getSession().getConnection().getCsrfToken();

        ENBW000101070WebOutDto ienbwr00062020Out = new ApiClient(getSession().getConnection()).fetchENBW000101070(requestParam);

        // トークン更新
        getSession().getConnection().setCsrfToken(ienbwr00062020Out.getCtt());

        return ienbwr00062020Out.getCtd();
    }

    // 受け取ったセッション情報で再設定する
    void restoreSession(String ctt, String ssngcm, String uhd, String ksm) {
        // Rebuilds a session from values that sendAuthRequest obtained. ctt, ssngcm and uhd are
        // required and checked in that order (AE050011, AE050012, AE050013); ksm may be null or
        // empty.
        if (ctt == null || "".equals(ctt)) {
            throw new ENinshoAgentApException(ENinshoAgentApExceptionType.AE050011);
        }
        if (ssngcm == null || "".equals(ssngcm)) {
            throw new ENinshoAgentApException(ENinshoAgentApExceptionType.AE050012);
        }
        if (uhd == null || "".equals(uhd)) {
            throw new ENinshoAgentApException(ENinshoAgentApExceptionType.AE050013);
        }
        ConvertLogic logic = new ConvertLogic();
        // createSession runs only after the three checks, so a rejected call leaves the current
        // session alone. ssngcm is decrypted exactly as in sendAuthRequest before it becomes the
        // cookie.
        createSession();
        if (getSession().getConnection() != null && getSession().getAuthInfo() != null) {
            getSession().getConnection().setCsrfToken(ctt);
            getSession().getConnection().setCookie(logic.decryptdata(ssngcm));
            getSession().getConnection().setUhd(uhd);
            getSession().getAuthInfo().setSessionKey(ksm);
        }
    }

    void setKjy(String kjy) {
        if (getSession() == null || getSession().getAuthInfo() == null || getSession().getAuthInfo().getSerialInfo() == null) {
            throw new ENinshoAgentApException(ENinshoAgentApExceptionType.AE030001);
        }
        // Same level rule as setSsc: outside level 11 only an empty kjy is accepted (AW030027). A
        // non-empty kjy is checked by validateKojinCodeYb, and an empty one clears the stored
        // value.
        if (!"11".equals(getSession().getAuthInfo().getServiceCode() != null && !"".equals(getSession().getAuthInfo().getServiceCode())
                ? getSession().getAuthInfo().getServiceCode().substring(2, 4) : null)
                && !"".equals(kjy)) {
            throw new ENinshoAgentApException(ENinshoAgentApExceptionType.AW030027);
        }
        if (!"".equals(kjy)) {
            ApCodeUtil.validateKojinCodeYb(kjy);
        }
        getSession().getAuthInfo().getSerialInfo().setKjy(kjy);
    }

    KihonYonJoho readJpkiBasic(Intent aIntent, String aPin, int aReadType) {
        if (aPin == null || "".equals(aPin)) {
            throw new ENinshoAgentApException(ENinshoAgentApExceptionType.AW030002);
        } else if (aPin.length() > 16 || aPin.length() < 6) {
            throw new ENinshoAgentApException(ENinshoAgentApExceptionType.AW030005);
        } else if (!aPin.matches("[0-9a-zA-Z]*")) {
            throw new ENinshoAgentApException(ENinshoAgentApExceptionType.AW030006);
        } else if (getSession() == null || getSession().getConnection() == null || getSession().getAuthInfo() == null
                || getSession().getAuthInfo().getCertificateData() == null
                || getSession().getAuthInfo().getKihonYonForm() == null
                || getSession().getAuthInfo().getKihonYonForm().getKihonYonJoho() == null) {
            throw new ENinshoAgentApException(ENinshoAgentApExceptionType.AE030001);
        }
        // The label, public key, encrypted basic data and Mn bytes that readKenmenNyuryokuHojo
        // stores must all be present, otherwise AW030011.
        if (getSession().getAuthInfo().getCertificateData().getLabel() == null
                || getSession().getAuthInfo().getCertificateData().getPublicKey() == null
                || getSession().getAuthInfo().getCertificateData().getEncryptedBasicData() == null
                || getSession().getAuthInfo().getCertificateData().getMnDataByte() == null) {
            throw new ENinshoAgentApException(ENinshoAgentApExceptionType.AW030011);
        }

        try {
            // Only the encrypted Mn and kenmen data are handed to the card, together with the PIN.
            byte[] photoData = getSession().getAuthInfo().getCertificateData().getEncryptedMn();
            byte[] signData = getSession().getAuthInfo().getCertificateData().getKenmenData();
            NfcJpkiOutDto nfcJpkiOutDto = nfcCardReader.readJpkiWithText(aIntent, aPin, photoData, signData);

            getSession().getAuthInfo().getKihonYonForm().setPhotoData(nfcJpkiOutDto.getCertificate());
            getSession().getAuthInfo().getKihonYonForm().setSignData(nfcJpkiOutDto.getIssuerCertificate());
            getSession().getAuthInfo().getKihonYonForm().setHashData(nfcJpkiOutDto.getDataToSign());
            getSession().getAuthInfo().getKihonYonForm().setDigest(nfcJpkiOutDto.getSignature());

            BasicDataDto basicDataDto = nfcJpkiOutDto.getBasicDataDto();

            getSession().getAuthInfo().getKihonYonForm().getKihonYonJoho().setSmJusho(basicDataDto.getAddress());
            getSession().getAuthInfo().getKihonYonForm().getKihonYonJoho().setSmSeibetsu(basicDataDto.getGender());
            getSession().getAuthInfo().getKihonYonForm().getKihonYonJoho().setSmSeinenYmd(basicDataDto.getDateOfBirth());
            getSession().getAuthInfo().getKihonYonForm().getKihonYonJoho().setSmShimei(basicDataDto.getName());
            getSession().getAuthInfo().getKihonYonForm().getKihonYonJoho().setSmKwJusho(basicDataDto.getSubstituteCharacterOfAddress());
            getSession().getAuthInfo().getKihonYonForm().getKihonYonJoho().setSmKwShimei(basicDataDto.getSubstituteCharacterOfName());
        } catch (ENinshoCardException ece) {
            if("00".equals(ece.getStatusCode())) {
                getSession().getAuthInfo().setStatusCode("00");
            } else if("99".equals(ece.getStatusCode())) {
                if("".equals(ece.getDetail())) {
                    new CaeSubmitTask(getSession().getConnection()).execute(String.valueOf(ece.getErrorCode()));
                } else {
                    new CaeSubmitTask(getSession().getConnection()).execute(String.valueOf(ece.getErrorCode() + "-" + ece.getDetail()));
                }
            } else {
                getSession().getAuthInfo().setStatusCode(ece.getStatusCode());
            }

            throw ece;
        }

        getSession().getAuthInfo().setStatusCode("00");

        // The basic data is always written into the form, but it is returned only for modeOne.
        if (aReadType == modeOne) {
            return getSession().getAuthInfo().getKihonYonForm().getKihonYonJoho();
        }
        return null;
    }

    void restoreSession(String ctt, String ssngcm, String uhd, String ksm, String ryd) {
        if (ctt == null || "".equals(ctt)) {
            throw new ENinshoAgentApException(ENinshoAgentApExceptionType.AE050011);
        }
        if (ssngcm == null || "".equals(ssngcm)) {
            throw new ENinshoAgentApException(ENinshoAgentApExceptionType.AE050012);
        }
        if (uhd == null || "".equals(uhd)) {
            throw new ENinshoAgentApException(ENinshoAgentApExceptionType.AE050013);
        }
        ConvertLogic logic = new ConvertLogic();
        createSession();
        if (getSession().getConnection() != null && getSession().getAuthInfo() != null) {
            getSession().getConnection().setCsrfToken(ctt);
            getSession().getConnection().setCookie(logic.decryptdata(ssngcm));
            getSession().getConnection().setUhd(uhd);
            getSession().getAuthInfo().setSessionKey(ksm);
            // Same as the four-argument overload, but also restores ryd, which sendAuthRequest
            // reads from the reply.
            getSession().getAuthInfo().setRyd(ryd);
        }
    }

    // 券面事項検証
    public KenmenJikoVerifiedInfo verifyKenmenJiko(Intent aIntent, String aPin) {
        // The PIN checks are separate ifs here, but they give the same errors in the same order as
        // the other four-digit reads.
        if (aPin == null || "".equals(aPin)) {
            throw new ENinshoAgentApException(ENinshoAgentApExceptionType.AW030001);
        }
        String krs = "";
        if (aPin.length() != 4) {
            throw new ENinshoAgentApException(ENinshoAgentApExceptionType.AW030003);
        }
        if (!aPin.matches("[0-9]*")) {
            throw new ENinshoAgentApException(ENinshoAgentApExceptionType.AW030004);
        }
        if (getSession() == null || getSession().getConnection() == null || getSession().getAuthInfo() == null) {
            throw new ENinshoAgentApException(ENinshoAgentApExceptionType.AE030001);
        }
        NfcFaceOutDto nfcFaceOutDto;
        try {
            nfcFaceOutDto = nfcCardReader.readFaceCard(aIntent, aPin);
        } catch (ENinshoCardException ece) {
            if("00".equals(ece.getStatusCode())) {
                getSession().getAuthInfo().setStatusCode("00");
            } else if("99".equals(ece.getStatusCode())) {
                if("".equals(ece.getDetail())) {
                    new CaeSubmitTask(getSession().getConnection()).execute(String.valueOf(ece.getErrorCode()));
                } else {
                    new CaeSubmitTask(getSession().getConnection()).execute(String.valueOf(ece.getErrorCode() + "-" + ece.getDetail()));
                }
            } else {
                getSession().getAuthInfo().setStatusCode(ece.getStatusCode());
            }
            throw ece;
        }
        ApiClient apiClient = new ApiClient(getSession().getConnection());
        ConvertLogic logic = new ConvertLogic();
        String swKeyId = logic.convertByte(nfcFaceOutDto.getSwKeyId());
        String certKey = logic.convertByte(nfcFaceOutDto.getCertKey());
        String innerKey = logic.convertByte(nfcFaceOutDto.getInnerKey());
        // The same key exchange as readKenmenJikoBasicInfo: statuses 27 to 29 are stored and
        // thrown, and other non-00 statuses continue.
        ENBW010101030WebOutDto ienbwr000650 = apiClient.fetchENBW010101030("_csrf=" + getSession().getConnection().getCsrfToken()
                + "&cbi=" + swKeyId + "&cps=" + certKey + "&cpk=" + innerKey);
        getSession().getConnection().setCsrfToken(ienbwr000650.getCtt());
        getSession().getAuthInfo().setMs2(ienbwr000650.getMs2());
        if ("00".equals(ienbwr000650.getShs())) {
            getSession().getAuthInfo().setStatusCode(ienbwr000650.getShs());
        } else if ("27".equals(ienbwr000650.getShs())) {
            getSession().getAuthInfo().setStatusCode(ienbwr000650.getShs());
            throw new ENinshoAgentApException(ENinshoAgentApExceptionType.AE010001);
        } else if ("28".equals(ienbwr000650.getShs())) {
            getSession().getAuthInfo().setStatusCode(ienbwr000650.getShs());
            throw new ENinshoAgentApException(ENinshoAgentApExceptionType.AE010002);
        } else if ("29".equals(ienbwr000650.getShs())) {
            getSession().getAuthInfo().setStatusCode(ienbwr000650.getShs());
            throw new ENinshoAgentApException(ENinshoAgentApExceptionType.AE010003);
        }
        logic.convertBase64URL(ienbwr000650.getSky());
        byte[] cik = logic.convertBase64URL(ienbwr000650.getCik());
        byte[] cvv = logic.convertBase64URL(ienbwr000650.getCvv());
        NfcFaceHojoOutDto nfcFaceHojoOutDto;
        try {
            nfcFaceHojoOutDto = nfcCardReader.readFaceHojo(aIntent, cik, cvv);
        } catch (ENinshoCardException ece) {
            if("00".equals(ece.getStatusCode())) {
                getSession().getAuthInfo().setStatusCode("00");
            } else if("99".equals(ece.getStatusCode())) {
                if("".equals(ece.getDetail())) {
                    new CaeSubmitTask(getSession().getConnection()).execute(String.valueOf(ece.getErrorCode()));
                } else {
                    new CaeSubmitTask(getSession().getConnection()).execute(String.valueOf(ece.getErrorCode() + "-" + ece.getDetail()));
                }
            } else {
                getSession().getAuthInfo().setStatusCode(ece.getStatusCode());
            }
            throw ece;
        }
        SaitoKanSetsuzokuData soap = new SaitoKanSetsuzokuData();
        String basicDataBinaryEncoded = logic.convertByte(nfcFaceHojoOutDto.getBasicDataBinary());
        String mnBasicSignBinaryEncoded = logic.convertByte(nfcFaceHojoOutDto.getMnBasicSignBinary());
        // The second card pass yields the basic data and its signature, which are sent for
        // verification. A krs of 00 sets checkFlg, and krs also becomes the shs of the connection
        // data.
        ENBW050101040WebOutDto ienbwr00065040Out = apiClient.fetchENBW050101040("_csrf=" + getSession().getConnection().getCsrfToken()
                + "&basicDataBinaryEncoded=" + basicDataBinaryEncoded
                + "&mnBasicSignBinaryEncoded=" + mnBasicSignBinaryEncoded);
        getSession().getConnection().setCsrfToken(ienbwr00065040Out.getCtt());
        String eub = ienbwr00065040Out.getEub() != null ? ienbwr00065040Out.getEub() : "";
        String vtm = ienbwr00065040Out.getVtm() != null ? ienbwr00065040Out.getVtm() : "";
        boolean checkFlg = ienbwr00065040Out.getKrs() != null && ienbwr00065040Out.getKrs().equals("00");
        if (ienbwr00065040Out.getKrs() != null) {
            krs = ienbwr00065040Out.getKrs();
        }
        try {
            // The session is checked again before the connection values are fetched. A missing key
            // in that reply throws AE030008.
            if (getSession() == null || getSession().getConnection() == null || getSession().getAuthInfo() == null) {
                throw new ENinshoAgentApException(ENinshoAgentApExceptionType.AE030001);
            }
            ApiClient apiClient2 = new ApiClient(getSession().getConnection());
            JSONObject jsonobj = new JSONObject(apiClient2.fetchENBW000101041());
            soap.setSetuzokusakiurl(jsonobj.getString("setuzokusakiurl"));
            soap.setEpr(jsonobj.getString("epr"));
            soap.setHav(jsonobj.getString("hav"));
            soap.setItv(jsonobj.getString("itv"));
            soap.setKed(jsonobj.getString("ked"));
            soap.setRic(jsonobj.getString("ric"));
            soap.setSfn(jsonobj.getString("sfn"));
            soap.setSpm(jsonobj.getString("spm"));
            soap.setShs(krs);
        } catch (JSONException e) {
            throw new ENinshoAgentApException(ENinshoAgentApExceptionType.AE030008);
        } catch (ENinshoAgentApException e) {
            throw e;
        }
        clearSession();
        // The returned Km* fields come from the card's kenmen data, not from the server reply. The
        // session has already been cleared at this point.
        return new KenmenJikoVerifiedInfo(nfcFaceHojoOutDto.getKenmenJikoKihonYonJoho().getKmShimei(),
                nfcFaceHojoOutDto.getKenmenJikoKihonYonJoho().getKmJusho(),
                nfcFaceHojoOutDto.getKenmenJikoKihonYonJoho().getKmSeinenYmd(),
                nfcFaceHojoOutDto.getKenmenJikoKihonYonJoho().getKmSeibetsu(), soap, eub, vtm, checkFlg);
    }

    void initNfcReading(Activity mainActivity) {
        nfcCardReader.disableNfcForeground(mainActivity);
    }

    // 券面入力補助AP読取
    String readKenmenNyuryokuHojo(Intent aIntent, String aPin, int aReadType) {
        // Besides the session, certificate data must exist, because the card results are written
        // into it.
        if (aPin == null || "".equals(aPin)) {
            throw new ENinshoAgentApException(ENinshoAgentApExceptionType.AW030001);
        } else if (aPin.length() != 4) {
            throw new ENinshoAgentApException(ENinshoAgentApExceptionType.AW030003);
        } else if (!aPin.matches("[0-9]*")) {
            throw new ENinshoAgentApException(ENinshoAgentApExceptionType.AW030004);
        } else if (getSession() == null || getSession().getConnection() == null || getSession().getAuthInfo() == null
                || getSession().getAuthInfo().getCertificateData() == null) {
            throw new ENinshoAgentApException(ENinshoAgentApExceptionType.AE030001);
        }
        NfcFaceOutDto nfcFaceOutDto;
        try {
            nfcFaceOutDto = nfcCardReader.readFaceCard(aIntent, aPin);
        } catch (ENinshoCardException ece) {
            if("00".equals(ece.getStatusCode())) {
                getSession().getAuthInfo().setStatusCode("00");
            } else if("99".equals(ece.getStatusCode())) {
                if("".equals(ece.getDetail())) {
                    new CaeSubmitTask(getSession().getConnection()).execute(String.valueOf(ece.getErrorCode()));
                } else {
                    new CaeSubmitTask(getSession().getConnection()).execute(String.valueOf(ece.getErrorCode() + "-" + ece.getDetail()));
                }
            } else {
                getSession().getAuthInfo().setStatusCode(ece.getStatusCode());
            }
            throw ece;
        }
        ApiClient apiClient = new ApiClient(getSession().getConnection());
        ConvertLogic logic = new ConvertLogic();
        String swKeyId = logic.convertByte(nfcFaceOutDto.getSwKeyId());
        String certKey = logic.convertByte(nfcFaceOutDto.getCertKey());
        String innerKey = logic.convertByte(nfcFaceOutDto.getInnerKey());
        ENBW010101030WebOutDto ienbwr000650 = apiClient.fetchENBW010101030("_csrf=" + getSession().getConnection().getCsrfToken()
                + "&cbi=" + swKeyId + "&cps=" + certKey + "&cpk=" + innerKey);
        getSession().getConnection().setCsrfToken(ienbwr000650.getCtt());
        getSession().getAuthInfo().setMs2(ienbwr000650.getMs2());
        if ("00".equals(ienbwr000650.getShs())) {
            getSession().getAuthInfo().setStatusCode(ienbwr000650.getShs());
        } else if ("27".equals(ienbwr000650.getShs())) {
            getSession().getAuthInfo().setStatusCode(ienbwr000650.getShs());
            throw new ENinshoAgentApException(ENinshoAgentApExceptionType.AE010001);
        } else if ("28".equals(ienbwr000650.getShs())) {
            getSession().getAuthInfo().setStatusCode(ienbwr000650.getShs());
            throw new ENinshoAgentApException(ENinshoAgentApExceptionType.AE010002);
        } else if ("29".equals(ienbwr000650.getShs())) {
            getSession().getAuthInfo().setStatusCode(ienbwr000650.getShs());
            throw new ENinshoAgentApException(ENinshoAgentApExceptionType.AE010003);
        }
        // Unlike the other face reads, sky is kept. It goes to the card read together with the
        // cookie, and is then stored as the server key that buildSaitoKanData uses.
        byte[] sky = logic.convertBase64URL(ienbwr000650.getSky());
        byte[] cik = logic.convertBase64URL(ienbwr000650.getCik());
        byte[] cvv = logic.convertBase64URL(ienbwr000650.getCvv());
        NfcFaceAfterOutDto nfcFaceAfterOutDto;
        try {
            String cookie = getSession().getConnection().getCookie();
            nfcFaceAfterOutDto = nfcCardReader.readFaceAfter(aIntent, cookie, sky, cik, cvv);
        } catch (ENinshoCardException ece) {
            if("00".equals(ece.getStatusCode())) {
                getSession().getAuthInfo().setStatusCode("00");
            } else if("99".equals(ece.getStatusCode())) {
                if("".equals(ece.getDetail())) {
                    new CaeSubmitTask(getSession().getConnection()).execute(String.valueOf(ece.getErrorCode()));
                } else {
                    new CaeSubmitTask(getSession().getConnection()).execute(String.valueOf(ece.getErrorCode() + "-" + ece.getDetail()));
                }
            } else {
                getSession().getAuthInfo().setStatusCode(ece.getStatusCode());
            }
            throw ece;
        }
        // These six values are the inputs later JPKI reads rely on. Label, Mn bytes, encrypted
        // basic data and public key are checked for presence; encrypted Mn and kenmen data are
        // passed to the card.
        getSession().getAuthInfo().getCertificateData().setLabel(nfcFaceAfterOutDto.getMnData());
        getSession().getAuthInfo().getCertificateData().setMnDataByte(nfcFaceAfterOutDto.getMnDataByte());
        getSession().getAuthInfo().getCertificateData().setKenmenData(nfcFaceAfterOutDto.getBasicDataBinary());
        getSession().getAuthInfo().getCertificateData().setEncryptedMn(nfcFaceAfterOutDto.getEncryptedMn());
        getSession().getAuthInfo().getCertificateData().setEncryptedBasicData(nfcFaceAfterOutDto.getEncryptedBasicData());
        getSession().getAuthInfo().getCertificateData().setPublicKey(nfcFaceAfterOutDto.getEncryptedMnBasicCert());
        getSession().getAuthInfo().setStatusCode("00");
        // The status is set to 00 and the server key is stored only after every card value has
        // been saved.
        getSession().getAuthInfo().setServerKey(sky);
        // Returns the label only for modeOne; other read types return null after storing
        // everything.
        if (aReadType == modeOne) {
            return getSession().getAuthInfo().getCertificateData().getLabel();
        }
        return null;
    }

    /***************************************************
     * JPKI署名処理（券面情報付き）
     ************************************************/
    KihonYonJoho readJpkiSignedDataBasic(Intent aIntent, String aPin, int aReadType, byte[] aDataToSignUser, String aDatatType) {
        // Same PIN rules and certificate-data prerequisites as readJpkiBasic, plus caller sign
        // data and a sign-data type, each checked through ValidationUtil.
        if(aPin == null
                || "".equals(aPin)) {
            throw new ENinshoAgentApException(ENinshoAgentApExceptionType.AW030002);
        } else if(aPin.length() > 16
                || aPin.length() < 6) {
            throw new ENinshoAgentApException(ENinshoAgentApExceptionType.AW030005);
        } else if(!aPin.matches("[0-9a-zA-Z]*")) {
            throw new ENinshoAgentApException(ENinshoAgentApExceptionType.AW030006);
        } else if(getSession() == null || getSession().getConnection() == null || getSession().getAuthInfo() == null
                || getSession().getAuthInfo().getCertificateData() == null
                || getSession().getAuthInfo().getKihonYonForm() == null
                || getSession().getAuthInfo().getKihonYonForm().getKihonYonJoho() == null) {
            throw new ENinshoAgentApException(ENinshoAgentApExceptionType.AE030001);
        }

        if(getSession().getAuthInfo().getCertificateData().getLabel() == null
                || getSession().getAuthInfo().getCertificateData().getPublicKey() == null
                || getSession().getAuthInfo().getCertificateData().getEncryptedBasicData() == null
                || getSession().getAuthInfo().getCertificateData().getMnDataByte() == null) {
            throw new ENinshoAgentApException(ENinshoAgentApExceptionType.AW030011);
        }

        // 署名対象
        if(!ValidationUtil.validateRequired(aDataToSignUser)
                || !ValidationUtil.validateSizeForBytes(aDataToSignUser)) {
            throw new ENinshoAgentApException(ENinshoAgentApExceptionType.AW030029);
        }

        // 署名対象種別
        if(!ValidationUtil.validateRequired(aDatatType)
                || !ValidationUtil.validateTypeForBytes(aDatatType)) {
            throw new ENinshoAgentApException(ENinshoAgentApExceptionType.AW030030);
        }

        try {
            byte[] photoData = getSession().getAuthInfo().getCertificateData().getEncryptedMn();
            byte[] signData = getSession().getAuthInfo().getCertificateData().getKenmenData();
            // readJpkiSignedPair receives the stored card-face data together with the caller's
            // data. Its results fill the form and basic data the same way as readJpkiBasic.
            NfcJpkiOutDto nfcJpkiOutDto = nfcCardReader.readJpkiSignedPair(aIntent,
                    aPin, photoData, signData, aDataToSignUser, aDatatType);

            getSession().getAuthInfo().getKihonYonForm().setPhotoData(nfcJpkiOutDto.getCertificate());
            getSession().getAuthInfo().getKihonYonForm().setSignData(nfcJpkiOutDto.getIssuerCertificate());
            getSession().getAuthInfo().getKihonYonForm().setHashData(nfcJpkiOutDto.getDataToSign());
            getSession().getAuthInfo().getKihonYonForm().setDigest(nfcJpkiOutDto.getSignature());

            BasicDataDto basicDataDto = nfcJpkiOutDto.getBasicDataDto();

            getSession().getAuthInfo().getKihonYonForm().getKihonYonJoho().setSmJusho(basicDataDto.getAddress());
            getSession().getAuthInfo().getKihonYonForm().getKihonYonJoho().setSmSeibetsu(basicDataDto.getGender());
            getSession().getAuthInfo().getKihonYonForm().getKihonYonJoho().setSmSeinenYmd(basicDataDto.getDateOfBirth());
            getSession().getAuthInfo().getKihonYonForm().getKihonYonJoho().setSmShimei(basicDataDto.getName());
            getSession().getAuthInfo().getKihonYonForm().getKihonYonJoho().setSmKwJusho(basicDataDto.getSubstituteCharacterOfAddress());
            getSession().getAuthInfo().getKihonYonForm().getKihonYonJoho().setSmKwShimei(basicDataDto.getSubstituteCharacterOfName());
        } catch (ENinshoCardException ece) {
            if("00".equals(ece.getStatusCode())) {
                // 汎用異常ステータスセット
                getSession().getAuthInfo().setStatusCode("00");
            } else if("99".equals(ece.getStatusCode())) {
                // 汎用異常ステータス登録処理
                if("".equals(ece.getDetail())) {
                    new CaeSubmitTask(getSession().getConnection()).execute(String.valueOf(ece.getErrorCode()));
                } else {
                    new CaeSubmitTask(getSession().getConnection()).execute(String.valueOf(ece.getErrorCode() + "-" + ece.getDetail()));
                }
            } else {
                // ステータスセット
                getSession().getAuthInfo().setStatusCode(ece.getStatusCode());
            }

            throw ece;
        }

        getSession().getAuthInfo().setStatusCode("00");

        // 基本四情報取得モードの場合のみ返却
        if(aReadType != modeOne) {
            // Other read types return null, but the form and basic data remain filled for later
            // steps.
            return null;
        }

        return getSession().getAuthInfo().getKihonYonForm().getKihonYonJoho();
    }

    /***************************************************
     * JPKI署名処理
     ************************************************/
    KihonYonJoho readJpkiSignedBasic(Intent aIntent, String aPin, int aReadType, byte[] aDataToSignUser, String aDatatType) {
        // Signs caller data without the card-face data, so certificate data is not required. The
        // torimatome flag is not set here, and seal and stamp are left as they were.
        if(aPin == null
                || "".equals(aPin)) {
            throw new ENinshoAgentApException(ENinshoAgentApExceptionType.AW030002);
        } else if(aPin.length() > 16
                || aPin.length() < 6) {
            throw new ENinshoAgentApException(ENinshoAgentApExceptionType.AW030005);
        } else if(!aPin.matches("[0-9a-zA-Z]*")) {
            throw new ENinshoAgentApException(ENinshoAgentApExceptionType.AW030006);
        } else if(getSession() == null || getSession().getConnection() == null || getSession().getAuthInfo() == null
                || getSession().getAuthInfo().getKihonYonForm() == null
                || getSession().getAuthInfo().getKihonYonForm().getKihonYonJoho() == null) {
            throw new ENinshoAgentApException(ENinshoAgentApExceptionType.AE030001);
        }

        // 署名対象
        if(!ValidationUtil.validateRequired(aDataToSignUser)
                || !ValidationUtil.validateSizeForBytes(aDataToSignUser)) {
            throw new ENinshoAgentApException(ENinshoAgentApExceptionType.AW030029);
        }

        // 署名対象種別
        if(!ValidationUtil.validateRequired(aDatatType)
                || !ValidationUtil.validateTypeForBytes(aDatatType)) {
            throw new ENinshoAgentApException(ENinshoAgentApExceptionType.AW030030);
        }

        try {
            NfcJpkiOutDto nfcJpkiOutDto = nfcCardReader.readJpkiTorimatome(aIntent,
                    aPin, aDataToSignUser, aDatatType);

            getSession().getAuthInfo().getKihonYonForm().setPhotoData(nfcJpkiOutDto.getCertificate());
            getSession().getAuthInfo().getKihonYonForm().setSignData(nfcJpkiOutDto.getIssuerCertificate());
            getSession().getAuthInfo().getKihonYonForm().setHashData(nfcJpkiOutDto.getDataToSign());
            getSession().getAuthInfo().getKihonYonForm().setDigest(nfcJpkiOutDto.getSignature());

            BasicDataDto basicDataDto = nfcJpkiOutDto.getBasicDataDto();

            getSession().getAuthInfo().getKihonYonForm().getKihonYonJoho().setSmJusho(basicDataDto.getAddress());
            getSession().getAuthInfo().getKihonYonForm().getKihonYonJoho().setSmSeibetsu(basicDataDto.getGender());
            getSession().getAuthInfo().getKihonYonForm().getKihonYonJoho().setSmSeinenYmd(basicDataDto.getDateOfBirth());
            getSession().getAuthInfo().getKihonYonForm().getKihonYonJoho().setSmShimei(basicDataDto.getName());
            getSession().getAuthInfo().getKihonYonForm().getKihonYonJoho().setSmKwJusho(basicDataDto.getSubstituteCharacterOfAddress());
            getSession().getAuthInfo().getKihonYonForm().getKihonYonJoho().setSmKwShimei(basicDataDto.getSubstituteCharacterOfName());
        } catch (ENinshoCardException ece) {
            if("00".equals(ece.getStatusCode())) {
                // 汎用異常ステータスセット
                getSession().getAuthInfo().setStatusCode("00");
            } else if("99".equals(ece.getStatusCode())) {
                // 汎用異常ステータス登録処理
                if("".equals(ece.getDetail())) {
                    new CaeSubmitTask(getSession().getConnection()).execute(String.valueOf(ece.getErrorCode()));
                } else {
                    new CaeSubmitTask(getSession().getConnection()).execute(String.valueOf(ece.getErrorCode() + "-" + ece.getDetail()));
                }
            } else {
                // ステータスセット
                getSession().getAuthInfo().setStatusCode(ece.getStatusCode());
            }

            throw ece;
        }

        getSession().getAuthInfo().setStatusCode("00");

        // 基本四情報取得モードの場合のみ返却
        if(aReadType != modeOne) {
            return null;
        }

        return getSession().getAuthInfo().getKihonYonForm().getKihonYonJoho();
    }

    /***************************************************
     * JPKIとりまとめ署名処理（券面情報付き）
     ************************************************/
    KihonYonJoho readJpkiTorimatomeDataBulk(Intent aIntent, String aPin, int aReadType, byte[] aDataToSignUser, String aDatatType,
            byte[] aDataToSignKigyodan, String aTorimatomeKigyodan) {
        // Takes two sign-data arrays, one for the user and one for the kigyodan, and two type
        // strings that may be blank but not null.
        if(TextUtils.isEmpty(aPin)) {
            throw new ENinshoAgentApException(ENinshoAgentApExceptionType.AW030002);
        } else if(aPin.length() > 16
                || aPin.length() < 6) {
            throw new ENinshoAgentApException(ENinshoAgentApExceptionType.AW030005);
        } else if(!aPin.matches("[0-9a-zA-Z]*")) {
            throw new ENinshoAgentApException(ENinshoAgentApExceptionType.AW030006);
        } else if(getSession() == null || getSession().getConnection() == null || getSession().getAuthInfo() == null
                || getSession().getAuthInfo().getCertificateData() == null
                || getSession().getAuthInfo().getKihonYonForm() == null
                || getSession().getAuthInfo().getKihonYonForm().getKihonYonJoho() == null) {
            throw new ENinshoAgentApException(ENinshoAgentApExceptionType.AE030001);
        }

        CertificateData di = getSession().getAuthInfo().getCertificateData();

        // The same four certificate-data fields as readJpkiBasic must be present, otherwise
        // AW030011.
        if(di.getLabel() == null || di.getPublicKey() == null || di.getEncryptedBasicData() == null || di.getMnDataByte() == null) {
            throw new ENinshoAgentApException(ENinshoAgentApExceptionType.AW030011);
        }

        // 署名対象
        if(aDataToSignUser == null || !ValidationUtil.validateSizeForBytes(aDataToSignUser)
                || aDataToSignKigyodan == null || !ValidationUtil.validateSizeForBytes(aDataToSignKigyodan)) {
            // Both arrays must be non-null and within the limit of validateSizeForBytes; otherwise
            // AW030029 is thrown before any card access.
            throw new ENinshoAgentApException(ENinshoAgentApExceptionType.AW030029);
        }

        // 署名対象種別
        if(aDatatType == null || !ValidationUtil.validateTypeAllowBlank(aDatatType)
                || aTorimatomeKigyodan == null || !ValidationUtil.validateTypeAllowBlank(aTorimatomeKigyodan)) {
            // Both type strings must be non-null and pass validateTypeAllowBlank, so empty strings
            // are accepted; otherwise AW030030.
            throw new ENinshoAgentApException(ENinshoAgentApExceptionType.AW030030);
        }

        KihonYonJoho kihonYonJoho = getSession().getAuthInfo().getKihonYonForm().getKihonYonJoho();

        try {
            byte[] photoData = di.getEncryptedMn();
            byte[] signData = di.getKenmenData();

            // The card returns two signature sets. The second set fills seal and stamp, which
            // buildSaitoKanData sends as jsdt and jddt when the torimatome flag is set.
            NfcJpkiTorimatomeOutDto nfcJpkiTorimatomeOutDto = nfcCardReader.readJpkiTorimatomeText(aIntent, aPin, photoData, signData, aDataToSignUser, aDatatType, aDataToSignKigyodan, aTorimatomeKigyodan);

            KihonYonForm kihonYonForm = getSession().getAuthInfo().getKihonYonForm();
            kihonYonForm.setPhotoData(nfcJpkiTorimatomeOutDto.getCertificate());
            kihonYonForm.setSignData(nfcJpkiTorimatomeOutDto.getIssuerCertificate());
            kihonYonForm.setHashData(nfcJpkiTorimatomeOutDto.getDataToSign());
            kihonYonForm.setDigest(nfcJpkiTorimatomeOutDto.getSignature());
            kihonYonForm.setSeal(nfcJpkiTorimatomeOutDto.getDataToSignTorimatome());
            kihonYonForm.setStamp(nfcJpkiTorimatomeOutDto.getSignatureTorimatome());

            // 個人情報保持
            BasicDataDto biKojinDataDto = nfcJpkiTorimatomeOutDto.getBasicDataDto();
            kihonYonJoho.setSmJusho(biKojinDataDto.getAddress());
            kihonYonJoho.setSmSeibetsu(biKojinDataDto.getGender());
            kihonYonJoho.setSmSeinenYmd(biKojinDataDto.getDateOfBirth());
            kihonYonJoho.setSmShimei(biKojinDataDto.getName());
            kihonYonJoho.setSmKwJusho(biKojinDataDto.getSubstituteCharacterOfAddress());
            kihonYonJoho.setSmKwShimei(biKojinDataDto.getSubstituteCharacterOfName());

            // The flag is set only after every field has been copied, so a card failure leaves its
            // previous value in place.
            getSession().getAuthInfo().setTorimatome(true);
        } catch (ENinshoCardException ece) {
            // A 99 error with an empty detail sends only the error code; otherwise code-detail is
            // sent. Status 00 goes through the else branch and is stored.
            if("99".equals(ece.getStatusCode())) {
                if("".equals(ece.getDetail())) {
                    // 汎用異常ステータス登録処理
                    CaeSubmitTask submit = new CaeSubmitTask(getSession().getConnection());
                    submit.execute(String.valueOf(ece.getErrorCode()));
                } else {
                    // 汎用異常ステータス登録処理
                    CaeSubmitTask submit = new CaeSubmitTask(getSession().getConnection());
                    submit.execute(ece.getErrorCode() + "-" + ece.getDetail());
                }
            } else {
                // ステータスセット
                getSession().getAuthInfo().setStatusCode(ece.getStatusCode());
            }
            throw ece;
        }

        getSession().getAuthInfo().setStatusCode("00");
        // 基本四情報取得モードの場合のみ返却
        if(aReadType != modeOne) {
            return null;
        }

        return kihonYonJoho;
    }

    /***************************************************
     * JPKIとりまとめ署名処理
     ************************************************/
    KihonYonJoho readJpkiTorimatomeSigned(Intent aIntent, String aPin, int aReadType, byte[] aDataToSignUser,
            String aDatatType, byte[] aDataToSignKigyodan, String aTorimatomeKigyodan) {
        // Variant without card-face data. Certificate data is not required, and the seal and stamp
        // results are handled the same way as in readJpkiTorimatomeDataBulk.
        if(TextUtils.isEmpty(aPin)) {
            throw new ENinshoAgentApException(ENinshoAgentApExceptionType.AW030002);
        } else if(aPin.length() > 16
                || aPin.length() < 6) {
            throw new ENinshoAgentApException(ENinshoAgentApExceptionType.AW030005);
        } else if(!aPin.matches("[0-9a-zA-Z]*")) {
            throw new ENinshoAgentApException(ENinshoAgentApExceptionType.AW030006);
        } else if(getSession() == null || getSession().getConnection() == null || getSession().getAuthInfo() == null
                || getSession().getAuthInfo().getKihonYonForm() == null
                || getSession().getAuthInfo().getKihonYonForm().getKihonYonJoho() == null) {
            throw new ENinshoAgentApException(ENinshoAgentApExceptionType.AE030001);
        }

        // 署名対象
        if(aDataToSignUser == null || !ValidationUtil.validateSizeForBytes(aDataToSignUser)
                || aDataToSignKigyodan == null || !ValidationUtil.validateSizeForBytes(aDataToSignKigyodan)) {
            throw new ENinshoAgentApException(ENinshoAgentApExceptionType.AW030029);
        }

        // 署名対象種別
        if(!ValidationUtil.validateRequired(aDatatType) || !ValidationUtil.validateTypeForBytes(aDatatType)
                || !ValidationUtil.validateTypeAllowBlank(aTorimatomeKigyodan)) {
            // aDatatType must be non-empty and pass validateTypeForBytes, while
            // aTorimatomeKigyodan only has to pass validateTypeAllowBlank.
            throw new ENinshoAgentApException(ENinshoAgentApExceptionType.AW030030);
        }

        KihonYonJoho kihonYonJoho = getSession().getAuthInfo().getKihonYonForm().getKihonYonJoho();

        try {
            NfcJpkiTorimatomeOutDto nfcJpkiTorimatomeOutDto = nfcCardReader.readJpkiTorimatomeText2(aIntent, aPin, aDataToSignUser, aDatatType, aDataToSignKigyodan, aTorimatomeKigyodan);
            KihonYonForm kihonYonForm = getSession().getAuthInfo().getKihonYonForm();

            kihonYonForm.setPhotoData(nfcJpkiTorimatomeOutDto.getCertificate());
            kihonYonForm.setSignData(nfcJpkiTorimatomeOutDto.getIssuerCertificate());
            kihonYonForm.setHashData(nfcJpkiTorimatomeOutDto.getDataToSign());
            kihonYonForm.setDigest(nfcJpkiTorimatomeOutDto.getSignature());
            kihonYonForm.setSeal(nfcJpkiTorimatomeOutDto.getDataToSignTorimatome());
            kihonYonForm.setStamp(nfcJpkiTorimatomeOutDto.getSignatureTorimatome());

            // 個人情報保持
            BasicDataDto biKojinDataDto = nfcJpkiTorimatomeOutDto.getBasicDataDto();

            kihonYonJoho.setSmJusho(biKojinDataDto.getAddress());
            kihonYonJoho.setSmSeibetsu(biKojinDataDto.getGender());
            kihonYonJoho.setSmSeinenYmd(biKojinDataDto.getDateOfBirth());
            kihonYonJoho.setSmShimei(biKojinDataDto.getName());
            kihonYonJoho.setSmKwJusho(biKojinDataDto.getSubstituteCharacterOfAddress());
            kihonYonJoho.setSmKwShimei(biKojinDataDto.getSubstituteCharacterOfName());

            // Setting the flag here makes a later buildSaitoKanData include the seal and stamp
            // data.
            getSession().getAuthInfo().setTorimatome(true);
        } catch (ENinshoCardException ece) {
            if("99".equals(ece.getStatusCode())) {
                if("".equals(ece.getDetail())) {
                    // 汎用異常ステータス登録処理
                    CaeSubmitTask submit = new CaeSubmitTask(getSession().getConnection());
                    submit.execute(String.valueOf(ece.getErrorCode()));
                } else {
                    // 汎用異常ステータス登録処理
                    CaeSubmitTask submit = new CaeSubmitTask(getSession().getConnection());
                    submit.execute(ece.getErrorCode() + "-" + ece.getDetail());
                }
            } else {
                // ステータスセット
                getSession().getAuthInfo().setStatusCode(ece.getStatusCode());
            }
            throw ece;
        }

        getSession().getAuthInfo().setStatusCode("00");

        // 基本四情報取得モードの場合のみ返却
        if(aReadType != modeOne) {
            return null;
        }

        return kihonYonJoho;
    }

    void setKjc(String kjc) {
        if (getSession() == null || getSession().getAuthInfo() == null || getSession().getAuthInfo().getSerialInfo() == null) {
            throw new ENinshoAgentApException(ENinshoAgentApExceptionType.AE030001);
        }
        // 資格種別が「11」の場合は必須、それ以外は設定不可
        if ("11".equals(getSession().getAuthInfo().getServiceCode() != null && !"".equals(getSession().getAuthInfo().getServiceCode())
                ? getSession().getAuthInfo().getServiceCode().substring(2, 4) : null)) {
            // Reverse of the other serial setters: under level 11 an empty kjc fails with
            // AW030021, and any other value is checked by validateKojinCode. For any other level
            // only an empty kjc is accepted (AW030026).
            if ("".equals(kjc)) {
                throw new ENinshoAgentApException(ENinshoAgentApExceptionType.AW030021);
            }
            ApCodeUtil.validateKojinCode(kjc);
        } else if (!"".equals(kjc)) {
            throw new ENinshoAgentApException(ENinshoAgentApExceptionType.AW030026);
        }
        getSession().getAuthInfo().getSerialInfo().setKjc(kjc);
    }

    // 運転免許証検証
    public UntenMenkyoVerifiedInfo verifyUntenMenkyo(Intent aIntent, String aPin1, String aPin2, ENinshoTaChkClassification classification) {
        // Two four-digit PINs, each checked with the same error codes, so the code alone does not
        // show which PIN failed.
        if (aPin1 == null || "".equals(aPin1)) {
            throw new ENinshoAgentApException(ENinshoAgentApExceptionType.AW030001);
        }
        String krs = "";
        if (aPin1.length() != 4) {
            throw new ENinshoAgentApException(ENinshoAgentApExceptionType.AW030003);
        }
        if (!aPin1.matches("[0-9]*")) {
            throw new ENinshoAgentApException(ENinshoAgentApExceptionType.AW030004);
        }
        if (aPin2 == null || "".equals(aPin2)) {
            throw new ENinshoAgentApException(ENinshoAgentApExceptionType.AW030001);
        }
        if (aPin2.length() != 4) {
            throw new ENinshoAgentApException(ENinshoAgentApExceptionType.AW030003);
        }
        if (!aPin2.matches("[0-9]*")) {
            throw new ENinshoAgentApException(ENinshoAgentApExceptionType.AW030004);
        }
        if (getSession() == null || getSession().getConnection() == null || getSession().getAuthInfo() == null) {
            throw new ENinshoAgentApException(ENinshoAgentApExceptionType.AE030001);
        }
        LicenseData license;
        try {
            license = nfcCardReader.readLicense(aIntent, aPin1, aPin2);
        } catch (ENinshoCardException ece) {
            if("00".equals(ece.getStatusCode())) {
                getSession().getAuthInfo().setStatusCode("00");
            } else if("99".equals(ece.getStatusCode())) {
                if("".equals(ece.getDetail())) {
                    new CaeSubmitTask(getSession().getConnection()).execute(String.valueOf(ece.getErrorCode()));
                } else {
                    new CaeSubmitTask(getSession().getConnection()).execute(String.valueOf(ece.getErrorCode() + "-" + ece.getDetail()));
                }
            } else {
                getSession().getAuthInfo().setStatusCode(ece.getStatusCode());
            }
            throw ece;
        }
        // A null license throws AE030010 before any server call.
        if (license == null) {
            throw new ENinshoAgentApException(ENinshoAgentApExceptionType.AE030010);
        }
        SaitoKanSetsuzokuData soap = new SaitoKanSetsuzokuData();
        boolean checkFlg = false;
        String eub;
        String vtm;
        // Server verification runs only for ENINSHO_CHECK_ON. Any other classification skips it,
        // leaving checkFlg false, eub and vtm empty and the connection data blank.
        if (classification == ENinshoTaChkClassification.ENINSHO_CHECK_ON) {
            ApiClient apiClient = new ApiClient(getSession().getConnection());
            ConvertLogic logic = new ConvertLogic();
            String df1Ef1 = logic.convertByte(license.df1Ef1);
            String df1Ef2 = logic.convertByte(license.df1Ef2);
            String df2Ef1 = logic.convertByte(license.df2Ef1);
            String df1Ef7 = logic.convertByte(license.df1Ef7);
            // cDiv is the classification's integer written as decimal text and then
            // Base64-encoded; an integer 1 becomes the text 1 before encoding.
            String cDiv = logic.convertByte(String.valueOf(classification.getInt()).getBytes());
            ENBW050101011WebOutDto ienbwr00065011Out = apiClient.fetchENBW050101011("_csrf=" + getSession().getConnection().getCsrfToken()
                    + "&cD1E1=" + df1Ef1 + "&cD1E2=" + df1Ef2
                    + "&cD2E1=" + df2Ef1 + "&cD1E7=" + df1Ef7 + "&cDiv=" + cDiv);
            getSession().getConnection().setCsrfToken(ienbwr00065011Out.getCtt());
            eub = ienbwr00065011Out.getEub() != null ? ienbwr00065011Out.getEub() : "";
            vtm = ienbwr00065011Out.getVtm() != null ? ienbwr00065011Out.getVtm() : "";
            if (ienbwr00065011Out.getKrs() != null && ienbwr00065011Out.getKrs().equals("00")) {
                checkFlg = true;
            }
            if (ienbwr00065011Out.getKrs() != null) {
                krs = ienbwr00065011Out.getKrs();
            }
            try {
                if (getSession() == null || getSession().getConnection() == null || getSession().getAuthInfo() == null) {
                    throw new ENinshoAgentApException(ENinshoAgentApExceptionType.AE030001);
                }
                ApiClient apiClient2 = new ApiClient(getSession().getConnection());
                JSONObject jsonobj = new JSONObject(apiClient2.fetchENBW000101041());
                soap.setSetuzokusakiurl(jsonobj.getString("setuzokusakiurl"));
                soap.setEpr(jsonobj.getString("epr"));
                soap.setHav(jsonobj.getString("hav"));
                soap.setItv(jsonobj.getString("itv"));
                soap.setKed(jsonobj.getString("ked"));
                soap.setRic(jsonobj.getString("ric"));
                soap.setSfn(jsonobj.getString("sfn"));
                soap.setSpm(jsonobj.getString("spm"));
                soap.setShs(krs);
            } catch (JSONException e) {
                throw new ENinshoAgentApException(ENinshoAgentApExceptionType.AE030008);
            } catch (ENinshoAgentApException e) {
                throw e;
            }
        } else {
            checkFlg = false;
            eub = "";
            vtm = "";
        }
        // The session is cleared on both paths, so even an unchecked read ends it.
        clearSession();
        return toUntenMenkyoVerifiedInfo(license, soap, eub, vtm, checkFlg);
    }

    KihonYonJoho readBasicData(Intent aIntent, String aPin) {
        // Reads basic data with a JPKI PIN only. No session is needed, no status is recorded, and
        // card exceptions propagate unchanged.
        if (aPin == null || "".equals(aPin)) {
            throw new ENinshoAgentApException(ENinshoAgentApExceptionType.AW030002);
        }
        if (aPin.length() > 16 || aPin.length() < 6) {
            throw new ENinshoAgentApException(ENinshoAgentApExceptionType.AW030005);
        }
        if (!aPin.matches("[0-9a-zA-Z]*")) {
            throw new ENinshoAgentApException(ENinshoAgentApExceptionType.AW030006);
        }
        BasicDataDto basicDataDto = nfcCardReader.readJpkiBasicData(aIntent, aPin);
        return new KihonYonJoho(basicDataDto.getName(), basicDataDto.getAddress(), basicDataDto.getGender(),
                basicDataDto.getDateOfBirth(), basicDataDto.getSubstituteCharacterOfName(),
                basicDataDto.getSubstituteCharacterOfAddress());
    }

    SignCertInfo readSignCert(Intent aIntent, String aPin, byte[] aDataToSign) {
        // Same PIN rules as the other JPKI reads. The caller's bytes go straight to
        // readJpkiSignCert, whose result sendUserAgreeForm uses for the application form.
        if (aPin == null || "".equals(aPin)) {
            throw new ENinshoAgentApException(ENinshoAgentApExceptionType.AW030002);
        }
        if (aPin.length() > 16 || aPin.length() < 6) {
            throw new ENinshoAgentApException(ENinshoAgentApExceptionType.AW030005);
        }
        if (!aPin.matches("[0-9a-zA-Z]*")) {
            throw new ENinshoAgentApException(ENinshoAgentApExceptionType.AW030006);
        }
        return nfcCardReader.readJpkiSignCert(aIntent, aPin, aDataToSign);
    }

    void setKcy(String kcy) {
        if (getSession() == null || getSession().getAuthInfo() == null || getSession().getAuthInfo().getSerialInfo() == null) {
            throw new ENinshoAgentApException(ENinshoAgentApExceptionType.AE030001);
        }
        // Same level rule as setSsc: outside level 11 only an empty kcy is accepted (AW030024). A
        // non-empty kcy is checked by validateKaishaCodeYb.
        if (!"11".equals(getSession().getAuthInfo().getServiceCode() != null && !"".equals(getSession().getAuthInfo().getServiceCode())
                ? getSession().getAuthInfo().getServiceCode().substring(2, 4) : null)
                && !"".equals(kcy)) {
            throw new ENinshoAgentApException(ENinshoAgentApExceptionType.AW030024);
        }
        if (!"".equals(kcy)) {
            ApCodeUtil.validateKaishaCodeYb(kcy);
        }
        getSession().getAuthInfo().getSerialInfo().setKcy(kcy);
    }

    public int getCardType(Intent aIntent, ENinshoCardInfoType type) {
        // Delegates to the shared reader; no session or PIN is involved.
        return nfcCardReader.readCardInfoType(aIntent, type);
    }

    // 運転免許証読取
    public UntenMenkyoInfo readUntenMenkyo(Intent aIntent, String aPin1, String aPin2, ENinshoTaChkClassification classification) {
        if (aPin1 == null || "".equals(aPin1)) {
            throw new ENinshoAgentApException(ENinshoAgentApExceptionType.AW030001);
        }
        if (aPin1.length() != 4) {
            throw new ENinshoAgentApException(ENinshoAgentApExceptionType.AW030003);
        }
        if (!aPin1.matches("[0-9]*")) {
            throw new ENinshoAgentApException(ENinshoAgentApExceptionType.AW030004);
        }
        if (aPin2 == null || "".equals(aPin2)) {
            throw new ENinshoAgentApException(ENinshoAgentApExceptionType.AW030001);
        }
        if (aPin2.length() != 4) {
            throw new ENinshoAgentApException(ENinshoAgentApExceptionType.AW030003);
        }
        if (!aPin2.matches("[0-9]*")) {
            throw new ENinshoAgentApException(ENinshoAgentApExceptionType.AW030004);
        }
        if (getSession() == null || getSession().getConnection() == null || getSession().getAuthInfo() == null) {
            throw new ENinshoAgentApException(ENinshoAgentApExceptionType.AE030001);
        }
        LicenseData license;
        try {
            license = nfcCardReader.readLicense(aIntent, aPin1, aPin2);
        } catch (ENinshoCardException ece) {
            if("00".equals(ece.getStatusCode())) {
                getSession().getAuthInfo().setStatusCode("00");
            } else if("99".equals(ece.getStatusCode())) {
                if("".equals(ece.getDetail())) {
                    new CaeSubmitTask(getSession().getConnection()).execute(String.valueOf(ece.getErrorCode()));
                } else {
                    new CaeSubmitTask(getSession().getConnection()).execute(String.valueOf(ece.getErrorCode() + "-" + ece.getDetail()));
                }
            } else {
                getSession().getAuthInfo().setStatusCode(ece.getStatusCode());
            }
            throw ece;
        }
        // ENINSHO_CHECK_OFF returns local data with empty eub and vtm and checkFlg true. Every
        // other classification posts the license files. This method does not clear the session on
        // either path.
        if (classification == ENinshoTaChkClassification.ENINSHO_CHECK_OFF) {
            return toUntenMenkyoInfo(license, "", "", true);
        }
        ApiClient apiClient = new ApiClient(getSession().getConnection());
        ConvertLogic logic = new ConvertLogic();
        // The four license files are Base64-encoded and sent as cD1E1, cD1E2, cD2E1 and cD1E7.
        String df1Ef1 = logic.convertByte(license.df1Ef1);
        String df1Ef2 = logic.convertByte(license.df1Ef2);
        String df2Ef1 = logic.convertByte(license.df2Ef1);
        String df1Ef7 = logic.convertByte(license.df1Ef7);
        String cDiv = logic.convertByte(String.valueOf(classification.getInt()).getBytes());
        ENBW050101010WebOutDto ienbwr00065010Out = apiClient.fetchENBW050101010("_csrf=" + getSession().getConnection().getCsrfToken()
                + "&cD1E1=" + df1Ef1 + "&cD1E2=" + df1Ef2 + "&cD2E1=" + df2Ef1
                + "&cD1E7=" + df1Ef7 + "&cDiv=" + cDiv);
        getSession().getConnection().setCsrfToken(ienbwr00065010Out.getCtt());
        // checkFlg is true only when krs equals 00; eub and vtm pass through as received.
        return toUntenMenkyoInfo(license, ienbwr00065010Out.getEub(), ienbwr00065010Out.getVtm(),
                ienbwr00065010Out.getKrs().equals("00"));
    }

    public NfcJpkiUserOutDto readJpkiUser(Intent aIntent, String aPin, byte[] aDataToSign) {
        // Four-digit PIN read of caller data. Like readBasicData it needs no session, records no
        // status and lets card exceptions through unchanged.
        if (aPin == null || "".equals(aPin)) {
            throw new ENinshoAgentApException(ENinshoAgentApExceptionType.AW030001);
        }
        if (aPin.length() != 4) {
            throw new ENinshoAgentApException(ENinshoAgentApExceptionType.AW030003);
        }
        if (!aPin.matches("[0-9]*")) {
            throw new ENinshoAgentApException(ENinshoAgentApExceptionType.AW030004);
        }
        return nfcCardReader.readJpkiUser(aIntent, aPin, aDataToSign);
    }

    private UntenMenkyoInfo toUntenMenkyoInfo(LicenseData license, String uketukeNumber, String checkDate, boolean checkFlg) {
        // Copies the license fields into a new UntenMenkyoInfo. Both dates are stored as read and
        // also after conversion through ApCodeUtil.convertWarekiToSeireki.
        UntenMenkyoInfo info = new UntenMenkyoInfo();
        info.setName(license.name);
        info.setCallNameKana(license.callNameKana);
        info.setNormalName(license.normalName);
        info.setUnityNameKana(license.unityNameKana);
        info.setBirthDate(license.birthDate);
        info.setBirthDateSeireki(ApCodeUtil.convertWarekiToSeireki(license.birthDate));
        info.setAddress(license.address);
        info.setValiPeriod(license.validPeriod);
        info.setValiPeriodSeireki(ApCodeUtil.convertWarekiToSeireki(license.validPeriod));
        info.setSafeComName(license.safeComName);
        info.setLicenseNumber(license.licenseNumber);
        info.setPicture(license.picture);
        // 履歴のうち最新の空でない値を採用する
        for (int i = license.safeComHistory.size() - 1; i >= 0; i--) {
            // Scans from the newest history entry backwards and takes the first non-empty value.
            // With entries A followed by an empty one, newSafeCom becomes A.
            if (!((IdSplitPair) license.safeComHistory.get(i)).getValue().isEmpty()) {
                info.setNewSafeCom(((IdSplitPair) license.safeComHistory.get(i)).getValue());
                break;
            }
        }
        // The flag is set only when the newest entry itself is non-empty. In the A-then-empty
        // example the flag stays false even though a value was found.
        if (license.safeComHistory.size() >= 1) {
            ArrayList list = license.safeComHistory;
            if (!((IdSplitPair) list.get(list.size() - 1)).getValue().isEmpty()) {
                info.setSafeComFlg(true);
            }
        }
        // When no entry holds a value, the current safeComName is used instead.
        if (info.getNewSafeCom().isEmpty()) {
            info.setNewSafeCom(info.getSafeComName());
        }
        // The same three steps repeat for the name, call name and address histories, whose entries
        // are IdSplitTriple rather than IdSplitPair.
        for (int i = license.nameHistory.size() - 1; i >= 0; i--) {
            if (!((IdSplitTriple) license.nameHistory.get(i)).getValue().isEmpty()) {
                info.setNewName(((IdSplitTriple) license.nameHistory.get(i)).getValue());
                break;
            }
        }
        if (license.nameHistory.size() >= 1) {
            ArrayList list = license.nameHistory;
            if (!((IdSplitTriple) list.get(list.size() - 1)).getValue().isEmpty()) {
                info.setNameFlg(true);
            }
        }
        if (info.getNewName().isEmpty()) {
            info.setNewName(info.getName());
        }
        for (int i = license.callNameHistory.size() - 1; i >= 0; i--) {
            if (!((IdSplitTriple) license.callNameHistory.get(i)).getValue().isEmpty()) {
                info.setNewCallName(((IdSplitTriple) license.callNameHistory.get(i)).getValue());
                break;
            }
        }
        if (license.callNameHistory.size() >= 1) {
            ArrayList list = license.callNameHistory;
            if (!((IdSplitTriple) list.get(list.size() - 1)).getValue().isEmpty()) {
                info.setCallNameFlg(true);
            }
        }
        if (info.getNewCallName().isEmpty()) {
            info.setNewCallName(info.getCallNameKana());
        }
        for (int i = license.addressHistory.size() - 1; i >= 0; i--) {
            if (!((IdSplitTriple) license.addressHistory.get(i)).getValue().isEmpty()) {
                info.setNewAddress(((IdSplitTriple) license.addressHistory.get(i)).getValue());
                break;
            }
        }
        if (license.addressHistory.size() >= 1) {
            ArrayList list = license.addressHistory;
            if (!((IdSplitTriple) list.get(list.size() - 1)).getValue().isEmpty()) {
                info.setAddressFlg(true);
            }
        }
        if (info.getNewAddress().isEmpty()) {
            info.setNewAddress(info.getAddress());
        }
        // The raw license files are kept on the result alongside the server values.
        info.setDf1Ef1(license.df1Ef1);
        info.setDf1Ef2(license.df1Ef2);
        info.setDf2Ef1(license.df2Ef1);
        info.setUketukeNumber(uketukeNumber);
        info.setCheckDate(checkDate);
        info.setCheckFlg(checkFlg);
        return info;
    }

    // 在留カード検証
    public ZairyuCardVerifiedInfo verifyZairyuCard(Intent aIntent, String aCardNumber, ENinshoTaChkClassification classification) {
        // Card number rules, checked in this order: non-empty, exactly 12 characters, letters and
        // digits only. An 11-character number fails with AW030032.
        if (aCardNumber == null || "".equals(aCardNumber)) {
            throw new ENinshoAgentApException(ENinshoAgentApExceptionType.AW030031);
        }
        String krs = "";
        if (aCardNumber.length() != 12) {
            throw new ENinshoAgentApException(ENinshoAgentApExceptionType.AW030032);
        }
        if (!aCardNumber.matches("[0-9a-zA-Z]*")) {
            throw new ENinshoAgentApException(ENinshoAgentApExceptionType.AW030033);
        }
        if (getSession() == null || getSession().getConnection() == null || getSession().getAuthInfo() == null) {
            throw new ENinshoAgentApException(ENinshoAgentApExceptionType.AE030001);
        }
        ResponseData cardData;
        try {
            cardData = nfcCardReader.readResidenceCard(aIntent, aCardNumber);
        } catch (ENinshoCardException ece) {
            if("00".equals(ece.getStatusCode())) {
                getSession().getAuthInfo().setStatusCode("00");
            } else if("99".equals(ece.getStatusCode())) {
                if("".equals(ece.getDetail())) {
                    new CaeSubmitTask(getSession().getConnection()).execute(String.valueOf(ece.getErrorCode()));
                } else {
                    new CaeSubmitTask(getSession().getConnection()).execute(String.valueOf(ece.getErrorCode() + "-" + ece.getDetail()));
                }
            } else {
                getSession().getAuthInfo().setStatusCode(ece.getStatusCode());
            }
            throw ece;
        }
        // A null card read throws AE030010 before any server call.
        if (cardData == null) {
            throw new ENinshoAgentApException(ENinshoAgentApExceptionType.AE030010);
        }
        SaitoKanSetsuzokuData soap = new SaitoKanSetsuzokuData();
        boolean checkFlg = false;
        String eub;
        String vtm;
        // As in verifyUntenMenkyo, only ENINSHO_CHECK_ON contacts the server. The kenmen, picture
        // and signature are Base64-encoded as fsd, pcd and dss.
        if (classification == ENinshoTaChkClassification.ENINSHO_CHECK_ON) {
            ApiClient apiClient = new ApiClient(getSession().getConnection());
            ConvertLogic logic = new ConvertLogic();
            String fsd = logic.convertByte(cardData.getKenmen());
            String pcd = logic.convertByte(cardData.getPicture());
            String dss = logic.convertByte(cardData.getSignature());
            String cDiv = logic.convertByte(String.valueOf(classification.getInt()).getBytes());
            ENBW050101020WebOutDto ienbwr00065020Out = apiClient.fetchENBW050101020("_csrf=" + getSession().getConnection().getCsrfToken()
                    + "&fsd=" + fsd + "&pcd=" + pcd + "&dss=" + dss + "&cDiv=" + cDiv);
            getSession().getConnection().setCsrfToken(ienbwr00065020Out.getCtt());
            eub = ienbwr00065020Out.getEub() != null ? ienbwr00065020Out.getEub() : "";
            vtm = ienbwr00065020Out.getVtm() != null ? ienbwr00065020Out.getVtm() : "";
            if (ienbwr00065020Out.getKrs() != null && ienbwr00065020Out.getKrs().equals("00")) {
                checkFlg = true;
            }
            if (ienbwr00065020Out.getKrs() != null) {
                krs = ienbwr00065020Out.getKrs();
            }
            try {
                if (getSession() == null || getSession().getConnection() == null || getSession().getAuthInfo() == null) {
                    throw new ENinshoAgentApException(ENinshoAgentApExceptionType.AE030001);
                }
                ApiClient apiClient2 = new ApiClient(getSession().getConnection());
                JSONObject jsonobj = new JSONObject(apiClient2.fetchENBW000101041());
                soap.setSetuzokusakiurl(jsonobj.getString("setuzokusakiurl"));
                soap.setEpr(jsonobj.getString("epr"));
                soap.setHav(jsonobj.getString("hav"));
                soap.setItv(jsonobj.getString("itv"));
                soap.setKed(jsonobj.getString("ked"));
                soap.setRic(jsonobj.getString("ric"));
                soap.setSfn(jsonobj.getString("sfn"));
                soap.setSpm(jsonobj.getString("spm"));
                soap.setShs(krs);
            } catch (JSONException e) {
                throw new ENinshoAgentApException(ENinshoAgentApExceptionType.AE030008);
            } catch (ENinshoAgentApException e) {
                throw e;
            }
        } else {
            checkFlg = false;
            eub = "";
            vtm = "";
        }
        // The session is cleared whether or not the server check ran.
        clearSession();
        return toZairyuCardVerifiedInfo(cardData, soap, eub, vtm, checkFlg);
    }

    private ZairyuCardVerifiedInfo toZairyuCardVerifiedInfo(ResponseData cardData, SaitoKanSetsuzokuData soap, String uketukeNumber,
            String checkDate, boolean checkFlg) {
        // Copies the card fields and the connection data into the result, together with the server
        // values or the empty defaults.
        ZairyuCardVerifiedInfo info = new ZairyuCardVerifiedInfo();
        info.setKenmen(cardData.getKenmen());
        info.setPicture(cardData.getPicture());
        info.setAddDate(cardData.getAddDate());
        info.setAddDate(cardData.getAddDate());
        info.setAddress(cardData.getAddress());
        info.setPermAppStatusCode(cardData.getPermAppStatusCode());
        info.setSignature(cardData.getSignature());
        info.setSaitoData(soap);
        info.setUketukeNumber(uketukeNumber);
        info.setCheckDate(checkDate);
        info.setCheckFlg(checkFlg);
        return info;
    }

    void setSkipShokai(boolean skip) {
        // When set, buildSaitoKanData skips fetching connection values, whatever the service code.
        if (getSession() == null || getSession().getAuthInfo() == null) {
            throw new ENinshoAgentApException(ENinshoAgentApExceptionType.AE030001);
        }
        getSession().getAuthInfo().setSkipShokai(skip);
    }

    private UntenMenkyoVerifiedInfo toUntenMenkyoVerifiedInfo(LicenseData license, SaitoKanSetsuzokuData soap, String uketukeNumber,
            String checkDate, boolean checkFlg) {
        // Mirrors toUntenMenkyoInfo, but also adds the connection data; the history rules are the
        // same.
        UntenMenkyoVerifiedInfo info = new UntenMenkyoVerifiedInfo();
        info.setName(license.name);
        info.setCallNameKana(license.callNameKana);
        info.setNormalName(license.normalName);
        info.setUnityNameKana(license.unityNameKana);
        info.setBirthDate(license.birthDate);
        info.setBirthDateSeireki(ApCodeUtil.convertWarekiToSeireki(license.birthDate));
        info.setAddress(license.address);
        info.setValiPeriod(license.validPeriod);
        info.setValiPeriodSeireki(ApCodeUtil.convertWarekiToSeireki(license.validPeriod));
        info.setSafeComName(license.safeComName);
        info.setLicenseNumber(license.licenseNumber);
        info.setPicture(license.picture);
        info.setSaitoData(soap);
        // 履歴のうち最新の空でない値を採用する
        for (int i = license.safeComHistory.size() - 1; i >= 0; i--) {
            if (!((IdSplitPair) license.safeComHistory.get(i)).getValue().isEmpty()) {
                info.setNewSafeCom(((IdSplitPair) license.safeComHistory.get(i)).getValue());
                break;
            }
        }
        if (license.safeComHistory.size() >= 1) {
            ArrayList list = license.safeComHistory;
            if (!((IdSplitPair) list.get(list.size() - 1)).getValue().isEmpty()) {
                info.setSafeComFlg(true);
            }
        }
        if (info.getNewSafeCom().isEmpty()) {
            info.setNewSafeCom(info.getSafeComName());
        }
        for (int i = license.nameHistory.size() - 1; i >= 0; i--) {
            if (!((IdSplitTriple) license.nameHistory.get(i)).getValue().isEmpty()) {
                info.setNewName(((IdSplitTriple) license.nameHistory.get(i)).getValue());
                break;
            }
        }
        if (license.nameHistory.size() >= 1) {
            ArrayList list = license.nameHistory;
            if (!((IdSplitTriple) list.get(list.size() - 1)).getValue().isEmpty()) {
                info.setNameFlg(true);
            }
        }
        if (info.getNewName().isEmpty()) {
            info.setNewName(info.getName());
        }
        for (int i = license.callNameHistory.size() - 1; i >= 0; i--) {
            if (!((IdSplitTriple) license.callNameHistory.get(i)).getValue().isEmpty()) {
                info.setNewCallName(((IdSplitTriple) license.callNameHistory.get(i)).getValue());
                break;
            }
        }
        if (license.callNameHistory.size() >= 1) {
            ArrayList list = license.callNameHistory;
            if (!((IdSplitTriple) list.get(list.size() - 1)).getValue().isEmpty()) {
                info.setCallNameFlg(true);
            }
        }
        if (info.getNewCallName().isEmpty()) {
            info.setNewCallName(info.getCallNameKana());
        }
        for (int i = license.addressHistory.size() - 1; i >= 0; i--) {
            if (!((IdSplitTriple) license.addressHistory.get(i)).getValue().isEmpty()) {
                info.setNewAddress(((IdSplitTriple) license.addressHistory.get(i)).getValue());
                break;
            }
        }
        if (license.addressHistory.size() >= 1) {
            ArrayList list = license.addressHistory;
            if (!((IdSplitTriple) list.get(list.size() - 1)).getValue().isEmpty()) {
                info.setAddressFlg(true);
            }
        }
        if (info.getNewAddress().isEmpty()) {
            info.setNewAddress(info.getAddress());
        }
        info.setDf1Ef1(license.df1Ef1);
        info.setDf1Ef2(license.df1Ef2);
        info.setDf2Ef1(license.df2Ef1);
        info.setUketukeNumber(uketukeNumber);
        info.setCheckDate(checkDate);
        info.setCheckFlg(checkFlg);
        return info;
    }

    // 署名用電子証明書取得画面起動
    public void startCertSignActivity(Activity activity, int mode, byte[] aDataToSignCert, String aDataToSignType) {
        // The activity must not be null (AE050002), and the session must hold a form with basic
        // data (AE030001).
        if (activity == null) {
            throw new ENinshoAgentApException(ENinshoAgentApExceptionType.AE050002);
        }
        if (getSession() == null || getSession().getConnection() == null || getSession().getAuthInfo() == null
                || getSession().getAuthInfo().getKihonYonForm() == null
                || getSession().getAuthInfo().getKihonYonForm().getKihonYonJoho() == null) {
            throw new ENinshoAgentApException(ENinshoAgentApExceptionType.AE030001);
        }
        // Uses validateSpSizeForBytes rather than the validateSizeForBytes used by the NFC reads.
        if (!ValidationUtil.validateRequired(aDataToSignCert) || !ValidationUtil.validateSpSizeForBytes(aDataToSignCert)) {
            throw new ENinshoAgentApException(ENinshoAgentApExceptionType.AW030029);
        }
        if (!ValidationUtil.validateRequired(aDataToSignType) || !ValidationUtil.validateTypeForBytes(aDataToSignType)) {
            throw new ENinshoAgentApException(ENinshoAgentApExceptionType.AW030030);
        }
        // signMode is stored before the launch because handleSetSpCertResult reads it later.
        // Request code 1 identifies this flow.
        NinshoAgentSession.signMode = mode;
        try {
            Intent intent = new Intent(activity, KotekiKojinNinshoInfoHandlerActivity.class);
            intent.putExtra("dataToSignType", aDataToSignType);
            intent.putExtra("activityMode", "01");
            intent.putExtra("dataToSignCert", aDataToSignCert);
            activity.startActivityForResult(intent, 1);
        } catch (Exception e) {
            throw new ENinshoAgentApException(ENinshoAgentApExceptionType.AE030015);
        }
    }

    public void handleSetSpCertResult(int requestCode, int resultCode, Intent intent, SetSpCertShomeishoInfoResultArgs args) {
        // -1 and 0 are Activity.RESULT_OK and RESULT_CANCELED. With OK and data, the handler
        // completes with the basic data when signMode is 1 and with null otherwise. Any other
        // result code, or OK without data, triggers neither callback.
        ActivityResult result = new ActivityResult(resultCode, intent);
        if (result.getResultCode() == -1 && result.getData() != null) {
            if (signMode == 1) {
                args.onComplete(getSession().getAuthInfo().getKihonYonForm().getKihonYonJoho());
            } else {
                args.onComplete(null);
            }
        } else if (result.getResultCode() == 0) {
            // A mynapoErrorCode of 0 means the ErrorCode extra describes the failure. It is mapped
            // through getByCode, and the switch compares the enum's string form, so only the five
            // listed types reach onError; any other code triggers no callback.
            int intExtra = result.getData().getIntExtra("mynapoErrorCode", 0);
            if (intExtra == 0) {
                ENinshoActivityExceptionType type;
                switch (String.valueOf(ENinshoActivityExceptionType.getByCode(String.valueOf(result.getData().getIntExtra("ErrorCode", 0))))) {
                    case "MYNAPO_RECEIVEINTENTERROR":
                        type = ENinshoActivityExceptionType.MYNAPO_RECEIVEINTENTERROR;
                        break;
                    case "MYNAPO_ACCESSDENYERROR":
                        type = ENinshoActivityExceptionType.MYNAPO_ACCESSDENYERROR;
                        break;
                    case "MYNAPO_INTENTERROR":
                        type = ENinshoActivityExceptionType.MYNAPO_INTENTERROR;
                        break;
                    case "MYNAPOAPP_STARTERROR":
                        type = ENinshoActivityExceptionType.MYNAPOAPP_STARTERROR;
                        break;
                    case "MYNAPOAPP_NOTINSTALLERROR":
                        type = ENinshoActivityExceptionType.MYNAPOAPP_NOTINSTALLERROR;
                        break;
                    default:
                        type = null;
                        break;
                }
                if (type != null) {
                    args.onError(new ENinshoActivityException(type));
                }
            } else if (intExtra != -4 && intExtra != -5 && intExtra != -8 && intExtra != -9) {
                // -4, -5, -8 and -9 produce the _W type, and every other non-zero code produces
                // MYNAPO_RESULTINTENTERROR; both carry the code as their sub code.
                ENinshoActivityExceptionType type = ENinshoActivityExceptionType.MYNAPO_RESULTINTENTERROR;
                type.setMynapoSubCode(Integer.toString(intExtra));
                args.onError(new ENinshoActivityException(type));
            } else {
                ENinshoActivityExceptionType type = ENinshoActivityExceptionType.MYNAPO_RESULTINTENTERROR_W;
                type.setMynapoSubCode(Integer.toString(intExtra));
                args.onError(new ENinshoActivityException(type));
            }
        }
    }

    public void handleSetSpUserResult(int requestCode, int resultCode, Intent intent, SetSpUserShomeishoInfoResultArgs args) {
        // Same error mapping as handleSetSpCertResult. Success simply calls onComplete with no
        // data.
        ActivityResult result = new ActivityResult(resultCode, intent);
        if (result.getResultCode() == -1 && result.getData() != null) {
            args.onComplete();
        } else if (result.getResultCode() == 0) {
            int intExtra = result.getData().getIntExtra("mynapoErrorCode", 0);
            if (intExtra == 0) {
                ENinshoActivityExceptionType type;
                switch (String.valueOf(ENinshoActivityExceptionType.getByCode(String.valueOf(result.getData().getIntExtra("ErrorCode", 0))))) {
                    case "MYNAPO_RECEIVEINTENTERROR":
                        type = ENinshoActivityExceptionType.MYNAPO_RECEIVEINTENTERROR;
                        break;
                    case "MYNAPO_ACCESSDENYERROR":
                        type = ENinshoActivityExceptionType.MYNAPO_ACCESSDENYERROR;
                        break;
                    case "MYNAPO_INTENTERROR":
                        type = ENinshoActivityExceptionType.MYNAPO_INTENTERROR;
                        break;
                    case "MYNAPOAPP_STARTERROR":
                        type = ENinshoActivityExceptionType.MYNAPOAPP_STARTERROR;
                        break;
                    case "MYNAPOAPP_NOTINSTALLERROR":
                        type = ENinshoActivityExceptionType.MYNAPOAPP_NOTINSTALLERROR;
                        break;
                    default:
                        type = null;
                        break;
                }
                if (type != null) {
                    args.onError(new ENinshoActivityException(type));
                }
            } else if (intExtra != -4 && intExtra != -5 && intExtra != -8 && intExtra != -9) {
                ENinshoActivityExceptionType type = ENinshoActivityExceptionType.MYNAPO_RESULTINTENTERROR;
                type.setMynapoSubCode(Integer.toString(intExtra));
                args.onError(new ENinshoActivityException(type));
            } else {
                ENinshoActivityExceptionType type = ENinshoActivityExceptionType.MYNAPO_RESULTINTENTERROR_W;
                type.setMynapoSubCode(Integer.toString(intExtra));
                args.onError(new ENinshoActivityException(type));
            }
        }
    }

    // 署名用電子証明書による署名画面起動
    public void startSignCertActivity(Activity activity, byte[] aDataToSign) {
        // No session is required. Request code 3 pairs this launch with handleGetSpSignCertResult.
        if (activity == null) {
            throw new ENinshoAgentApException(ENinshoAgentApExceptionType.AE050002);
        }
        if (!ValidationUtil.validateRequired(aDataToSign) || !ValidationUtil.validateSpSizeForBytes(aDataToSign)) {
            throw new ENinshoAgentApException(ENinshoAgentApExceptionType.AW030029);
        }
        try {
            Intent intent = new Intent(activity, KotekiKojinNinshoInfoHandlerActivity.class);
            intent.putExtra("dataToSign", aDataToSign);
            intent.putExtra("activityMode", "03");
            activity.startActivityForResult(intent, 3);
        } catch (Exception e) {
            throw new ENinshoAgentApException(ENinshoAgentApExceptionType.AE030015);
        }
    }

    public void handleGetSpSignCertResult(int requestCode, int resultCode, Intent intent, GetSpSignCertInfoResultArgs args) {
        ActivityResult result = new ActivityResult(resultCode, intent);
        if (result.getResultCode() == -1 && result.getData() != null) {
            // On success, the certificate and signature extras are wrapped in a SignCertInfo whose
            // third value is null.
            args.onComplete(new SignCertInfo(result.getData().getByteArrayExtra("certificate"),
                    result.getData().getByteArrayExtra("signature"), null));
        } else if (result.getResultCode() == 0) {
            int intExtra = result.getData().getIntExtra("mynapoErrorCode", 0);
            if (intExtra == 0) {
                ENinshoActivityExceptionType type;
                switch (String.valueOf(ENinshoActivityExceptionType.getByCode(String.valueOf(result.getData().getIntExtra("ErrorCode", 0))))) {
                    case "MYNAPO_RECEIVEINTENTERROR":
                        type = ENinshoActivityExceptionType.MYNAPO_RECEIVEINTENTERROR;
                        break;
                    case "MYNAPO_ACCESSDENYERROR":
                        type = ENinshoActivityExceptionType.MYNAPO_ACCESSDENYERROR;
                        break;
                    case "MYNAPO_INTENTERROR":
                        type = ENinshoActivityExceptionType.MYNAPO_INTENTERROR;
                        break;
                    case "MYNAPOAPP_STARTERROR":
                        type = ENinshoActivityExceptionType.MYNAPOAPP_STARTERROR;
                        break;
                    case "MYNAPOAPP_NOTINSTALLERROR":
                        type = ENinshoActivityExceptionType.MYNAPOAPP_NOTINSTALLERROR;
                        break;
                    default:
                        type = null;
                        break;
                }
                if (type != null) {
                    args.onError(new ENinshoActivityException(type));
                }
            } else if (intExtra != -4 && intExtra != -5 && intExtra != -8 && intExtra != -9) {
                ENinshoActivityExceptionType type = ENinshoActivityExceptionType.MYNAPO_RESULTINTENTERROR;
                type.setMynapoSubCode(Integer.toString(intExtra));
                args.onError(new ENinshoActivityException(type));
            } else {
                ENinshoActivityExceptionType type = ENinshoActivityExceptionType.MYNAPO_RESULTINTENTERROR_W;
                type.setMynapoSubCode(Integer.toString(intExtra));
                args.onError(new ENinshoActivityException(type));
            }
        }
    }

    public void setCardData(KihonYonJoho joho, byte[] digest, byte[] photoData, String dataToSignType, byte[] hashData) {
        // Stores data obtained outside the NFC paths. A null joho keeps the current basic data,
        // but the other four values overwrite the stored ones even when null. There are no session
        // checks.
        if (joho != null) {
            getSession().getAuthInfo().getKihonYonForm().setKihonYonJoho(joho);
        }
        getSession().getAuthInfo().getKihonYonForm().setPhotoData(photoData);
        getSession().getAuthInfo().getKihonYonForm().setDigest(digest);
        getSession().getAuthInfo().getKihonYonForm().setDataToSignType(dataToSignType);
        getSession().getAuthInfo().getKihonYonForm().setHashData(hashData);
    }

    // 利用者同意申請書送信
    public UserAgreeFormContents sendUserAgreeForm(Intent aIntent, String aPin, ENinshoUserAgreeForm form) {
        // The JPKI PIN rules apply because the form is signed with readSignCert.
        if (aPin == null || "".equals(aPin)) {
            throw new ENinshoAgentApException(ENinshoAgentApExceptionType.AW030002);
        }
        String smi = "";
        if (aPin.length() > 16 || aPin.length() < 6) {
            throw new ENinshoAgentApException(ENinshoAgentApExceptionType.AW030005);
        }
        if (!aPin.matches("[0-9a-zA-Z]*")) {
            throw new ENinshoAgentApException(ENinshoAgentApExceptionType.AW030006);
        }
        if (getSession() == null || getSession().getConnection() == null || getSession().getAuthInfo() == null
                || getSession().getUserAgreeState() == null) {
            throw new ENinshoAgentApException(ENinshoAgentApExceptionType.AE030001);
        }
        if (form == null) {
            throw new ENinshoAgentApException(ENinshoAgentApExceptionType.AW030086);
        }
        if (form.geteNinshoShinseishoType() == null) {
            throw new ENinshoAgentApException(ENinshoAgentApExceptionType.AW030087);
        }
        if (form.getShimeiJohoTeikyoDoiUmu() == null || form.getJushoJohoTeikyoDoiUmu() == null
                || form.getSeinenYmdJohoTeikyoDoiUmu() == null || form.getSeibetsuJohoTeikyoDoiUmu() == null) {
            throw new ENinshoAgentApException(ENinshoAgentApExceptionType.AW030088);
        }
        // For the DOI form type, every consent value must be set, not ENINSHO_DOI_NOT_EXIST
        // (AW030088), and at least one must differ from ENINSHO_NOT_DOI (AW030089).
        ENinshoShinseishoType doiShinsei = ENinshoShinseishoType.ENINSHO_DOI_SHINSEI;
        // 同意申請の場合、同意有無の未設定は不可
        if (form.geteNinshoShinseishoType() == doiShinsei) {
            ENinshoSaishinRiyoshaJohoTeikyoDoiUmu notExist = ENinshoSaishinRiyoshaJohoTeikyoDoiUmu.ENINSHO_DOI_NOT_EXIST;
            if (form.getShimeiJohoTeikyoDoiUmu() == notExist || form.getJushoJohoTeikyoDoiUmu() == notExist
                    || form.getSeinenYmdJohoTeikyoDoiUmu() == notExist || form.getSeibetsuJohoTeikyoDoiUmu() == notExist) {
                throw new ENinshoAgentApException(ENinshoAgentApExceptionType.AW030088);
            }
        }
        // 同意申請の場合、すべて不同意は不可
        if (form.geteNinshoShinseishoType() == doiShinsei) {
            ENinshoSaishinRiyoshaJohoTeikyoDoiUmu notDoi = ENinshoSaishinRiyoshaJohoTeikyoDoiUmu.ENINSHO_NOT_DOI;
            if (form.getShimeiJohoTeikyoDoiUmu() == notDoi && form.getJushoJohoTeikyoDoiUmu() == notDoi
                    && form.getSeinenYmdJohoTeikyoDoiUmu() == notDoi && form.getSeibetsuJohoTeikyoDoiUmu() == notDoi) {
                throw new ENinshoAgentApException(ENinshoAgentApExceptionType.AW030089);
            }
        }
        String ssb = form.geteNinshoShinseishoType().getId();
        String jys;
        String snn;
        String sbt;
        // Only the DOI type sends the four consent ids. Other types send smi, jys, snn and sbt
        // empty, since smi keeps its initial empty string.
        if (form.geteNinshoShinseishoType() == doiShinsei) {
            smi = form.getShimeiJohoTeikyoDoiUmu().getId();
            jys = form.getJushoJohoTeikyoDoiUmu().getId();
            snn = form.getSeinenYmdJohoTeikyoDoiUmu().getId();
            sbt = form.getSeibetsuJohoTeikyoDoiUmu().getId();
        } else {
            sbt = "";
            jys = "";
            snn = "";
        }
        String requestParam = "_csrf=" + getSession().getConnection().getCsrfToken() + "&ssb=" + ssb + "&smi=" + smi
                + "&jys=" + jys + "&snn=" + snn + "&sbt=" + sbt;
        ENBW060101020WebOutDto ienbwr00065020Out = new ApiClient(getSession().getConnection()).fetchENBW060101020(requestParam);
        getSession().getConnection().setCsrfToken(ienbwr00065020Out.getCtt());
        ConvertLogic logic = new ConvertLogic();
        // The server's Base64URL part-2 value is turned into data to sign by CertificateDataParser
        // and signed on the card with the same PIN.
        byte[] part2Md = logic.convertBase64URL(ienbwr00065020Out.getShinseishoPart2Md());
        SignCertInfo info = readSignCert(aIntent, aPin, new CertificateDataParser().createDataToSign(part2Md));
        ENinshoShinseishoType shinseishoType = ENinshoShinseishoType.getType(ienbwr00065020Out.getShinseishoType());
        // The form type, both parts, the two signature values and ctf 001 are stored for
        // signWithStoredData, which throws AW030090 if any is missing.
        getSession().getUserAgreeState().getShinseisho().setShinseishoType(shinseishoType);
        getSession().getUserAgreeState().getShinseisho().setPart1(ienbwr00065020Out.getShinseishoPart1());
        getSession().getUserAgreeState().getShinseisho().setPart2(ienbwr00065020Out.getShinseishoPart2());
        getSession().getUserAgreeState().getShinseisho().setDensiSmDataDssm(info.getJsDensiSmDataDssm());
        getSession().getUserAgreeState().getShinseisho().setMsJsDensiSms(info.getMsJsDensiSms());
        getSession().getUserAgreeState().getShinseisho().setCtf("001");
        UserAgreeFormContents contents = new UserAgreeFormContents();
        contents.seteNinshoShinseishoType(shinseishoType);
        // shinseiDate arrives Base64URL-encoded and is decoded to text. The consent codes are
        // mapped back through getType.
        contents.setShinseiDate(new String(logic.convertBase64URL(ienbwr00065020Out.getShinseiDate())));
        contents.setShinseiTime(ienbwr00065020Out.getShinseiTime());
        contents.setServiceId(ienbwr00065020Out.getServiceId());
        contents.setServiceJigyoshaId(ienbwr00065020Out.getServiceJigyoshaId());
        contents.setShimeiJohoTeikyoDoiUmu(ENinshoSaishinRiyoshaJohoTeikyoDoiUmu.getType(ienbwr00065020Out.getShimeiJohoTeikyoDoiCode()));
        contents.setJushoJohoTeikyoDoiUmu(ENinshoSaishinRiyoshaJohoTeikyoDoiUmu.getType(ienbwr00065020Out.getJushoJohoTeikyoDoiCode()));
        contents.setSeinenYmdJohoTeikyoDoiUmu(ENinshoSaishinRiyoshaJohoTeikyoDoiUmu.getType(ienbwr00065020Out.getSeinenYmdJohoTeikyoDoiCode()));
        contents.setSeibetsuJohoTeikyoDoiUmu(ENinshoSaishinRiyoshaJohoTeikyoDoiUmu.getType(ienbwr00065020Out.getSeibetsuJohoTeikyoDoiCode()));
        return contents;
    }

    // 予防画像設定（最大２件）
    public void setYoboImages(List<byte[]> images) {
        // A null list stores an empty list. More than two images fail with AW030095 before any
        // image is processed.
        if (getSession() == null || getSession().getAuthInfo() == null || getSession().getAuthInfo().getYoboInfo() == null) {
            throw new ENinshoAgentApException(ENinshoAgentApExceptionType.AE030001);
        }
        List<byte[]> resized = new ArrayList<>();
        if (images != null) {
            if (images.size() > 2) {
                throw new ENinshoAgentApException(ENinshoAgentApExceptionType.AW030095);
            }
            // Each image must be a format that ImageFormat.detect recognises, otherwise AW030092.
            // Accepted images go through compressToJpg with the arguments 512 and 85.
            for (byte[] image : images) {
                if (ImageFormat.detect(image) == null) {
                    throw new ENinshoAgentApException(ENinshoAgentApExceptionType.AW030092);
                }
                resized.add(ApCodeUtil.compressToJpg(image, 512, 85));
            }
        }
        // The stored list is replaced only after every image has passed, so a rejected call leaves
        // the earlier images in place.
        getSession().getAuthInfo().getYoboInfo().setImages(resized);
    }

    // 画像から照合番号B（生年月日・有効期限年・セキュリティコード）を読み取る
    public ShogoBangoBInfo readShogoBangoB(byte[] imageData) {
        // The calling thread waits on this latch until the ML Kit task reports success or failure.
        // The one-element arrays carry the text and the error out of the lambdas, which cannot
        // assign local variables.
        CountDownLatch latch = new CountDownLatch(1);
        String[] recognizedText = {""};
        Bitmap bitmap = null;
        Exception[] errors = {null};
        TextRecognizer client = TextRecognition.getClient(new JapaneseTextRecognizerOptions.Builder().build());
        if (imageData != null) {
            bitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
        }
        // Null input and bytes that BitmapFactory cannot decode both fail with AW030099.
        if (imageData == null || bitmap == null) {
            throw new ENinshoAgentApException(ENinshoAgentApExceptionType.AW030099);
        }
        Task<Text> task = client.process(InputImage.fromBitmap(bitmap, 0));
        // Each listener runs on its own new single-thread executor, so the callback never needs
        // the thread that is blocked in await.
        task.addOnSuccessListener(Executors.newSingleThreadExecutor(),
                text -> onTextRecognized(recognizedText, latch, text));
        task.addOnFailureListener(Executors.newSingleThreadExecutor(), e -> onRecognitionFailed(errors, latch, e));
        try {
            // Waits with no timeout. An interrupt becomes AE030013, and a recorded recognition
            // failure becomes AE030014.
            latch.await();
        } catch (InterruptedException e) {
            throw new ENinshoAgentApException(ENinshoAgentApExceptionType.AE030013);
        }
        if (errors[0] != null) {
            throw new ENinshoAgentApException(ENinshoAgentApExceptionType.AE030014);
        }
        ShogoBangoBInfo info = new ShogoBangoBInfo();
        // Runs on the raw text, before whitespace is removed. The first group of exactly four
        // digits with whitespace on both sides becomes the security code, so a spaced 1234 matches
        // while 12345 does not.
        Matcher securityCodeMatcher = Pattern.compile("\\s(\\d{4})\\s").matcher(recognizedText[0]);
        if (securityCodeMatcher.find()) {
            info.setSecurityCode(securityCodeMatcher.group(1));
        }
        // Drops every character except word characters and the hiragana, katakana and CJK
        // ideograph ranges. This removes spaces, line breaks and punctuation, so the later
        // patterns can match across OCR line breaks.
        String text = recognizedText[0].replaceAll("[^\\w\u3041-\u3093\u30a1-\u30f3\u4e00-\u9faf]", "");
        // The expiry year is four digits followed by a fixed unit character and then, after the
        // shortest possible gap, a fixed two-character sequence. The first match wins.
        Matcher expireMatcher = Pattern.compile("(\\d{4})\u5e74.*?\u6709\u52b9").matcher(text);
        if (expireMatcher.find()) {
            info.setExpireYear(expireMatcher.group(1));
        }
        // Birth-date patterns are tried from most to least complete, and the first match returns.
        // Each pattern accepts one or two digits, or a single fixed character, in the year
        // position.
        Matcher fullDateMatcher = Pattern.compile("(\\d{1,2}|\u5143)\u5e74(\\d{1,2})\u6708(\\d{1,2})\u65e5\u751f").matcher(text);
        if (fullDateMatcher.find()) {
            info.setBirthYear(fullDateMatcher.group(1));
            info.setBirthMonth(fullDateMatcher.group(2));
            info.setBirthDay(fullDateMatcher.group(3));
            info.setShogoBangoB();
            return info;
        }
        // When the day position holds one of three fixed markers, year and month are kept and the
        // day becomes 99.
        Matcher junMatcher = Pattern.compile("(\\d{1,2}|\u5143)\u5e74(\\d{1,2})\u6708(\u4e0a\u65ec|\u4e2d\u65ec|\u4e0b\u65ec).*?\u751f")
                .matcher(text);
        if (junMatcher.find()) {
            info.setBirthYear(junMatcher.group(1));
            info.setBirthMonth(junMatcher.group(2));
            info.setBirthDay("99");
            info.setShogoBangoB();
            return info;
        }
        // When only one number precedes the marker, the unit character after it decides whether
        // the number is stored as year or as month; the day is again 99.
        Matcher partialJunMatcher = Pattern.compile("(\\d{1,2}|\u5143)([\u5e74\u6708]).*?(\u4e0a\u65ec|\u4e2d\u65ec|\u4e0b\u65ec).*?\u751f")
                .matcher(text);
        if (partialJunMatcher.find()) {
            String value = partialJunMatcher.group(1);
            String unit = partialJunMatcher.group(2);
            if ("\u5e74".equals(unit)) {
                info.setBirthYear(value);
            } else if ("\u6708".equals(unit)) {
                info.setBirthMonth(value);
            }
            info.setBirthDay("99");
            info.setShogoBangoB();
            return info;
        }
        // For one of four fixed characters after the year unit, the month becomes 99 and the day
        // 00. The next pattern does the same when no year number precedes it, leaving the year
        // unset.
        Matcher seasonMatcher = Pattern.compile("(\\d{1,2}|\u5143)\u5e74[\u6625\u590f\u79cb\u51ac].*?\u751f").matcher(text);
        if (seasonMatcher.find()) {
            info.setBirthYear(seasonMatcher.group(1));
            info.setBirthMonth("99");
            info.setBirthDay("00");
            info.setShogoBangoB();
            return info;
        }
        if (Pattern.compile("\u5e74[\u6625\u590f\u79cb\u51ac].*?\u751f").matcher(text).find()) {
            info.setBirthMonth("99");
            info.setBirthDay("00");
            info.setShogoBangoB();
            return info;
        }
        // Two numbers with units: the first is stored as year or month and the second as month or
        // day, each according to its own unit.
        Matcher twoPartMatcher = Pattern.compile("(\\d{1,2}|\u5143)([\u5e74\u6708]).*?(\\d{1,2})([\u6708\u65e5]).*?\u751f")
                .matcher(text);
        if (twoPartMatcher.find()) {
            String value1 = twoPartMatcher.group(1);
            String unit1 = twoPartMatcher.group(2);
            if ("\u5e74".equals(unit1)) {
                info.setBirthYear(value1);
            } else if ("\u6708".equals(unit1)) {
                info.setBirthMonth(value1);
            }
            String value2 = twoPartMatcher.group(3);
            String unit2 = twoPartMatcher.group(4);
            if ("\u6708".equals(unit2)) {
                info.setBirthMonth(value2);
            } else if ("\u65e5".equals(unit2)) {
                info.setBirthDay(value2);
            }
            info.setShogoBangoB();
            return info;
        }
        // Last attempt: a single number is stored in the field its unit names. Whether or not it
        // matches, the info is still returned, with unmatched fields left at their defaults.
        Matcher singlePartMatcher = Pattern.compile("(\\d{1,2}|\u5143)([\u5e74\u6708\u65e5]).*?\u751f").matcher(text);
        if (singlePartMatcher.find()) {
            String value = singlePartMatcher.group(1);
            String unit = singlePartMatcher.group(2);
            if ("\u5e74".equals(unit)) {
                info.setBirthYear(value);
            } else if ("\u6708".equals(unit)) {
                info.setBirthMonth(value);
            } else if ("\u65e5".equals(unit)) {
                info.setBirthDay(value);
            }
        }
        // setShogoBangoB runs on every return path, after the fields have been filled.
        info.setShogoBangoB();
        return info;
    }

    private static void onTextRecognized(String[] recognizedText, CountDownLatch latch, Text text) {
        // Success callback: stores the recognised text, then counts down so that await returns.
        recognizedText[0] = text.getText();
        latch.countDown();
    }

    private static void onRecognitionFailed(Exception[] errors, CountDownLatch latch, Exception e) {
        // Failure callback: records the exception before counting down, so readShogoBangoB sees it
        // as soon as await returns.
        errors[0] = e;
        latch.countDown();
    }
}
