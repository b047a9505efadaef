/*
 * Static helpers for identity-check input: they check code strings for length and ASCII content,
 * convert between Western and era-based dates, and shrink images to JPEG. Rule failures throw
 * ENinshoAgentApException with one type constant per rule, while convertWarekiToSeireki instead
 * returns an empty string. convertSeirekiBirth first runs parseSeinenYmd, so a date must pass its
 * null, length, format and minimum checks before any era arithmetic. The code validators share
 * isHankakuAscii and differ in their length limit and in whether an empty value is allowed.
 * convertWarekiToSeireki relies on toSeirekiYear for the era-to-year step.
 */
package jp.co.pelvaza.en.ap.utilty;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.regex.Pattern;

import jp.co.pelvaza.en.ap.common.NumericLimits;
import jp.co.pelvaza.en.ap.error.ENinshoAgentApException;
import jp.co.pelvaza.en.ap.error.ENinshoAgentApExceptionType;

/**
 * 本人認証共通サービス用文字列ユーティリティ
 *
 */
public abstract class ApCodeUtil {

    /**
     * 指定された姓指定に基づき顧客性別のコード値を取得、
     *
     * @param in 姓指定
     * @return 顧客性別
     */
    static String convertSeibetsu(String in) {

        // Only the exact strings "1", "2" and "3" are accepted. Any other value, including null
        // (because "1".equals(null) is false), falls through to the AW030012 exception.
        if ("1".equals(in) || "2".equals(in) || "3".equals(in)) {

            if ("1".equals(in)) {
                return "";
            } else if ("2".equals(in)) {
                return "";
            } else {
                return "";
            }
        } else {
            throw new ENinshoAgentApException(ENinshoAgentApExceptionType.AW030012);
        }
    }

    /**
     * 和暦の生年月日を西暦の生年月日に変換する。
     *
     * @param in 和暦の生年月日
     * @return 西暦の生年月日
     */
    static String convertSeirekiBirth(String in) {
        
        // Validation runs before the try block, so its exception types pass through unchanged. The
        // result has eight characters, read below as year (0–4), month (4–6) and day (6–8).
        String seirekiBirth = parseSeinenYmd(in);

        try {
            StringBuilder buf = new StringBuilder();
            int year = Integer.parseInt(seirekiBirth.substring(0, 4));
            int month = Integer.parseInt(seirekiBirth.substring(4, 6));
            int day = Integer.parseInt(seirekiBirth.substring(6, 8));
            // The eight digits read as one number give a yyyymmdd value, so it can be compared
            // with era boundary dates in plain integer order.
            int seirekiBirthNum = Integer.parseInt(seirekiBirth);
            
            // Each branch takes the first boundary the date does not exceed, subtracts that era's
            // base year and appends its label. For example, 19890107 gives 1989 - 1925 = 64, while
            // 19890108 falls to the next branch and gives 1989 - 1988 = 1.
            if (seirekiBirthNum <= 19120729) {
                year = year - 1867;
                buf.append("");
            } else if (seirekiBirthNum <= 19261224) {
                year = year - 1911;
                buf.append("");
            } else if (seirekiBirthNum <= 19890107) {
                year = year - 1925;
                buf.append("");
            } else if (seirekiBirthNum <= 20190430) {
                year = year - 1988;
                buf.append("");
            } else {
                year = year - 2018;
                buf.append("");
            }

            // An era year of 1 is written as a fixed label instead of the digit.
            if (year == 1) {
                buf.append("");
            } else {
                buf.append(year);
            }

            // Month and day are appended as ints, so leading zeros are dropped: month 04 is
            // written as 4.
            buf.append("");
            buf.append(month);
            buf.append("");
            buf.append(day);
            buf.append("");

            return buf.toString();
        } catch (NumberFormatException e) {
            // Any substring that fails integer parsing is reported as AE050010.
            throw new ENinshoAgentApException(ENinshoAgentApExceptionType.AE050010);
        }
    }

