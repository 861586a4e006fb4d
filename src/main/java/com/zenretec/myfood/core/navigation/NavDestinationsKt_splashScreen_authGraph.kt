/*
 * Clears the back stack and navigates to the auth graph in one navigator call.
 */
package com.zenretec.myfood.core.navigation

internal suspend fun navigateToAuthGraph(
    navigator: CoreNavigator
) {
    navigator.clearBackStackAndNavigate(Graphs.AuthGraph)
}
