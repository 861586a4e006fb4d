/*
 * Renders a styled text input by wrapping a Material3 TextField in a Box that draws its own
 * border. The TextField's own indicator line is hidden by passing transparent indicator colors.
 * One interaction source reports focus, and that focus state drives the border color, the leading
 * icon and the supporting text color. Each private helper returns a nullable composable lambda,
 * and TextField leaves out any slot whose lambda is null. An optional maxLength blocks edits past
 * the limit and shows a character counter under the field.
 */
package com.zenretec.myfood.resources.components

import androidx.annotation.DrawableRes
import androidx.compose.animation.animateColorAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Clear
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldColors
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.zenretec.myfood.resources.themes.MFoodTheme

/**
 * Only placeholderText and labelText are read in the body; placeholder and label only serve as
 * their defaults. multiline just sets the default of singleLine, and minLines and maxLines take
 * effect only when singleLine is false, since they are forced to 1 otherwise.
 */
@Composable
fun MFoodTextInput(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    readOnly: Boolean = false,
    isError: Boolean = false,
    showClearIcon: Boolean = true,
    prefix: (@Composable () -> Unit)? = null,
    placeholder: String = "",
    placeholderText: String = placeholder,
    label: String? = null,
    labelText: String? = label,
    suffix: String? = null,
    supportingText: String? = null,
    maxLength: Int? = null,
    @DrawableRes leadingIconRes: Int? = null,
    @DrawableRes trailingIconRes: Int? = null,
    onTrailingIconClick: () -> Unit = {},
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    actions: KeyboardActions = KeyboardActions.Default,
    transformation: VisualTransformation = VisualTransformation.None,
    colors: TextFieldColors = MFoodTextInputDefaults.colors(),
    fillMaxWidth: Boolean = true,
    multiline: Boolean = false,
    singleLine: Boolean = !multiline,
    minLines: Int = 1,
    maxLines: Int = 1,
) {
    // The source is remembered so the same instance survives recomposition. Because it is also
    // given to TextField, the focus flag below follows the real field focus.
    val interactionSource = remember { MutableInteractionSource() }
    val focused by interactionSource.collectIsFocusedAsState()
    // The first match wins, so disabled beats error and error beats focus. With enabled false and
    // isError true, the disabled color is used. Changes between colors are animated rather than
    // instant.
    val indicatorColor by animateColorAsState(
        when {
            !enabled -> colors.disabledIndicatorColor
            isError -> colors.errorIndicatorColor
            focused -> colors.focusedIndicatorColor
            else -> colors.unfocusedIndicatorColor
        }
    )

    // The caller's modifier comes first and the optional full width is chained after it.
    Column(
        modifier = modifier
            .then(if (fillMaxWidth) Modifier.fillMaxWidth() else Modifier)
    ) {
        // This Box draws the visible outline with the animated indicator color, using the same
        // shape as the TextField so the corners line up.
        Box(
            modifier = Modifier
                .then(if (fillMaxWidth) Modifier.fillMaxWidth() else Modifier)
                .border(
                    width = 1.2.dp,
                    color = indicatorColor,
                    shape = MFoodTextInputDefaults.shape,
                )
        ) {
            // Indicator colors are copied as transparent so the only outline is the Box border
            // above. Every other color comes from the caller unchanged.
            TextField(
                value = value,
                onValueChange = { newValue ->
                    if (maxLength == null || newValue.length <= maxLength) {
                        // Edits are forwarded only while the new text fits within maxLength. With
                        // maxLength 5 and value "abcde", typing "f" gives length 6, so the edit is
                        // dropped. A longer paste is ignored as a whole rather than cut down.
                        onValueChange(newValue)
                    }
                },
                modifier = Modifier.fillMaxWidth(),
                enabled = enabled,
                readOnly = readOnly,
                textStyle = MFoodTheme.typography.labelLg,
                label = labelContent(label = labelText, value = value),
                placeholder = {
                    Text(
                        text = placeholderText,
                        style = MFoodTheme.typography.labelLg,
                    )
                },
                leadingIcon = leadingIconContent(
                    leadingIconRes = leadingIconRes,
                    value = value,
                    focused = focused
                ),
                trailingIcon = trailingIconContent(
                    showClearIcon = showClearIcon,
                    trailingIconRes = trailingIconRes,
                    onTrailingIconClick = onTrailingIconClick,
                    value = value,
                    onValueChange = onValueChange
                ),
                prefix = prefix,
                suffix = suffix?.let { { Text(text = it, style = MFoodTheme.typography.labelLg) } },
                isError = isError,
                visualTransformation = transformation,
                keyboardOptions = keyboardOptions,
                keyboardActions = actions,
                singleLine = singleLine,
                maxLines = if (!singleLine) maxLines else 1,
                minLines = if (!singleLine) minLines else 1,
                interactionSource = interactionSource,
                shape = MFoodTextInputDefaults.shape,
                colors = colors.copy(
                    focusedIndicatorColor = Color.Transparent,
                    unfocusedIndicatorColor = Color.Transparent,
                    disabledIndicatorColor = Color.Transparent,
                    errorIndicatorColor = Color.Transparent,
                ),
            )
        }

        // The row under the field appears when either supporting text or a length limit is set.
        // With only maxLength, it shows just the counter.
        if (supportingText != null || maxLength != null) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 16.dp, end = 16.dp, top = 4.dp)
            ) {
                // The helper checks the same condition as the if above, so it returns non-null
                // here, and its content is invoked straight into the Box.
                supportingTextContent(
                    supportingText = supportingText,
                    maxSymbols = maxLength,
                    value = value,
                    focused = focused,
                    isError = isError,
                    colors = colors
                )?.invoke()
            }
        }
    }
}

