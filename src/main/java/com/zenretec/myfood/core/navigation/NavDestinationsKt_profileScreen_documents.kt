/*
 * Pushes the documents screen onto the navigator, passing null as its only argument.
 */
package com.zenretec.myfood.core.navigation

internal suspend fun navigateToDocuments(
    navigator: CoreNavigator
) {
    navigator.navigate(Screens.DocumentsScreen(null))
}
