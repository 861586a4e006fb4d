/*
 * Navigates to WebViewScreen with the URL that was fixed when this object was constructed.
 */
package com.zenretec.myfood.core.navigation

internal class OpenWebViewNavigation(
    private val navigator: CoreNavigator,
    private val url: String
) {
    suspend operator fun invoke() {
        navigator.navigate(Screens.WebViewScreen(url))
    }
}
