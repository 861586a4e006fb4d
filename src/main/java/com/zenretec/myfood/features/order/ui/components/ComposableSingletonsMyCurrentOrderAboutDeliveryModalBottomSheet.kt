package com.zenretec.myfood.features.order.ui.components

import androidx.compose.runtime.Composable

import com.zenretec.myfood.core.domain.address.model.Address
import com.zenretec.myfood.core.domain.order.model.OrderAddressDomain
import com.zenretec.myfood.features.order.ui.details.DeliveryStatus

import kotlinx.collections.immutable.persistentListOf

/**
 * Every field is hard-coded and every callback has an empty body, so the sheet only renders and
 * nothing it reports is acted on. The list of expanded titles starts empty, and onInited is passed
 * as null.
 */
internal val aboutDeliveryLambda: @Composable () -> Unit = {
  MyCurrentOrderAboutDeliveryModalBottomSheet(
    state = AboutDeliveryModalState(
      day = "Пт, 29 мая",
      date = "2024-05-29",
      id = 98_765_432,
      address = "Москва, Тестовая улица, 1",
      addressDomain = OrderAddressDomain(
        id = 1,
        region = "Москва",
        street = "Тестовая улица",
        houseNumber = "1",
        block = "45",
        floor = "1",
        entrance = "5",
        apartment = "123",
        notes = "Заказ для Анны",
        type = "Home",
        lat = 0.0,
        lng = 0.0,
      ),
      timeRange = "9:00–11:00",
      times = persistentListOf("9:00–11:00", "11:00–13:00"),
      timetable = persistentListOf("9:00–10:00", "10:00–11:00"),
      tags = "Заказ для Анны, +7 (900) 000 00 00",
      status = DeliveryStatus.Nearest,
      isChoiceAllowed = false,
      deliveryTime = "12:00 30 февраля",
    ),
    requestAddresses = { _ -> },
    onCheckOrderDay = { },
    onSetInterval = { },
    onCheckOrder = { },
    onNavigateToPauseDelivery = { },
    onDeleteDelivery = { },
    initialExpandedRangeTitles = emptyList<Address>(),
    onInited = null,
    onNavigateToCreateAddress = { },
    onNavigateToEditAddress = { },
    onNavigateToSelectNewDate = { },
    orderId = 14,
  )
}
