/*
 * Keeps the card-face values read from an NfcFaceAppOutDto: three strings and five byte arrays of
 * images and signature data. The copying constructor goes through the setters, so every array is
 * copied into a new array while the strings are shared. Getters return the held arrays themselves,
 * so writing through a returned array changes this object. String fields start as empty strings
 * and array fields as null.
 */
package jp.co.pelvaza.en.ap.model;

import jp.co.pelvaza.en.ap.card.dto.NfcFaceAppOutDto;

/**
 * KenmenApDtoクラス
 */
public class KenmenApDto {

  //生年月日(零号対応)
  private String birthSeireki = "";
  //性別
  private String seibetsu = "";
  //氏名画像
  private byte[] namePic = null;
  //住所画像
  private byte[] addressPic = null;
  //顔画像
  private byte[] facePic = null;
  //有効期間終了日
  private String valiPeriodSeireki = "";
  //公開鍵証明書署名データ
  private byte[] pkCertificate = null;
  //券面情報電子署名データ
  private byte[] nfcFaceInfoData = null;

  //コンストラクタ
  public KenmenApDto() {
  }

  //コンストラクタ
  // @note 券面入力DTOからコピー
  public KenmenApDto(NfcFaceAppOutDto nfcFaceAppOutDto) {
    // A null nfcFaceAppOutDto throws NullPointerException here. A null value inside it passes
    // through and clears the matching field, replacing any empty-string default.
    setBirthSeireki(nfcFaceAppOutDto.getBirthSeireki());
    setSeibetsu(nfcFaceAppOutDto.getSeibetsu());
    setNamePic(nfcFaceAppOutDto.getNamePic());
    setAddressPic(nfcFaceAppOutDto.getAddressPic());
    setFacePic(nfcFaceAppOutDto.getFacePic());
    setValiPeriodSeireki(nfcFaceAppOutDto.getValiPeriodSeireki());
    setPkCertificate(nfcFaceAppOutDto.getPkCertificate());
    setNfcFaceInfoData(nfcFaceAppOutDto.getNfcFaceInfoData());
  }

  //文字列取得
  public String getBirthSeireki() {
    return birthSeireki;
  }

  //文字列取得
  public String getSeibetsu() {
    return seibetsu;
  }

  //byte配列取得
  public byte[] getNamePic() {
    // Returns the held array, not a copy, so writes to it change this object.
    return namePic;
  }

  //byte配列取得
  public byte[] getAddressPic() {
    return addressPic;
  }

  //byte配列取得
  public byte[] getFacePic() {
    return facePic;
  }

  //文字列取得
  public String getValiPeriodSeireki() {
    return valiPeriodSeireki;
  }

  //byte配列取得
  public byte[] getPkCertificate() {
    return pkCertificate;
  }

  //byte配列取得
  public byte[] getNfcFaceInfoData() {
    return nfcFaceInfoData;
  }

  //文字列設定
  public void setBirthSeireki(String birthSeireki) {
    // Stores null as given, replacing the empty-string default.
    this.birthSeireki = birthSeireki;
  }

  //文字列設定
  public void setSeibetsu(String seibetsu) {
    this.seibetsu = seibetsu;
  }

  //byte配列設定
  public void setNamePic(byte[] namePic) {
    // Copies into a new array so later writes to the caller's array do not reach this object. An
    // empty array gives an empty copy, and null clears the field.
    if (namePic != null) {
      this.namePic = new byte[namePic.length];
      System.arraycopy(namePic, 0, this.namePic, 0, namePic.length);
    } else {
      this.namePic = null;
    }
  }

  //byte配列設定
  public void setAddressPic(byte[] addressPic) {
    // Same copy rule as setNamePic.
    if (addressPic != null) {
      this.addressPic = new byte[addressPic.length];
      System.arraycopy(addressPic, 0, this.addressPic, 0, addressPic.length);
    } else {
      this.addressPic = null;
    }
  }

  //byte配列設定
  public void setFacePic(byte[] facePic) {
    // Same copy rule as setNamePic.
    if (facePic != null) {
      this.facePic = new byte[facePic.length];
      System.arraycopy(facePic, 0, this.facePic, 0, facePic.length);
    } else {
      this.facePic = null;
    }
  }

  //文字列設定
  public void setValiPeriodSeireki(String valiPeriodSeireki) {
    this.valiPeriodSeireki = valiPeriodSeireki;
  }

  //byte配列設定
  public void setPkCertificate(byte[] pkCertificate) {
    // Same copy rule as setNamePic.
    if (pkCertificate != null) {
      this.pkCertificate = new byte[pkCertificate.length];
      System.arraycopy(pkCertificate, 0, this.pkCertificate, 0, pkCertificate.length);
    } else {
      this.pkCertificate = null;
    }
  }

  //byte配列設定
  public void setNfcFaceInfoData(byte[] nfcFaceInfoData) {
    // Same copy rule as setNamePic.
    if (nfcFaceInfoData != null) {
      this.nfcFaceInfoData = new byte[nfcFaceInfoData.length];
      System.arraycopy(nfcFaceInfoData, 0, this.nfcFaceInfoData, 0, nfcFaceInfoData.length);
    } else {
      this.nfcFaceInfoData = null;
    }
  }

}
