/*
 * Holds the values shown on a user consent screen: application type, date and time, service and
 * service-provider IDs, and a consent state for each of four kinds of user information. Without
 * arguments the type is null, the four strings are empty and every consent state is
 * ENINSHO_DOI_NOT_EXIST. The seven-argument constructor overwrites type, date, time and all four
 * consent states, but leaves both service IDs empty, so those must be set through their setters
 * afterwards.
 */
package jp.co.pelvaza.en.ap.model;

/**
 * 利用者同意画面パラメータ保持クラス
 *
 */
public class UserAgreeFormContents {

	/** 申請書種別 */
	private ENinshoShinseishoType eNinshoShinseishoType = null;
	/** 申請日 */
	private String shinseiDate = "";
	/** 申請時刻 */
	private String shinseiTime = "";
	/** サービスID */
	private String serviceId = "";
	/** サービス事業者ID */
	private String serviceJigyoshaId = "";

	/** 氏名情報同意有無 */
	private ENinshoSaishinRiyoshaJohoTeikyoDoiUmu shimeiJohoTeikyoDoiUmu =ENinshoSaishinRiyoshaJohoTeikyoDoiUmu.ENINSHO_DOI_NOT_EXIST;
	/** 住所情報同意有無 */
	private ENinshoSaishinRiyoshaJohoTeikyoDoiUmu jushoJohoTeikyoDoiUmu = ENinshoSaishinRiyoshaJohoTeikyoDoiUmu.ENINSHO_DOI_NOT_EXIST;
	/** 性年月日情報同意有無 */
	private ENinshoSaishinRiyoshaJohoTeikyoDoiUmu seinenYmdJohoTeikyoDoiUmu = ENinshoSaishinRiyoshaJohoTeikyoDoiUmu.ENINSHO_DOI_NOT_EXIST;
	/** 性別情報同意有無 */
	private ENinshoSaishinRiyoshaJohoTeikyoDoiUmu seibetsuJohoTeikyoDoiUmu = ENinshoSaishinRiyoshaJohoTeikyoDoiUmu.ENINSHO_DOI_NOT_EXIST;

	/**
	 * 住所情報同意有無を取得します。
	 */
	public ENinshoSaishinRiyoshaJohoTeikyoDoiUmu getJushoJohoTeikyoDoiUmu() {
		return jushoJohoTeikyoDoiUmu;
	}

	/**
	 * 性別情報同意有無を取得します。
	 */
	public ENinshoSaishinRiyoshaJohoTeikyoDoiUmu getSeibetsuJohoTeikyoDoiUmu() {
		return seibetsuJohoTeikyoDoiUmu;
	}

	/**
	 * 性年月日情報同意有無を取得します。
	 */
	public ENinshoSaishinRiyoshaJohoTeikyoDoiUmu getSeinenYmdJohoTeikyoDoiUmu() {
		return seinenYmdJohoTeikyoDoiUmu;
	}

	/**
	 * サービスIDを取得します。
	 */
	public String getServiceId() {
		return serviceId;
	}

	/**
	 * サービス事業者IDを取得します。
	 */
	public String getServiceJigyoshaId() {
		return serviceJigyoshaId;
	}

	/**
	 * 氏名情報同意有無を取得します。
	 */
	public ENinshoSaishinRiyoshaJohoTeikyoDoiUmu getShimeiJohoTeikyoDoiUmu() {
		return shimeiJohoTeikyoDoiUmu;
	}

	/**
	 * 申請日を取得します。
	 */
	public String getShinseiDate() {
		return shinseiDate;
	}

	/**
	 * 申請時刻を取得します。
	 */
	public String getShinseiTime() {
		return shinseiTime;
	}

	/**
	 * 申請書種別を取得します。
	 */
	public ENinshoShinseishoType geteNinshoShinseishoType() {
		// The accessor keeps the field's own spelling, with a lowercase e after get; it returns
		// null until a type is set.
		return eNinshoShinseishoType;
	}

	/**
	 * 住所情報同意有無を設定します。
	 * @param jushoJohoTeikyoDoiUmu 住所情報同意有無
	 */
	public void setJushoJohoTeikyoDoiUmu(
			ENinshoSaishinRiyoshaJohoTeikyoDoiUmu jushoJohoTeikyoDoiUmu) {
		// Any value is accepted, including null, which replaces the ENINSHO_DOI_NOT_EXIST default;
		// the same holds for the other three consent setters.
		this.jushoJohoTeikyoDoiUmu = jushoJohoTeikyoDoiUmu;
	}

	/**
	 * 性別情報同意有無を設定します。
	 * @param seibetsuJohoTeikyoDoiUmu 性別情報同意有無
	 */
	public void setSeibetsuJohoTeikyoDoiUmu(
			ENinshoSaishinRiyoshaJohoTeikyoDoiUmu seibetsuJohoTeikyoDoiUmu) {
		this.seibetsuJohoTeikyoDoiUmu = seibetsuJohoTeikyoDoiUmu;
	}

