package com.zenretec.myfood.features.checkout.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import com.zenretec.myfood.features.checkout.model.CheckoutScreenState

/**
 * Rendered only by the IDE preview. showBackground draws a background behind the screen so its
 * content is readable in the design pane.
 */
@Preview(showBackground = true)
@Composable
fun checkoutScreenPreview() {
    // Every callback is a no-op, so interacting with the preview changes nothing. The dates are
    // fixed strings, so the output never depends on the current day. Empty lists and null
    // selections show the screen with nothing chosen.
    CheckoutScreen(
        onBackClick = {},
        state = CheckoutScreenState.Show(
            locationId = 1,
            locationLabel = "Label",
            locationOptions = emptyList(),
            termsId = 0,
            deliveryEstimates = emptyMap(),
            selectedUpsellIndex = 3,
            loyaltyPoints = "5",
            addressId = 7,
            minDate = "2025-10-16",
            maxDate = "2025-10-30",
            timeSlots = emptyList(),
            selectedDate = "2025-10-16",
            orderTotal = 999.0,
            mergeBehavior = 1,
            selectedTimeSlot = null,
            selectedAddress = null,
            selectedPaymentType = null,
            promoCode = null,
            comment = null,
            courierComment = null,
            phone = null,
            errorMessage = null,
            infoMessage = null,
            isLoading = false,
            bonusInfo = null,
        ),
        onAddAddressClick = {},
        onTimeClick = {},
        onAddressSelect = {},
        onAddressEdit = {},
        onCommentChange = {},
        onEntranceChange = {},
        onFloorChange = {},
        onApartmentChange = {},
        onIntercomChange = {},
        onPromoCodeChange = {},
        onPhoneChange = {},
        onPersonsCountChange = {},
        onDateSelect = { _, _, _ -> },
        onDetailsConfirm = { _, _, _, _, _ -> },
        onPayClick = {},
        onPromoInfoClick = {},
        onPaymentTypeSelect = {},
        onCutleryCheckedChange = {},
        onCallBackChange = {},
        onContactlessChange = {},
        isPreview = true,
    )
}
