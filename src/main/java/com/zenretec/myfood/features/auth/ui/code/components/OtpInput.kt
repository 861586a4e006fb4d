/*
 * Renders a one-time code entry as a row of boxes drawn around a single text field that holds the
 * whole code string. Typed text passes through a digit-and-length filter before reaching the
 * caller's callback, and the caller owns `code` and passes it back in. The decoration box draws
 * one CharacterContainer per position and marks the box at index `code.length` as active, where
 * BlinkingCursor replaces the character. The error state recolours every box and can show a
 * message underneath.
 */
package com.zenretec.myfood.features.auth.ui.code.components

import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.Dp

import com.zenretec.myfood.resources.themes.MFoodTheme

@Composable
fun OtpCodeInput(
    code: String,
    onCodeChange: (String) -> Unit,
    codeLength: Int,
    modifier: Modifier = Modifier,
    isError: Boolean = false,
    errorText: String? = null,
) {
    val focusRequester = remember { FocusRequester() }

    // Runs once on first composition, so the field takes focus and typing can begin without a tap.
    LaunchedEffect(Unit) { focusRequester.requestFocus() }

    // Accepts only digit input that fits into the code length
    val filter = remember(codeLength, onCodeChange) {
        { value: String ->
            if (value.length <= codeLength && value.all { it.isDigit() }) {
                // Rejected input is dropped rather than trimmed, so the field keeps showing the
                // previous `code`: with codeLength 5 and code "1234", pasting "123456" changes
                // nothing. An empty string passes `all`, so clearing the field still reaches the
                // caller.
                onCodeChange(value)
            }
        }
    }

    // The decoration lambda never calls `innerTextField`, so the field's own text is not drawn and
    // the boxes are the only visible form of the value.
    BasicTextField(
        value = code,
        onValueChange = filter,
        modifier = modifier.focusRequester(focusRequester),
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
        decorationBox = { innerTextField ->
            Column(
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Row(
                    horizontalArrangement = Arrangement.spacedBy(MFoodTheme.size.size8),
                    verticalAlignment = Alignment.Top,
                ) {
                    // With code "12" and codeLength 5, boxes 0 and 1 show digits and box 2 is
                    // active. Once the code is full, no index equals `code.length`, so no box is
                    // active.
                    repeat(codeLength) { i ->
                        CharacterContainer(
                            char = code.getOrNull(i)?.toString() ?: "",
                            isActive = code.length == i,
                            isError = isError,
                        )
                    }
                }

                // The message appears only when both the error flag and a text are given, and the
                // spacer is added with it.
                if (isError && errorText != null) {
                    Spacer(modifier = Modifier.height(MFoodTheme.size.size4))

                    Text(
                        text = errorText,
                        modifier = Modifier.padding(horizontal = MFoodTheme.size.size16),
                        color = MFoodTheme.colors.contentSystemError,
                        textAlign = TextAlign.Center,
                        style = MFoodTheme.typography.bodySm,
                    )
                }
            }
        },
    )
}

@Composable
fun CharacterContainer(
    char: String,
    isActive: Boolean,
    isError: Boolean,
    width: Dp = MFoodTheme.size.size72,
    height: Dp = MFoodTheme.size.size72,
) {
    val color = when {
        isError -> MFoodTheme.colors.bgSystemError
        else -> MFoodTheme.colors.bgSecondary
    }

    val baseModifier = Modifier
        .width(width)
        .height(height)
        .background(color, RoundedCornerShape(MFoodTheme.size.size16))

    // Error boxes get no border. Otherwise an inactive box gets a border in its own background
    // colour, so only the active box shows a visible brand-coloured outline.
    val errorOrActiveBorder = if (isError) {
        Modifier
    } else {
        Modifier.border(
            MFoodTheme.size.size1,
            color = if (isActive) MFoodTheme.colors.lineBrand else color,
            RoundedCornerShape(MFoodTheme.size.size16),
        )
    }

    Box(
        modifier = baseModifier.then(errorOrActiveBorder),
        contentAlignment = Alignment.Center,
    ) {
        // The active index equals `code.length`, so `char` there is always empty and the cursor
        // hides nothing.
        if (isActive) {
            BlinkingCursor()
        } else {
            val textColor = if (isError) {
                MFoodTheme.colors.contentSystemError
            } else {
                MFoodTheme.colors.contentPrimary
            }

            Text(
                text = char,
                color = textColor,
                style = MFoodTheme.typography.headlineMd,
            )
        }
    }
}

@Composable
fun BlinkingCursor() {
    // Starts at 1 so the cursor is visible at once. It then fades out and loops fade-in and
    // fade-out at 500 ms each, a one-second blink.
    val alpha = remember { androidx.compose.animation.core.Animatable(1f) }
    LaunchedEffect(Unit) {
        alpha.animateTo(0f, tween(500))

        // The loop ends only when the effect's coroutine is cancelled as the cursor leaves
        // composition, such as when its box stops being active.
        while (true) {
            alpha.animateTo(1f, tween(500))
            alpha.animateTo(0f, tween(500))
        }
    }
    Box(
        modifier = Modifier
            .size(MFoodTheme.size.size1, MFoodTheme.size.size40)
            .alpha(alpha.value)
            .background(
                color = MFoodTheme.colors.lineBrand,
                shape = RoundedCornerShape(MFoodTheme.size.size72),
            ),
    )
}

/**
 * Shows a full code, with no active box and no cursor, and an error state with one digit and the
 * cursor in box 1.
 */
@Composable
private fun Preview() = MFoodTheme {
    Column {
        OtpCodeInput(
            modifier = Modifier
                .height(MFoodTheme.size.size120)
                .fillMaxWidth(),
            code = "55565",
            onCodeChange = {},
            isError = false,
            codeLength = 5,
        )

        OtpCodeInput(
            modifier = Modifier
                .height(MFoodTheme.size.size120)
                .fillMaxWidth(),
            code = "5",
            onCodeChange = {},
            isError = true,
            codeLength = 5,
            errorText = "Неверный код",
        )
    }
}
