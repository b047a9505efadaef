/*
 * Holds an error's name, description and integer code, set once by the constructor and kept
 * private.
 */
package app.error

class ErrorInfo {
    private val name: String

    private val description: String

    private val code: Int

    constructor(name: String, description: String, code: Int) {
        this.name = name
        this.description = description
        this.code = code
    }
}
