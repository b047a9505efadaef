/*
 * Holds the staging and production base addresses for the JPKI service.
 */
package r10.one.auth.ekyc

object EkycEnv {

    const val STG = "https://stg-jpki.ekyc.example"
    const val PROD = "https://jpki.ekyc.example"
}
