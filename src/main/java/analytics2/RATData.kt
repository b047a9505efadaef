/*
 * Pairs a page data string with a target string as one immutable value.
 */
package analytics2

data class RATData(val pageData: String, val target: String)
