/*
 * Renders the checkout first-delivery section: a collapsible block with read-only fields for the
 * address, the courier hint, the first delivery date and the delivery interval, plus the address,
 * calendar and interval pickers those fields open. A tap on a field only flips a local visibility
 * flag. The pickers read those flags and hand choices back through the caller's callbacks, so the
 * selected address, date and interval come back in as parameters. Local state holds only the
 * flags, the editable hint and a fallback interval. The header subtitle stays empty until all
 * three selections are set.
 */
package com.zenretec.myfood.features.checkout.ui

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.waitForUpOrCancellation
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.zenretec.myfood.R
import com.zenretec.myfood.core.domain.address.model.Address
import com.zenretec.myfood.features.calendar.ui.CalendarModalBottomSheet
import com.zenretec.myfood.resources.components.MfoodCheckoutExpandableBlock
import com.zenretec.myfood.resources.components.MFoodTextInput
import com.zenretec.myfood.resources.components.MFoodTextInputDefaults
import com.zenretec.myfood.resources.themes.MFoodTheme
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Locale

/**
 * Parses an ISO yyyy-MM-dd string and prints it as day.month.year with two-digit day and month, so
 * day 5 of month 3 becomes 05.03 followed by the four-digit year; any parse failure returns the
 * input unchanged, so an empty or already formatted string is shown as is.
 */
private fun formatDateDdMmYyyy(date: String): String = try {
    val d = LocalDate.parse(date) // ожидается YYYY-MM-DD
    String.format("%02d.%02d.%04d", d.dayOfMonth, d.monthValue, d.year)
} catch (e: Exception) {
    date // если формат не соответствует, вернуть как есть
}

/**
 * Date parameters are expected as ISO strings for LocalDate.parse. Every parse in this function
 * falls back to the raw string or null instead of throwing.
 */
