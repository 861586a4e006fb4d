/*
 * Turns navigation requests into NavigationAction values and passes them through a channel to
 * whatever collects navigationActions, so callers never touch navController directly. Each suspend
 * method logs, sends one action, then logs again. The channel has no buffer, so a send suspends
 * until a collector takes the action, and with no collector running the caller stays suspended.
 * Because receiveAsFlow hands each action to a single collector, two collectors would split the
 * actions between them rather than each seeing all of them.
 */
package com.zenretec.myfood.core.navigation

import android.util.Log

import androidx.navigation.NavHostController
import androidx.navigation.NavOptionsBuilder

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow

class MainCoreNavigator(
	override val startDestination: Destination,
	override val navController: NavHostController,
) : CoreNavigator {

	private val logTag = "MainCoreNavigator"
	/**
	 * With no buffer, the second log line in each method runs only after a collector has received
	 * the action.
	 */
	private val _navigationActions = Channel<NavigationAction>()
	override val navigationActions: Flow<NavigationAction> = _navigationActions.receiveAsFlow()

	override suspend fun navigate(
		destination: Destination,
		navOptions: NavOptionsBuilder.() -> Unit,
	) {
		Log.d(logTag, "navigate: Called with destination: $destination")
		_navigationActions.send(NavigationAction.Navigate(destination, navOptions))
		Log.d(logTag, "navigate: Action sent to navigate to ${destination}")
	}

	override suspend fun navigateUp() {
		Log.d(logTag, "navigateUp: Called")
		_navigationActions.send(NavigationAction.NavigateUp)
		Log.d(logTag, "navigateUp: Action sent to navigate up")
	}

	override suspend fun navigateToTopDestination(
		destination: TopDestination,
		navOptions: NavOptionsBuilder.() -> Unit,
	) {
		Log.d(logTag, "navigateToTopDestination: Called with destination: ${destination.route}")
		_navigationActions.send(
			NavigationAction.NavigateToTopDestination(
				destination,
				navOptions
			)
		)
		Log.d(logTag, "navigateToTopDestination: Action sent to navigate to ${destination.route}")
	}

	override suspend fun <T> navigateBackWithResult(key: String, result: T) {
		Log.d(logTag, "navigateBackWithResult: Called with key: $key")
		_navigationActions.send(NavigationAction.NavigateBackWithResult(key, result))
		// The result is logged through its toString, so whatever that returns appears in the debug
		// log.
		Log.d(logTag, "navigateBackWithResult: Action sent. Key = $key | Result = $result")
	}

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
