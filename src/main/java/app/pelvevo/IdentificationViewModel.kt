package app.pelvevo

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import jp.co.valvilio.mobile.selletia.data.model.Identification
import jp.co.valvilio.mobile.selletia.data.model.Nationality
import nd.i_2
import qd.G_2
import qd.K_2
import qd.M_2
import qd.e_2
import qd.f_2
import qd.g_2
import qd.w_2

class IdentificationViewModel : ViewModel() {

    private val mutableNationality: w_2<Nationality> = M_2.a(Nationality.JAPAN)
    val nationality: K_2<Nationality> = g_2.c(mutableNationality)

    // Identifications offered for the currently selected nationality
    val identifications: K_2<List<Identification>> =
        g_2.D(
            object : e_2<List<Identification>> {
                override suspend fun collect(collector: f_2<List<Identification>>) {
                    nationality.collect(object : f_2<Nationality> {
                        override suspend fun emit(value: Nationality) {
                            collector.emit(value.identification)
                        }
                    })
                }
            },
            viewModelScope,
            G_2.a.c(), Nationality.JAPAN.identification
        )

    private val mutableSelection: w_2<Identification?> = M_2.a(null)
    val selection: K_2<Identification?> = g_2.c(mutableSelection)

    fun clearSelection() {
        mutableSelection.value = null
    }

    /**
     * The assignment is launched in viewModelScope, so it may land after the call returns.
     */
    fun selectIdentification(identification: Identification?) {
        i_2.d(viewModelScope) {
            mutableSelection.value = identification
        }
    }

    /**
     * Changing the nationality also clears the selection, because the old choice may not be
     * offered for the new nationality.
     */
    fun changeNationality(nationality: Nationality) {
        i_2.d(viewModelScope) {
            mutableNationality.value = nationality
            // This runs in the same launched block as the nationality change, so no collector can
            // see the new nationality still paired with the old selection.
            mutableSelection.value = null
        }
    }
}
