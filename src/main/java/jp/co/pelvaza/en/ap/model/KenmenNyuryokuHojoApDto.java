/*
 * Holds the helper-app values taken from an NfcFaceHojoOutDto: a KenmenJikoKihonYonJoho object and
 * two byte arrays, all null until set. Unlike KenmenApDto, its setters store the given object and
 * arrays by reference. The source DTO and this one therefore share the same arrays, and a write
 * through either is seen by both.
 */
package jp.co.pelvaza.en.ap.model;

import jp.co.pelvaza.en.ap.card.dto.NfcFaceHojoOutDto;

/**
 * KenmenNyuryokuHojoApDtoクラス
 */
public class KenmenNyuryokuHojoApDto {

  //券面事項_基本.公的個人認証サービス用入力補助アプリ要求時に券AP生成した場合の券面事項情報
  private KenmenJikoKihonYonJoho kenmenJikoKihonYonJoho = null;
  //券面事項_基本.公的個人認証サービス用入力補助アプリ要求時に券AP取得したコンテンツ情報(DER形式)
  private byte[] basicDataBinary = null;
  //前方一致セキュリティ用入力補助アプリからの券面事項_基本.公的個人認証サービス用入力補助アプリ要求の前文
  private byte[] mnBasicSignBinary = null;

  /*--------------------*
   | メソッド           |
   *--------------------*/

  /**
   * 公的個人認証サービス用入力補助アプリ要求時に券AP生成した場合の券面事項情報を取得する。
   * @return KenmenJikoKihonYonJoho 券面事項情報
   */
  public KenmenJikoKihonYonJoho getKenmenJikoKihonYonJoho() {
    return kenmenJikoKihonYonJoho;
  }

  /**
   * 公的個人認証サービス用入力補助アプリ要求時に券AP生成した場合の券面事項情報を設定する。
   * @param kenmenJikoKihonYonJoho 券面事項情報
   */
  public void setKenmenJikoKihonYonJoho(KenmenJikoKihonYonJoho kenmenJikoKihonYonJoho) {
    this.kenmenJikoKihonYonJoho = kenmenJikoKihonYonJoho;
  }

  /**
   * 公的個人認証サービス用入力補助アプリ要求時に券AP取得したコンテンツ情報(DER形式)
   * @return byte[] 券面事項_基本のコンテンツ情報(DER形式)
   */
  public byte[] getBasicDataBinary() {
    // Returns the held array, which is shared with whoever set it.
    return basicDataBinary;
  }

  /**
   * 公的個人認証サービス用入力補助アプリ要求時に券AP取得したコンテンツ情報(DER形式)
   * @param basicDataBinary 券面事項_基本のコンテンツ情報(DER形式)
   */
  public void setBasicDataBinary(byte[] basicDataBinary) {
    // Stores the caller's array itself, not a copy; null is accepted.
    this.basicDataBinary = basicDataBinary;
  }

  /**
   * 前方一致セキュリティ要求時に券APから受領した公的個人認証サービス用入力補助用デジタル署名を取得する。
   * @return byte[] 公的個人認証サービス用入力補助用デジタル署名
   */
  public byte[] getMnBasicSignBinary() {
    return mnBasicSignBinary;
  }

  /**
   * 前方一致セキュリティ要求時に券APから受領した公的個人認証サービス用入力補助用デジタル署名を設定する。
   * @param mnBasicSignBinary 公的個人認証サービス用入力補助用デジタル署名
   */
  public void setMnBasicSignBinary(byte[] mnBasicSignBinary) {
    this.mnBasicSignBinary = mnBasicSignBinary;
  }

  //コンストラクタ
  public KenmenNyuryokuHojoApDto() {
  }

  //コンストラクタ
  // @note 券面入力AP用DTOからコピー
  public KenmenNyuryokuHojoApDto(NfcFaceHojoOutDto nfcFaceHojoOutDto) {
    // A null nfcFaceHojoOutDto throws NullPointerException. The three values are taken by
    // reference, so later changes to the source arrays show up here.
    setKenmenJikoKihonYonJoho(nfcFaceHojoOutDto.getKenmenJikoKihonYonJoho());
    setBasicDataBinary(nfcFaceHojoOutDto.getBasicDataBinary());
    setMnBasicSignBinary(nfcFaceHojoOutDto.getMnBasicSignBinary());
  }

}
