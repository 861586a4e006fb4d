/*
 * Maps each order status to a display label and to theme colors for its badge and text; both color
 * getters read MFoodTheme.colors, so they are composable and can only be called during
 * composition.
 */
package com.zenretec.myfood.features.order.ui.order

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.zenretec.myfood.resources.themes.MFoodTheme

enum class OrderStatusState(
    val label: String,
) {
    NotProcessed("не обработан"),
    NotPaid("не оплачен"),
    Active("активный"),
    Suspended("на паузе"),
    Completed("завершён"),
    Canceled("отменён"),
    Processed("обработан"),
    ProcessedCPT("обработан СРТ"),
    Return("возврат");

    val statusColor: Color
        @Composable
        get() = when (this) {
            Active -> MFoodTheme.colors.contentSystemPositive
            Suspended -> MFoodTheme.colors.contentSystemInfo
            else -> MFoodTheme.colors.elemPrimaryDisabled
        }

    val textColor: Color
        @Composable
        get() = when (this) {
            // Only Active and Suspended use the inverse text color, the same two statuses that get
            // their own statusColor; every other status falls back to the disabled color with
            // primary text.
            Active, Suspended -> MFoodTheme.colors.contentPrimaryInv
            else -> MFoodTheme.colors.contentPrimary
        }
}
