package com.zenretec.myfood.features.order.ui.components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.zenretec.myfood.R
import com.zenretec.myfood.resources.components.MFoodIconButton
import com.zenretec.myfood.resources.components.MFoodNotification
import com.zenretec.myfood.resources.themes.MFoodTheme
import kotlinx.coroutines.launch

private fun readFlag(state: MutableState<Boolean>): Boolean = state.value

private fun setFlag(state: MutableState<Boolean>, value: Boolean) { state.value = value }

@OptIn(ExperimentalMaterial3Api::class)
private fun launchClose(
    scope: kotlinx.coroutines.CoroutineScope,
    state: SheetState,
    onDismiss: () -> Unit,
) {
    // hide() is a suspend call and needs a coroutine. onDismiss waits for it so the sheet animates
    // out before it is removed.
    scope.launch {
        state.hide()
        onDismiss()
    }
}

// Shows the validation error when nothing is selected, otherwise confirms and closes the sheet.
@OptIn(ExperimentalMaterial3Api::class)
private fun onConfirm(
    selectedDays: SnapshotStateList<Int>,
    nonFreezableSelected: SnapshotStateList<Int>,
    scope: kotlinx.coroutines.CoroutineScope,
    showValidationError: MutableState<Boolean>,
    onConfirm: (List<Int>, String?) -> Unit,
    mealSelections: SnapshotStateList<MutableSet<String>>,
    sheetState: SheetState,
    onDismiss: () -> Unit,
) {
    // Validation fails only when both lists are empty, so a selection in either one is enough to
    // confirm.
    if (selectedDays.isEmpty() && nonFreezableSelected.isEmpty()) {
        setFlag(showValidationError, true)
    } else {
        scope.launch {
            // Days go out as a sorted copy. Meal names are flattened, de-duplicated in first-seen
            // order and comma-joined: [{"a","b"},{"b","c"}] gives "a,b,c".
            onConfirm(
                nonFreezableSelected.sorted(),
                mealSelections.flatMap { it }.distinct().joinToString(","),
            )
            // hide() suspends until the sheet animation ends, so onDismiss runs only after the
            // sheet is off screen.
            sheetState.hide()
            onDismiss()
        }
    }
}

@Composable
private fun FreezeCalendarHeader(onClose: () -> Unit) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 20.dp, top = 20.dp, end = 16.dp),
    ) {
        // The 40.dp end padding keeps the text clear of the 32.dp close button aligned to TopEnd.
        Column(
            modifier = Modifier.align(Alignment.TopStart).padding(end = 40.dp),
        ) {
            Text(
                text = "Взять паузу",
                style = MFoodTheme.typography.titleLg,
                color = MFoodTheme.colors.contentPrimary,
            )
            Text(
                text = "Выберите доставки, которые хотите поставить на паузу — они будут перенесены на свободные даты без потери питания.",
                style = MFoodTheme.typography.bodyLg,
                color = MFoodTheme.colors.contentTertiary,
                modifier = Modifier.padding(top = 12.dp),
            )
        }
        MFoodIconButton(
            painterResourceId = R.drawable.ic_close,
            contentDescription = "Close",
            tint = MFoodTheme.colors.contentPrimary,
            sizes = 32.dp,
            onClick = onClose,
            modifier = Modifier.align(Alignment.TopEnd)
        )
    }
}

@Composable
private fun FreezeCalendarError() {
    MFoodNotification(
        message = "Необходимо выбрать доставку",
        iconResourceId = R.drawable.ic_info,
        leadingIconColor = MFoodTheme.colors.contentPrimaryInv,
        backgroundColor = MFoodTheme.colors.bgSystemError,
        textColor = MFoodTheme.colors.contentPrimaryInv,
        modifier = Modifier
            .padding(horizontal = 12.dp, vertical = 8.dp)
            .fillMaxWidth(),
    )
}
