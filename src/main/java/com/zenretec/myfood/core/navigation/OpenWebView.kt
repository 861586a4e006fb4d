/*
 * Pushes a web view screen for link, with the call wrapped in runBlocking.
 */
package com.zenretec.myfood.core.navigation

import kotlinx.coroutines.runBlocking

suspend fun openWebView(navigator: CoreNavigator, link: String) {
    runBlocking {
        navigator.navigate(
            Screens.WebViewScreen(link)
        )
    }
}
