/*
 * Sealed event type for the name screen, with NavigateToRation as its only case.
 */
package com.zenretec.myfood.features.auth.ui.name

sealed interface NameEvent {
    data object NavigateToRation : NameEvent
}
