/*
 * Turns each navigation request into a NavigationAction and passes it through a channel to whoever
 * collects navigationActions, which is where the action is actually carried out. Every method
 * follows the same order: log the call, suspend on send until a collector takes the action, then
 * log again. If nothing is collecting, the calling coroutine stays suspended at send.
 */
package com.zenretec.myfood.core.navigation

import android.util.Log
import androidx.navigation.NavHostController
import androidx.navigation.NavOptionsBuilder
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow

internal class DefaultCoreNavigator(
    override val startDestination: Destination,
    override val navController: NavHostController
) : CoreNavigator {

    private val logTag = "DefaultCoreNavigator"
    /**
     * Created with the default capacity, which is rendezvous: there is no buffer, so each send
     * waits for a matching receive.
     */
    private val _navigationActions = Channel<NavigationAction>()
    /**
     * With receiveAsFlow, each action is delivered to only one collector, so several collectors
     * would split the actions between them rather than each seeing all of them.
     */
    override val navigationActions: Flow<NavigationAction> = _navigationActions.receiveAsFlow()

    override suspend fun navigate(destination: Destination, navOptions: NavOptionsBuilder.() -> Unit) {
        Log.d(logTag, "navigate: Called with destination: $destination")
        _navigationActions.send(NavigationAction.Navigate(destination, navOptions))
        // This log line runs only after a collector has received the action, because send suspends
        // until then.
        Log.d(logTag, "navigate: Action sent to navigate to $destination")
    }

    override suspend fun navigateUp() {
        Log.d(logTag, "navigateUp: Called")
        _navigationActions.send(NavigationAction.NavigateUp)
        Log.d(logTag, "navigateUp: Action sent to navigate up")
    }

    override suspend fun navigateToTopDestination(
        destination: TopDestination,
        navOptions: NavOptionsBuilder.() -> Unit
    ) {
        Log.d(logTag, "navigateToTopDestination: Called with destination: ${destination.route}")
        _navigationActions.send(NavigationAction.NavigateToTopDestination(destination, navOptions))
        Log.d(logTag, "navigateToTopDestination: Action sent to navigate to ${destination.route}")
    }

    override suspend fun <T> navigateBackWithResult(key: String, result: T) {
        Log.d(logTag, "navigateBackWithResult: Called with key: $key")
        _navigationActions.send(NavigationAction.NavigateBackWithResult(key, result))
        Log.d(logTag, "navigateBackWithResult: Action sent. Key = $key | Result = $result")
    }

    /**
     * The inclusive flag is passed through unchanged; whoever handles PopTo decides whether the
     * destination itself is removed.
     */
    override suspend fun popTo(destination: Destination, inclusive: Boolean) {
        Log.d(logTag, "popTo: Called with destination: $destination, inclusive: $inclusive")
        _navigationActions.send(NavigationAction.PopTo(destination, inclusive))
        Log.d(logTag, "popTo: Action sent")
    }

    override suspend fun clearBackStackAndNavigate(destination: Destination) {
        Log.d(logTag, "clearBackStackAndNavigate: Called with destination: $destination")
        _navigationActions.send(NavigationAction.ClearBackStackAndNavigate(destination))
        Log.d(logTag, "clearBackStackAndNavigate: Action sent to navigate to $destination")
    }
}