    /**
     * 和暦を西暦に変換する。
     *
     * @param in 和暦の日付
     * @return 西暦の日付
     */
    public static String convertWarekiToSeireki(String in) {

        // Input must be exactly seven characters: one era digit, two year digits and four digits
        // copied as they are. in must not be null.
        if (in.length() != 7) {
            return "";
        }

        // Only ASCII digits pass this check, so none of the parseInt calls below can throw.
        String regEx = "[0-9]+";
        if (!in.matches(regEx)) {
            return "";
        }

        // The era digit must be 1 to 5, the cases toSeirekiYear handles; 0 and 6–9 return an empty
        // string.
        int wareki = Integer.parseInt(in.substring(0, 1));
        if (wareki < 1) {
            return "";
        }
        if (wareki > 5) {
            return "";
        }
        // Example: "4010401" gives era 4 and year 01, so 1988 + 1 = 1989, and the result is
        // "19890401".
        return toSeirekiYear(wareki, Integer.parseInt(in.substring(1, 3))) + in.substring(3, 7);
    }

    /**
     * 渡された文字列が半角ASCIIか判断する。
     *
     * @param str テスト対象となる文字列
     * @return 半角ASCIIの場合はtrue、それ以外はfalse
     */
    public static final boolean isHankakuAscii(String str) {
        try {
            // Any non-ASCII character encodes to at least one UTF-8 byte with the top bit set, so
            // this loop rejects it before the pattern is tried.
            byte[] bytes = str.getBytes("UTF-8");
            // 各バイトの最上位ビットを確認
            for (int i = 0; i < bytes.length; i++) {
                if ((bytes[i] & 0x80) == 0x80) {
                    return false;
                }
            }
            // The whole string must also match the pattern; matches() needs a full match, not a
            // prefix.
            return Pattern.compile("").matcher(str).matches();
        } catch (UnsupportedEncodingException e) {
        }
        // Reached only when the encoding lookup throws, and that case counts as not ASCII.
        return false;
    }

    /**
     * 会社本人コード（用途指定あり）を検証する。
     *
     * @param target 検証対象
     */
    public static void validateKaishaCodeYb(String target) {

        // Length is checked before content, so a too-long non-ASCII value reports AW030015. An
        // empty value passes both checks.
        if (target.length() > 13) {
            throw new ENinshoAgentApException(ENinshoAgentApExceptionType.AW030015);
        } else if (!"".equals(target) && !isHankakuAscii(target)) {
            throw new ENinshoAgentApException(ENinshoAgentApExceptionType.AW030016);
        }

    }

    /**
     * 個人コードを検証する。
     *
     * @param target 検証対象
     */
    public static void validateKojinCode(String target) {

        // Unlike the other code validators, an empty value is an error here. It is checked before
        // the 20-character limit and the ASCII check.
        if ("".equals(target)) {
            throw new ENinshoAgentApException(ENinshoAgentApExceptionType.AW030021);
        } else if (target.length() > 20) {
            throw new ENinshoAgentApException(ENinshoAgentApExceptionType.AW030019);
        } else if (!isHankakuAscii(target)) {
            throw new ENinshoAgentApException(ENinshoAgentApExceptionType.AW030020);
        }

    }

    /**
     * 個人本人コード（用途指定あり）を検証する。
     *
     * @param target 検証対象
     */
    public static void validateKojinCodeYb(String target) {

        // At most two characters are allowed, and an empty value passes.
        if (target.length() > 2) {
            throw new ENinshoAgentApException(ENinshoAgentApExceptionType.AW030022);
        } else if (!"".equals(target) && !isHankakuAscii(target)) {
            throw new ENinshoAgentApException(ENinshoAgentApExceptionType.AW030023);
        }

    }

    /**
     * 生年月日パラメータを検証する。
     *
     * @param in 和暦の生年月日
     * @return 和暦を除く生年月日
     */
    static String parseSeinenYmd(String in) {

        // Checks run in order and the first failure decides the exception type: null, wrong
        // length, unparseable date, then too early.
        if (in == null) {
            throw new ENinshoAgentApException(ENinshoAgentApExceptionType.AW030007);
        }

        // Nine characters are required: one leading character that is discarded, then eight date
        // characters.
        if (in.length() != 9) {
            throw new ENinshoAgentApException(ENinshoAgentApExceptionType.AW030008);
        }

        // Drops the first character; only the remaining eight are checked and returned.
        String seinenYmd = in.substring(1);

        DateFormat format = new SimpleDateFormat("");
        try {
            // With leniency off, the parser rejects field values it would otherwise roll over into
            // the next field.
            format.setLenient(false);
            format.parse(seinenYmd);
        } catch (ParseException e) {
            throw new ENinshoAgentApException(ENinshoAgentApExceptionType.AW030009);
        }

        // The date string is compared numerically with NumericLimits.MIN_DATE, so an earlier date
        // fails with AW030010 even if it parsed.
        BigDecimal targetDate = new BigDecimal(seinenYmd.trim());
        if (targetDate.compareTo(NumericLimits.MIN_DATE) < 0) {
            throw new ENinshoAgentApException(ENinshoAgentApExceptionType.AW030010);
        }

        return seinenYmd;
    }

