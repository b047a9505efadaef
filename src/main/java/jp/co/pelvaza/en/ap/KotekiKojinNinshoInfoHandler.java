/*
 * Forwards each operation a caller asks for to a single NinshoAgentSession and hands back whatever
 * that session returns. Every public method other than newInstance passes its arguments unchanged
 * to one agent method, with no checks, conversion or state of its own. The agent is obtained once,
 * in the private constructor, so consecutive calls on one handler all act on the same agent. The
 * public names often differ from the agent methods they reach, so the agent call, not the name,
 * decides what each method does.
 */
package jp.co.pelvaza.en.ap;

import android.app.Activity;
import android.content.Intent;

import java.util.List;

import jp.co.pelvaza.en.ap.card.dto.NfcJpkiUserOutDto;
import jp.co.pelvaza.en.ap.model.ENinshoCardInfoType;
import jp.co.pelvaza.en.ap.model.ENinshoTaChkClassification;
import jp.co.pelvaza.en.ap.model.ENinshoUserAgreeForm;
import jp.co.pelvaza.en.ap.model.KenmenApInfo;
import jp.co.pelvaza.en.ap.model.KenmenJikoKihonYonJoho;
import jp.co.pelvaza.en.ap.model.KenmenJikoVerifiedInfo;
import jp.co.pelvaza.en.ap.model.KihonYonJoho;
import jp.co.pelvaza.en.ap.model.MynoCardVerifiedInfo;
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

/**
 * 個人認証代行APIクラス
 */
public class KotekiKojinNinshoInfoHandler {
    /**
     * The handler's only state; anything that must persist between calls lives in this object, not
     * in the handler.
     */
    private NinshoAgentSession agent;

    /**
     * Private so instances come only from newInstance; each construction asks
     * NinshoAgentSession.create() for its agent.
     */
    private KotekiKojinNinshoInfoHandler() {
        agent = NinshoAgentSession.create();
    }

    /**
     * インスタンス生成
     */
    public static KotekiKojinNinshoInfoHandler newInstance() {
        // Returns a new handler on every call, so two handlers never share this field, though what
        // create() hands each of them is decided by NinshoAgentSession.
        return new KotekiKojinNinshoInfoHandler();
    }

    /**
     * Eight-argument form calls sendAuthRequest, adding applicantNumber, ApNonce, sosokuCd and
     * kojinCd to the four values the shorter overloads also take.
     */
    public void openApAgent(String kaishaCdPersonal, String nonce, String clientHashId, String clientHashId2, String applicantNumber, String ApNonce, String sosokuCd, String kojinCd) {
        agent.sendAuthRequest(kaishaCdPersonal, nonce, clientHashId, clientHashId2, applicantNumber, ApNonce, sosokuCd, kojinCd);
    }

    public void openApAgent(String kaishaCdPersonal, String nonce, String clientHashId, String clientHashId2) {
        // Four-argument form sends no request; it calls restoreSession with the company code,
        // nonce and both client hash ids.
        agent.restoreSession(kaishaCdPersonal, nonce, clientHashId, clientHashId2);
    }

    public void closeApAgent() {
        // Ends the agent's session through closeSession; the handler itself keeps nothing to
        // reset.
        agent.closeSession();
    }

    /**
     * 基本4情報抽出
     */
    public KihonYonJoho getKihonYonJoho() {
        return agent.getBasicInfo();
    }

    /**
     * 署名対象データ抽出
     */
    public String getDataToSign() {
        return agent.getCtdInfo();
    }

    /**
     * 会社名
     */
    public String getKaishaMeisho() {
        // The returned value is the agent's session key, read through getSessionKey.
        return agent.getSessionKey();
    }

    /**
     * This getter and the next three each return one string from the agent, in turn
     * getSignCheckCode, getSignCertSerial, getUserCertSerial and getCardSerial.
     */
    public String getKaishaCodeYb() {
        return agent.getSignCheckCode();
    }

    public String getKojinCode() {
        return agent.getSignCertSerial();
    }

