/*
 * Navigation events of the code screen, as sealed cases.
 */
package com.zenretec.myfood.features.auth.ui.code

sealed interface CodeEvent {
    data object NavigateToMainScreen : CodeEvent
    data object NavigateToNameScreen : CodeEvent
}
