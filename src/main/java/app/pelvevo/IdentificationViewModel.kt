/*
 * Tracks the chosen nationality and the selected identification, and derives the list of
 * identifications offered for that nationality. The list is a StateFlow fed by a hand-built Flow
 * that maps each nationality through getIdentification, shared eagerly in viewModelScope from a
 * JAPAN default. Changing nationality also clears the selection.
 */
package app.pelvevo

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import jp.co.valvilio.mobile.selletia.data.model.Identification
import jp.co.valvilio.mobile.selletia.data.model.Nationality
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.stateIn

class IdentificationViewModel : ViewModel() {

    private val mutableNationality: MutableStateFlow<Nationality> = MutableStateFlow(Nationality.JAPAN)
    val nationality: StateFlow<Nationality> = mutableNationality.asStateFlow()

    // Identifications offered for the currently selected nationality
    val identifications: StateFlow<List<Identification>> =
        (
            object : Flow<List<Identification>> {
                // Each collection follows the nationality StateFlow, which replays its current
                // value first and never completes, so this suspends until viewModelScope is
                // cancelled.
                override suspend fun collect(collector: FlowCollector<List<Identification>>) {
                    nationality.collect(object : FlowCollector<Nationality> {
                        override suspend fun emit(value: Nationality) {
                            collector.emit(value.getIdentification())
                        }
                    })
                }
            }
        ).stateIn(
            viewModelScope,
            SharingStarted.Eagerly, Nationality.JAPAN.getIdentification()
        )

    private val mutableSelection: MutableStateFlow<Identification?> = MutableStateFlow(null)
    val selection: StateFlow<Identification?> = mutableSelection.asStateFlow()

    fun clearSelection() {
        mutableSelection.value = null
    }

    fun selectIdentification(identification: Identification?) {
        viewModelScope.launch {
            mutableSelection.value = identification
        }
    }

    fun changeNationality(nationality: Nationality) {
        viewModelScope.launch {
            // Both writes run in one coroutine, nationality first, so collectors may briefly see
            // the new nationality with the old selection.
            mutableNationality.value = nationality
            mutableSelection.value = null
        }
    }
}
