/*
 * Events that phone screen logic sends to the UI, such as navigating to the code screen.
 */
package com.zenretec.myfood.features.auth.ui.phone

import com.zenretec.myfood.core.navigation.Screens

sealed interface PhoneEvent {
    data class NavigateToCodeScreen(
        val codeScreenArg: Screens.CodeScreen,
    ) : PhoneEvent
}
