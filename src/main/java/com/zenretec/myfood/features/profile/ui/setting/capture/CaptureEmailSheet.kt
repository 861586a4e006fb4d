/*
 * Shows a bottom sheet with one email field that is bound to CaptureEmailViewModel state. Typing
 * goes to onEmailInput, and the confirm button goes to onSubmitEmail. Because
 * autoDismissOnPrimaryClick is false, the sheet stays open after a click. It closes only when the
 * view model emits CaptureEmailSaved, which then calls onEmailSaved and onDismissRequest in that
 * order. A validation failure keeps the sheet open and shows the message under the field.
 */
package com.zenretec.myfood.features.profile.ui.setting.capture

import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.tooling.preview.Preview
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.zenretec.myfood.R
import com.zenretec.myfood.core.navigation.ObserveAsEvents
import com.zenretec.myfood.resources.components.MFoodBottomSheet
import com.zenretec.myfood.resources.components.MFoodTextInput
import com.zenretec.myfood.resources.themes.MFoodTheme
import org.koin.compose.viewmodel.koinViewModel

@Composable
fun EmailCaptureSheet(
    isVisible: Boolean,
    onEmailSaved: (String) -> Unit,
    onDismissRequest: () -> Unit,
) {
    val viewModel = koinViewModel<CaptureEmailViewModel>()
    val state by viewModel.state.collectAsStateWithLifecycle()
    val context = LocalContext.current

    // Events are one-shot, so onEmailSaved receives the submitted email before the caller is asked
    // to hide the sheet.
    ObserveAsEvents(flow = viewModel.event) { event ->
        when (event) {
            is CaptureEmailEvent.CaptureEmailSaved -> {
                onEmailSaved(event.email)
                onDismissRequest()
            }
        }
    }

    // A user dismiss clears only the error, not the typed email, so reopening the sheet shows the
    // earlier text without a stale error.
    MFoodBottomSheet(
        visible = isVisible,
        onDismissRequest = {
            viewModel.clearError()
            onDismissRequest()
        },
        title = stringResource(R.string.email_capture_title),
        subtitle = stringResource(R.string.email_capture_subtitle),
        primaryButtonText = stringResource(R.string.email_capture_confirm),
        onPrimaryButtonClick = viewModel::onSubmitEmail,
        autoDismissOnPrimaryClick = false
    ) {
        // The same string serves as both label and placeholder.
        val label = stringResource(R.string.email_capture_label)
        // The error flag and the supporting text both come from emailErrorState, so they appear
        // and clear together.
        MFoodTextInput(
            value = state.email,
            onValueChange = viewModel::onEmailInput,
            isError = state.emailErrorState != null,
            labelText = label,
            placeholderText = label,
            supportingText = state.emailErrorState?.getText(context),
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email)
        )
    }
}

@Preview
@Composable
private fun Preview() {
    MFoodTheme {
        EmailCaptureSheet(
            isVisible = true,
            onEmailSaved = {},
            onDismissRequest = {}
        )
    }
}
