/*
 * Shows the privacy policy screen: a back-navigation toolbar above a scrolling, centered column
 * with a title and the policy text. PrivacyScreen only forwards its back callback to
 * PrivacyScreenContent. That function reads the raw privacy_policy resource into one string and
 * passes it to LegalText. The preview renders the screen inside MFoodTheme with a no-op back
 * action.
 */
package com.zenretec.myfood.features.auth.ui.privacy

import android.content.Context
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.material3.Text
import com.zenretec.myfood.R
import com.zenretec.myfood.features.auth.ui.components.AuthToolbar
import com.zenretec.myfood.features.auth.ui.components.LegalText
import com.zenretec.myfood.resources.themes.MFoodTheme

@Composable
fun PrivacyScreen(
    onNavigateToBack: () -> Unit,
) {
    PrivacyScreenContent(
        onNavigateToBack = onNavigateToBack,
    )
}

@Composable
fun PrivacyScreenContent(
    onNavigateToBack: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val context = LocalContext.current
    // remember has no keys, so the file is read on the first composition and reused on
    // recompositions; that first read runs synchronously while composing.
    val privacyText = remember { parsePrivacyPolicyFile(context) }

    Column {
        AuthToolbar(
            onNavigateToBack = onNavigateToBack,
        )
        // The caller's modifier applies only to this inner column, so the toolbar sits outside the
        // scroll and stays in place while the text scrolls.
        Column(
            modifier = modifier
                .fillMaxSize()
                .padding(horizontal = MFoodTheme.size.size16)
                .verticalScroll(rememberScrollState()),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Spacer(modifier = Modifier.height(MFoodTheme.size.size16))
            Text(
                text = stringResource(id = R.string.privacy_title),
                style = MFoodTheme.typography.titleLg,
                color = MFoodTheme.colors.contentPrimary,
            )
            Spacer(modifier = Modifier.height(MFoodTheme.size.size16))
            LegalText(text = privacyText)
            Spacer(modifier = Modifier.height(MFoodTheme.size.size24))
        }
    }
}

private fun parsePrivacyPolicyFile(context: Context): String {
    // use closes the reader and its stream even if readText throws; the whole file becomes one
    // string.
    return context.resources.openRawResource(R.raw.privacy_policy)
        .bufferedReader()
        .use { it.readText() }
}

@Preview
@Composable
private fun Preview() {
    MFoodTheme {
        PrivacyScreen(
            onNavigateToBack = {},
        )
    }
}
