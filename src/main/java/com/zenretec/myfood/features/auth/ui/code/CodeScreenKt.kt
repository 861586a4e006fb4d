/*
 * Drives the SMS-code step of sign-in. CodeScreen connects a CodeViewModel, taken from Koin by
 * default, to the stateless CodeScreenContent. CodeScreenContent renders the state and passes code
 * edits and resend taps back to the view model. CodeScreen also turns status changes and one-off
 * view model events into AppMetrica reports, navigation callbacks and a Mindbox LogIn operation.
 * The nonStandartNonCheckoutAuthorization flag turns off the page-view and code-mistake reports
 * and adds an account-login report to every event.
 */
package com.zenretec.myfood.features.auth.ui.code

import android.content.Context
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import cloud.mindbox.mobile_sdk.Mindbox
import cloud.mindbox.mobile_sdk.models.operation.request.CustomerRequest
import cloud.mindbox.mobile_sdk.models.operation.request.OperationBodyRequest
import com.zenretec.myfood.R
import com.zenretec.myfood.core.domain.user.model.User
import com.zenretec.myfood.core.extensions.formattedPhoneWithMask
import com.zenretec.myfood.core.navigation.ObserveAsEvents
import com.zenretec.myfood.features.analytics.AppmetricaService
import com.zenretec.myfood.features.auth.ui.code.components.OtpCodeInput
import com.zenretec.myfood.features.auth.ui.components.AuthToolbar
import com.zenretec.myfood.resources.themes.MFoodTheme
import kotlinx.coroutines.flow.firstOrNull
import org.koin.compose.viewmodel.koinViewModel

@Composable
fun CodeScreen(
    onNavigateToBack: () -> Unit,
    onNavigateToName: () -> Unit,
    onNavigateToMain: () -> Unit,
    viewModel: CodeViewModel = koinViewModel(),
    nonStandartNonCheckoutAuthorization: Boolean = false,
    hideToolbar: Boolean = false,
) {
    // collectAsStateWithLifecycle pauses collection while the lifecycle is below STARTED, so the
    // screen only recomposes from new state while it is visible.
    val state by viewModel.state.collectAsStateWithLifecycle()
    val context = LocalContext.current

    // Keyed on Unit, so this runs once when CodeScreen enters composition and not again on
    // recomposition.
    LaunchedEffect(Unit) {
        // Репортим открытие экрана
        if (!nonStandartNonCheckoutAuthorization) {
            AppmetricaService.reportAuthCodePageViewed(context)
        }
    }

    // Keyed on status, so it reruns only when the status changes to a different value, and it
    // reports only when the new value is an Error.
    LaunchedEffect(state.status) {
        // репортим ошибку ввода кода
        if (state.status is CodeState.Status.Error && !nonStandartNonCheckoutAuthorization) {
            AppmetricaService.reportSmsCodeMistake(context)
        }
    }

    // Each event runs this block once. First comes the branch-specific report and navigation.
    // Then, for any event, the shared reports run and Mindbox gets a LogIn operation whose ninth
    // CustomerRequest argument is the phone read from viewModel.state.value at that moment.
    ObserveAsEvents(viewModel.event) { event ->
        var user: User? = null
        when (event) {
            CodeEvent.NavigateToNameScreen -> {
                // репортим регистрацию пользователя
                viewModel.launchWithErrorHandling {
                    // firstOrNull takes the first user the repository flow emits, or null if the
                    // flow completes without emitting; in that case the report gets null.
                    user = viewModel.userRepository.user.firstOrNull()
                    AppmetricaService.reportSignUp(context, user)
                }
                // Navigation is called right after the report coroutine is launched, without
                // waiting for it to finish.
                onNavigateToName()
            }

            CodeEvent.NavigateToMainScreen -> {
                // репортим авторизацию пользователя
                viewModel.launchWithErrorHandling {
                    user = viewModel.userRepository.user.firstOrNull()
                    AppmetricaService.reportSignIn(context, user)
                }
                // As with sign-up, navigation does not wait for the sign-in report coroutine.
                onNavigateToMain()

            }
        }

        // если авторизация не из чекаута, то репортим ее тоже
        if (nonStandartNonCheckoutAuthorization) {
            // Only in the non-standard mode, and in addition to the sign-in or sign-up report
            // above.
            viewModel.launchWithErrorHandling {
                user = viewModel.userRepository.user.firstOrNull()
                AppmetricaService.reportAccountLoginSuccess(context, user)
            }
        }

        // репортим выбор программы с данными пользователя
        viewModel.launchWithErrorHandling {
            // Runs for every event kind, outside the when.
            user = viewModel.userRepository.user.firstOrNull()
            AppmetricaService.reportProgramSelection(context, user)
        }

        // передаем вход с номером телефона в Mindbox
        Mindbox.executeAsyncOperation(
            context = context,
            operationSystemName = "LogIn",
            operationBody = OperationBodyRequest(
                null,
                null,
                null,
                null,
                CustomerRequest(
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    viewModel.state.value.phone,
                )
            )
        )
    }

    // CODE_LENGTH comes from CodeState, so the input's length matches the constant defined
    // alongside the state.
    CodeScreenContent(
        state = state,
        onCodeChange = viewModel::onCodeChange,
        onGetNewCode = viewModel::onGetNewCode,
        onNavigateToBack = onNavigateToBack,
        codeLength = CodeState.CODE_LENGTH,
        hideToolbar = hideToolbar,
    )
}

