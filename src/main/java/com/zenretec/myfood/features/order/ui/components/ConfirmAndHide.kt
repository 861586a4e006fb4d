/*
 * Reports the chosen freeze and unfreeze delivery ids, then hides the bottom sheet, and only after
 * that signals dismissal.
 */
package com.zenretec.myfood.features.order.ui.components

import androidx.compose.material3.SheetState
import androidx.compose.runtime.snapshots.SnapshotStateList

suspend fun confirmAndHide(
    onConfirmClick: (List<Int>, List<Int>) -> Unit,
    allFreezeDeliveryIds: SnapshotStateList<Int>,
    unfreezeDeliveryIds: SnapshotStateList<Int>,
    sheetState: SheetState,
    onDismissRequest: () -> Unit
) {
    // Copies both lists, so the callback gets fixed snapshots that later edits to the state lists
    // won't change.
    onConfirmClick(allFreezeDeliveryIds.toList(), unfreezeDeliveryIds.toList())
    sheetState.hide()
    onDismissRequest()
}