    public String getKojinCodeYb() {
        return agent.getUserCertSerial();
    }

    public String getMessage2() {
        return agent.getCardSerial();
    }

    /**
     * 組織コード
     */
    public String getSoshikiCode() {
        // Value comes from agent.getHosInfo().
        return agent.getHosInfo();
    }

    /**
     * 個人番号
     */
    public String getKojinBango() {
        // Value comes from agent.getCardAdditionalInfo().
        return agent.getCardAdditionalInfo();
    }

    public ShogoBangoBInfo getShogoBangoB(byte[] data) {
        // The byte array is handed to readShogoBangoB as is; parsing and any validation happen in
        // the agent.
        return agent.readShogoBangoB(data);
    }

    /**
     * 署名用証明書情報取得
     */
    public SignCertInfo getSignCertInfo(Intent intent, String nonce, byte[] caInfo) {
        // Both certificate readers take the NFC intent, a nonce and CA info bytes; this one
        // returns SignCertInfo from readSignCert, the next a DTO from readJpkiUser.
        return agent.readSignCert(intent, nonce, caInfo);
    }

    public NfcJpkiUserOutDto getUserCertInfo(Intent intent, String nonce, byte[] caInfo) {
        return agent.readJpkiUser(intent, nonce, caInfo);
    }

    /**
     * 基本4情報取得
     */
    public KihonYonJoho getCertBasicInfo(Intent intent, String nonce) {
        return agent.readBasicData(intent, nonce);
    }

    public KenmenApInfo setKenmenApInfo(Intent intent, String nonce) {
        // Despite the set prefix this returns a value, the KenmenApInfo read by readKenmenAp from
        // the intent and nonce.
        return agent.readKenmenAp(intent, nonce);
    }

    /**
     * マイナンバーカード認証確認
     */
    public MynoCardVerifiedInfo sendKenmenApInfo() {
        // Passes nothing to verifyMynoCard, so the verification works only from what the agent
        // already holds.
        return agent.verifyMynoCard();
    }

    /**
     * カードリーダー起動
     */
    public void openKenmenJikoNfc(Activity activity) {
        // The agent call decides the effect: this method runs disableNfcReading and its close
        // counterpart runs startNfcReading.
        agent.disableNfcReading(activity);
    }

    public void closeKenmenJikoNfc(Activity activity) {
        agent.startNfcReading(activity);
    }

    public void openNfc(Activity activity) {
        // openNfc runs pauseNfcReading and closeNfc runs initNfcReading.
        agent.pauseNfcReading(activity);
    }

    public void closeNfc(Activity activity) {
        agent.initNfcReading(activity);
    }

    public String setKenmenJikoInfo(Intent intent, String nonce, int rate) {
        // The int rate goes unchanged to readKenmenNyuryokuHojo, whose string result is returned.
        return agent.readKenmenNyuryokuHojo(intent, nonce, rate);
    }

    public KenmenJikoKihonYonJoho getFaceBasicInfo(Intent intent, String nonce) {
        return agent.readKenmenJikoBasicInfo(intent, nonce);
    }

    public KenmenJikoVerifiedInfo getFaceBasicVerifiedInfo(Intent intent, String nonce) {
        // Same intent and nonce inputs as getFaceBasicInfo, but routed to verifyKenmenJiko, which
        // returns the verified form.
        return agent.verifyKenmenJiko(intent, nonce);
    }

    /**
     * 利用者情報最新確認
     */
    public SaishinRiyoshaJohoConfirmResult getNewCertBasicInfo() {
        return agent.confirmLatestUserInfo();
    }

    public SaitoKanSetsuzokuData sendKotekiKojinNinshoInfo() {
        // The three send methods return SaitoKanSetsuzokuData from different agent routines:
        // buildSaitoKanData here, buildSaitoKanDataFromCert for the Bulk form, sendLatestUserInfo
        // after it.
        return agent.buildSaitoKanData();
    }

    public SaitoKanSetsuzokuData sendKotekiKojinNinshoInfoBulk() {
        return agent.buildSaitoKanDataFromCert();
    }

