/*
 * Opens the shared documents screen set up for the privacy policy, passing a DocumentState as the
 * destination argument.
 */
package com.zenretec.myfood.core.navigation

import com.zenretec.myfood.R
import com.zenretec.myfood.features.profile.ui.documents.DocumentState

internal class OpenPrivacyPolicyNavigation(
    private val navigator: CoreNavigator
) {
    suspend operator fun invoke() {
        navigator.navigate(
            Screens.DocumentsScreen(
                DocumentState(
                    title = R.string.documents_privacy_policy,
                    url = "https://docs.app.example/politika-konfidetsialnosti"
                )
            )
        )
    }
}
