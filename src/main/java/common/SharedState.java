package common;

/**
 * Value shared between the speed test and its history rows: the start time of the running test.
 */
public class SharedState {

    /**
     * Boxed and public, so null means unset. Readers must check it before unboxing.
     */
    public static Long value;
}
