/*
 * Shows the outcome of a profile deletion. A null or empty error counts as success and anything
 * else as failure, and the image, title, subtitle and button all switch on that one flag. On
 * success, both the back gesture and the button call onNavigateToMain. On failure, the button
 * calls onNavigateToBack and back presses are not intercepted here.
 */
package com.zenretec.myfood.features.profile.ui.mydata

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.zenretec.myfood.R
import com.zenretec.myfood.resources.components.MFoodButton
import com.zenretec.myfood.resources.components.VerticalSpacer
import com.zenretec.myfood.resources.themes.MFoodTheme

@Composable
fun DeleteProfileResultScreen(
    error: String? = null,
    onNavigateToMain: () -> Unit,
    onNavigateToBack: () -> Unit,
) {
    // An empty string is treated like null, so an error of "" still renders the success variant.
    val isSuccess = error.isNullOrEmpty()
    // Only a non-empty error is kept. For example, error = "timeout" shows the failure title with
    // "timeout" as the subtitle, while null falls back to the deleted-subtitle resource.
    val errorMessage = error?.takeIf { it.isNotEmpty() }

    // This handler is only enabled on success, where it redirects back presses to the main screen.
    // When it is disabled on failure, back falls through to whatever handles it outside this
    // screen.
    BackHandler(enabled = isSuccess) { onNavigateToMain() }

    Column(
        horizontalAlignment = Alignment.CenterHorizontally,
        modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = 32.dp)
    ) {
        107.dp.VerticalSpacer()
        // The takeIf yields the success drawable when isSuccess is true, and null otherwise, which
        // selects the error drawable.
        Image(
            painter = painterResource(R.drawable.delete_profile_success.takeIf { isSuccess } ?: R.drawable.delete_profile_error),
            contentDescription = null,
            modifier = Modifier.size(240.dp)
        )
        20.dp.VerticalSpacer()
        Text(
            text = if (isSuccess) stringResource(R.string.profile_deleted_title) else stringResource(R.string.profile_not_deleted_title),
            color = MFoodTheme.colors.contentPrimary,
            textAlign = TextAlign.Center,
            style = MFoodTheme.typography.titleLg
        )
        8.dp.VerticalSpacer()
        Text(
            text = errorMessage ?: stringResource(R.string.profile_deleted_subtitle),
            color = MFoodTheme.colors.contentTertiary,
            textAlign = TextAlign.Center,
            style = MFoodTheme.typography.bodyLg
        )
        16.dp.VerticalSpacer()
        // The label and the callback are chosen from the same flag, so the button text always
        // matches where it navigates.
        MFoodButton(
            text = if (isSuccess) stringResource(R.string.to_main) else stringResource(R.string.back),
            onClick = if (isSuccess) onNavigateToMain else onNavigateToBack,
            modifier = Modifier
                .height(48.dp)
                .padding(horizontal = 12.dp)
        )
    }
}

@Composable
@Preview
private fun Preview() {
    MFoodTheme {
        // A non-empty error is passed, so the preview renders the failure variant.
        DeleteProfileResultScreen(error = "error", onNavigateToMain = {}, onNavigateToBack = {})
    }
}