    public SaitoKanSetsuzokuData sendNewCertBasicInfo() {
        return agent.sendLatestUserInfo();
    }

    /**
     * 電子証明書情報設定
     */
    public void setUserShomeishoInfo(Intent intent, String nonce) {
        // Returns nothing; whatever readJpkiUserAuth reads stays inside the agent.
        agent.readJpkiUserAuth(intent, nonce);
    }

    public void setKojinCode(String kojinCd) {
        // setKojinCode and setKojinCodeYb both take a kojinCd but store it through different agent
        // setters, setKjc and setKjy; setKaishaCodeYb uses setKcy.
        agent.setKjc(kojinCd);
    }

    public void setKojinCodeYb(String kojinCd) {
        agent.setKjy(kojinCd);
    }

    public void setKaishaCodeYb(String sokaisha) {
        agent.setKcy(sokaisha);
    }

    /**
     * 組織情報保持
     */
    public void setSoshikiCode(String soshiki) {
        agent.setSsc(soshiki);
    }

    public void setSpCertShomeishoInfo(Activity activity, int rate, byte[] caInfo, String nonce) {
        // Arguments reach startCertSignActivity in the same order; nothing is returned, so any
        // outcome is produced by the agent.
        agent.startCertSignActivity(activity, rate, caInfo, nonce);
    }

    /**
     * 処理状況区分更新
     */
    public void updateShoriStatus(String ss) {
        // The activity in this document passes "00" here right after storing card data.
        agent.setStatusCode(ss);
    }

    public void setBootFromEnMnApp(boolean bootFromEnMnApp) {
        agent.setSkipShokai(bootFromEnMnApp);
    }

    public void setYoboGazo(List<byte[]> filteredYoboSekkanKoteiYoboSekkanList) {
        agent.setYoboImages(filteredYoboSekkanKoteiYoboSekkanList);
    }

    public void openApAgent(String kaishaCdPersonal, String nonce, String clientHashId, String clientHashId2, String doi) {
        // Five-argument restore adds doi to the values of the four-argument form.
        agent.restoreSession(kaishaCdPersonal, nonce, clientHashId, clientHashId2, doi);
    }

    public int getVerifyCheckCount(Intent intent, ENinshoCardInfoType rate) {
        // Returns the int from getCardType; the enum parameter named rate is forwarded unchanged.
        return agent.getCardType(intent, rate);
    }

    public SaitoKanSetsuzokuData sendUserAgreeForm() {
        // This send method calls signWithStoredData, while setUserAgreeForm below calls the
        // agent's sendUserAgreeForm.
        return agent.signWithStoredData();
    }

    public ZairyuCardVerifiedInfo getZairyuCardVerifiedInfo(Intent intent, String nonce, ENinshoTaChkClassification taChkKbn) {
        return agent.verifyZairyuCard(intent, nonce, taChkKbn);
    }

    public UserAgreeInfo getUserAgreeInfo() {
        return agent.getUserAgreeInfo();
    }

    public UserAgreeFormContents setUserAgreeForm(Intent intent, String nonce, ENinshoUserAgreeForm rate) {
        return agent.sendUserAgreeForm(intent, nonce, rate);
    }

    /**
     * 運転免許証情報取得
     */
    public UntenMenkyoInfo getUntenMenkyoInfo(Intent intent, String rate, String nonce, ENinshoTaChkClassification taChkKbn) {
        return agent.readUntenMenkyo(intent, rate, nonce, taChkKbn);
    }

    public UntenMenkyoVerifiedInfo getUntenMenkyoVerifiedInfo(Intent intent, String rate, String nonce, ENinshoTaChkClassification taChkKbn) {
        return agent.verifyUntenMenkyo(intent, rate, nonce, taChkKbn);
    }

    public void getSpSignCertInfo(Activity activity, byte[] relayRequestData) {
        // The request bytes go unchanged to startSignCertActivity.
        agent.startSignCertActivity(activity, relayRequestData);
    }

