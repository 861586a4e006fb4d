/*
 * Collects the details of one delivery address in a bottom sheet: a read-only street line, inputs
 * for flat, floor, entrance, intercom and a courier comment, and a row of name chips. Every field
 * is local Compose state seeded once from editingAddress. The caller only hears about edits
 * through onSubmit, which receives flat, floor, entrance, intercom, comment and name in that
 * order. Continue checks that the flat is filled before calling onSubmit, and it does not close
 * the sheet itself. A nested sheet lets the user type one custom name, which becomes an extra chip
 * and the current selection.
 */
package com.zenretec.myfood.features.address.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp

import com.zenretec.myfood.R
import com.zenretec.myfood.core.domain.address.model.Address
import com.zenretec.myfood.resources.components.MFoodBottomSheet
import com.zenretec.myfood.resources.components.MFoodTextInput
import com.zenretec.myfood.resources.themes.MFoodTheme

@Composable
fun AddressDetailsBottomSheet(
    isVisible: Boolean,
    dismiss: () -> Unit,
    initialAddress: String,
    editingAddress: Address?,
    onDeleteAddress: (Long) -> Unit,
    onSubmit: (String, String, String, String, String, String) -> Unit,
    showDelete: Boolean,
    onAddressFieldClick: (() -> Unit)? = null,
) {
    // These resolved strings are both the chip labels and the values stored in
    // selectedAddressType, so the selection is tracked by its text rather than by a position.
    val noAddressName = stringResource(R.string.no_address_name)
    val homeString = stringResource(R.string.home)
    val workString = stringResource(R.string.work)

    // remember has no key, so this field and the ones below read editingAddress only on first
    // composition. A different address passed in later leaves them unchanged. There is one
    // custom-name slot, so a stored label equal to the home or work text appears as a second chip
    // with the same text.
    var newAddressType by remember { mutableStateOf(editingAddress?.label ?: "") }
    // Draft text of the nested name sheet. It is copied out only on that sheet's Continue and is
    // never cleared, so reopening the sheet shows the last draft.
    var newAddressTypeInner by remember { mutableStateOf("") }
    var newAddressTypeBottomSheetVisible by remember { mutableStateOf(false) }

    // Starts as noAddressName when the stored label is empty and as the label itself otherwise.
    // For example, a label "Дача" preselects the custom chip built from newAddressType.
    var selectedAddressType by remember {
        mutableStateOf(newAddressType.isEmpty()
            .let { if (it) noAddressName else newAddressType })
    }

    var flatField by remember { mutableStateOf(editingAddress?.flat ?: "") }
    var floorField by remember { mutableStateOf(editingAddress?.floor ?: "") }
    var entranceField by remember { mutableStateOf(editingAddress?.entrance ?: "") }
    // The intercom value fills the input labelled R.string.intersection and is sent back as the
    // fourth onSubmit argument.
    var intersectionField by remember { mutableStateOf(editingAddress?.intercom ?: "") }
    var helpCourierField by remember { mutableStateOf(editingAddress?.comment ?: "") }
    // isError is recomputed only when Continue is pressed. After a failed press, the flat error
    // stays visible while the user types, until Continue is pressed again.
    var isError by remember { mutableStateOf(flatField.isEmpty()) }
    // Set on the first Continue press, so an empty flat is not flagged before the user tries to
    // submit.
    var continueClick by remember { mutableStateOf(false) }

    // The delete button appears only when showDelete is true and an address is being edited, and
    // it passes that address's id. autoDismissOnPrimaryClick is false, so a failed check keeps the
    // sheet open with its error. After a successful submit, the caller must hide the sheet through
    // isVisible.
    MFoodBottomSheet(
        visible = isVisible,
        title = stringResource(R.string.address_placeholder),
        primaryButtonText = stringResource(R.string.continue_text),
        secondaryButtonText = if (!showDelete || editingAddress == null) null else "Удалить адрес",
        onPrimaryButtonClick = {
            continueClick = true
            isError = flatField.isEmpty()
            if (!isError) {
                // Only a non-empty flat reaches onSubmit. The name is compared by reference with
                // noAddressName and is sent as an empty string in that case. Any other selection,
                // including an empty custom name, is sent as its text.
                onSubmit(
                    flatField,
                    floorField,
                    entranceField,
                    intersectionField,
                    helpCourierField,
                    if (selectedAddressType === noAddressName) "" else selectedAddressType
                )
            }
        },
        onSecondaryButtonClick = { editingAddress?.let { onDeleteAddress(it.id) } },
        onDismissRequest = dismiss,
        showCloseIcon = true,
        autoDismissOnPrimaryClick = false,
        content = {
            Column(modifier = Modifier.padding(horizontal = 20.dp)) {

                // The overlay Box is drawn after the input, so it sits on top and receives the
                // taps. matchParentSize gives it the field's bounds, and the clip keeps the ripple
                // inside the rounded corners. Without onAddressFieldClick, the read-only field
                // ignores taps.
                Box(modifier = Modifier.fillMaxWidth()) {
                    MFoodTextInput(
                        value = initialAddress, onValueChange = {},
                        readOnly = true,
                        placeholderText = stringResource(
                            R.string.address_placeholder
                        ),
                        label = stringResource(R.string.address_placeholder)
                    )
                    onAddressFieldClick?.let { clickHandler ->
                        Box(
                            modifier = Modifier
                                .matchParentSize()
                                .clip(RoundedCornerShape(MFoodTheme.radius.radius16))
                                .clickable {
                                    clickHandler()
                                }
                        )
                    }
                }

                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 8.dp)
                ) {
                    // The error shows only if a press has happened and the flat was empty at that
                    // press. For example, opening the sheet with an empty flat shows no error
                    // until Continue is pressed.
                    val error = continueClick && isError
                    MFoodTextInput(
                        value = flatField,
                        onValueChange = { flatField = it },
                        placeholderText = stringResource(R.string.flat),
                        label = stringResource(R.string.flat),
                        isError = error,
                        supportingText = if (error) stringResource(R.string.fill_flat) else null,
                        modifier = Modifier
                            .weight(1f)
                            .padding(end = 4.dp),
                    )
                    MFoodTextInput(
                        value = floorField,
                        onValueChange = { floorField = it },
                        placeholderText = stringResource(R.string.floor),
                        label = stringResource(R.string.floor),
                        modifier = Modifier
                            .weight(1f)
                            .padding(start = 4.dp)
                    )
                }

                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 8.dp)
                ) {
                    MFoodTextInput(
                        value = entranceField,
                        onValueChange = { entranceField = it },
                        placeholderText = stringResource(R.string.entrance),
                        label = stringResource(R.string.entrance),
                        modifier = Modifier
                            .weight(1f)
                            .padding(end = 4.dp)
                    )
                    MFoodTextInput(
                        value = intersectionField,
                        onValueChange = { intersectionField = it },
                        placeholderText = stringResource(R.string.intersection),
                        label = stringResource(R.string.intersection),
                        modifier = Modifier
                            .weight(1f)
                            .padding(start = 4.dp),
                    )
                }

                // Shows the Done action on the keyboard and lets the comment grow from one line up
                // to four.
                MFoodTextInput(
                    value = helpCourierField,
                    onValueChange = { helpCourierField = it },
                    modifier = Modifier.padding(top = 8.dp),
                    placeholderText = stringResource(R.string.help_courier),
                    label = stringResource(R.string.help_courier),
                    keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
                    minLines = 1,
                    maxLines = 4
                )

                Text(
                    modifier = Modifier.padding(top = 16.dp),
                    text = stringResource(R.string.address_name),
                    style = MFoodTheme.typography.bodyMd,
                    color = MFoodTheme.colors.contentTertiary,
                )

                // Chips wrap onto new lines with 8 dp gaps in both directions. Each chip counts as
                // selected when its text equals selectedAddressType.
                FlowRow(
                    modifier = Modifier.padding(top = 8.dp),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    AddressName(
                        name = noAddressName,
                        isSelected = selectedAddressType == noAddressName,
                        onClick = { selectedAddressType = noAddressName }
                    )

                    AddressName(
                        name = homeString,
                        isSelected = selectedAddressType == homeString,
                        onClick = { selectedAddressType = homeString }
                    )

                    AddressName(
                        name = workString,
                        isSelected = selectedAddressType == workString,
                        onClick = { selectedAddressType = workString }
                    )

                    // The custom chip exists only once a non-empty name has been set. Because
                    // there is one slot, a new name replaces the old chip.
                    if (newAddressType.isNotEmpty())
                        AddressName(
                            name = newAddressType,
                            isSelected = selectedAddressType == newAddressType,
                            onClick = { selectedAddressType = newAddressType }
                        )

                    // The plus tile only opens the nested sheet. The name is applied later, on
                    // that sheet's Continue.
                    Box(modifier = Modifier
                        .background(MFoodTheme.colors.bgSecondary, RoundedCornerShape(8.dp))
                        .clickable { newAddressTypeBottomSheetVisible = true }) {
                        Icon(
                            modifier = Modifier.padding(2.dp),
                            painter = painterResource(R.drawable.ic_plus_rounded),
                            contentDescription = null,
                        )
                    }

                    // Continue copies the draft into both the custom chip and the selection. An
                    // empty draft hides the custom chip and leaves no chip selected, and the form
                    // then submits an empty name. This handler does not reset the visibility flag;
                    // only onDismissRequest sets it back to false.
                    MFoodBottomSheet(
                        visible = newAddressTypeBottomSheetVisible,
                        primaryButtonText = stringResource(R.string.continue_text),
                        onPrimaryButtonClick = {
                            newAddressType = newAddressTypeInner
                            selectedAddressType = newAddressTypeInner
                        },
                        onDismissRequest = { newAddressTypeBottomSheetVisible = false },
                        showCloseIcon = false,
                        content = {
                            MFoodTextInput(
                                value = newAddressTypeInner,
                                onValueChange = { newAddressTypeInner = it },
                                modifier = Modifier.padding(horizontal = 20.dp),
                                placeholderText = stringResource(R.string.name),
                                label = stringResource(R.string.name),
                                keyboardOptions = KeyboardOptions(
                                    capitalization = KeyboardCapitalization.Sentences,
                                    keyboardType = KeyboardType.Text,
                                )
                            )
                        }
                    )
                }
            }
        }
    )
}
