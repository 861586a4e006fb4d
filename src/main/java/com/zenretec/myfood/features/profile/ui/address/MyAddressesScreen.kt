/*
 * Shows the user's saved addresses as a scrollable list, lets them open one for editing and offers
 * a button to add a new one. The stateful entry point collects state from a Koin-provided view
 * model and hands it, with the navigation callbacks and a snackbar host, to a stateless content
 * composable that the preview also reuses. When a deleted address id is passed in, the view model
 * is told to remove it locally and a snackbar offers undo. Dismissing that snackbar confirms the
 * deletion and reloads the list, and leaving the screen also confirms any pending deletion.
 */
package com.zenretec.myfood.features.profile.ui.address

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarDuration
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.zenretec.myfood.BuildConfig
import com.zenretec.myfood.core.domain.address.model.Address
import com.zenretec.myfood.features.profile.ui.components.SubscreenScaffold
import com.zenretec.myfood.resources.components.MFoodButton
import com.zenretec.myfood.resources.components.MFoodListItem
import com.zenretec.myfood.resources.components.MFoodSnackbar
import com.zenretec.myfood.resources.components.MFoodSnackbarType
import com.zenretec.myfood.resources.components.VerticalSpacer
import com.zenretec.myfood.resources.components.rememberSnackbarHostState
import com.zenretec.myfood.resources.components.showMFoodSnackbar
import com.zenretec.myfood.resources.themes.MFoodTheme
import org.koin.compose.viewmodel.koinViewModel

/**
 * Renders the sample content inside the app theme so the screen can be inspected in the IDE
 * without a view model.
 */
@Composable
@Preview
private fun Preview() {
    MFoodTheme {
        myAddressesPreviewContent()
    }
}

// Sample content showing the addresses screen with a single address and no-op callbacks.
internal val myAddressesPreviewContent: @Composable () -> Unit = {
    val state: MyAddressState = MyAddressState(
        addresses = listOf(
            Address(
                id = 1L,
                departmentId = BuildConfig.DEPARTMENT_ID,
                regionId = 1,
                name = "Парадный, 3",
                label = "Мой дом",
                city = "Москва",
                building = "3",
                street = "Парадный",
                flat = "1",
                entrance = "1",
                floor = "",
                intercom = "",
                comment = "",
                latitude = 1.23456789E8,
                longitude = 1.23456789E8,
                wishes = emptyList()
            )
        )
    )
    MyAddressesScreenContent(
        state = state,
        onNavigateToBack = {
        },
        onNavigateToEditAddress = {
        },
        onNavigateToAddAddress = {
        },
        snackbarHostState = rememberSnackbarHostState()
    )
}

/**
 * Stateful entry point that wires the view model's state and the undo-deletion flow into the
 * stateless content.
 */
@Composable
fun MyAddressesScreen(
    onNavigateToBack: () -> Unit,
    onNavigateToAddAddress: () -> Unit,
    onNavigateToEditAddress: (Address) -> Unit,
    viewModel: MyAddressesViewModel = koinViewModel(),
    /** id удалённого адреса (для undo Snackbar) */
    addressDeletedResult: Long? = null,
) {
    // Collection is lifecycle-aware, so state updates are only gathered while the screen's
    // lifecycle is at least started.
    val state by viewModel.state.collectAsStateWithLifecycle()

    val snackbarHostState = rememberSnackbarHostState()

    // Показываем Snackbar для undo удаления
    LaunchedEffect(addressDeletedResult) {
        // The effect is keyed on the deleted id, so it runs again only when a different id
        // arrives, and a null id does nothing.
        addressDeletedResult?.let { deletedId ->
            // Вызываем локальное удаление из UI
            viewModel.deleteAddressLocal(deletedId)
            // Находим адрес по id для показа имени
            val deletedAddress = state.addresses.find { it.id == deletedId }
            // If no address with that id is found in the current list, the name is empty and the
            // message still shows.
            val addressName = deletedAddress?.name ?: ""

            // Undo asks the view model to restore the address; dismissal commits the deletion and
            // then reloads the list from the view model.
            snackbarHostState.showMFoodSnackbar(
                message = "Адрес $addressName удалён",
                type = MFoodSnackbarType.Success,
                actionLabel = "Отменить",
                duration = SnackbarDuration.Short,
                onActionClick = { viewModel.undoDelete() },
                onDismiss = {
                    viewModel.confirmDelete()
                    viewModel.loadAddresses() // Обновляем список после подтверждения удаления
                }
            )
        }
    }
    MyAddressesScreenContent(
        state = state,
        onNavigateToBack = onNavigateToBack,
        onNavigateToAddAddress = onNavigateToAddAddress,
        onNavigateToEditAddress = onNavigateToEditAddress,
        snackbarHostState = snackbarHostState
    )

    // Keyed on Unit, so it is set up once per entry into composition and its dispose block runs
    // when the screen leaves composition, committing a deletion that is still awaiting the
    // snackbar's outcome.
    DisposableEffect(Unit) {
        onDispose {
            // Подтверждаем удаление отложенного адреса при уходе с экрана
            viewModel.confirmDelete()
        }
    }

}

/**
 * Takes all data and callbacks as parameters, so both the real screen and the preview can drive
 * it.
 */
@Composable
fun MyAddressesScreenContent(
    state: MyAddressState,
    onNavigateToBack: () -> Unit,
    onNavigateToAddAddress: () -> Unit,
    onNavigateToEditAddress: (Address) -> Unit,
    snackbarHostState: androidx.compose.material3.SnackbarHostState
) {
    // The Scaffold supplies the snackbar slot, and its inner padding is applied to the subscreen
    // so content does not overlap it.
    Scaffold(
        snackbarHost = {
            MFoodSnackbar(
                snackbarHostState = snackbarHostState,
                paddings = PaddingValues(top = 40.dp)
            )
        }
    ) { paddingValues ->
        SubscreenScaffold(
            title = "Адреса",
            onNavigateToBack = onNavigateToBack,
            modifier = Modifier.padding(paddingValues)
        ) {
            VerticalSpacer(2.dp)

            LazyColumn(
                modifier = Modifier.fillMaxSize(),
            ) {
                // Rows are emitted in list order, and no stable key is given, so items are tracked
                // by position.
                items(state.addresses) { address ->
                    val label = address.label
                    val lowerCity = address.city

                    // The label takes priority as the title; for label "Мой дом" and name
                    // "Парадный, 3", the title is "Мой дом".
                    val title = if (label.isEmpty()) address.name else address.label

                    // Whatever is not used as the title becomes the subtitle: with the label
                    // shown, the name follows; with an empty label, the city, such as "Москва",
                    // follows the name.
                    val subtitle = if (label.isNotEmpty()) address.name else lowerCity

                    AddressItem(
                        title,
                        subtitle,
                        onClick = {
                            onNavigateToEditAddress(address)
                        }
                    )
                }

                // The add button is the last list item, so it scrolls with the addresses instead
                // of staying fixed.
                item {
                    VerticalSpacer(32.dp)
                    // Кнопка добавления адреса
                    MFoodButton(
                        text = "Добавить адрес",
                        onClick = onNavigateToAddAddress,
                        modifier = Modifier.padding(horizontal = 16.dp)
                    )

                    VerticalSpacer(32.dp)
                }
            }
        }
    }
}

/**
 * Thin wrapper that maps an address row onto the shared list item component.
 */
@Composable
internal fun AddressItem(
    title: String,
    subtitle: String,
    onClick: () -> Unit
) {
    MFoodListItem(
        title = title,
        subtitle = subtitle,
        onClick = onClick
    )
}
