/*
 * Renders the checkout block where the user either applies a promocode or burns bonuses, never
 * both at once. Remembered local state holds the selected tab, the bonuses switch and the
 * visibility of three bottom sheets. The caller owns the promocode, the applied bonuses and the
 * discounted price, and learns of changes only through the callbacks. When the user switches to
 * one discount while the other is active, a cancel sheet opens, and its primary action clears one
 * discount and applies the other through the private helpers at the end of the file.
 */
package com.zenretec.myfood.features.checkout.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import com.zenretec.myfood.R
import com.zenretec.myfood.core.utils.roundCustom
import com.zenretec.myfood.features.profile.ui.bonuses.BonusBottomSheet
import com.zenretec.myfood.resources.components.MFoodNotification
import com.zenretec.myfood.resources.components.MFoodSwitch
import com.zenretec.myfood.resources.components.MFoodTab
import com.zenretec.myfood.resources.components.MFoodTabButton
import com.zenretec.myfood.resources.components.MFoodTextInput
import com.zenretec.myfood.resources.components.MFoodTextInputDefaults
import com.zenretec.myfood.resources.themes.MFoodTheme

/**
 * totalBonuses is the user's bonus balance, and bonuses is the amount the caller currently treats
 * as applied. priceWithDiscount goes only to the promocode sheet. isPreview must be non-null
 * because it is force-unwrapped below.
 */
