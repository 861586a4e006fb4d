/*
 * Suspending shortcut that hands the RATION top destination's route to clearBackStackAndNavigate.
 */
package com.zenretec.myfood.core.navigation

internal suspend fun CoreNavigator.clearBackStackAndNavigateToRation() {
    clearBackStackAndNavigate(TopDestination.RATION.route)
}
