/*
 * Holds one applicant's consent answers for sharing four personal items (name, address, birth date
 * and sex) together with the application type. The no-argument constructor sets every consent
 * field to ENINSHO_DOI_NOT_EXIST and leaves the application type null. The five-argument
 * constructor stores whatever it is given, null included. Getters and setters read and replace
 * single fields without any check, so the object can hold any mix of consent values.
 */
package jp.co.pelvaza.en.ap.model;

/**
 * 電子認証 RP利用者同意画面入力内容保持用クラス
 */
public class ENinshoUserAgreeForm {
  /*--------------------*
   | メンバ変数         |
   *--------------------*/

  // 申請書種別
  private ENinshoShinseishoType eNinshoShinseishoType = null;

  // 氏名情報提供同意有無
  private ENinshoSaishinRiyoshaJohoTeikyoDoiUmu shimeiJohoTeikyoDoiUmu;
  // 住所情報提供同意有無
  private ENinshoSaishinRiyoshaJohoTeikyoDoiUmu jushoJohoTeikyoDoiUmu;
  // 生年月日情報提供同意有無
  private ENinshoSaishinRiyoshaJohoTeikyoDoiUmu seinenYmdJohoTeikyoDoiUmu;
  // 性別情報提供同意有無
  private ENinshoSaishinRiyoshaJohoTeikyoDoiUmu seibetsuJohoTeikyoDoiUmu;

  /*--------------------*
   | メソッド           |
   *--------------------*/

  /**
   * 住所情報提供同意有無取得
   * @return jushoJohoTeikyoDoiUmu 住所情報提供同意有無
   */
  public ENinshoSaishinRiyoshaJohoTeikyoDoiUmu getJushoJohoTeikyoDoiUmu() {
    // Starts as ENINSHO_DOI_NOT_EXIST under the no-argument constructor; it is null only if a
    // constructor or setter was given null.
    return jushoJohoTeikyoDoiUmu;
  }

  /**
   * 性別情報提供同意有無取得
   * @return seibetsuJohoTeikyoDoiUmu 性別情報提供同意有無
   */
  public ENinshoSaishinRiyoshaJohoTeikyoDoiUmu getSeibetsuJohoTeikyoDoiUmu() {
    // Same starting value as the other consent getters; the value is never derived from the other
    // fields.
    return seibetsuJohoTeikyoDoiUmu;
  }

  /**
   * 生年月日情報提供同意有無取得
   * @return seinenYmdJohoTeikyoDoiUmu 生年月日情報提供同意有無
   */
  public ENinshoSaishinRiyoshaJohoTeikyoDoiUmu getSeinenYmdJohoTeikyoDoiUmu() {
    // Returned as stored; nothing here checks it against the application type.
    return seinenYmdJohoTeikyoDoiUmu;
  }

  /**
   * 氏名情報提供同意有無取得
   * @return shimeiJohoTeikyoDoiUmu 氏名情報提供同意有無
   */
  public ENinshoSaishinRiyoshaJohoTeikyoDoiUmu getShimeiJohoTeikyoDoiUmu() {
    // Holds whatever the last constructor or setter call supplied, ENINSHO_DOI_NOT_EXIST by
    // default under the no-argument constructor.
    return shimeiJohoTeikyoDoiUmu;
  }

  /**
   * 申請書種別取得
   * @return eNinshoShinseishoType eNinshoShinseishoType
   */
  public ENinshoShinseishoType geteNinshoShinseishoType() {
    // Null after the no-argument constructor until seteNinshoShinseishoType runs.
    return eNinshoShinseishoType;
  }

  /**
   * 住所情報提供同意有無設定
   * @param jushoJohoTeikyoDoiUmu 住所情報提供同意有無
   */
  public void setJushoJohoTeikyoDoiUmu(ENinshoSaishinRiyoshaJohoTeikyoDoiUmu jushoJohoTeikyoDoiUmu) {
    // Replaces the value with no check; passing null makes the getter return null.
    this.jushoJohoTeikyoDoiUmu = jushoJohoTeikyoDoiUmu;
  }

  /**
   * 性別情報提供同意有無設定
   * @param seibetsuJohoTeikyoDoiUmu 性別情報提供同意有無
   */
  public void setSeibetsuJohoTeikyoDoiUmu(ENinshoSaishinRiyoshaJohoTeikyoDoiUmu seibetsuJohoTeikyoDoiUmu) {
    this.seibetsuJohoTeikyoDoiUmu = seibetsuJohoTeikyoDoiUmu;
  }

