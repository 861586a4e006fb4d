/*
 * Passes the ration top destination's route to the navigator's clearBackStackAndNavigate call.
 */
package com.zenretec.myfood.core.navigation

suspend fun clearBackStackToRation(navigator: CoreNavigator) {
    navigator.clearBackStackAndNavigate(TopDestination.RATION.route)
}
