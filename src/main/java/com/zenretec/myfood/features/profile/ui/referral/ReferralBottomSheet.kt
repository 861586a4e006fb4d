/*
 * Shows a referral bottom sheet whose content and main button depend on the isAuthorized flag in
 * ReferralViewModel's state. Each time the sheet becomes visible, it sends a page-view operation
 * to Mindbox. Authorized users see their read-only referral code with a copy icon, which puts the
 * code on the clipboard and shows a success snackbar. For them the primary button opens the system
 * share chooser with the code. Other users get no content, and the button calls onNavigateToLogin.
 */
package com.zenretec.myfood.features.profile.ui.referral

import android.content.Context
import android.content.Intent
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalClipboard
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.tooling.preview.PreviewLightDark
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import cloud.mindbox.mobile_sdk.Mindbox
import cloud.mindbox.mobile_sdk.models.operation.request.CustomerRequest
import cloud.mindbox.mobile_sdk.models.operation.request.OperationBodyRequest
import com.zenretec.myfood.R
import com.zenretec.myfood.core.extensions.copy
import com.zenretec.myfood.resources.components.MFoodBottomSheet
import com.zenretec.myfood.resources.components.MFoodSnackbar
import com.zenretec.myfood.resources.components.MFoodSnackbarType
import com.zenretec.myfood.resources.components.MFoodTextInput
import com.zenretec.myfood.resources.components.rememberSnackbarHostState
import com.zenretec.myfood.resources.components.showMFoodSnackbar
import com.zenretec.myfood.resources.themes.MFoodTheme
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.launch
import org.koin.androidx.compose.koinViewModel

/**
 * Operation name sent to Mindbox each time the sheet turns visible.
 */
private const val REFPAGE_OPERATION = "PageViewReferralProgram"

@Composable
fun ReferralBottomSheet(
    isShowState: Boolean,
    onNavigateToLogin: () -> Unit,
    onDismissRequest: () -> Unit
) {
    val viewModel: ReferralViewModel = koinViewModel()
    // Collected with the lifecycle, so the sheet recomposes whenever isAuthorized or code changes
    // while it is on screen.
    val state by viewModel.state.collectAsStateWithLifecycle()
    val context = LocalContext.current
    val snackbarState = rememberSnackbarHostState()
    // Tied to this composition and used only to show the copy snackbar, which is a suspend call.
    val coroutineScope = rememberCoroutineScope()
    // Reports the referral page view to Mindbox with the current user's phone
    LaunchedEffect(isShowState) {
        // The effect restarts on every change of isShowState, but hiding returns early, so each
        // show sends one event: show, hide, show sends two.
        if (!isShowState) return@LaunchedEffect
        // Takes just the first emission of the user flow, or null if the flow ends empty; with no
        // user the phone sent is null.
        val currentUser = viewModel.userRepository.user.firstOrNull()
        // Only the ninth positional CustomerRequest argument, the phone, is filled; the eight
        // before it are null.
        Mindbox.executeAsyncOperation(
            context = context,
            operationSystemName = REFPAGE_OPERATION,
            operationBody = OperationBodyRequest(
                customer = CustomerRequest(null, null, null, null, null, null, null, null, currentUser?.phone)
            )
        )
    }
    MFoodBottomSheet(
        visible = isShowState,
        title = stringResource(R.string.referral_title),
        subtitle = stringResource(R.string.referral_subtitle),
        primaryButtonText = if (state.isAuthorized) {
            stringResource(R.string.referral_primary_button)
        } else {
            stringResource(R.string.referral_login_button)
        },
        content = if (state.isAuthorized) {
            {
                // Content exists only for authorized users; other users get null content.
                EmailInput(
                    state = state,
                    onCopyClick = {
                        coroutineScope.launch {
                            snackbarState.showMFoodSnackbar(
                                message = context.getString(R.string.referral_message_copy),
                                type = MFoodSnackbarType.Success
                            )
                        }
                    }
                )
            }
        } else null,
        onPrimaryButtonClick = {
            if (state.isAuthorized) shareReferral(
                context,
                state.code
            )
            else onNavigateToLogin()
        },
        snackBarHost = {
            MFoodSnackbar(
                snackbarHostState = snackbarState, paddings = PaddingValues(bottom = 19.dp)
            )
        },
        onDismissRequest = onDismissRequest
    )
}

@Composable
private fun EmailInput(state: ReferralState, onCopyClick: () -> Unit) {
    // Clipboard writes are suspend calls, hence the separate scope below.
    val clipboard = LocalClipboard.current
    val clipboardScope = rememberCoroutineScope()
    // Read-only with an ignoring onValueChange, so the field always shows state.code.
    MFoodTextInput(
        value = state.code,
        onValueChange = { }, readOnly = true,
        trailingIconRes = R.drawable.ic_copy, onTrailingIconClick = {
            clipboardScope.launch { clipboard.copy(state.code) }
            onCopyClick()
        })
}

fun shareReferral(context: Context, code: String) {
    // The code is inserted as the argument of the referral_share_text format string.
    val shareText = context.getString(R.string.referral_share_text, code)
    val intent = Intent(Intent.ACTION_SEND).apply {
        type = "text/plain"
        putExtra(Intent.EXTRA_TEXT, shareText)
    }
    // Wrapped in a chooser with no title, so the user can pick any app that accepts plain text.
    val chooser = Intent.createChooser(intent, null)
    context.startActivity(chooser)
}

@Preview
@PreviewLightDark
@Composable
private fun Preview() {
    // Renders the sheet already visible with no-op callbacks, in both light and dark themes.
    MFoodTheme {
        ReferralBottomSheet(
            isShowState = true,
            onDismissRequest = {},
            onNavigateToLogin = {}
        )
    }
}
