package jp.co.pelvaza.en.ap.model;

/**
 * 券面APサーバ保持項目
 */
public class KenmenApInfo {
  /*--------------------*
   | メンバ変数         |
   *--------------------*/
  // 券面AP保持情報
  private KenmenApDto kenmenApDto;
  // 券面AP保持入力補助AP情報
  private KenmenNyuryokuHojoApDto kenmenNyuryokuHojoApDto;

  /*--------------------*
   | メソッド           |
   *--------------------*/

  /**
   * 券面AP保持情報取得
   * @return kenmenApDto 券面AP保持情報
   */
  public KenmenApDto getKenmenApDto() {
    // Returns null if null was passed to the constructor.
    return kenmenApDto;
  }

  /**
   * 券面AP保持入力補助AP情報取得
   * @return kenmenNyuryokuHojoApDto 券面AP保持入力補助AP情報
   */
  public KenmenNyuryokuHojoApDto getKenmenNyuryokuHojoApDto() {
    return kenmenNyuryokuHojoApDto;
  }

  /**
   * 券面AP保持情報設定
   * @param kenmenApDto 券面AP保持情報
   */
  public void setKenmenApDto(KenmenApDto kenmenApDto) {
    // Stores the reference, not a copy, so later changes to the given object are visible here.
    this.kenmenApDto = kenmenApDto;
  }

  /**
   * 券面AP保持入力補助AP情報設定
   * @param kenmenNyuryokuHojoApDto 券面AP保持入力補助AP情報
   */
  public void setKenmenNyuryokuHojoApDto(KenmenNyuryokuHojoApDto kenmenNyuryokuHojoApDto) {
    this.kenmenNyuryokuHojoApDto = kenmenNyuryokuHojoApDto;
  }

  /**
   * コンストラクタ
   * @param kenmenApDto 券面AP保持情報
   * @param nyuryokuHojoApDto 券面AP保持入力補助AP情報
   */
  public KenmenApInfo(KenmenApDto kenmenApDto, KenmenNyuryokuHojoApDto nyuryokuHojoApDto) {
    // 券面AP保持情報設定
    setKenmenApDto(kenmenApDto);
    // 券面AP保持入力補助AP情報設定
    setKenmenNyuryokuHojoApDto(nyuryokuHojoApDto);
  }
}
