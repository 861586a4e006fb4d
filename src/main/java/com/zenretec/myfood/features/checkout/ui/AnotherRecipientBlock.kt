/*
 * Renders the checkout section for naming a second recipient: an expandable block with a switch,
 * holding a name field and a phone field. All state lives in the caller, and this block only reads
 * the values and error flags it is given and reports edits through callbacks. Toggling the switch
 * depends on the main recipient's phone. When that phone is null or empty, only onShowPhoneError
 * runs.
 */
package com.zenretec.myfood.features.checkout.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.zenretec.myfood.R
import com.zenretec.myfood.resources.components.MFoodPhoneInput
import com.zenretec.myfood.resources.components.MFoodTextInput
import com.zenretec.myfood.resources.components.MFoodTextInputDefaults
import com.zenretec.myfood.resources.components.MfoodCheckoutExpandableBlock
import com.zenretec.myfood.resources.themes.MFoodTheme

/**
 * A null name or phone is shown as an empty field. Each edit passes the new text straight to the
 * caller's callback, and the caller decides when the error flags turn on. isEnabled goes to
 * shouldNotExpand unchanged, including when it is null.
 */
@Composable
fun AnotherRecipientBlock(
    isExpanded: Boolean,
    modifier: Modifier = Modifier,
    anotherRecipientName: String?,
    anotherRecipientPhone: String?,
    mainRecipientPhone: String?,
    onAnotherRecipientNameChanged: (String?) -> Unit,
    onAnotherRecipientPhoneChanged: (String?) -> Unit,
    onShowPhoneError: () -> Unit,
    showAnotherRecipientNameError: Boolean = false,
    showAnotherRecipientPhoneError: Boolean = false,
    isAnotherRecipientSwitchOn: Boolean = false,
    onAnotherRecipientSwitchChange: (Boolean) -> Unit,
    isEnabled: Boolean? = false,
) {
    // Проверяем, пустой ли номер основного получателя
    val isMainRecipientPhoneEmpty = mainRecipientPhone.isNullOrEmpty()

    MfoodCheckoutExpandableBlock(
        title = stringResource(R.string.another_recipient),
        subtitle = "",
        expanded = isExpanded,
        modifier = modifier,
        switch = true,
        switchValue = isAnotherRecipientSwitchOn,
        onSwitchChange = { checked ->
            if (isMainRecipientPhoneEmpty) {
                // The checked value is dropped here, so isAnotherRecipientSwitchOn keeps its old
                // value and neither field is cleared.
                onShowPhoneError()
            } else {
                // The new switch state is reported first, and both fields are reset after it.
                onAnotherRecipientSwitchChange(checked)
                // Both fields are cleared on every toggle, whether on or off. For example, a typed
                // name followed by switching off and on again leaves the name null, which shows as
                // an empty field.
                onAnotherRecipientNameChanged(null)
                onAnotherRecipientPhoneChanged(null)
            }
        },
        shouldNotExpand = isEnabled
    ) {
        // Error text appears under a field only while its flag is true. Otherwise supportingText
        // is null, and the field is still marked through isError.
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Имя другого получателя

            MFoodTextInput(
                value = anotherRecipientName ?: "",
                onValueChange = onAnotherRecipientNameChanged,
                enabled = true,
                isError = showAnotherRecipientNameError,
                singleLine = false,
                label = stringResource(R.string.my_data_name_placeholder),
                placeholder = stringResource(R.string.my_data_name_placeholder),
                supportingText = if (showAnotherRecipientNameError) stringResource(R.string.name_error) else null,
                colors = MFoodTextInputDefaults.colors(
                    unfocusedContainerColor = MFoodTheme.colors.bgSecondary,
                    focusedContainerColor = MFoodTheme.colors.bgSecondary,
                    focusedLabelColor = MFoodTheme.colors.contentPrimary,
                )
            )

            // Телефон другого получателя
            MFoodPhoneInput(
                value = anotherRecipientPhone ?: "",
                onValueChange = onAnotherRecipientPhoneChanged,
                modifier = Modifier.padding(top = 8.dp),
                isError = showAnotherRecipientPhoneError,
                enabled = true,
                placeholderText = stringResource(R.string.my_data_phone_label),
                colors = MFoodTextInputDefaults.colors(
                    unfocusedContainerColor = MFoodTheme.colors.bgSecondary,
                    focusedContainerColor = MFoodTheme.colors.bgSecondary,
                    focusedLabelColor = MFoodTheme.colors.contentPrimary,
                ),
                supportingText = if (showAnotherRecipientPhoneError) stringResource(R.string.another_recipient_condition) else null,
            )
        }

    }
}

@Preview(
    showBackground = true,
    backgroundColor = 0xFFFFFFFF
)
@Composable
private fun Preview() {
    MFoodTheme {
        // The main phone here is empty, so tapping the switch in the preview only calls the no-op
        // onShowPhoneError. isExpanded is true, so both fields are visible.
        AnotherRecipientBlock(
            anotherRecipientName = "",
            anotherRecipientPhone = "",
            mainRecipientPhone = "",
            onAnotherRecipientNameChanged = {},
            onAnotherRecipientPhoneChanged = {},
            onShowPhoneError = {},
            isExpanded = true,
            onAnotherRecipientSwitchChange = {}
        )
    }
}
