/*
 * Connects navigation commands to Compose screens. handleNavigationAction carries out each
 * NavigationAction on a NavHostController. sharedViewModel scopes a Koin view model to the
 * enclosing nested graph. consumeResultAsState reads once the value that NavigateBackWithResult
 * left in the saved state handle.
 */
package com.zenretec.myfood.core.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.lifecycle.ViewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import org.koin.compose.viewmodel.koinViewModel

suspend fun CoreNavigator.navToAuthGraph(){
    clearBackStackAndNavigate(Screens.PhoneScreen())
}

fun NavHostController.handleNavigationAction(action: NavigationAction) {
    when (action) {
        is NavigationAction.Navigate -> {
            this.navigate(action.destination, action.navOptions)
        }

        is NavigationAction.NavigateUp -> {

                this.navigateUp()
        }

        is NavigationAction.NavigateToTopDestination -> {
            // Top destinations navigate by their route value rather than by the destination
            // object.
            this.navigate(
                action.destination.route,
                action.navOptions
            )
        }

        is NavigationAction.PopTo -> {
            this.popBackStack(action.destination, action.inclusive)
        }

        is NavigationAction.ClearBackStackAndNavigate -> {
            // Popping the graph itself inclusively empties the whole back stack before the new
            // destination is pushed (its start destination may already have been popped).
            this.popBackStack(this.graph.id, true)

            this.navigate(action.destination)
        }

        is NavigationAction.NavigateBackWithResult<*> -> {
            // With no previous entry the result is dropped, but navigateUp still runs.
            this.previousBackStackEntry?.savedStateHandle?.set(
                action.key,
                action.result
            )
            this.navigateUp()
        }
    }
}

@Composable
inline fun <reified T : ViewModel> NavBackStackEntry.sharedViewModel(
    navController: NavHostController
): T {
    val parentGraphRoute = destination.parent?.route
    // Without a parent graph route the view model is scoped to this entry alone, so it is not
    // shared.
    return if (parentGraphRoute == null) {
        koinViewModel()
    } else {
        // Keyed on this entry so the lookup runs once per entry; getBackStackEntry throws if the
        // parent route is not on the back stack.
        val parentGraphEntry = remember(this) {
            navController.getBackStackEntry(parentGraphRoute)
        }
        koinViewModel(viewModelStoreOwner = parentGraphEntry)
    }
}

@Composable
fun <T> NavBackStackEntry.consumeResultAsState(key: String): State<T?> {
    val savedStateHandle = this.savedStateHandle
    // Unkeyed remember reads the handle once; removing the value right away stops later reads from
    // delivering the same result again, and the state stays null if nothing was stored.
    return remember {
        val state = mutableStateOf<T?>(value = null)
        savedStateHandle.get<T>(key = key)?.let {
            state.value = it
            savedStateHandle.remove<T>(key = key)
        }
        state
    }
}
