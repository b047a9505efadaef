package app.mnc;

import app.nfc.jpcard.JpCardReaderUtil;

/**
 * Fixed byte sequences used as card identifiers and tags.
 */
public final class Identifiers {

    /**
     * Single shared instance; the constructor is private, so all callers read the same arrays.
     */
    public static final Identifiers INSTANCE = new Identifiers();

    public static final int LENGTH = 8;

    /**
     * Both prefixes are parsed once at class load and differ only in their last byte.
     */
    private static final byte[] PREFIX_ONE =
            JpCardReaderUtil.hexToByteArray("D3921000310001010408");

    private static final byte[] PREFIX_TWO =
            JpCardReaderUtil.hexToByteArray("D3921000310001010402");

    /**
     * Tags are two bytes, high byte zero, with the low byte matching the number in the name, e.g.
     * TAG_17 is 0x0011.
     */
    private static final byte[] TAG_17 = {0x00, 0x11};

    private static final byte[] TAG_21 = {0x00, 0x15};

    private static final byte[] TAG_1 = {0x00, 0x01};

    private static final byte[] TAG_2 = {0x00, 0x02};

    private static final byte[] TAG_3 = {0x00, 0x03};

    private static final byte[] TAG_4 = {0x00, 0x04};

    private static final byte[] TAG_19 = {0x00, 0x13};

    private static final byte[] TAG_18 = {0x00, 0x12};

    /**
     * Same bytes as TAG_2 but a separate array, so the two getters never return the same object.
     */
    private static final byte[] TAG_2_ALT = {0x00, 0x02};

    private Identifiers() {
    }

    /**
     * Returns the stored array itself, so writing into it changes the value every later caller
     * sees.
     */
    public byte[] getPrefixOne() {
        return PREFIX_ONE;
    }

    public byte[] getPrefixTwo() {
        return PREFIX_TWO;
    }

    public byte[] getTag2() {
        return TAG_2;
    }

    public byte[] getTag4() {
        return TAG_4;
    }

    public byte[] getTag1() {
        return TAG_1;
    }

    public byte[] getTag17() {
        return TAG_17;
    }

    public byte[] getTag21() {
        return TAG_21;
    }

    public byte[] getTag3() {
        return TAG_3;
    }

    public byte[] getTag2Alt() {
        return TAG_2_ALT;
    }

    public byte[] getTag19() {
        return TAG_19;
    }

    public byte[] getTag18() {
        return TAG_18;
    }
}
