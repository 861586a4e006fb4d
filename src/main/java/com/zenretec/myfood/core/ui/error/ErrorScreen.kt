/*
 * Draws a full-screen error view from an AppError: an image, a title and a subtitle, then a
 * primary button and possibly a secondary button that dials support. One remembered boolean
 * records whether retry has been pressed. That flag switches the primary button from retrying to
 * opening the site and reveals the call button. NoInternet is handled separately: its primary
 * button always retries and its call button is always shown.
 */
package com.zenretec.myfood.core.ui.error

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.zenretec.myfood.R
import com.zenretec.myfood.core.extensions.dialPhoneNumber
import com.zenretec.myfood.core.extensions.openSite
import com.zenretec.myfood.resources.components.MFoodButton
import com.zenretec.myfood.resources.components.MFoodButtonSecondary
import com.zenretec.myfood.resources.themes.MFoodTheme

/**
 * onRetry runs on each tap while the primary button is in retry mode. For Broken and Wrong that is
 * only the first tap; for NoInternet it is every tap.
 */
@Composable
fun ErrorScreen(error: AppError, onRetry: () -> Unit) {
    val context = LocalContext.current
    // Set after the first retry; from then on the main button opens the site instead
    val state = remember { mutableStateOf(false) }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(top = 107.dp)
            .padding(horizontal = 32.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Image(
            painter = painterResource(error.imageResId),
            contentDescription = null,
            modifier = Modifier.size(240.dp)
        )

        Spacer(modifier = Modifier.height(20.dp))

        Text(
            text = error.title,
            color = MFoodTheme.colors.contentPrimary,
            textAlign = TextAlign.Center,
            style = MFoodTheme.typography.titleLg
        )

        Spacer(modifier = Modifier.height(8.dp))

        Text(
            text = error.subtitle,
            color = MFoodTheme.colors.contentTertiary,
            textAlign = TextAlign.Center,
            style = MFoodTheme.typography.bodyLg
        )

        Spacer(modifier = Modifier.height(16.dp))

        MFoodButton(
            text = if (state.value && error !is AppError.NoInternet) stringResource(R.string.error_screen_open_site) else stringResource(
                R.string.error_screen_retry
            ),
            onClick = {
                if (state.value && error !is AppError.NoInternet) {
                    // The site URL is read from a string resource through the captured context
                    // when the button is tapped.
                    context.openSite(context.getString(R.string.mfood_url))
                } else {
                    onRetry()
                    // Setting the flag triggers recomposition, so the label and the call button
                    // change right after the first retry.
                    state.value = true
                }
            },
            modifier = Modifier.padding(horizontal = 12.dp)
        )

        Spacer(modifier = Modifier.height(8.dp))

        // For Broken or Wrong the call button stays hidden until the flag is true. The flag lives
        // only in remember, so it resets if the screen leaves composition.
        if (state.value || error is AppError.NoInternet) {
            MFoodButtonSecondary(
                text = stringResource(R.string.error_screen_call),
                onClick = {
                    context.dialPhoneNumber(context.getString(R.string.support_phone_number))
                },
                modifier = Modifier.padding(horizontal = 12.dp)
            )
        }


    }
}

@Preview
@Composable
private fun Preview() {
    MFoodTheme {
        ErrorScreen(AppError.NoInternet, onRetry = {})
    }
}
