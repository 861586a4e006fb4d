package com.zenretec.myfood.resources.components

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.material3.TextFieldColors
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.zenretec.myfood.resources.themes.MFoodTheme

/**
 * MFoodPhoneInput — поле ввода телефона с маской.
 *
 * Код страны [numberCode] показывается в начале поля, пока поле в фокусе
 * или значение не пустое. Ввод обрезается до числа символов [maskChar] в [phoneMask].
 */
@Composable
fun MFoodPhoneInput(
    value: String,
    onValueChange: (String) -> Unit,
    placeholderText: String,

    modifier: Modifier = Modifier,
    numberCode: String = "+7",
    phoneMask: String = "(000) 000 00 00",
    maskChar: Char = '0',

    isError: Boolean = false,
    enabled: Boolean = true,
    supportingText: String? = null,
    singleLine: Boolean = true,
    colors: androidx.compose.material3.TextFieldColors = MFoodTextInputDefaults.colors(),

    suffix: String? = null
) {
    // Starts false, so an empty field shows no country code until it gains focus.
    var focused by remember { mutableStateOf(false) }

    // Input keeps only digits, cut to as many as the mask has mask characters. With the default mask
    // "(000) 000 00 00" that is 10, so an 11-digit paste keeps only its first 10. The mask
    // itself is applied only visually.
    MFoodTextInput(
        value = value,
        onValueChange = { newValue ->
            val maxDigits = phoneMask.count { it == maskChar }
            val limited = newValue.filter { it.isDigit() }.take(maxDigits)
            onValueChange(limited)
        },
        modifier = modifier
            .onFocusChanged { focus -> focused = focus.isFocused },
        enabled = enabled,
        isError = isError,
        singleLine = singleLine,
        placeholderText = placeholderText,
        supportingText = supportingText,
        suffix = suffix,
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone),
        transformation = PhoneNumberVisualTransformation(phoneMask, maskChar),
        colors = colors,

        prefix = if (focused || value.isNotEmpty()) {
            {
                // Even when unfocused but non-empty, the code uses the focused text color unless
                // the field is disabled.
                Text(
                    text = numberCode,
                    color = if (!enabled) colors.disabledTextColor else colors.focusedTextColor,
                    style = MFoodTheme.typography.labelLg,
                    modifier = Modifier.padding(end = 6.dp)
                )
            }
        } else {
            // No leading slot while the field is empty and unfocused.
            null
        }
    )
}

@Preview
@Composable
private fun Preview() {
    MFoodTheme {
    }
}
