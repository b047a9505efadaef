/*
 * Shows the MideVia composable for one navigation destination. It passes the identity view model,
 * the navigation controller, the constructor-held token provider, a resume flag and a callback
 * that finishes the activity. The flag is derived from the card read view model's sync result.
 */
package jp.co.valvilio.mobile.selletia

import mapper.SyncStatusResult
import token.TokenProvider2
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import midevia.MideVia
import androidx.compose.runtime.Composable
import androidx.compose.animation.AnimatedContentScope

/**
 * Content of one destination in SelleTiaRootActivity's navigation graph.
 */
internal class UploadResultRouteComposable(
    private val activity: SelleTiaRootActivity,
    private val navController: NavHostController,
    private val tokenProvider: TokenProvider2
) {
    @Composable
    fun Content(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        val languageViewModel = SelleTiaRootActivity.peekIdentityViewModel(activity)
        val cardReadViewModel = SelleTiaRootActivity.peekCardReadViewModel(activity)
        val syncStatus = cardReadViewModel?.syncResult?.value
        // This is true only when the sync result equals RESUME_FROM_UPLOAD_FORM. A missing view
        // model or missing result yields null, and so false.
        val resumeFromUploadForm = syncStatus == SyncStatusResult.RESUME_FROM_UPLOAD_FORM
        MideVia(
            languageViewModel,
            navController,
            tokenProvider,
            resumeFromUploadForm,
            { finishActivity(activity) }
        )
    }

    private fun finishActivity(activity: SelleTiaRootActivity) {
        activity.finish()
    }
}
