/*
 * Renders CheckoutScreen in the IDE Compose preview pane with a fixed CheckoutScreenState.Show and
 * no-op callbacks, so the layout can be inspected without a view model or live data. Every
 * nullable field is null and every list and map is empty, so the preview covers the state where
 * the user details, address, interval, payment method, promocode and bonuses are all unset.
 */
package com.zenretec.myfood.features.checkout.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import com.zenretec.myfood.features.checkout.model.CheckoutScreenState

/**
 * showBackground = true draws a default background behind the composable, and the annotation is
 * only picked up by the IDE preview tooling.
 */
@Preview(showBackground = true)
@Composable
fun checkoutScreenPreview() {
    // The onValidatePromocode and onPromocodeChanged lambdas ignore three and five parameters to
    // match the callback arities CheckoutScreen declares, so a change to those signatures must be
    // mirrored here or the preview stops compiling.
    CheckoutScreen(
        onNavigateToBack = {},
        state = CheckoutScreenState.Show(
            programId = 1,
            label = "Label",
            dishList = emptyList(),
            priceId = 0,
            variantsProgramIdSortedByMealsCount = emptyMap(),
            mealsCount = 3,
            programDishCountDisplayName = "5",
            programLength = 7,
            startDate = "2025-10-16",
            endFirstDeliveryDate = "2025-10-30",
            deliveryDateList = emptyList(),
            selectedDeliveryDate = "2025-10-16",
            originalPrice = 999.0,
            priceOld = 1,
            selectedInterval = null,
            selectedAddress = null,
            selectedPaymentMethod = null,
            promocode = null,
            name = null,
            email = null,
            phone = null,
            anotherRecipientName = null,
            anotherRecipientPhone = null,
            isAuthorized = false,
            bonuses = null,
        ),
        onAddAddressClick = {},
        onNavigateToChat = {},
        onSelectAddress = {},
        onEditAddress = {},
        onDeliveryDateSelected = {},
        onIntervalSelected = {},
        onNameChanged = {},
        onPhoneChanged = {},
        onEmailChanged = {},
        onAnotherRecipientNameChanged = {},
        onAnotherRecipientPhoneChanged = {},
        onBonusesEnabled = {},
        onValidatePromocode = { _, _, _ -> },
        onPromocodeChanged = { _, _, _, _, _ -> },
        onPay = {},
        onMealsCountIncreased = {},
        onSelectPaymentMethod = {},
        onCutlerySwitchChange = {},
        onSetSaveCard = {},
        onAnotherRecipientSwitchChange = {},
        isPreview = true,
    )
}
