/*
 * Sealed set of navigation commands, each holding only the data needed to carry it out;
 * NavHostController.handleNavigationAction executes them through an exhaustive when, so each new
 * case needs a branch there.
 */
package com.zenretec.myfood.core.navigation

import androidx.navigation.NavOptionsBuilder

sealed interface NavigationAction {

    data object NavigateUp : NavigationAction

    data class Navigate(
        val destination: Destination,
        val navOptions: NavOptionsBuilder.() -> Unit = {}
    ) : NavigationAction

    data class NavigateToTopDestination(
        val destination: TopDestination,
        val navOptions: NavOptionsBuilder.() -> Unit = {}
    ) : NavigationAction

    data class PopTo(
        val destination: Destination, val inclusive: Boolean
    ) : NavigationAction

    data class ClearBackStackAndNavigate(
        val destination: Destination
    ) : NavigationAction

    /**
     * The result is written to the previous back-stack entry's saved state under key before
     * navigating up.
     */
    data class NavigateBackWithResult<T>(val key: String, val result: T) : NavigationAction
}
