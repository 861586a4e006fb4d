/*
 * Shows PrivacyScreenContent with a back callback that ignores every call.
 */
package com.zenretec.myfood.features.auth.ui.privacy

import androidx.compose.runtime.Composable

@Composable
internal fun PrivacyScreenWithNoopAction() {
    PrivacyScreenContent(onNavigateToBack = {})
}
