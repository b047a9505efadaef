/*
 * Null and empty checks that return the receiver as a non-null type or throw with a message that
 * is built only on failure. The require variants throw IllegalArgumentException, and checkNotNull
 * throws IllegalStateException. The contracts let the compiler treat the receiver as non-null
 * after a call returns.
 */
package r10.one.auth.internal

import kotlin.contracts.ExperimentalContracts
import kotlin.contracts.contract

@OptIn(ExperimentalContracts::class)
internal inline fun <T: Any> T?.requireNotNull(lazyMessage: () -> String): T {
    // Without this contract the caller's variable would still need its own null check after the
    // call.
    contract {
        returnsNotNull() implies (this@requireNotNull != null)
    }

    if (this == null) {
        val message = lazyMessage()
        throw IllegalArgumentException(message.toString())
    } else {
        return this
    }
}

/**
 * The receiver is already non-null here, so no contract is needed; only an empty string fails.
 */
internal inline fun String.requireNotEmpty(lazyMessage: () -> String): String {
    if (this.isNotEmpty()) {
        return this
    } else {
        val message = lazyMessage()
        throw IllegalArgumentException(message.toString())
    }
}

@OptIn(ExperimentalContracts::class)
internal inline fun String?.requireNotNullOrEmpty(lazyMessage: () -> String): String {
    contract {
        returnsNotNull() implies (this@requireNotNullOrEmpty != null)
    }

    // Null and empty both throw with the same message from lazyMessage.
    if (this == null) {
        val message = lazyMessage()
        throw IllegalArgumentException(message.toString())
    } else if (this.isNotEmpty()) {
        return this
    } else {
        val message = lazyMessage()
        throw IllegalArgumentException(message.toString())
    }
}

/**
 * Same as requireNotNull, but it reports a bad state instead of a bad argument.
 */
@OptIn(ExperimentalContracts::class)
internal inline fun <T: Any> T?.checkNotNull(lazyMessage: () -> String): T {
    contract {
        returnsNotNull() implies (this@checkNotNull != null)
    }

    if (this == null) {
        val message = lazyMessage()
        throw IllegalStateException(message.toString())
    } else {
        return this
    }
}
