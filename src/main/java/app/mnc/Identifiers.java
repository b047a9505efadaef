/*
 * Holds fixed byte sequences and hands them out through one shared instance. Two longer sequences
 * are parsed from hex text by JpCardReaderUtil.hexToByteArray when the class loads, and the rest
 * are two-byte tags. Each getter returns one of these constants; none takes input or changes
 * state.
 */
package app.mnc;

import app.nfc.jpcard.JpCardReaderUtil;

/**
 * Fixed byte sequences used as card identifiers and tags.
 */
public final class Identifiers {

    /**
     * The only instance, since the constructor is private.
     */
    public static final Identifiers INSTANCE = new Identifiers();

    public static final int LENGTH = 8;

    private static final byte[] PREFIX_ONE =
            JpCardReaderUtil.hexToByteArray("D3921000310001010408");

    private static final byte[] PREFIX_TWO =
            JpCardReaderUtil.hexToByteArray("D3921000310001010402");

    private static final byte[] TAG_17 = {0x00, 0x11};

    private static final byte[] TAG_21 = {0x00, 0x15};

    private static final byte[] TAG_1 = {0x00, 0x01};

    private static final byte[] TAG_2 = {0x00, 0x02};

    private static final byte[] TAG_3 = {0x00, 0x03};

    private static final byte[] TAG_4 = {0x00, 0x04};

    private static final byte[] TAG_19 = {0x00, 0x13};

    private static final byte[] TAG_18 = {0x00, 0x12};

    /**
     * Holds the same two bytes as TAG_2 but is a separate array, so visualDataEf and attributesEf
     * return distinct objects with equal contents.
     */
    private static final byte[] TAG_2_ALT = {0x00, 0x02};

    private Identifiers() {
    }

    /**
     * Returns the stored array itself rather than a copy, so every caller shares one instance and
     * a write through it would be seen by all; the other getters behave the same way.
     */
    public byte[] textApAid() {
        return PREFIX_ONE;
    }

    public byte[] visualAp() {
        return PREFIX_TWO;
    }

    public byte[] attributesEf() {
        return TAG_2;
    }

    public byte[] certificateEf() {
        return TAG_4;
    }

    public byte[] myNumberEf() {
        return TAG_1;
    }

    public byte[] textApPinAFid() {
        return TAG_17;
    }

    public byte[] textApPinBFid() {
        return TAG_21;
    }

    public byte[] signatureEf() {
        return TAG_3;
    }

    public byte[] visualDataEf() {
        return TAG_2_ALT;
    }

    public byte[] visualPinAEf() {
        return TAG_19;
    }

    public byte[] visualPinBEf() {
        return TAG_18;
    }
}
