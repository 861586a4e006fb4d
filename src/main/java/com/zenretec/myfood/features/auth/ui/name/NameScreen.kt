/*
 * Renders the name-entry step of the auth flow and connects it to NameViewModel. NameScreen
 * collects the view model's state and skip flag with lifecycle awareness and passes its one-shot
 * navigation event to the caller. It then hands plain values and callbacks to
 * NameInputScreenContent, which never touches the view model directly. That content lays out a
 * title, a text field and a single button slot that AnimatedSwitchButton fills with either a skip
 * button or a continue button.
 */
package com.zenretec.myfood.features.auth.ui.name

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.zenretec.myfood.R
import com.zenretec.myfood.core.navigation.ObserveAsEvents
import com.zenretec.myfood.resources.components.MFoodButton
import com.zenretec.myfood.resources.components.MFoodButtonSecondary
import com.zenretec.myfood.resources.components.MFoodTextInput
import com.zenretec.myfood.resources.themes.MFoodTheme
import org.koin.androidx.compose.koinViewModel

@Composable
fun NameScreen(
    onNavigateToRation: () -> Unit,
    model: NameViewModel = koinViewModel(),
) {
    val state by model.state.collectAsStateWithLifecycle()
    val showSkip by model.showSkip.collectAsStateWithLifecycle()
    // Navigation comes from the event flow rather than from state, so onNavigateToRation runs once
    // for each emitted NavigateToRation.
    ObserveAsEvents(
        flow = model.event
    ) { event: NameEvent ->
        when (event) {
            NameEvent.NavigateToRation -> onNavigateToRation()
        }
    }
    NameInputScreenContent(
        state = state,
        onNameChange = model::onNameChange,
        showSkip = showSkip,
        onSaveName = model::onSaveName,
        onSkipSaveName = model::onSkipSaveName,
    )
}


@Composable
fun NameInputScreenContent(
    state: NameState,
    onNameChange: (String) -> Unit,
    showSkip: Boolean,
    onSaveName: () -> Unit,
    onSkipSaveName: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = MFoodTheme.size.size24),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Spacer(Modifier.height(MFoodTheme.size.size40))
        Text(
            text = stringResource(R.string.name_title),
            color = MFoodTheme.colors.contentPrimary,
            style = MFoodTheme.typography.titleLg,
        )
        Spacer(Modifier.height(MFoodTheme.size.size24))
        MFoodTextInput(
            value = state.name,
            onValueChange = onNameChange,
            modifier = Modifier.fillMaxWidth(),
            placeholder = stringResource(R.string.name_placeholder),
        )
        Spacer(Modifier.height(MFoodTheme.size.size24))
        // Continue is enabled only when the name has a non-whitespace character: "   " disables it
        // and "Al" enables it.
        val isFirstButtonEnabled = state.name.isNotBlank()
        AnimatedSwitchButton(
            showSkip = showSkip,
            onClickFirstButton = onSaveName,
            onClickSecondButton = onSkipSaveName,
            firstButtonEnabled = isFirstButtonEnabled,
            modifier = Modifier.fillMaxWidth(),
        )
    }
}

@Composable
private fun AnimatedSwitchButton(
    showSkip: Boolean,
    onClickFirstButton: () -> Unit,
    onClickSecondButton: () -> Unit,
    firstButtonEnabled: Boolean,
    modifier: Modifier = Modifier,
) {
    // The dp size is converted to whole pixels because the slide offset lambdas work in pixels.
    val offsetPx = with(LocalDensity.current) { MFoodTheme.size.size8.roundToPx() }

    // The incoming button starts its own width plus offsetPx to the right, and the outgoing one
    // leaves the same distance to the left. With a width of 300 and an offsetPx of 16, it enters
    // at 316 and exits to -316. The direction is the same whichever way showSkip flips, and keying
    // on the boolean animates only when it changes.
    AnimatedContent(
        targetState = showSkip,
        transitionSpec =
            {
                slideInHorizontally { offsetPx + it } togetherWith slideOutHorizontally { -offsetPx - it }
            },
        contentKey = { it },
    ) { isSkip ->
        if (isSkip) {
            // firstButtonEnabled applies only to the continue button, because the skip button is
            // given no enabled argument.
            MFoodButtonSecondary(
                text = stringResource(R.string.name_skip),
                onClick = onClickSecondButton,
                modifier = modifier,
            )
        } else {
            MFoodButton(
                text = stringResource(R.string.continue_text),
                onClick = onClickFirstButton,
                modifier = modifier,
                enabled = firstButtonEnabled,
            )
        }
    }
}

@Preview
@Composable
private fun Preview() =
    MFoodTheme {
        // The preview relies on the default koinViewModel() argument and passes an empty
        // navigation callback.
        NameScreen({})
    }