@Composable
fun PromocodeOrBonusesBlock(
    modifier: Modifier = Modifier,
    promocode: String? = null,
    totalBonuses: Long? = null,
    bonuses: Int? = null,
    promocodeDesc: String? = null,
    isAuthorized: Boolean = false,
    originalPrice: Double? = null,
    priceWithDiscount: Int? = null,
    onPriceWithDiscountChanged: (Int?) -> Unit = {},
    onBonusesEnabled: (Int?) -> Unit = {},
    onPromocodeChanged: (
        promocode: String?,
        description: String?,
        action: String?,
        typeId: Int?,
        type: String?
    ) -> Unit,
    onValidatePromocode: suspend (
        code: String,
        onSuccess: (String) -> Unit,
        onError: (String) -> Unit
    ) -> Unit = { _,  _, _ ->},
    isPreview: Boolean? = true,
    phone: String,
    userIsNew: Boolean,
    isDisabled: Boolean
) {
    // Tab 0 is the promocode field and tab 1 is the bonuses row. The tab always starts at 0, even
    // when bonuses are already applied, and it is kept across recompositions because remember has
    // no keys.
    val selectedTab = remember {
        mutableIntStateOf(0)
    }

    val showPromocodeModal = remember {
        mutableStateOf(false)
    }

    val showBonusesInfoModal = remember {
        mutableStateOf(false)
    }

    val showCancelModal = remember {
        mutableStateOf(false)
    }

    // Local mirror of whether bonuses are applied. The helpers and the effect below update it so
    // it stays in step with the caller's bonuses.
    val bonusesSwitchValue = remember {
        mutableStateOf(false)
    }

    // The cap on burnable bonuses is half the original price. For example, 1250.0 gives 625.0
    // before roundCustom. A null price gives 0.
    val bonusesToBurn = (originalPrice?.div(2) ?: 0.0).roundCustom()

    // The amount actually offered to burn is the smaller of the half-price cap and the balance. A
    // price of 1000 with a balance of 320 gives 320, and with a balance of 900 gives 500. A null
    // balance counts as 0.
    val min = minOf(bonusesToBurn, totalBonuses?.toInt() ?: 0)

    // Runs whenever the caller's bonuses value changes. If the caller clears bonuses while the
    // switch is still on, the switch is turned off. It never turns the switch on.
    LaunchedEffect(bonuses) {
        if (bonuses == null && bonusesSwitchValue.value) {
            bonusesSwitchValue.value = false
        }
    }

    RoundedRectangleBlock(modifier = modifier) {
        Column {
            Box(
                contentAlignment = Alignment.Center,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = 16.dp)
            ) {
                // While disabled, neither tab shows as selected, but the click handlers still
                // change selectedTab.
                MFoodTab(
                    listOf(
                        MFoodTabButton(
                            label = stringResource(R.string.promocode),
                            onClick = {
                                selectedTab.intValue = 0
                            },
                            selected = !isDisabled && selectedTab.intValue == 0
                        ),
                        MFoodTabButton(
                            label = stringResource(R.string.bonuses),
                            onClick = {
                                selectedTab.intValue = 1
                            },
                            selected = !isDisabled && selectedTab.intValue == 1
                        ),
                    ),
                    color = MFoodTheme.colors.bgSecondary,
                    modifier = Modifier.fillMaxWidth()
                )

                // The ic_or image sits centred on top of the tab row inside the Box.
                Image(
                    painterResource(R.drawable.ic_or),
                    contentDescription = null
                )
            }

            if (selectedTab.intValue == 0) {
                // The field is read-only and ignores typed input, so codes are entered in
                // PromocodeBottomSheet. The pointerInput block is keyed on isDisabled, so the
                // handler restarts when that flag changes. The container turns the positive colour
                // once a promocode is applied.
                MFoodTextInput(
                    enabled = !isDisabled,
                    readOnly = true,
                    isError = false,
                    value = promocode ?: "",
                    label = stringResource(R.string.enter_promocode),
                    placeholder = stringResource(R.string.enter_promocode),
                    trailingIconRes = R.drawable.ic_chevrone_right,
                    modifier = Modifier
                        .zIndex(1f)
                        .pointerInput(isDisabled, PromocodeOrBonusesBlockPointerInputHandler(isDisabled, bonusesSwitchValue, showCancelModal, showPromocodeModal)),
                    onValueChange = {},
                    colors = MFoodTextInputDefaults.colors(
                        focusedContainerColor = MFoodTheme.colors.bgSecondary,
                        unfocusedContainerColor = if (promocode != null) MFoodTheme.colors.bgSystemPositive else MFoodTheme.colors.bgSecondary,
                        disabledLabelColor = MFoodTheme.colors.contentPrimary
                    )
                )
            } else if (isAuthorized && totalBonuses != null && totalBonuses != 0L) {
                // This row appears only for authorized users whose balance is known and nonzero. A
                // null or zero balance falls through to the no-bonuses row.
                Row(
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(
                            top = 12.dp,
                            bottom = 28.dp
                        )
                ) {
                    Column {
                        Text(
                            stringResource(R.string.burn_bonuses, min.toString()),
                            color = MFoodTheme.colors.contentPrimary,
                            style = MFoodTheme.typography.labelMd
                        )

                        Text(
                            stringResource(R.string.total_bonuses, totalBonuses.toString()),
                            color = MFoodTheme.colors.contentPrimary,
                            style = MFoodTheme.typography.labelMd
                        )
                    }

                    MFoodSwitch(
                        checked = bonusesSwitchValue.value,
                        onCheckedChange = { enabled ->
                            if (!isDisabled) {
                                // With a promocode applied, the switch does not toggle and opens
                                // the cancel sheet instead. Otherwise the direction comes from the
                                // local switch state, not from the enabled argument.
                                if (promocode != null) {
                                    showCancelModal.value = true
                                } else {
                                    if (!bonusesSwitchValue.value) {
                                        activateBonuses(onBonusesEnabled, originalPrice, onPriceWithDiscountChanged, bonusesSwitchValue, min)
                                    } else {
                                        deactivateBonuses(onBonusesEnabled, onPriceWithDiscountChanged, bonusesSwitchValue)
                                    }
                                }
                            }
                        }
                    )
                }
            } else {
                // Shown when the user is not authorized or the balance is null or zero. The info
                // icon opens the bonuses info sheet.
                Row(
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(
                            top = 12.dp,
                            bottom = 28.dp
                        )
                ) {
                    Text(
                        text = stringResource(R.string.no_bonuses),
                        color = MFoodTheme.colors.contentPrimary,
                        style = MFoodTheme.typography.labelMd
                    )

                    Icon(
                        painterResource(R.drawable.ic_info), contentDescription = null,
                        modifier = Modifier.clickable { showBonusesInfoModal.value = true }
                    )
                }
            }

            // On the promocode tab, the notification is pulled up 16dp and padded 16dp at the top.
            // Because it sits below the field's zIndex, it tucks under the field with only the
            // bottom corners rounded. On the bonuses tab it is a fully rounded standalone card.
            if (promocode != null && promocodeDesc != null) {
                Column(
                    modifier = Modifier
                        .zIndex(0f)
                        .then(if (selectedTab.intValue == 0) Modifier.offset(y = (-16).dp) else Modifier)
                ) {
                    MFoodNotification(
                        text = promocodeDesc,
                        icon = R.drawable.ic_check,
                        textColor = MFoodTheme.colors.contentPrimary,
                        shape = if (selectedTab.intValue == 0) RoundedCornerShape(bottomStart = 16.dp, bottomEnd = 16.dp) else RoundedCornerShape(16.dp),
                        backgroundColor = MFoodTheme.colors.bgSystemPositive,
                        modifier = if (selectedTab.intValue == 0) Modifier.padding(top = 16.dp) else Modifier
                    )
                }
            }

            Text(
                text = stringResource(R.string.promocode_desc),
                color = MFoodTheme.colors.contentPrimary,
                modifier = Modifier.padding(top = 16.dp),
                style = MFoodTheme.typography.bodySm
            )
        }

        // The sheet can be cancelled only for authorized users. It reports new amounts straight to
        // the caller through onPriceWithDiscountChanged.
        PromocodeBottomSheet(
            show = showPromocodeModal.value,
            dismiss = { showPromocodeModal.value = false },
            isCancelable = isAuthorized,
            originalPrice = originalPrice,
            priceWithDiscount = priceWithDiscount,
            onAmountChanged = onPriceWithDiscountChanged,
            onValidatePromocode = onValidatePromocode,
            onPromocodeChanged = onPromocodeChanged,
            appliedPromocode = promocode,
            phone = phone,
            userIsNew = userIsNew
        )

        // Because isPreview defaults to true, the bonuses info sheet is composed only when the
        // caller passes false explicitly.
        if (!isPreview!!) {
            BonusBottomSheet(
                isShowState = showBonusesInfoModal.value,
                onDismissRequest = { showBonusesInfoModal.value = false },
                onNavigateToLogin = { }
            )
        }

        // If a promocode is applied, the primary action clears it first and then burns min
        // bonuses, so the caller never sees both discounts active. Otherwise it opens the
        // promocode sheet and turns bonuses off.
        CancelPromocodeOrBonusesBottomSheet(
            isVisible = showCancelModal.value,
            dismiss = { showCancelModal.value = false },
            isPromo = promocode != null,
            onPrimaryButtonClick = {
                if (promocode != null) {
                    deactivatePromocode(onPromocodeChanged)
                    activateBonuses(onBonusesEnabled, originalPrice, onPriceWithDiscountChanged, bonusesSwitchValue, min)
                } else {
                    showPromocodeModal.value = true
                    deactivateBonuses(onBonusesEnabled, onPriceWithDiscountChanged, bonusesSwitchValue)
                }
            }
        )
    }
}

