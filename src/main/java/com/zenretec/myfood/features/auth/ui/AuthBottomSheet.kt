/*
 * Hosts the auth flow in a modal bottom sheet with its own nav graph starting at
 * Screens.BottomSheetAuthPhoneRoute. The caller controls visibility and dismissal. The graph
 * builder receives the nav controller and both callbacks, so its screens can switch steps, close
 * the sheet or report success.
 */
package com.zenretec.myfood.features.auth.ui

import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.rememberNavController

import com.zenretec.myfood.core.navigation.authBottomSheetGraph
import com.zenretec.myfood.core.navigation.Screens
import com.zenretec.myfood.resources.components.MFoodBottomSheet

@Composable
fun AuthBottomSheet(
    isVisible: Boolean,
    onDismissRequest: () -> Unit,
    onAuthSuccess: () -> Unit,
) {
    // With skipPartiallyExpanded the sheet opens fully and never rests at a partial height.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    // Remembered here, so the back stack persists across recompositions of this sheet.
    val navController = rememberNavController()

    MFoodBottomSheet(
        visible = isVisible,
        onDismissRequest = onDismissRequest,
        state = sheetState,
    ) {
        // imePadding lifts the content above the soft keyboard.
        NavHost(
            navController = navController,
            startDestination = Screens.BottomSheetAuthPhoneRoute,
            modifier =
                Modifier
                    .fillMaxWidth()
                    .fillMaxHeight()
                    .imePadding(),
            builder = {
                authBottomSheetGraph(navController, onDismissRequest, onAuthSuccess)
            },
        )
    }
}
