package com.zenretec.myfood.resources.components

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.TextFieldColors
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.zenretec.myfood.resources.themes.MFoodTheme

/**
 * Shape and colours shared by the app's outlined text inputs. Every default is read from
 * MFoodTheme, so callers get themed values unless they pass an override.
 */
internal object MFoodTextInputDefaults {
    val shape: RoundedCornerShape
        @Composable get() = RoundedCornerShape(MFoodTheme.radius.radius16)

    /**
     * Each parameter fills exactly one slot of OutlinedTextFieldDefaults.colors. To find which
     * state a value affects, follow the argument list below rather than the parameter name. Slots
     * not passed here keep their Material 3 defaults: selection colours, disabled placeholder,
     * disabled supporting text, disabled prefix and all suffix colours. With the defaults, the
     * unfocused border and the container are both bgSecondary, so the outline only becomes visible
     * on focus, as lineBrand. In the error state the border and the container are both
     * bgSystemError, so only the text, cursor, icons and label turn contentSystemError.
     */
    @Composable
    fun colors(
        borderBrand: Color = MFoodTheme.colors.lineBrand,
        containerPrimary: Color = MFoodTheme.colors.bgSecondary,
        containerSystemError: Color = MFoodTheme.colors.bgSystemError,
        containerLeftNode: Color = MFoodTheme.colors.bgSecondary,
        containerLeftNodeDDL: Color = MFoodTheme.colors.bgSecondary,
        containerLeftNodeDDLAlt: Color = MFoodTheme.colors.bgSystemError,
        contentPositive: Color = MFoodTheme.colors.contentPrimary,
        contentPositiveDDL: Color = MFoodTheme.colors.contentPrimary,
        contentSystemErrorDDL: Color = MFoodTheme.colors.contentSystemError,
        contentLeftNodeDDL: Color = MFoodTheme.colors.contentTertiary,
        contentLeftNodeDDLAlt: Color = MFoodTheme.colors.contentTertiary,
        contentSystemErrorAlt: Color = MFoodTheme.colors.contentSystemError,
        containerTrailingNode: Color = MFoodTheme.colors.contentTertiary,
        containerTrailingNodeDDL: Color = MFoodTheme.colors.contentTertiary,
        contentSystemErrorDDLAlt: Color = MFoodTheme.colors.contentSystemError,
        contentTrailingNodeDDL: Color = MFoodTheme.colors.contentPrimary,
        contentTrailingNodeDDLAlt: Color = MFoodTheme.colors.contentPrimary,
        contentSystemErrorTrailingNode: Color = MFoodTheme.colors.contentSystemError,
        containerLeftNodeDDL2: Color = MFoodTheme.colors.bgBrand,
        containerLeftNodeError: Color = MFoodTheme.colors.contentSystemError,
        optionDisabled: Color = MFoodTheme.colors.bgDisabled,
        optionDisabledAlt: Color = MFoodTheme.colors.bgDisabled,
        contentDisabled: Color = MFoodTheme.colors.contentDisabled,
        contentLeftNodeDDL2: Color = MFoodTheme.colors.contentTertiary,
        contentTrailingNode2: Color = MFoodTheme.colors.contentTertiary,
        contentSystemErrorAlt3: Color = MFoodTheme.colors.contentSystemError,
        contentTertiaryEnd: Color = MFoodTheme.colors.contentTertiary,
        containerLeftNodeDDLAlt2: Color = MFoodTheme.colors.contentPrimary,
        contentPositiveEnd: Color = MFoodTheme.colors.contentPrimary,
        contentSystemErrorEnd2: Color = MFoodTheme.colors.contentSystemError,
        contentDisabledEnd2: Color = MFoodTheme.colors.contentDisabled,
        contentLeftNodeDDLAlt2: Color = MFoodTheme.colors.contentPrimary,
        contentPositiveEnd2: Color = MFoodTheme.colors.contentPrimary,
        contentSystemErrorEnd3: Color = MFoodTheme.colors.contentSystemError,
        contentDelete: Color = MFoodTheme.colors.contentDisabled,
    ): TextFieldColors = OutlinedTextFieldDefaults.colors(
        focusedTextColor = contentPositive,
        unfocusedTextColor = contentPositiveDDL,
        disabledTextColor = contentDisabled,
        errorTextColor = contentSystemErrorDDL,
        focusedContainerColor = containerLeftNode,
        unfocusedContainerColor = containerLeftNodeDDL,
        disabledContainerColor = optionDisabled,
        errorContainerColor = containerLeftNodeDDLAlt,
        cursorColor = containerLeftNodeDDL2,
        errorCursorColor = containerLeftNodeError,
        focusedBorderColor = borderBrand,
        unfocusedBorderColor = containerPrimary,
        disabledBorderColor = optionDisabledAlt,
        errorBorderColor = containerSystemError,
        focusedLeadingIconColor = contentPositiveEnd,
        unfocusedLeadingIconColor = containerLeftNodeDDLAlt2,
        disabledLeadingIconColor = contentDisabledEnd2,
        errorLeadingIconColor = contentSystemErrorEnd2,
        focusedTrailingIconColor = contentPositiveEnd2,
        unfocusedTrailingIconColor = contentLeftNodeDDLAlt2,
        disabledTrailingIconColor = contentDelete,
        errorTrailingIconColor = contentSystemErrorEnd3,
        focusedLabelColor = contentTrailingNode2,
        unfocusedLabelColor = contentLeftNodeDDL2,
        disabledLabelColor = contentTertiaryEnd,
        errorLabelColor = contentSystemErrorAlt3,
        focusedPlaceholderColor = containerTrailingNode,
        unfocusedPlaceholderColor = containerTrailingNodeDDL,
        errorPlaceholderColor = contentSystemErrorDDLAlt,
        focusedSupportingTextColor = contentLeftNodeDDLAlt,
        unfocusedSupportingTextColor = contentLeftNodeDDL,
        errorSupportingTextColor = contentSystemErrorAlt,
        focusedPrefixColor = contentTrailingNodeDDL,
        unfocusedPrefixColor = contentTrailingNodeDDLAlt,
        errorPrefixColor = contentSystemErrorTrailingNode,
    )
}