/**
 * Turns the switch on and reports the burned amount. It then reports the original price minus that
 * amount, so 1000.0 with 320 becomes 680.0 before roundCustom. A null price reports a null
 * discounted price, and a null amount skips the price callback.
 */
private fun activateBonuses(onBonusesEnabled: (Int?) -> Unit, originalPrice: Double?, onPriceWithDiscountChanged: (Int?) -> Unit, bonusesSwitchValue: MutableState<Boolean>, bonuses: Int?) {
    bonusesSwitchValue.value = true
    onBonusesEnabled(bonuses)
    if (bonuses != null) {
        onPriceWithDiscountChanged(originalPrice?.minus(bonuses)?.roundCustom())
    }
}

/**
 * Reporting null for both the bonuses and the discounted price tells the caller to drop the bonus
 * discount.
 */
private fun deactivateBonuses(onBonusesEnabled: (Int?) -> Unit, onPriceWithDiscountChanged: (Int?) -> Unit, bonusesSwitchValue: MutableState<Boolean>) {
    bonusesSwitchValue.value = false
    onBonusesEnabled(null)
    onPriceWithDiscountChanged(null)
}

/**
 * Five nulls tell the caller that no promocode is applied.
 */
private fun deactivatePromocode(onPromocodeChanged: (String?, String?, String?, Int?, String?) -> Unit) {
    onPromocodeChanged(null, null, null, null, null)
}

/**
 * The preview composes only an empty theme, so nothing from this block appears in it.
 */
@Preview
@Composable
private fun Preview() {
    MFoodTheme {

    }
}
