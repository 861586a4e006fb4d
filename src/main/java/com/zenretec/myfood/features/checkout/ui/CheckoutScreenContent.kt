/*
 * Composes the checkout form as one vertically scrolling column of blocks, all read from a
 * CheckoutScreenState.Show snapshot. User edits leave through the constructor callbacks.
 * Validation feedback comes back through shared MutableState flags: Summary's missing-field
 * callbacks set an error flag and bump scrollTrigger, and editing the matching field, or
 * dismissing the address error, clears the flag again. The delivery, personal-data and
 * another-recipient blocks write their top offset into caller-owned float states after each
 * layout, so the caller can relate those errors to positions in the scrolled content.
 */
package com.zenretec.myfood.features.checkout.ui

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.boundsInParent
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.unit.dp

import com.zenretec.myfood.core.domain.address.model.Address
import com.zenretec.myfood.features.checkout.model.CheckoutScreenState
import com.zenretec.myfood.features.checkout.model.PaymentMethod

/**
 * Holds no state of its own. The ScrollState and every MutableState come from the caller, so
 * writes made here are visible to the caller, and values last as long as the caller keeps them.
 * isPreview is nullable, but only the value true counts as preview: null and false behave the same
 * in every block below.
 */
internal class CheckoutScreenContent(
    private val scrollState : ScrollState,
    private val state : CheckoutScreenState,
    private val onMealsCountDecreased : () -> Unit,
    private val onMealsCountIncreased : () -> Unit,
    private val isPreview : Boolean?,
    private val onAddAddressClick : () -> Unit,
    private val onSelectAddress : (Address) -> Unit,
    private val onEditAddress : (Address) -> Unit,
    private val onDeliveryDateSelected : (String) -> Unit,
    private val onIntervalSelected : (String) -> Unit,
    private val onNameChanged : (String) -> Unit,
    private val onPhoneChanged : (String) -> Unit,
    private val onEmailChanged : (String) -> Unit,
    private val onAnotherRecipientNameChanged : (String?) -> Unit,
    private val onAnotherRecipientPhoneChanged : (String?) -> Unit,
    private val onAnotherRecipientSwitchChange : (Boolean) -> Unit,
    private val onPriceWithDiscountChange : (Int?) -> Unit,
    private val onBonusesEnabled : (Int?) -> Unit,
    private val onPromocodeChanged : (String?, String?, String?, Int?, String?) -> Unit,
    private val onValidatePromocode : suspend (String, (String) -> Unit, (String) -> Unit) -> Unit,
    private val onSelectPaymentMethod : (PaymentTypeInfo) -> Unit,
    private val onSetSaveCard : (Boolean) -> Unit,
    private val snackbarHostState: SnackbarHostState,
    private val onNavigateToOffer : () -> Unit,
    private val onNavigateToPrivacy : () -> Unit,
    private val onCreateOrder : () -> Unit,
    private val showAddressError : MutableState<Boolean>,
    private val firstDeliveryBlockPosition : MutableFloatState,
    private val showPhoneError : MutableState<Boolean>,
    private val showNameError : MutableState<Boolean>,
    private val showEmailError : MutableState<Boolean>,
    private val yourDataBlockPosition : MutableFloatState,
    private val showAnotherRecipientNameError : MutableState<Boolean>,
    private val showAnotherRecipientPhoneError : MutableState<Boolean>,
    private val anotherRecipientBlockPosition : MutableFloatState,
    private val scrollTrigger : MutableIntState,
    private val onCutlerySwitchChange : (Boolean) -> Unit = {}
){
    // Renders the checkout blocks top to bottom. innerPadding is the scaffold padding, of which only the top
    // is applied.
    @Composable
    operator fun invoke(
        innerPadding : PaddingValues
    ) {
        // The scroll modifier sits on the Box, so the Column inside is measured at its full
        // height. The offsets recorded below are taken relative to that Column, so they do not
        // change as the user scrolls.
        Box(
            modifier = Modifier
                .verticalScroll(scrollState)
                .padding(top = innerPadding.calculateTopPadding()),
            contentAlignment = Alignment.TopStart
        ) {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The cast requires state to be the Show variant. Any other variant throws
                // ClassCastException while composing, so the caller must invoke this only once the
                // state is Show.
                val showData = state as CheckoutScreenState.Show
                // Meal-count taps are forwarded unchanged. Whether minus or plus is usable comes
                // only from the state's canDecrease and canIncrease flags; nothing here checks the
                // count.
                ProgramDetailsBlock(
                    programName = showData.label,
                    daysCount = showData.programLength,
                    mealsCount = showData.mealsCount,
                    canDecrease = showData.canDecreaseMealsCount,
                    canIncrease = showData.canIncreaseMealsCount,
                    programDishCountDisplayName = showData.programDishCountDisplayName,
                    dishList = showData.dishList,
                    price = showData.originalPrice,
                    onMinusClick = onMealsCountDecreased,
                    onPlusClick = onMealsCountIncreased
                )

                // The block opens while any delivery choice is missing. An empty interval or date
                // counts as missing, but a null one does not, because null?.isEmpty() == true is
                // false. Example: address set, interval "" and date null gives expanded true
                // through the interval alone. The address error flag is cleared by the block's
                // dismiss callback, and its top offset is stored in firstDeliveryBlockPosition.
                FirstDeliveryBlock(
                    expanded = showData.selectedAddress == null || showData.selectedInterval?.isEmpty() == true || showData.selectedDeliveryDate?.isEmpty() == true,
                    onAddAddressClick = onAddAddressClick,
                    selectedDeliveryDate = showData.selectedDeliveryDate,
                    startDate = showData.startDate,
                    endFirstDeliveryDate = showData.endFirstDeliveryDate,
                    availableDates = showData.deliveryDateList,
                    selectedAddress = showData.selectedAddress,
                    addresses = showData.addresses,
                    onSelectAddress = onSelectAddress,
                    onEditAddress = onEditAddress,
                    onDeliveryDateSelected = onDeliveryDateSelected,
                    onIntervalSelected = onIntervalSelected,
                    selectedInterval = showData.selectedInterval,
                    hideAddressSelector = isPreview == true,
                    intervals = showData.intervals,
                    disabledIntervals = showData.expressIntervals,
                    showAddressError = showAddressError.value,
                    onAddressErrorDismiss = {showAddressError.value = false},
                    modifier = Modifier
                        .padding(top = 8.dp)
                        .onGloballyPositioned { coordinates ->
                            firstDeliveryBlockPosition.floatValue = coordinates.boundsInParent().top
                        }
                )
                // Opens while name, phone or email is null or empty. Each edit lambda clears its
                // own error flag before forwarding the new text, so a shown error disappears as
                // soon as the user types in that field.
                YourDataBlock(
                    expanded = showData.name.isNullOrEmpty() || showData.phone.isNullOrEmpty() || showData.email.isNullOrEmpty(),
                    name = showData.name,
                    phone = showData.phone,
                    email = showData.email,
                    showPhoneError = showPhoneError.value,
                    showNameError = showNameError.value,
                    showEmailError = showEmailError.value,
                    onNameChanged = {
                        showNameError.value = false
                        onNameChanged(it)
                    },
                    onPhoneChanged = {
                        showPhoneError.value = false
                        onPhoneChanged(it)
                    },
                    onEmailChanged = {
                        showEmailError.value = false
                        onEmailChanged(it)
                    },
                    modifier = Modifier
                        .padding(top = 8.dp)
                        .onGloballyPositioned { coordinates ->
                            yourDataBlockPosition.floatValue = coordinates.boundsInParent().top
                        }
                )
                // Always starts collapsed, whatever the stored recipient data. A phone error
                // raised from inside this block sets the main showPhoneError flag, but unlike
                // Summary's callbacks it does not bump scrollTrigger. The block's name and phone
                // edits clear only the another-recipient error flags.
                AnotherRecipientBlock(
                    isExpanded = false,
                    anotherRecipientName = showData.anotherRecipientName,
                    anotherRecipientPhone = showData.anotherRecipientPhone,
                    mainRecipientPhone = showData.phone,
                    onAnotherRecipientNameChanged = {
                        showAnotherRecipientNameError.value = false
                        onAnotherRecipientNameChanged(it)
                    },
                    onAnotherRecipientPhoneChanged = {
                        showAnotherRecipientPhoneError.value = false
                        onAnotherRecipientPhoneChanged(it)
                    },
                    onShowPhoneError = { showPhoneError.value = true },
                    showAnotherRecipientNameError = showAnotherRecipientNameError.value,
                    showAnotherRecipientPhoneError = showAnotherRecipientPhoneError.value,
                    isAnotherRecipientSwitchOn = showData.anotherRecipientEnabled,
                    onAnotherRecipientSwitchChange = onAnotherRecipientSwitchChange,
                    isEnabled = showData.phone.isNullOrEmpty(),
                    modifier = Modifier
                        .padding(top = 8.dp)
                        .onGloballyPositioned { coordinates ->
                            anotherRecipientBlockPosition.floatValue = coordinates.boundsInParent().top
                        }
                )
                // Cutlery is offered only where the state allows it (regions 2 and 5).
                if (showData.isCutlerySwitchVisible) {
                    // onCutlerySwitchChange defaults to an empty lambda, so a caller that does not
                    // pass it gets a switch whose changes are dropped.
                    CutleryBlock(
                        modifier = Modifier.padding(top = 8.dp),
                        switchValue = showData.cutleryEnabled,
                        onSwitchChange = onCutlerySwitchChange
                    )
                }
                // The block is disabled while the selected payment method's id equals
                // PaymentMethod.DOLYAME. Nullable inputs are flattened before passing: a null
                // phone becomes an empty string and a null isNewUser becomes false. Promocode
                // validation is a suspend callback, so the block has to run it inside a coroutine.
                PromocodeOrBonusesBlock(
                    promocode = showData.promocode,
                    totalBonuses = showData.totalBonuses,
                    bonuses = showData.bonuses,
                    promocodeDesc = showData.promocodeDesc,
                    isAuthorized = showData.isAuthorized,
                    originalPrice = showData.originalPrice,
                    priceWithDiscount = showData.priceWithDiscount,
                    onPriceWithDiscountChanged = onPriceWithDiscountChange,
                    onBonusesEnabled = onBonusesEnabled,
                    onPromocodeChanged = onPromocodeChanged,
                    onValidatePromocode = onValidatePromocode,
                    isPreview = isPreview == true,
                    phone = showData.phone ?: "",
                    userIsNew = showData.isNewUser ?: false,
                    isDisabled = showData.selectedPaymentMethod?.id == PaymentMethod.DOLYAME,
                    modifier = Modifier
                        .padding(top = 8.dp)
                )
                // Payment methods are not shown until an address has been chosen. Summary below
                // still receives selectedPaymentMethod either way, so a method chosen earlier can
                // remain in the summary after the address is cleared.
                if(showData.selectedAddress != null) {
                    // snackbarHostState is passed through so the payment block can show messages
                    // on the caller's scaffold snackbar host.
                    PaymentsMethods(
                        items = showData.paymentMethods,
                        info = showData.selectedPaymentMethod,
                        onSelectPaymentMethod = onSelectPaymentMethod,
                        cashbacks = showData.cashback,
                        onSetSaveCard = onSetSaveCard,
                        modifier = Modifier
                            .padding(top = 8.dp)
                        ,
                        snackbarHostState = snackbarHostState
                    )
                }
                // Summary runs the order-time checks through the missing-field callbacks. Each
                // callback sets its error flag and also increments scrollTrigger, so every failed
                // attempt produces a new trigger value even when the flag was already true.
                // Example: two presses with no address move scrollTrigger from 0 to 1 and then to
                // 2, while showAddressError stays true. A null delivery date is passed as an empty
                // string. The navigation-bar padding is applied only to this last block, which
                // keeps the bottom of the scrolled content clear of the system navigation bar.
                Summary(
                    label = showData.label,
                    daysCount = showData.programLength,
                    mealsCount = showData.mealsCount,
                    selectedDeliveryDate = showData.selectedDeliveryDate ?: "",
                    paymentType = showData.selectedPaymentMethod,
                    price = showData.originalPrice,
                    discountedPrice = showData.priceWithDiscount,
                    promocode = showData.promocode,
                    bonusPercent = showData.promocodeDesc,
                    referralType = showData.promocodeType,
                    bonusType = showData.promocodeTypeId,
                    promocodeName = showData.promocodeAction,
                    bonusesSpent = showData.bonuses,
                    isExpress = showData.isExpress,
                    deliveryPrice = showData.paidDelivery,
                    cashbacks = showData.cashback,
                    address = showData.selectedAddress,
                    recipientName = showData.name,
                    phone = showData.phone,
                    email = showData.email,
                    onAddressMissing = {
                        showAddressError.value = true
                        scrollTrigger.intValue++
                    },
                    onNameMissing = {
                        showNameError.value = true
                        scrollTrigger.intValue++
                    },
                    onPhoneMissing = {
                        showPhoneError.value = true
                        scrollTrigger.intValue++
                    },
                    onEmailInvalid = {
                        showEmailError.value = true
                        scrollTrigger.intValue++
                    },
                    requireAnotherRecipient = showData.anotherRecipientEnabled,
                    onAnotherRecipientNameMissing = {
                        showAnotherRecipientNameError.value = true
                        scrollTrigger.intValue++
                    },
                    onAnotherRecipientPhoneMissing = {
                        showAnotherRecipientPhoneError.value = true
                        scrollTrigger.intValue++
                    },
                    anotherRecipientName = showData.anotherRecipientName,
                    anotherRecipientPhone = showData.anotherRecipientPhone,
                    onOfferClick = onNavigateToOffer,
                    onPrivacyClick = onNavigateToPrivacy,
                    onMakeOrder = onCreateOrder,
                    isButtonEnabled = showData.isOrderButtonEnabled,
                    modifier =
                        Modifier
                            .padding(top = 8.dp)
                            .navigationBarsPadding()
                )
            }
        }
    }
}
