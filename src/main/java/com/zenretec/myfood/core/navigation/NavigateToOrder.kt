/*
 * Goes to the ORDER route through navigate, not clearBackStackAndNavigate.
 */
package com.zenretec.myfood.core.navigation

internal suspend fun CoreNavigator.navigateToOrder() {
    navigate(TopDestination.ORDER.route)
}