	/**
	 * 性年月日情報同意有無を設定します。
	 * @param seinenYmdJohoTeikyoDoiUmu 性年月日情報同意有無
	 */
	public void setSeinenYmdJohoTeikyoDoiUmu(
			ENinshoSaishinRiyoshaJohoTeikyoDoiUmu seinenYmdJohoTeikyoDoiUmu) {
		this.seinenYmdJohoTeikyoDoiUmu = seinenYmdJohoTeikyoDoiUmu;
	}

	/**
	 * サービスIDを設定します。
	 * @param serviceId サービスID
	 */
	public void setServiceId(String serviceId) {
		// Stored as given, with no format or emptiness check; null replaces the empty default.
		this.serviceId = serviceId;
	}

	/**
	 * サービス事業者IDを設定します。
	 * @param serviceJigyoshaId サービス事業者ID
	 */
	public void setServiceJigyoshaId(String serviceJigyoshaId) {
		this.serviceJigyoshaId = serviceJigyoshaId;
	}

	/**
	 * 氏名情報同意有無を設定します。
	 * @param shimeiJohoTeikyoDoiUmu 氏名情報同意有無
	 */
	public void setShimeiJohoTeikyoDoiUmu(
			ENinshoSaishinRiyoshaJohoTeikyoDoiUmu shimeiJohoTeikyoDoiUmu) {
		this.shimeiJohoTeikyoDoiUmu = shimeiJohoTeikyoDoiUmu;
	}

	/**
	 * 申請日を設定します。
	 * @param shinseiDate 申請日
	 */
	public void setShinseiDate(String shinseiDate) {
		// Date and time are separate strings with no parsing, so nothing keeps them consistent
		// with each other.
		this.shinseiDate = shinseiDate;
	}

	/**
	 * 申請時刻を設定します。
	 * @param shinseiTime 申請時刻
	 */
	public void setShinseiTime(String shinseiTime) {
		this.shinseiTime = shinseiTime;
	}

	/**
	 * 申請書種別を設定します。
	 * @param eNinshoShinseishoType 申請書種別
	 */
	public void seteNinshoShinseishoType(
			ENinshoShinseishoType eNinshoShinseishoType) {
		this.eNinshoShinseishoType = eNinshoShinseishoType;
	}

	/**
	 * コンストラクタ
	 */
	public UserAgreeFormContents() {
		// Adds no setup of its own; the field initializers give all defaults.
		super();
	}

	/**
	 * コンストラクタ
	 * @param eNinshoShinseishoType 申請書種別
	 * @param shinseiDate 申請日
	 * @param shinseiTime 申請時刻
	 * @param shimeiJohoTeikyoDoiUmu 氏名情報同意有無
	 * @param jushoJohoTeikyoDoiUmu 住所情報同意有無
	 * @param seinenYmdJohoTeikyoDoiUmu 性年月日情報同意有無
	 * @param seibetsuJohoTeikyoDoiUmu 性別情報同意有無
	 */
	public UserAgreeFormContents(
			ENinshoShinseishoType eNinshoShinseishoType,
			String shinseiDate,
			String shinseiTime,
			ENinshoSaishinRiyoshaJohoTeikyoDoiUmu shimeiJohoTeikyoDoiUmu,
			ENinshoSaishinRiyoshaJohoTeikyoDoiUmu jushoJohoTeikyoDoiUmu,
			ENinshoSaishinRiyoshaJohoTeikyoDoiUmu seinenYmdJohoTeikyoDoiUmu,
			ENinshoSaishinRiyoshaJohoTeikyoDoiUmu seibetsuJohoTeikyoDoiUmu) {
		// Runs the no-argument constructor first so the field defaults are in place; every
		// assignment below then replaces them with the arguments, so a null consent argument ends
		// as null, not ENINSHO_DOI_NOT_EXIST.
		this();
		this.eNinshoShinseishoType = eNinshoShinseishoType;
		this.shinseiDate = shinseiDate;
		this.shinseiTime = shinseiTime;
		this.shimeiJohoTeikyoDoiUmu = shimeiJohoTeikyoDoiUmu;
		this.jushoJohoTeikyoDoiUmu = jushoJohoTeikyoDoiUmu;
		this.seinenYmdJohoTeikyoDoiUmu = seinenYmdJohoTeikyoDoiUmu;
		// Last consent state assigned; serviceId and serviceJigyoshaId keep their empty defaults
		// since no argument feeds them.
		this.seibetsuJohoTeikyoDoiUmu = seibetsuJohoTeikyoDoiUmu;	}

	}
