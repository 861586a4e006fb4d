/*
 * Renders a collapsible checkout section for entering a name, phone and email, with a one-line
 * summary of the name and phone in its header. It keeps no state of its own: values and error
 * flags come in as parameters, and each edit goes out through a callback, so the caller must pass
 * updated values back for the fields to change. Email never appears in the summary.
 */
package com.zenretec.myfood.features.checkout.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.zenretec.myfood.R
import com.zenretec.myfood.core.utils.formatPhone
import com.zenretec.myfood.resources.components.MfoodCheckoutExpandableBlock
import com.zenretec.myfood.resources.components.MFoodPhoneInput
import com.zenretec.myfood.resources.components.MFoodTextInput
import com.zenretec.myfood.resources.components.MFoodTextInputDefaults
import com.zenretec.myfood.resources.themes.MFoodTheme

@Composable
fun YourDataBlock(
    expanded: Boolean,
    modifier: Modifier = Modifier,
    name: String? = "",
    phone: String? = "",
    email: String? = "",
    showPhoneError: Boolean = false,
    showNameError: Boolean = false,
    showEmailError: Boolean = false,
    onNameChanged: (String) -> Unit,
    onPhoneChanged: (String) -> Unit,
    onEmailChanged: (String) -> Unit
) {
    // Because remember is keyed on name and phone, the derived subtitle is rebuilt only when one
    // of them changes.
    val subtitle = remember(name, phone) {
        derivedStateOf {
            // The summary appears only when both values are present. Name "Ann" with a null or
            // empty phone gives "". Name "Ann" with a non-empty phone gives "Ann, " followed by
            // formatPhone's result.
            if (name.isNullOrEmpty() || phone.isNullOrEmpty()) {
                ""
            } else {
                "$name, ${formatPhone(phone)}"
            }
        }
    }

    // The expanded flag passes straight through, so the caller controls whether the block is open.
    MfoodCheckoutExpandableBlock(
        title = stringResource(id = R.string.your_data_title),
        subtitle = subtitle.value,
        expanded = expanded,
        modifier = modifier
    ) {
        Column {
            // A null name shows as an empty field. Its error text is null, and so hidden, unless
            // showNameError is set.
            MFoodTextInput(
                value = name.orEmpty(),
                onValueChange = { onNameChanged(it) },
                label = stringResource(id = R.string.my_data_name_placeholder),
                placeholder = stringResource(id = R.string.my_data_name_placeholder),
                supportingText = if (showNameError) stringResource(id = R.string.name_error) else null,
                colors = MFoodTextInputDefaults.colors(
                    focusedContainerColor = MFoodTheme.colors.bgSecondary,
                    cursorColor = MFoodTheme.colors.contentPrimary,
                    unfocusedContainerColor = MFoodTheme.colors.bgSecondary
                ),
                isError = showNameError,
                enabled = true
            )
            // The field gets the stored phone minus its first character, while onPhoneChanged
            // receives the field's output unchanged. Supporting text always shows: a hint
            // normally, and another message on error.
            MFoodPhoneInput(
                modifier = Modifier.padding(top = 8.dp),
                value = phone?.drop(1).orEmpty(),
                isError = showPhoneError,
                onValueChange = onPhoneChanged,
                placeholderText = stringResource(id = R.string.my_data_phone_label),
                colors = MFoodTextInputDefaults.colors(
                    focusedContainerColor = MFoodTheme.colors.bgSecondary,
                    unfocusedContainerColor = MFoodTheme.colors.bgSecondary
                ),
                supportingText = stringResource(id = if (showPhoneError) R.string.another_recipient_condition else R.string.my_data_phone_hint)
            )
            // This follows the name field's pattern: a null email shows as empty, and error text
            // appears only with showEmailError.
            MFoodTextInput(
                modifier = Modifier.padding(top = 8.dp),
                value = email.orEmpty(),
                onValueChange = { onEmailChanged(it) },
                enabled = true,
                label = stringResource(id = R.string.my_data_email_placeholder),
                placeholder = stringResource(id = R.string.my_data_email_placeholder),
                supportingText = if (showEmailError) stringResource(id = R.string.email_error_wrong) else null,
                colors = MFoodTextInputDefaults.colors(
                    focusedContainerColor = MFoodTheme.colors.bgSecondary,
                    cursorColor = MFoodTheme.colors.contentPrimary,
                    unfocusedContainerColor = MFoodTheme.colors.bgSecondary
                ),
                isError = showEmailError
            )
        }
    }
}

@MyMoodTextPreview
@Composable
private fun Preview() {
    MFoodTheme {
        // Only the callbacks are given, so the defaults apply: the subtitle is empty and no error
        // text shows.
        YourDataBlock(
            expanded = true,
            modifier = Modifier.background(MFoodTheme.colors.bgSecondary),
            onPhoneChanged = { },
            onNameChanged = { },
            onEmailChanged = { }
        )
    }
}
