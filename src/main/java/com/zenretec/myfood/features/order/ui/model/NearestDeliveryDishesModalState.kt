/*
 * Holds the list of dishes shown in the nearest-delivery modal.
 */
package com.zenretec.myfood.features.order.ui.model

import com.zenretec.myfood.core.ui.model.MFDishUiModel

data class NearestDeliveryDishesModalState(
    val dishes: List<MFDishUiModel>
)