    public void closeShomeishoNfc(Activity activity) {
        // closeShomeishoNfc runs resumeNfcReading and openShomeishoNfc runs stopNfcReading.
        agent.resumeNfcReading(activity);
    }

    public void openShomeishoNfc(Activity activity) {
        agent.stopNfcReading(activity);
    }

    public void setSpUserShomeishoInfo(Activity activity) {
        agent.startUserCertActivity(activity);
    }

    public void getSpSignCertInfoResult(int requestCode, int resultCode, Intent intent, GetSpSignCertInfoResultArgs args) {
        // The three result handlers take the requestCode, resultCode and intent of an activity
        // result plus an args object, and pass all four to the matching agent handler.
        agent.handleGetSpSignCertResult(requestCode, resultCode, intent, args);
    }

    public void setSpUserShomeishoInfoResult(int requestCode, int resultCode, Intent intent, SetSpUserShomeishoInfoResultArgs args) {
        agent.handleSetSpUserResult(requestCode, resultCode, intent, args);
    }

    public void setSpCertShomeishoInfoResult(int requestCode, int resultCode, Intent intent, SetSpCertShomeishoInfoResultArgs args) {
        agent.handleSetSpCertResult(requestCode, resultCode, intent, args);
    }

    /**
     * 電子証明書情報設定
     */
    public void setShomeishoData(KihonYonJoho basicInfo, byte[] signature, byte[] certificate, String digitalCertificateType, byte[] dataToSign) {
        // The activity in this document passes null basicInfo for the user-certificate flow and
        // the basic info from the external app for the signature flow.
        agent.setCardData(basicInfo, signature, certificate, digitalCertificateType, dataToSign);
    }

    public boolean isShomeishoInfo() {
        // Reports agent.isCardDataReady(), typically checked after setShomeishoData.
        return agent.isCardDataReady();
    }

    /**
     * 基本4情報取得
     */
    public KihonYonJoho setShomeishoInfo(Intent intent, String nonce, int mode) {
        // The setShomeishoInfo overloads pick the agent reader by arity: three arguments use
        // readJpkiBasic, five readJpkiSignedDataBasic, seven readJpkiTorimatomeDataBulk.
        return agent.readJpkiBasic(intent, nonce, mode);
    }

    /**
     * 基本4情報取得
     */
    public KihonYonJoho setShomeishoInfo(Intent intent, String nonce, int mode, byte[] dataToSignCert, String dataToSignType) {
        return agent.readJpkiSignedDataBasic(intent, nonce, mode, dataToSignCert, dataToSignType);
    }

    public KihonYonJoho setShomeishoInfo(Intent intent, String nonce, int mode, byte[] dataToSignCert, String dataToSignType, byte[] dataToSignUser, String dataToSignUserType) {
        return agent.readJpkiTorimatomeDataBulk(intent, nonce, mode, dataToSignCert, dataToSignType, dataToSignUser, dataToSignUserType);
    }

    /**
     * 基本4情報取得（一括）
     */
    public KihonYonJoho setShomeishoInfoBulk(Intent intent, String nonce, int mode, byte[] dataToSignCert, String dataToSignType) {
        // Same parameters as the five-argument setShomeishoInfo but routed to readJpkiBulk.
        return agent.readJpkiBulk(intent, nonce, mode, dataToSignCert, dataToSignType);
    }

    public KihonYonJoho setCertShomeishoInfo(Intent intent, String nonce, int mode, byte[] dataToSignCert, String dataToSignType) {
        // The setCertShomeishoInfo overloads use readJpkiSignedBasic for five arguments and
        // readJpkiTorimatomeSigned for seven.
        return agent.readJpkiSignedBasic(intent, nonce, mode, dataToSignCert, dataToSignType);
    }

    public KihonYonJoho setCertShomeishoInfo(Intent intent, String nonce, int mode, byte[] dataToSignCert, String dataToSignType, byte[] dataToSignUser, String dataToSignUserType) {
        return agent.readJpkiTorimatomeSigned(intent, nonce, mode, dataToSignCert, dataToSignType, dataToSignUser, dataToSignUserType);
    }

}
