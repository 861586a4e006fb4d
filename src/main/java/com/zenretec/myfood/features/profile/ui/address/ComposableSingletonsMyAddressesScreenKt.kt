package com.zenretec.myfood.features.profile.ui.address

import androidx.compose.runtime.Composable
import com.zenretec.myfood.core.domain.address.model.Address
import com.zenretec.myfood.resources.components.rememberSnackbarHostState

// Sample content showing the addresses screen with a single address and no-op callbacks.
internal val myAddressesPreviewContent: @Composable () -> Unit = {
    val state: MyAddressState = MyAddressState(
        addresses = listOf(
            Address(
                id = 1.toLong(),
                addressType = 3,
                regionId = 1,
                addressTitle = "Мой дом",
                country = "Страна",
                region = "Москва",
                district = "Московская",
                house = "3",
                street = "Парадный",
                flat = "1",
                entrance = "1",
                intercom = "",
                comment = "",
                latitude = 1.23456789E8,
                longitude = 1.23456789E8,
                chips = emptyList()
            )
        )
    )
    MyAddressesScreenContent(
        myAddressState = state,
        onBackClick = {
        },
        onItemClick = {
        },
        onAddClick = {
        },
        snackbarHostState = rememberSnackbarHostState()
    )
}
