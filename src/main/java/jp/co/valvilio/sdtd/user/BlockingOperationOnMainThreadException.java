package jp.co.valvilio.sdtd.user;

/**
 * Thrown when a blocking login operation is called on the main thread.
 */
public class BlockingOperationOnMainThreadException extends RuntimeException {
    /**
     * Unchecked, so it need not appear in throws clauses.
     */
    public BlockingOperationOnMainThreadException() {
        super("Blocking login operation called on the main thread");
    }
}
