/*
 * Reports an input/output failure as a NetworkError carrying code, message and optional cause.
 */
package r10.one.auth

class IOError(code: ErrorCode, message: String, cause: Throwable? = null) :
    NetworkError(code, message, cause)
