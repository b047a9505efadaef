package jp.co.valvilio.mobile.selletia.data.model.nfcCardModel

/**
 * A functional result type for handling success and failure cases.
 *
 * This sealed class provides a type-safe way to represent the outcome of operations
 * that can either succeed with a value or fail with an error.
 *
 * @param T The type of the success value
 * @param E The type of the error value
 */
sealed class Result<out T, out E> {
    /**
     * Successful result containing the returned value.
     *
     * @property value The successful result value
     */
    data class Success<T>(val value: T) : Result<T, Nothing>()

    /**
     * Failed result containing the error information.
     *
     * @property error The error that caused the failure
     */
    data class Failure<E>(val error: E) : Result<Nothing, E>()

    /**
     * Extracts the success value or throws an exception.
     *
     * @return The success value
     * @throws Throwable If this result is a Failure with a Throwable error
     * @throws RuntimeException If this result is a Failure with a non-Throwable error
     */
    @Suppress("UNCHECKED_CAST")
    fun getOrThrow(): T {
        /**
         * Success carries no error and Failure no value, so exactly one branch applies and the
         * when is exhaustive.
         */
        return when (this) {
            // Successfully extract and return the value from Success result
            is Success -> value
            // Handle failure cases with different error types
            is Failure -> {
                // A Throwable error is rethrown as is so callers see its own type and stack; any
                // other error type is turned into text inside a RuntimeException.
                when (error) {
                    // If error is already a Throwable, throw it directly
                    is Throwable -> throw error
                    // For non-Throwable errors, wrap in RuntimeException
                    else -> throw RuntimeException("Result operation failed: $error")
                }
            }
        }
    }
}
