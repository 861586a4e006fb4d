/*
 * Opens a program screen for the given id, taking the region from the ration state and filling in
 * defaults for missing values.
 */
package com.zenretec.myfood.core.navigation

import androidx.compose.runtime.State
import com.zenretec.myfood.features.main.ui.ration.model.RationState

internal suspend fun navigateToProgram(
    state: State<RationState>,
    navigator: CoreNavigator,
    programId: Int,
    backgroundColor: Long?,
    ) {
    // Region falls back to 2 when no region is selected
    val regionId = (state.value as? RationState.Show)?.selectedRegionId ?: 2
    // Region 2 is also used whenever the state isn't Show; a null backgroundColor becomes the
    // fixed 0xFFFB3912 constant, so programId 5 with no region and no colour opens
    // ProgramScreen(5, 2, 0xFFFB3912).
    navigator.navigate(
        Screens.ProgramScreen(
            programId,
            regionId,
            backgroundColor ?: 0xFFFB3912
        )
    )
}
