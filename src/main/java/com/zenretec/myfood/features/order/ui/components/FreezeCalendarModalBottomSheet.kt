package com.zenretec.myfood.features.order.ui.components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.SheetState
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.zenretec.myfood.core.ui.CoreModalBottomSheet
import com.zenretec.myfood.features.order.ui.details.DeliveriesState
import com.zenretec.myfood.resources.themes.MFoodTheme

/**
 * By default the sheet opens fully expanded with no half-height stop, its container is transparent
 * so only the content paints a surface, and the scrim is bgBaseInv at 30% alpha.
 */
@Composable
fun FreezeCalendarModalBottomSheet(
    deliveries: DeliveriesState,
    freezeDetails: FreezeDetailsState,
    modifier: Modifier = Modifier,
    onDismissRequest: () -> Unit,
    onConfirmClick: (freezeDeliveryDayList: List<Int>, defrostDeliveryDayList: List<Int>) -> Unit,
    sheetState: SheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
    containerColor: Color = Color.Transparent,
    scrimColor: Color = MFoodTheme.colors.bgBaseInv.copy(alpha = 0.30f),
    dragHandle: @Composable (() -> Unit) = { BottomSheetDefaults.DragHandle() },
) {
    // systemBarsPadding keeps the sheet clear of the status and navigation bars.
    CoreModalBottomSheet(
        modifier = modifier.systemBarsPadding(),
        onDismissRequest = onDismissRequest,
        sheetState = sheetState,
        containerColor = containerColor,
        scrimColor = scrimColor,
        dragHandle = dragHandle,
    ) {
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.TopStart
        ) {
            // The same sheetState and onDismissRequest go to the content, so it acts on the sheet
            // that hosts it rather than a separate state.
            FreezeCalendarContent(
                deliveries = deliveries,
                freezeDetails = freezeDetails,
                onDismissRequest = onDismissRequest,
                onConfirmClick = onConfirmClick,
                sheetState = sheetState,
            )
        }
    }
}
