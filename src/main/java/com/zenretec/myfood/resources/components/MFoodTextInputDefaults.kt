/*
 * Supplies the look of the app's outlined text inputs: a rounded corner shape and a full set of
 * state colours, both read from MFoodTheme where they are used. Neither member stores anything.
 * Each read builds a fresh value from the current theme, so a caller under a different MFoodTheme
 * gets that theme's values. The colour function only maps theme tokens onto Material 3's
 * OutlinedTextFieldDefaults.colors. An argument a caller passes replaces just that one slot, and
 * every other slot keeps its theme token. Both members are composable, so they can only be read
 * inside a composition.
 */
package com.zenretec.myfood.resources.components

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.TextFieldColors
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.zenretec.myfood.resources.themes.MFoodTheme

/**
 * Internal, so only code in the same module can use these defaults. As an object it has no mutable
 * fields, and nothing here can be changed at run time. Every value comes from the theme lookups
 * inside its members rather than from kept state. A caller that wants a different shape or colour
 * passes its own value to the text field, or overrides single arguments of colors.
 */
internal object MFoodTextInputDefaults {
    /**
     * The getter is composable because MFoodTheme.radius is read from the composition, so it
     * cannot be used from plain non-composable code such as a top-level initializer. It has no
     * backing field, so each access creates a new RoundedCornerShape with all four corners set to
     * radius16. If the active theme supplies a different radius16, the next read of the shape
     * follows it.
     */
    val shape: RoundedCornerShape
        @Composable get() = RoundedCornerShape(MFoodTheme.radius.radius16)

    /**
     * Each parameter fills the slot of OutlinedTextFieldDefaults.colors that has its name. Slots
     * not passed here keep their Material 3 defaults: selection colours, disabled placeholder,
     * disabled supporting text, disabled prefix and all suffix colours. With the defaults, the
     * unfocused border and the container are both bgSecondary, so the outline only becomes visible
     * on focus, as lineBrand. In the error state the border and the container are both
     * bgSystemError, so only the text, cursor, icons and label turn contentSystemError.
     */
    @Composable
    fun colors(
        focusedBorderColor: Color = MFoodTheme.colors.lineBrand,
        unfocusedBorderColor: Color = MFoodTheme.colors.bgSecondary,
        errorBorderColor: Color = MFoodTheme.colors.bgSystemError,
        focusedContainerColor: Color = MFoodTheme.colors.bgSecondary,
        unfocusedContainerColor: Color = MFoodTheme.colors.bgSecondary,
        errorContainerColor: Color = MFoodTheme.colors.bgSystemError,
        focusedTextColor: Color = MFoodTheme.colors.contentPrimary,
        unfocusedTextColor: Color = MFoodTheme.colors.contentPrimary,
        errorTextColor: Color = MFoodTheme.colors.contentSystemError,
        unfocusedSupportingTextColor: Color = MFoodTheme.colors.contentTertiary,
        focusedSupportingTextColor: Color = MFoodTheme.colors.contentTertiary,
        errorSupportingTextColor: Color = MFoodTheme.colors.contentSystemError,
        focusedPlaceholderColor: Color = MFoodTheme.colors.contentTertiary,
        unfocusedPlaceholderColor: Color = MFoodTheme.colors.contentTertiary,
        errorPlaceholderColor: Color = MFoodTheme.colors.contentSystemError,
        focusedPrefixColor: Color = MFoodTheme.colors.contentPrimary,
        unfocusedPrefixColor: Color = MFoodTheme.colors.contentPrimary,
        errorPrefixColor: Color = MFoodTheme.colors.contentSystemError,
        cursorColor: Color = MFoodTheme.colors.bgBrand,
        errorCursorColor: Color = MFoodTheme.colors.contentSystemError,
        disabledContainerColor: Color = MFoodTheme.colors.bgDisabled,
        disabledBorderColor: Color = MFoodTheme.colors.bgDisabled,
        disabledTextColor: Color = MFoodTheme.colors.contentDisabled,
        unfocusedLabelColor: Color = MFoodTheme.colors.contentTertiary,
        focusedLabelColor: Color = MFoodTheme.colors.contentTertiary,
        errorLabelColor: Color = MFoodTheme.colors.contentSystemError,
        disabledLabelColor: Color = MFoodTheme.colors.contentTertiary,
        unfocusedLeadingIconColor: Color = MFoodTheme.colors.contentPrimary,
        focusedLeadingIconColor: Color = MFoodTheme.colors.contentPrimary,
        errorLeadingIconColor: Color = MFoodTheme.colors.contentSystemError,
        disabledLeadingIconColor: Color = MFoodTheme.colors.contentDisabled,
        unfocusedTrailingIconColor: Color = MFoodTheme.colors.contentPrimary,
        focusedTrailingIconColor: Color = MFoodTheme.colors.contentPrimary,
        errorTrailingIconColor: Color = MFoodTheme.colors.contentSystemError,
        disabledTrailingIconColor: Color = MFoodTheme.colors.contentDisabled,
    ): TextFieldColors = OutlinedTextFieldDefaults.colors(
        focusedTextColor = focusedTextColor,
        unfocusedTextColor = unfocusedTextColor,
        disabledTextColor = disabledTextColor,
        errorTextColor = errorTextColor,
        focusedContainerColor = focusedContainerColor,
        unfocusedContainerColor = unfocusedContainerColor,
        disabledContainerColor = disabledContainerColor,
        errorContainerColor = errorContainerColor,
        cursorColor = cursorColor,
        errorCursorColor = errorCursorColor,
        focusedBorderColor = focusedBorderColor,
        unfocusedBorderColor = unfocusedBorderColor,
        disabledBorderColor = disabledBorderColor,
        errorBorderColor = errorBorderColor,
        focusedLeadingIconColor = focusedLeadingIconColor,
        unfocusedLeadingIconColor = unfocusedLeadingIconColor,
        disabledLeadingIconColor = disabledLeadingIconColor,
        errorLeadingIconColor = errorLeadingIconColor,
        focusedTrailingIconColor = focusedTrailingIconColor,
        unfocusedTrailingIconColor = unfocusedTrailingIconColor,
        disabledTrailingIconColor = disabledTrailingIconColor,
        errorTrailingIconColor = errorTrailingIconColor,
        focusedLabelColor = focusedLabelColor,
        unfocusedLabelColor = unfocusedLabelColor,
        disabledLabelColor = disabledLabelColor,
        errorLabelColor = errorLabelColor,
        focusedPlaceholderColor = focusedPlaceholderColor,
        unfocusedPlaceholderColor = unfocusedPlaceholderColor,
        errorPlaceholderColor = errorPlaceholderColor,
        focusedSupportingTextColor = focusedSupportingTextColor,
        unfocusedSupportingTextColor = unfocusedSupportingTextColor,
        errorSupportingTextColor = errorSupportingTextColor,
        focusedPrefixColor = focusedPrefixColor,
        unfocusedPrefixColor = unfocusedPrefixColor,
        errorPrefixColor = errorPrefixColor,
    )
}
