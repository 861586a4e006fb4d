/*
 * Registers the three auth destinations (phone, code, name) in a NavGraphBuilder for use inside a
 * bottom sheet, with every screen's toolbar hidden. Exits go through the two callbacks: onDismiss
 * from the phone screen, and onAuthSuccess from the code or name screen.
 */
package com.zenretec.myfood.core.navigation

import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.composable
import com.zenretec.myfood.features.auth.ui.code.CodeScreen
import com.zenretec.myfood.features.auth.ui.name.NameScreen
import com.zenretec.myfood.features.auth.ui.phone.PhoneEvent
import com.zenretec.myfood.features.auth.ui.phone.PhoneScreen
import com.zenretec.myfood.features.auth.ui.phone.PhoneViewModel
import org.koin.compose.viewmodel.koinViewModel

/**
 * Bottom sheet graph for auth flow (Phone → Code → Name)
 */
fun NavGraphBuilder.authBottomSheetGraph(
    navController: NavHostController,
    onDismiss: () -> Unit,
    onAuthSuccess: () -> Unit
) {
    // Phone Screen
    authBottomSheetPhoneScreen(navController, onDismiss)

    // Code Screen
    authBottomSheetCodeScreen(navController, onAuthSuccess)

    // Name Screen
    authBottomSheetNameScreen(onAuthSuccess)
}

/**
 * Phone screen inside the bottom sheet
 */
private fun NavGraphBuilder.authBottomSheetPhoneScreen(
    navController: NavHostController,
    onDismiss: () -> Unit
) {
    composable<Screens.BottomSheetAuthPhoneRoute> {
        val viewModel: PhoneViewModel = koinViewModel()

        // The same koin-provided model is passed to PhoneScreen, so a NavigateToCodeScreen event
        // it emits is caught here and turned into navigation to the code route that the event
        // carries.
        ObserveAsEvents(viewModel.event) { event ->
            when (event) {
                is PhoneEvent.NavigateToCodeScreen -> {
                    navController.navigate(event.codeScreenArg)
                }
            }
        }

        // Back and skip both call onDismiss instead of popping, so leaving the first step closes
        // the whole flow.
        PhoneScreen(
            onNavigateToOffer = { },
            onNavigateToPrivacy = { },
            onBack = onDismiss,
            onNavigateToSkip = onDismiss,
            model = viewModel,
            hideToolbar = true,
            onNavigateToCode = { codeScreen -> navController.navigate(codeScreen) }
        )
    }
}

/**
 * Code screen inside the bottom sheet
 */
private fun NavGraphBuilder.authBottomSheetCodeScreen(
    navController: NavHostController,
    onAuthSuccess: () -> Unit
) {
    composable<Screens.CodeScreen> {
        // Back pops one entry; onNavigateToMain finishes through onAuthSuccess without visiting
        // NameScreen.
        CodeScreen(
            onNavigateToBack = { navController.popBackStack() },
            onNavigateToName = { navController.navigate(Screens.NameScreen) },
            onNavigateToMain = onAuthSuccess,
            hideToolbar = true
        )
    }
}

/**
 * Name screen inside the bottom sheet
 */
private fun NavGraphBuilder.authBottomSheetNameScreen(
    onAuthSuccess: () -> Unit
) {
    composable<Screens.NameScreen> {
        // Completing the name step ends the flow through the same onAuthSuccess callback.
        NameScreen(
            onNavigateToRation = onAuthSuccess
        )
    }
}
