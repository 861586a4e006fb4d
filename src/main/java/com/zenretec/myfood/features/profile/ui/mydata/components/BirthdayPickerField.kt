/*
 * Wraps MFoodClickableTextField with a Material 3 date picker dialog opened from it. The field
 * hands its content a dismiss action, which both buttons and an outside tap call. The confirm
 * button first reports the chosen date, if there is one.
 */
package com.zenretec.myfood.features.profile.ui.mydata.components

import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.zenretec.myfood.R
import com.zenretec.myfood.resources.components.MFoodClickableTextField

/**
 * Read-only birthday field; a tap opens the date picker, whose choice is reported in UTC millis.
 */
@Composable
internal fun BirthdayPickerField(
    value: String,
    placeholder: String,
    onDateSelected: (Long) -> Unit,
) {
    MFoodClickableTextField(value = value, placeholderText = placeholder) { dismiss ->
        val pickerState = rememberDatePickerState()
        // Confirming with no day picked only closes the dialog: selectedDateMillis is then null,
        // so onDateSelected is not called.
        DatePickerDialog(
            onDismissRequest = dismiss,
            confirmButton = {
                TextButton(onClick = {
                    pickerState.selectedDateMillis?.let(onDateSelected)
                    dismiss()
                }) { Text(stringResource(R.string.select)) }
            },
            dismissButton = { TextButton(onClick = dismiss) { Text(stringResource(R.string.cancel)) } },
        ) { DatePicker(state = pickerState) }
    }
}