    /**
     * 組織コードを検証する。
     *
     * @param target 検証対象
     */
    public static void validateSoshikiCode(String target) {

        // At most six characters are allowed, and an empty value passes.
        if (target.length() > 6) {
            throw new ENinshoAgentApException(ENinshoAgentApExceptionType.AW030017);
        } else if (!"".equals(target) && !isHankakuAscii(target)) {
            throw new ENinshoAgentApException(ENinshoAgentApExceptionType.AW030018);
        }
    }

    /**
     * 元号番号から西暦年を求める。
     *
     * @param yearType 元号番号
     * @param nenYear 年
     * @return 年（西暦年）
     */
    private static String toSeirekiYear(int yearType, int nenYear) {
        int seireki = 0;
        // Each era number adds its base year to the era year; for example, toSeirekiYear(5, 3)
        // returns "2021".
        switch (yearType) {
        case 1:
            seireki = 1867 + nenYear;
            break;
        case 2:
            seireki = 1911 + nenYear;
            break;
        case 3:
            seireki = 1925 + nenYear;
            break;
        case 4:
            seireki = 1988 + nenYear;
            break;
        case 5:
            seireki = 2018 + nenYear;
            break;
        default:
            // Any other value returns the year unchanged, but convertWarekiToSeireki only passes 1
            // to 5.
            seireki = nenYear;
        }
        return String.valueOf(seireki);
    }

    /**
     * 画像をJPGに圧縮する
     * @param imageByte 画像データ
     * @param size 最大の縦横サイズ（0以下の場合は1024）
     * @param quality JPEG品質
     * @return 圧縮後の画像データ
     */
    public static byte[] compressToJpg(byte[] imageByte, int size, int quality) {
        try {
            // A size of zero or less falls back to a 1024-pixel limit.
            if (size <= 0) {
                size = 1024;
            }
            //bitmapﾃﾞｰﾀのサイズﾁｪｯｸ。
            BitmapFactory.Options options = new BitmapFactory.Options();
            // A full decode also fills outWidth and outHeight, which the scaling below reads.
            options.inJustDecodeBounds = false;
            Bitmap bitmap = BitmapFactory.decodeByteArray(imageByte, 0, imageByte.length, options);
            final int maxSize = size;
            double x = options.outWidth;
            double y = options.outHeight;
            // Each ratio is one side divided by the limit (rwidth uses the height, rheight the
            // width). The larger ratio, if above 1, divides both sides so the aspect ratio is
            // kept.
            double rwidth = y / maxSize;
            double rheight = x / maxSize;
            // Example with size 1024: a 4000x3000 image gives rheight 3.906 and rwidth 2.93, so
            // both sides are divided by 3.906, giving about 1024x768. An image already within the
            // limit keeps its size.
            if (rheight > 1 && rheight >= rwidth) {
                x = x / rheight;
                y = y / rheight;
            } else if (rwidth > 1 && rheight < rwidth) {
                x = x / rwidth;
                y = y / rwidth;
            }
            // Casting drops the fractional pixel, and scaling runs without filtering.
            bitmap = Bitmap.createScaledBitmap(bitmap, (int) x, (int) y, false);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // quality goes straight to the JPEG encoder, which takes values from 0 to 100.
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
            return bos.toByteArray();
        } catch (Exception ex) {
            // Any exception from decoding, scaling or encoding, including one from a null
            // imageByte, becomes AW030093.
            throw new ENinshoAgentApException(ENinshoAgentApExceptionType.AW030093);
        }
    }
}