  /**
   * 生年月日情報提供同意有無設定
   * @param seinenYmdJohoTeikyoDoiUmu 生年月日情報提供同意有無
   */
  public void setSeinenYmdJohoTeikyoDoiUmu(ENinshoSaishinRiyoshaJohoTeikyoDoiUmu seinenYmdJohoTeikyoDoiUmu) {
    this.seinenYmdJohoTeikyoDoiUmu = seinenYmdJohoTeikyoDoiUmu;
  }

  /**
   * 氏名情報提供同意有無設定
   * @param shimeiJohoTeikyoDoiUmu 氏名情報提供同意有無
   */
  public void setShimeiJohoTeikyoDoiUmu(ENinshoSaishinRiyoshaJohoTeikyoDoiUmu shimeiJohoTeikyoDoiUmu) {
    this.shimeiJohoTeikyoDoiUmu = shimeiJohoTeikyoDoiUmu;
  }

  /**
   * 申請書種別設定
   * @param eNinshoShinseishoType 申請書種別
   */
  public void seteNinshoShinseishoType(ENinshoShinseishoType eNinshoShinseishoType) {
    // Overwrites the type with no check; the consent fields stay as they are.
    this.eNinshoShinseishoType = eNinshoShinseishoType;
  }

  /**
   * コンストラクタ（全データ指定）
   * @param eNinshoShinseishoType
   * @param shimeiJohoTeikyoDoiUmu
   * @param jushoJohoTeikyoDoiUmu
   * @param seinenYmdJohoTeikyoDoiUmu
   * @param seibetsuJohoTeikyoDoiUmu
   */
  public ENinshoUserAgreeForm(ENinshoShinseishoType eNinshoShinseishoType,
      ENinshoSaishinRiyoshaJohoTeikyoDoiUmu shimeiJohoTeikyoDoiUmu,
      ENinshoSaishinRiyoshaJohoTeikyoDoiUmu jushoJohoTeikyoDoiUmu,
      ENinshoSaishinRiyoshaJohoTeikyoDoiUmu seinenYmdJohoTeikyoDoiUmu,
      ENinshoSaishinRiyoshaJohoTeikyoDoiUmu seibetsuJohoTeikyoDoiUmu) {

    // 同意あり
    final ENinshoSaishinRiyoshaJohoTeikyoDoiUmu eNinshoDoi = ENinshoSaishinRiyoshaJohoTeikyoDoiUmu.ENINSHO_DOI;

    // 申請書種別
    this.eNinshoShinseishoType = eNinshoShinseishoType;

    // 氏名情報提供同意有無
    this.shimeiJohoTeikyoDoiUmu = shimeiJohoTeikyoDoiUmu;
    // 住所情報提供同意有無
    this.jushoJohoTeikyoDoiUmu = jushoJohoTeikyoDoiUmu;
    // 生年月日情報提供同意有無
    this.seinenYmdJohoTeikyoDoiUmu = seinenYmdJohoTeikyoDoiUmu;
    // 性別情報提供同意有無
    this.seibetsuJohoTeikyoDoiUmu = seibetsuJohoTeikyoDoiUmu;
  }

  /**
   * コンストラクタ（RPの同意なし）
   */
  // RP利用者同意画面の情報（同意なし）を設定するコンストラクタ
  public ENinshoUserAgreeForm() {
    // All four consent fields get this one value. The application type is not touched, so it keeps
    // its null initial value.
    final ENinshoSaishinRiyoshaJohoTeikyoDoiUmu eNinshoDoiTmp = ENinshoSaishinRiyoshaJohoTeikyoDoiUmu.ENINSHO_DOI_NOT_EXIST;
    // 氏名
    this.shimeiJohoTeikyoDoiUmu = eNinshoDoiTmp;
    // 住所
    this.jushoJohoTeikyoDoiUmu = eNinshoDoiTmp;
    // 生年月日
    this.seinenYmdJohoTeikyoDoiUmu = eNinshoDoiTmp;
    // 性別
    this.seibetsuJohoTeikyoDoiUmu = eNinshoDoiTmp;
  }
}
