/*
 * Matches a top destination to the current NavDestination by comparing routes after removing the
 * Screens package prefix and a trailing Graph or Screen, so "HomeGraph" and "HomeScreen" both
 * become "Home".
 */
package com.zenretec.myfood.core.extensions

import androidx.navigation.NavDestination
import com.zenretec.myfood.core.navigation.TopDestination

private fun String?.cleanRoute(): String? = this
    ?.removePrefix("com.zenretec.myfood.core.navigation.Screens.")
    ?.removeSuffix("Graph")
    ?.removeSuffix("Screen")

fun TopDestination.matches(destination: NavDestination?): Boolean {

    val current = route
        .toString()
        .cleanRoute()

    val screen = destination?.route.cleanRoute()

    // A null or blank top route never matches, even when the destination route is also null or
    // blank.
    return !current.isNullOrBlank() && screen == current
}
