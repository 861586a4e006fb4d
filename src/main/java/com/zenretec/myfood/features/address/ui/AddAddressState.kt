/*
 * Immutable UI state for the add-address screen, whose defaults show the success pin and
 * free-delivery tooltip for an address inside the polygon.
 */
package com.zenretec.myfood.features.address.ui

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.zenretec.myfood.R
import com.zenretec.myfood.core.viewmodel.model.UIState

data class AddAddressState(
    val isOutOfPolygon: Boolean = false,
    @DrawableRes val typeOfPinRes: Int = R.drawable.ic_success_pin,
    @StringRes val tooltipRes: Int = R.string.delivery_free
) : UIState
