/*
 * Immutable profile form state; defaults are empty strings, UNKNOWN gender, isDataChanged false
 * and no name or email error.
 */
package com.zenretec.myfood.features.profile.ui.mydata.state

import com.zenretec.myfood.core.ui.EmailErrorState
import com.zenretec.myfood.core.ui.NameErrorState
import com.zenretec.myfood.core.viewmodel.model.UIState

/**
 * Data class: update via copy; equality compares all eight fields.
 */
data class MyDataState(
    val name: String = "",
    val gender: GenderState = GenderState.UNKNOWN,
    val birthday: String = "",
    val phone: String = "",
    val email: String = "",
    val isDataChanged: Boolean = false,
    val nameError: NameErrorState? = null,
    val emailError: EmailErrorState? = null,
) : UIState
