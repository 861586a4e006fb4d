/*
 * Immutable UI state for the name screen, holding the entered name and an Idle, Loading or Error
 * status.
 */
package com.zenretec.myfood.features.auth.ui.name

import com.zenretec.myfood.core.viewmodel.model.UIState

data class NameState(
    val name: String = "",
    val status: Status = Status.Idle,
) : UIState {

    sealed interface Status {
        data object Idle : Status
        data object Loading : Status
        data object Error : Status
    }

}