@Composable
fun CodeScreenContent(
    state: CodeState,
    onCodeChange: (String) -> Unit,
    onGetNewCode: () -> Unit,
    onNavigateToBack: () -> Unit,
    codeLength: Int,
    hideToolbar: Boolean = false,
) = Column(
    modifier = Modifier.fillMaxSize(),
) {
    // With hideToolbar true there is no back control on this screen, so onNavigateToBack is never
    // reached from here.
    if (!hideToolbar) {
        AuthToolbar(onNavigateToBack)
    }

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 24.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Spacer(Modifier.height(40.dp))

        Text(
            text = stringResource(R.string.code_title),
            color = MFoodTheme.colors.contentPrimary,
            textAlign = TextAlign.Center,
            style = MFoodTheme.typography.titleLg,
        )

        Spacer(Modifier.height(8.dp))

        // The phone from state is formatted by formattedPhoneWithMask before it is put into the
        // subtitle string.
        Text(
            text = stringResource(R.string.code_subtitle, state.phone.formattedPhoneWithMask),
            color = MFoodTheme.colors.contentPrimary,
            textAlign = TextAlign.Center,
            style = MFoodTheme.typography.bodyLg,
        )

        Spacer(Modifier.height(24.dp))

        // The error look follows the status alone. errorText is always resolved and passed in, and
        // OtpCodeInput decides when to show it.
        OtpCodeInput(
            code = state.code,
            onCodeChange = onCodeChange,
            codeLength = codeLength,
            isError = state.status is CodeState.Status.Error,
            errorText = stringResource(R.string.code_error_invalid)
        )

        Spacer(Modifier.height(32.dp))

        // enabled and the label choice below both read isResendAvailable, so the button is
        // clickable only while it shows the resend label. The empty contentPadding keeps the text
        // inside the fixed 24dp height.
        TextButton(
            onClick = onGetNewCode,
            modifier = Modifier
                .fillMaxWidth()
                .height(24.dp),
            enabled = state.isResendAvailable,
            contentPadding = PaddingValues(),
        ) {
            if (state.isResendAvailable) {
                Text(
                    text = stringResource(R.string.code_button_resend),
                    color = MFoodTheme.colors.contentPrimary,
                    style = MFoodTheme.typography.labelLg,
                )
            } else {
                // While resend is unavailable, the label shows resendCodeSecondsLeft from state in
                // the disabled colour.
                Text(
                    text = stringResource(R.string.code_button_resend_timer, state.resendCodeSecondsLeft),
                    color = MFoodTheme.colors.contentDisabled,
                    style = MFoodTheme.typography.labelLg,
                )
            }
        }

        // The banner animates in and out whenever showSupportBanner changes.
        AnimatedVisibility(
            visible = state.showSupportBanner,
            content = {
                Column {
                    Banner(
                        modifier = Modifier.padding(horizontal = MFoodTheme.size.size16),
                        leadingImage = R.drawable.ic_check_round,
                        description = "fdgdfgsdfgsdfgdfgsdfgsdfgsdfgsdfgsdgs"
                    )
                }
            }
        )
    }
}

@Preview
@Composable
private fun Preview() = MFoodTheme {
    // showSupportBanner is set to true so the preview includes the banner. The other CodeState
    // fields keep their defaults.
    CodeScreenContent(
        state = CodeState(
            showSupportBanner = true
        ),
        onCodeChange = {},
        onGetNewCode = {},
        onNavigateToBack = {},
        codeLength = CodeState.CODE_LENGTH,
        hideToolbar = false,
    )
}
