package jp.co.pelvaza.en.ap.utilty;

/**
 * ユーティリティクラス。
 *
 */
public class Utilty {

    /**
     * プライベートコンストラクタ
     */
    private Utilty() {
    }

    /**
     * 指定された姓指定に基づき顧客性別のコード値を取得、
     *
     * @param in 姓指定
     * @return 顧客性別
     */
    public static String convertSeibetsu(String in) {

        return ApCodeUtil.convertSeibetsu(in);
    }

    /**
     * 和暦の生年月日を西暦の生年月日に変換する。
     *
     * @param in 和暦の生年月日
     * @return 西暦の生年月日
     */
    public static String convertSeirekiBirth(String in) {

        return ApCodeUtil.convertSeirekiBirth(in);
    }

    /**
     * 和暦を西暦に変換する。
     *
     * @param in 和暦の日付
     * @return 西暦の日付
     */
    public static String convertWarekiToSeireki(String in) {

        return ApCodeUtil.convertWarekiToSeireki(in);
    }

    /**
     * 会社本人コード（用途指定あり）を検証する。
     *
     * @param target 検証対象
     */
    public static void validateKaishaCodeYb(String target) {

        ApCodeUtil.validateKaishaCodeYb(target);
    }

    /**
     * 個人コードを検証する。
     *
     * @param target 検証対象
     */
    public static void validateKojinCode(String target) {

        ApCodeUtil.validateKojinCode(target);
    }

    /**
     * 個人本人コード（用途指定あり）を検証する。
     *
     * @param target 検証対象
     */
    public static void validateKojinCodeYb(String target) {

        ApCodeUtil.validateKojinCodeYb(target);
    }

    /**
     * 生年月日パラメータを検証する。
     *
     * @param in 和暦の生年月日
     */
    public static void validateSeinenYmd(String in) {

        ApCodeUtil.parseSeinenYmd(in);
    }

    /**
     * 組織コードを検証する。
     *
     * @param target 検証対象
     */
    public static void validateSoshikiCode(String target) {

        ApCodeUtil.validateSoshikiCode(target);
    }

    /**
     * 画像をJPGに圧縮する
     * @param imageByte 画像データ
     * @param size 最大の縦横サイズ（0以下の場合は1024）
     * @param quality JPEG品質
     * @return 圧縮後の画像データ
     */
    public static byte[] compressToJpg(byte[] imageByte, int size, int quality) {
        return ApCodeUtil.compressToJpg(imageByte, size, quality);
    }
}
