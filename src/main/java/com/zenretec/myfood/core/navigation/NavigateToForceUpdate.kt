package com.zenretec.myfood.core.navigation

/**
 * Clears the back stack, so back cannot leave the force-update screen.
 */
suspend fun CoreNavigator.navigateToForceUpdate() {
    clearBackStackAndNavigate(Graphs.ForceUpdateGraph)
}