@Composable
fun FirstDeliveryBlock(
    expanded: Boolean,
    onAddAddressClick: () -> Unit,
    selectedDeliveryDate: String? = null,
    startDate: String,
    endFirstDeliveryDate: String,
    availableDates: List<String> = emptyList(),
    onSelectAddress: (Address) -> Unit,
    onEditAddress: (Address) -> Unit,
    onDeliveryDateSelected: (String) -> Unit,
    onIntervalSelected: (String) -> Unit,
    hideAddressSelector: Boolean = false,
    intervals: List<String> = emptyList(),
    disabledIntervals: List<String> = emptyList(),
    selectedInterval: String? = null,
    addresses: List<Address> = emptyList(),
    selectedAddress: Address? = null,
    showAddressError: Boolean = false,
    onAddressErrorDismiss: () -> Unit = {},
    modifier: Modifier = Modifier
) {
    // The courier hint is kept only here: typing into the hint field updates this state and no
    // callback.
    var addressHint by remember {
        mutableStateOf("")
    }
    var showAddressModal by remember { mutableStateOf(false) }
    var showCalendarModal by remember {
        mutableStateOf(false)
    }
    var showIntervalsModal by remember {
        mutableStateOf(false)
    }
    // Seeded from selectedInterval once, since remember has no key; later parameter changes do not
    // reset it, and it keeps the last picked interval for when the caller passes null.
    var intervalState by remember { mutableStateOf(selectedInterval) }

    // Reruns for each new selectedAddress and overwrites the hint with that address's comment,
    // discarding anything typed; a null address leaves the hint as it was.
    LaunchedEffect(selectedAddress) {
        selectedAddress?.let { address ->
            addressHint = address.comment
        }
    }

    val address = selectedAddress?.name ?: ""
    // The caller's interval wins; the local one is used only while the parameter is null.
    val currentInterval = selectedInterval ?: intervalState
    // меняем текст header при выборе даты/адреса/интервала
    val addressInfo by remember(address, selectedDeliveryDate, currentInterval) {
        // The remember keys rebuild this value whenever the address name, date or interval
        // changes.
        derivedStateOf {
            // All three must be non-empty; a missing address, date or interval leaves the subtitle
            // as an empty string.
            if (address.isNotEmpty() &&
                !selectedDeliveryDate.isNullOrEmpty() &&
                !currentInterval.isNullOrEmpty()
            ) {
                val dateFormatted = try {
                    val date = LocalDate.parse(selectedDeliveryDate!!)
                    // Prints the abbreviated weekday and month in the Russian locale, then
                    // upper-cases the first letter, giving the name line, a line break, then the
                    // date, a comma and the interval.
                    val formatter = DateTimeFormatter.ofPattern("E, dd MMM", Locale("ru"))
                    date.format(formatter).replaceFirstChar {
                        if (it.isLowerCase()) it.titlecase(Locale("ru")) else it.toString()
                    }
                } catch (e: Exception) {
                    // The emptiness check above ensures the value is non-null here, so an
                    // unparseable date appears in the subtitle exactly as received.
                    selectedDeliveryDate!!
                }
                "$address\n$dateFormatted, $currentInterval"
            } else {
                ""
            }
        }
    }

    // ---------------------------------------------------------------------
    // Address
    // ---------------------------------------------------------------------
    if (!hideAddressSelector) {
        // The three pickers are composed only when hideAddressSelector is false; with it true, the
        // field taps still set the flags but nothing reads them.
        AddressSelector(
            list = addresses,
            address = selectedAddress,
            isVisible = showAddressModal,
            dismiss = {
                showAddressModal = false
            },
            onAddressSelected = { address ->
                addressHint = address.comment
                onSelectAddress(address)
            },
            onEditAddress = onEditAddress,
            onAddAddressClick = onAddAddressClick
        )

        // ---------------------------------------------------------------------
        // Calendar
        // ---------------------------------------------------------------------
        CalendarModalBottomSheet(
            onDismissRequest = { showCalendarModal = false },
            onCloseClick = { showCalendarModal = false },
            onDateSelected = { selected ->
                onDeliveryDateSelected(selected.toString())
                showCalendarModal = false
            },
            isVisible = showCalendarModal,
            startDate = startDate,
            endDate = endFirstDeliveryDate,
            initialSelectedDate = selectedDeliveryDate?.let {
                // An unparseable selected date opens the calendar with no initial selection, and
                // an empty availableDates list is passed as null.
                try {
                    LocalDate.parse(it)
                } catch (e: Exception) {
                    null
                }
            },
            availableDates = if (availableDates.isNotEmpty()) availableDates else null
        )

        // A choice is stored locally and reported to the caller, but the picker starts from the
        // caller's selectedInterval, not the local copy.
        IntervalSelector(
            isVisible = showIntervalsModal,
            dismiss = {
                showIntervalsModal = false
            },
            onSelect = { interval ->
                intervalState = interval
                onIntervalSelected(interval)
            },
            intervals = intervals,
            unavailableIntervals = disabledIntervals,
            initialInterval = selectedInterval
        )
    }
    // ---------------------------------------------------------------------
    // Block
    // ---------------------------------------------------------------------
    MfoodCheckoutExpandableBlock(
        modifier = modifier,
        title = stringResource(R.string.first_delivery),
        subtitle = addressInfo,
        shouldListenToExpanded = true,
        expanded = expanded
    ) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // --- Адрес ---
            MFoodTextInput(
                value = address,
                onValueChange = {},
                label = stringResource(R.string.add_address),
                placeholder = stringResource(R.string.add_address),
                supportingText = if (showAddressError) stringResource(R.string.address_error) else null,
                showClearIcon = true,
                isError = showAddressError,
                trailingIconRes = R.drawable.ic_chevrone_right,
                colors = MFoodTextInputDefaults.colors(
                    focusedContainerColor = MFoodTheme.colors.bgSecondary,
                    unfocusedContainerColor = MFoodTheme.colors.bgSecondary,
                    focusedTextColor = MFoodTheme.colors.contentPrimary
                ),
                modifier = Modifier.pointerInput(showAddressError) {
                    // Listening in the Initial pass lets this handler see the press before the
                    // text field does, so the field works as a button; events are not consumed. A
                    // down followed by an up counts as a tap, and a cancelled gesture does
                    // nothing.
                    awaitEachGesture {
                        awaitFirstDown(
                            pass = PointerEventPass.Initial
                        )
                        // Null means the gesture was cancelled or moved out, so no modal opens.
                        val up = waitForUpOrCancellation(PointerEventPass.Initial)
                        if (up != null) {
                            // Сбрасываем состояние ошибки при нажатии на поле
                            if (showAddressError) {
                                // The error is cleared before the address modal opens. The
                                // pointerInput key is showAddressError, so the handler restarts
                                // and reads the current flag after it changes.
                                onAddressErrorDismiss()
                            }
                            showAddressModal = true
                        }
                    }
                }
            )
            // --- Подсказка адреса ---
            MFoodTextInput(
                value = addressHint,
                onValueChange = { addressHint = it },
                label = stringResource(id = R.string.help_courier_find_you),
                placeholder = stringResource(id = R.string.help_courier_find_you),
                showClearIcon = true,
                colors = MFoodTextInputDefaults.colors(
                    focusedContainerColor = MFoodTheme.colors.bgSecondary,
                    unfocusedContainerColor = MFoodTheme.colors.bgSecondary,
                    focusedTextColor = MFoodTheme.colors.contentPrimary
                ),
                modifier = Modifier
                    .padding(top = 8.dp)
                    .pointerInput("") {
                        // The constant key means this handler is not restarted on recomposition.
                        awaitEachGesture {
                            awaitFirstDown(
                                pass = PointerEventPass.Initial
                            )
                            val up = waitForUpOrCancellation(pass = PointerEventPass.Initial)
                            if (up != null) {
                                // With no selected address, a tap on the hint field does nothing.
                                selectedAddress?.let { onEditAddress(it) }
                            }
                        }
                    }
            )
            // --- Дата первой доставки ---
            val deliveryDateText = selectedDeliveryDate ?: startDate
            // Shows the selected date, or startDate when none is chosen, through
            // formatDateDdMmYyyy; the field's edit callback ignores input.
            MFoodTextInput(
                value = formatDateDdMmYyyy(deliveryDateText),
                onValueChange = { _ -> },
                label = stringResource(R.string.first_delivery_date),
                placeholder = stringResource(R.string.first_delivery_date),
                showClearIcon = true,
                trailingIconRes = R.drawable.ic_calendar,
                colors = MFoodTextInputDefaults.colors(
                    focusedContainerColor = MFoodTheme.colors.bgSecondary,
                    unfocusedContainerColor = MFoodTheme.colors.bgSecondary,
                    focusedTextColor = MFoodTheme.colors.contentPrimary
                ),
                modifier = Modifier
                    .padding(top = 8.dp)
                    .pointerInput("") {
                        awaitEachGesture {
                            awaitFirstDown(
                                pass = PointerEventPass.Initial
                            )
                            val up = waitForUpOrCancellation(PointerEventPass.Initial)
                            if (up != null) {
                                // Only raises the flag; the calendar closes itself through its
                                // dismiss, close and date-selected callbacks.
                                showCalendarModal = true
                            }
                        }
                    }
            )

            // Static note rendered under the date field.
            Text(
                text = stringResource(R.string.date_depends),
                style = MFoodTheme.typography.bodySm,
                color = MFoodTheme.colors.contentTertiary,
                modifier = Modifier.padding(
                    start = 16.dp,
                    top = 8.dp,
                    bottom = 8.dp
                )
            )

            // --- Интервал доставки ---
            MFoodTextInput(
                value = currentInterval.orEmpty(),
                onValueChange = { _ -> },
                label = stringResource(R.string.delivery_interval),
                placeholder = stringResource(R.string.delivery_interval),
                showClearIcon = true,
                trailingIconRes = R.drawable.ic_chevrone_right,
                colors = MFoodTextInputDefaults.colors(
                    focusedContainerColor = MFoodTheme.colors.bgSecondary,
                    unfocusedContainerColor = MFoodTheme.colors.bgSecondary,
                    focusedTextColor = MFoodTheme.colors.contentPrimary
                ),
                modifier = Modifier.pointerInput("") {
                    // Same tap detection as the other fields, opening the interval picker.
                    awaitEachGesture {
                        awaitFirstDown(
                            pass = PointerEventPass.Initial
                        )
                        val up = waitForUpOrCancellation(PointerEventPass.Initial)
                        if (up != null) {
                            // Lowering this flag is left to the picker's dismiss callback.
                            showIntervalsModal = true
                        }
                    }
                }
            )
        }
    }
}

/**
 * The theme wraps no content, so the preview renders only an empty background.
 */
@Preview(showBackground = true)
@Composable
private fun Preview() {
    MFoodTheme {
    }
}
