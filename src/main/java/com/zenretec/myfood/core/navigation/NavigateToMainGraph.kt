/*
 * Navigates to the main graph without clearing the back stack first.
 */
package com.zenretec.myfood.core.navigation

suspend fun navigateToMainGraph(navigator: CoreNavigator) {
    navigator.navigate(
        Graphs.MainGraph
    )
}
