/*
 * Waits for the sheet's hide animation to finish, then calls the close callback.
 */
package com.zenretec.myfood.features.order.ui.components

import androidx.compose.material3.SheetState

suspend fun hideSheetAndClose(sheetState: SheetState, onCloseClick: () -> Unit) {
    sheetState.hide()
    onCloseClick()
}
