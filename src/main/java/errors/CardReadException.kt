package errors

/**
 * This carries only a message, with no cause and no card status word.
 */
class CardReadException(message: String) : Exception(message)
