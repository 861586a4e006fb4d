/*
 * Maps the profile validators' error enums one-to-one onto the UI error states of the same names.
 */
package com.zenretec.myfood.core.ui

import com.zenretec.myfood.features.profile.domain.mydata.EmailValidator
import com.zenretec.myfood.features.profile.domain.mydata.NameValidator

/**
 * The when has no else, so a new NameError constant stops compilation until it is mapped here.
 */
fun NameValidator.NameError.toUiError(): NameErrorState {
    return when (this) {
        NameValidator.NameError.EMPTY -> NameErrorState.EMPTY
        NameValidator.NameError.TOO_SHORT -> NameErrorState.TOO_SHORT
        NameValidator.NameError.HAS_WRONG_CHARACTERS -> NameErrorState.HAS_WRONG_CHARACTERS
    }
}

fun EmailValidator.EmailError.toUiError(): EmailErrorState {
    return when (this) {
        EmailValidator.EmailError.WRONG -> EmailErrorState.WRONG
    }
}
