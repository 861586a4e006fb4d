/*
 * Contract for app navigation: callers suspend while requesting moves by Destination, and
 * consumers can collect navigationActions. The NavHostController and start destination are exposed
 * for the host.
 */
package com.zenretec.myfood.core.navigation

import androidx.navigation.NavHostController
import androidx.navigation.NavOptionsBuilder
import kotlinx.coroutines.flow.Flow

interface CoreNavigator {
    val navController: NavHostController
    val startDestination: Destination
    val navigationActions: Flow<NavigationAction>

    suspend fun navigate(destination: Destination, navOptions: NavOptionsBuilder.() -> Unit = {})
    suspend fun navigateToTopDestination(destination: TopDestination, navOptions: NavOptionsBuilder.() -> Unit = {})
    suspend fun navigateUp()

    suspend fun clearBackStackAndNavigate(destination: Destination)
    suspend fun popTo(destination: Destination, inclusive: Boolean = false)

    suspend fun <T> navigateBackWithResult(key: String, result: T)
}
