/*
 * Resets navigation to the auth graph by clearing the back stack through the navigator.
 */
package com.zenretec.myfood.core.navigation

suspend fun clearBackStackToAuth(navigator: CoreNavigator) {
    navigator.clearBackStackAndNavigate(Graphs.AuthGraph)
}