/**
 * Builds the supporting row's content, or returns null when there is neither text nor a limit.
 */
@Composable
private fun supportingTextContent(
    supportingText: String?,
    maxSymbols: Int?,
    value: String,
    focused: Boolean,
    isError: Boolean,
    colors: TextFieldColors
): (@Composable () -> Unit)? {
    // The text color checks error first, then focus, and falls back to the unfocused color;
    // enabled is not considered here.
    val supportingTextColor = when {
        isError -> colors.errorSupportingTextColor
        focused -> colors.focusedSupportingTextColor
        else -> colors.unfocusedSupportingTextColor
    }

    // SpaceBetween places the supporting text at the start and the counter at the end. When only
    // one child is present, it sits at the start.
    if (supportingText != null || maxSymbols != null) {
        return {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top
            ) {
                if (supportingText != null) {
                    Text(
                        text = supportingText,
                        color = supportingTextColor,
                        style = MFoodTheme.typography.bodyXs
                    )
                }

                // The counter shows the String length against the limit. For value "abc" and
                // maxSymbols 10, it reads "3/10".
                if (maxSymbols != null) {
                    Text(
                        text = "${value.length}/${maxSymbols}",
                        color = supportingTextColor,
                        style = MFoodTheme.typography.bodyXs
                    )
                }
            }
        }
    } else {
        return null
    }

}

/**
 * Returns the label slot only when a label exists and the field has text. An empty field therefore
 * has no label slot at all.
 */
@Composable
private fun labelContent(label: String?, value: String): (@Composable () -> Unit)? {
    return if (label != null && value.isNotEmpty()) {
        {
            Text(
                text = label,
                style = MFoodTheme.typography.bodyXs
            )
        }
    } else {
        null
    }
}

/**
 * A custom trailing icon takes precedence, and its click goes to onTrailingIconClick. The slot is
 * non-null whenever either option is enabled, even if it ends up drawing nothing.
 */
@Composable
private fun trailingIconContent(
    showClearIcon: Boolean,
    @DrawableRes trailingIconRes: Int?,
    onTrailingIconClick: () -> Unit,
    value: String,
    onValueChange: (String) -> Unit
): (@Composable () -> Unit)? {
    return if (showClearIcon || trailingIconRes != null) {
        {
            if (trailingIconRes != null) {
                IconButton(
                    onClick = onTrailingIconClick,
                    content = {
                        Icon(
                            painter = painterResource(trailingIconRes),
                            contentDescription = null
                        )
                    }
                )
            } else if (showClearIcon && value.count(Char::isLetterOrDigit) >= 3) {
                // The clear button appears only once the value has at least three letters or
                // digits. "a b" counts 2 and shows nothing, while "ab1" counts 3. Clearing calls
                // onValueChange with an empty string, which skips the maxLength check, though an
                // empty value always fits.
                IconButton(
                    onClick = { onValueChange("") },
                    content = {
                        Icon(Icons.Rounded.Clear, contentDescription = null)
                    }
                )
            }
        }
    } else {
        null
    }
}

/**
 * The leading icon shows only for an empty, unfocused field with a resource set. It disappears as
 * soon as the field gains focus or receives text.
 */
@Composable
private fun leadingIconContent(
    @DrawableRes leadingIconRes: Int?,
    value: String,
    focused: Boolean
): (@Composable () -> Unit)? {
    return if (leadingIconRes != null && value.isEmpty() && !focused) {
        {
            Icon(
                painter = painterResource(leadingIconRes),
                contentDescription = null
            )
        }
    } else {
        null
    }
}

/**
 * Renders four stacked states on the base background: empty, filled, read-only, and error.
 */
@Preview
@Composable
private fun Preview() {
    MFoodTheme {
        Column(
            modifier = Modifier
                .background(MFoodTheme.colors.bgBase)
                .padding(16.dp)
        ) {
            MFoodTextInput(
                value = "",
                onValueChange = {}
            )

            MFoodTextInput(
                value = "hello",
                onValueChange = {}
            )

            MFoodTextInput(
                value = "",
                onValueChange = {},
                readOnly = true
            )

            MFoodTextInput(
                value = "Error string 1",
                onValueChange = {},
                isError = true
            )
        }
    }
}
