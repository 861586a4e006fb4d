package com.zenretec.myfood.features.order.ui.components

import androidx.compose.runtime.Composable

import com.zenretec.myfood.core.domain.address.model.Address
import com.zenretec.myfood.core.domain.order.model.OrderAddressDomain
import com.zenretec.myfood.features.order.ui.details.DeliveryStatus

import kotlinx.collections.immutable.persistentListOf

/**
 * Every field is hard-coded and every callback has an empty body, so the sheet only renders and
 * nothing it reports is acted on. The address list starts empty, and no address is
 * selected.
 */
internal val aboutDeliveryLambda: @Composable () -> Unit = {
  MyCurrentOrderAboutDeliveryModalBottomSheet(
    state = AboutDeliveryModalState(
      date = "Пт, 29 мая",
      dateIso = "2024-05-29",
      deliveryId = 98_765_432,
      addressPlace = "Москва, Тестовая улица, 1",
      orderAddressDomain = OrderAddressDomain(
        id = 1,
        city = "Москва",
        street = "Тестовая улица",
        building = "1",
        intercom = "45",
        floor = "1",
        entrance = "5",
        apartment = "123",
        comment = "Заказ для Анны",
        place = "Home",
        latitude = 0.0,
        longitude = 0.0,
      ),
      intervalDeliveryCurrent = "9:00–11:00",
      intervalsDeliveryList = persistentListOf("9:00–11:00", "11:00–13:00"),
      expressIntervalsDeliveryList = persistentListOf("9:00–10:00", "10:00–11:00"),
      comment = "Заказ для Анны, +7 (900) 000 00 00",
      deliveryStatus = DeliveryStatus.Nearest,
      isDeliveryChangeable = false,
      uiRestrictionTime = "12:00 30 февраля",
    ),
    onIntervalClick = { _ -> },
    onCommentSave = { },
    onCopyDeliveryIdClick = { },
    onFreezeDeliveryModalShowClick = { },
    onUnfreezeDeliveryModalShowClick = { },
    onClose = { },
    addresses = emptyList<Address>(),
    address = null,
    onSelectAddress = { },
    onEditAddress = { },
    onAddAddressClick = { },
    pauseCoins = 14,
  )
}
