package com.zenretec.myfood.features.auth.ui.phone

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.zenretec.myfood.R
import com.zenretec.myfood.resources.themes.MFoodTheme

/**
 * Cached composable lambdas used by the phone screen: the skip button label
 * and the phone screen content shown inside a full-size surface.
 */
internal object ComposableSingletons {
    internal object PhoneScreenKt {
        // This "lambda" is here to cache a constant lambda into memory. Thus improving the performance of our Composable.
        internal val lambda1701164711: @Composable RowScope.() -> Unit =
            @Composable {
                Text(stringResource(R.string.phone_skip), style = MFoodTheme.typography.bodyLg, color = MFoodTheme.colors.contentPrimary)
            }

        /**
         * Preview-style content: a default PhoneState (empty phone, Idle status), no-op callbacks
         * so nothing navigates or sends a code, and the toolbar shown.
         */
        internal val lambda1579610492: @Composable () -> Unit =
            @Composable {
                PhoneScreenContent(
                    state = PhoneState(),
                    onBack = {},
                    onSkipAuth = {},
                    onNavigateToOffer = {},
                    onNavigateToPrivacy = {},
                    onPhoneNumberChanged = {},
                    onPhoneVerify = {},
                    hideToolbar = false,
                )
            }

        /**
         * Fills the available space and reuses the cached content lambda instead of building a new
         * one on each call.
         */
        internal val lambda103716279: @Composable () -> Unit =
            @Composable {
                Surface(
                    modifier = Modifier.fillMaxSize(),
                    content = lambda1579610492,
                )
            }
    }
}
