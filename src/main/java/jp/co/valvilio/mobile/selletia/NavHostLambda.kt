/*
 * Builds the root navigation content. It stores a remembered nav controller on the activity,
 * starts an effect that gets a local route state and the outer state, and draws the navigation
 * graph only after that route state is set. updateState is the companion's public way to set such
 * a state.
 */
package jp.co.valvilio.mobile.selletia

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.navigation.compose.rememberNavController

internal class NavHostLambda(
    private val activity: SelleTiaRootActivity,
    private val outerState: MutableState<String?>,
) {
    @Composable
    fun renderContent() {
        SelleTiaRootActivity.setNavController(activity, rememberNavController())
        val state = remember { mutableStateOf<String?>(null) }

        // Keyed on Unit, the effect starts once when this content enters composition and is not
        // restarted by recomposition.
        LaunchedEffect(Unit) {
            NavHostEffect(activity, state, outerState)
        }

        // The navigation graph is only shown once a route has been set
        val route = getState(state)
        if (route != null) {
            SelleTiaRootActivity.renderNavigationGraph(
                activity,
                SelleTiaRootActivity.getNavController(activity),
                route,
            )
        }
    }

    companion object {
        fun updateState(state: MutableState<String?>, value: String?) {
            setState(state, value)
        }

        @JvmStatic
        private fun getState(state: MutableState<String?>): String? {
            return state.value
        }

        @JvmStatic
        private fun setState(state: MutableState<String?>, value: String?) {
            state.value = value
        }
    }
}
