/*
 * Renders the name input content in an IDE preview under the app theme, using a default state and
 * no-op callbacks.
 */
package com.zenretec.myfood.features.auth.ui.name

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import com.zenretec.myfood.resources.themes.MFoodTheme

@Preview(name = "Light Theme")
@Composable
private fun NameScreenPreview() {
    MFoodTheme {
        Surface(
            modifier = Modifier.fillMaxSize(),
            color = MFoodTheme.colors.bgBase
        ) {
            // The default NameState has an empty name and Idle status, and showSkip is false, so
            // only the no-skip layout is previewed.
            NameInputScreenContent(
                state = NameState(),
                showSkip = false,
                onNameChange = {},
                onSaveName = {},
                onSkipSaveName = {}
            )
        }
    }
}
