/*
 * Builds the phone-number step of sign-in in Jetpack Compose. PhoneScreen collects PhoneState from
 * a Koin-provided PhoneViewModel, sends analytics to AppMetrica, and turns the view model's
 * one-off events into a call to onNavigateToCode. PhoneScreenContent only draws the state and
 * passes typing and button presses back to the view model through method references. Data thus
 * runs in a loop: input goes to onPhoneNumberChanged, a new state recomposes the field and button,
 * and onPhoneVerify can lead to a NavigateToCodeScreen event. The
 * nonStandartNonCheckoutAuthorization flag mutes both analytics reports and is passed on to the
 * code screen.
 */
package com.zenretec.myfood.features.auth.ui.phone

import androidx.compose.foundation.layout.Column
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
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import org.koin.androidx.compose.koinViewModel
import com.zenretec.myfood.R
import com.zenretec.myfood.core.navigation.ObserveAsEvents
import com.zenretec.myfood.core.navigation.Screens
import com.zenretec.myfood.features.analytics.AppmetricaService
import com.zenretec.myfood.features.auth.ui.components.AuthToolbar
import com.zenretec.myfood.resources.components.MFoodButton
import com.zenretec.myfood.resources.components.MFoodPhoneInput
import com.zenretec.myfood.resources.themes.MFoodTheme

@Composable
fun PhoneScreen(
    onBack: (() -> Unit)? = null,
    onNavigateToSkip: () -> Unit,
    onNavigateToOffer: () -> Unit,
    onNavigateToPrivacy: () -> Unit,
    onNavigateToCode: (codeScreen: Screens.CodeScreen) -> Unit,
    model: PhoneViewModel = koinViewModel(),
    nonStandartNonCheckoutAuthorization: Boolean = false,
    hideToolbar: Boolean = false,
) {
    // Lifecycle-aware collection stops reading the state while the screen is below the STARTED
    // state, so nothing recomposes in the background.
    val state by model.state.collectAsStateWithLifecycle()
    val context = LocalContext.current

    // Keyed on the boolean, the effect reruns only when isNumberEntered() flips. It reports once
    // for each time it becomes true, so deleting a digit and typing it again reports a second
    // time. It also reports on first composition if a full number is already present.
    LaunchedEffect(state.isNumberEntered()) {
        // Вызывается если поменялся статус
        if (state.isNumberEntered() && !nonStandartNonCheckoutAuthorization) {
            AppmetricaService.reportInputPhone(context)
        }
    }

    // Events are one-off, unlike state, so a navigation happens once per emission and is not
    // replayed on recomposition.
    com.zenretec.myfood.core.navigation.ObserveAsEvents(model.event) { navigationEvent ->
        when (navigationEvent) {
            is PhoneEvent.NavigateToCodeScreen -> {
                if (!nonStandartNonCheckoutAuthorization) {
                    AppmetricaService.reportSignContinue(context)
                }
                // copy keeps the view model's arguments and overwrites only the flag, so the code
                // screen learns which flow it is part of.
                onNavigateToCode(
                    navigationEvent.codeScreenArg.copy(
                        nonStandartNonCheckoutAuthorization = nonStandartNonCheckoutAuthorization
                    )
                )
            }
        }
    }
    PhoneScreenContent(
        state = state,
        onBack = onBack,
        onSkipAuth = onNavigateToSkip,
        onNavigateToOffer = onNavigateToOffer,
        onNavigateToPrivacy = onNavigateToPrivacy,
        onPhoneNumberChanged = model::onPhoneNumberChanged,
        onPhoneVerify = model::onPhoneVerify,
        hideToolbar = hideToolbar
    )
}

/**
 * Stateless and driven only by parameters, so it can be shown with any PhoneState.
 */
@Composable
fun PhoneScreenContent(
    state: PhoneState,
    onBack: (() -> Unit)? = null,
    onSkipAuth: () -> Unit,
    onNavigateToOffer: () -> Unit,
    onNavigateToPrivacy: () -> Unit,
    onPhoneNumberChanged: (String) -> Unit,
    onPhoneVerify: () -> Unit,
    hideToolbar: Boolean
) {
    Column(
        modifier = Modifier.fillMaxSize(),
    ) {
        // When hidden, both the back action and the skip button are gone, leaving the user no skip
        // from this screen.
        if (!hideToolbar) {
            AuthToolbar(
                onNavigateToBack = onBack,
                actions = {
                    TextButton(onClick = onSkipAuth) {
                        Text(stringResource(R.string.title_skip))
                    }
                }
            )
        }
        Column(
            modifier = Modifier.padding(horizontal = MFoodTheme.size.size24),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Spacer(modifier = Modifier.height(MFoodTheme.size.size40))
            Text(
                text = stringResource(R.string.phone_title),
                color = MFoodTheme.colors.contentPrimary,
                textAlign = TextAlign.Center,
                style = MFoodTheme.typography.titleLg,
            )
            Spacer(modifier = Modifier.height(MFoodTheme.size.size8))
            Text(
                text = stringResource(R.string.phone_subtitle),
                color = MFoodTheme.colors.contentPrimary,
                textAlign = TextAlign.Center,
                style = MFoodTheme.typography.bodyLg,
            )

            Spacer(modifier = Modifier.height(MFoodTheme.size.size24))
            // The field shows "+7" as a fixed prefix next to state.phone. An Error status turns on
            // both the error styling and the invalid-number text.
            MFoodPhoneInput(
                value = state.phone,
                onValueChange = onPhoneNumberChanged,
                placeholderText = stringResource(R.string.phone_placeholder),
                modifier = Modifier.fillMaxWidth(),
                numberCode = "+7",
                isError = state.status is PhoneState.Status.Error,
                supportingText = if (state.status is PhoneState.Status.Error) stringResource(R.string.phone_error_invalid) else null
            )
            Spacer(modifier = Modifier.height(MFoodTheme.size.size40))
            MFoodButton(
                text = stringResource(R.string.phone_button_get_code),
                onClick = onPhoneVerify,
                modifier = Modifier.fillMaxWidth(),
                enabled = state.isNumberEntered() && state.status != PhoneState.Status.Error,
            )
            Spacer(modifier = Modifier.height(MFoodTheme.size.size12))
            OfferText(
                onOfferClick = onNavigateToOffer,
                onPrivacyPolicyClick = onNavigateToPrivacy,
                modifier = Modifier.fillMaxWidth()
            )
        }
    }
}

@Preview
@Composable
private fun Preview() {
    MFoodTheme {
        // No-op callbacks make every navigation do nothing; the view model comes from the
        // koinViewModel() default.
        PhoneScreen(onNavigateToSkip = {}, onNavigateToOffer = {}, onNavigateToPrivacy = {}, onNavigateToCode = {})
    }
}
