@file:JvmName("EKycKt")

package r10.one.auth.ekyc

import r10.one.auth.Token
import r10.one.auth.session.SessionProvider

/**
 * Starts the eKYC flow and returns the resulting token.
 *
 * @param options configures the eKYC flow.
 */
suspend fun SessionProvider.eKYC(options: (EKycOptionsBuilder.() -> Unit)): Token {
    val ekycOptions = EKycOptionsBuilder()
        .apply(options)
        .build()

    // These values must be stored before the activity starts, because the activities read them
    // from DataHolder.
    DataHolder.sessionProvider = this
    DataHolder.jpkiBaseUrl = ekycOptions.jpkiUrl
    DataHolder.redeemerClientId = ekycOptions.redeemerClientId
    DataHolder.languageUrl = ekycOptions.languageUrl
    // Throws the failure when the flow resumes with an unsuccessful Result.
    return EKyc().startIntroActivity(ekycOptions).getOrThrow()
}
