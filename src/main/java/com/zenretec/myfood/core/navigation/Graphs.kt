/*
 * Groups the navigation graph identifiers as serializable singleton Destinations. The interface
 * declares no members and only acts as a namespace, so code refers to Graphs.MainGraph and the
 * like.
 */
package com.zenretec.myfood.core.navigation

import kotlinx.serialization.Serializable

interface Graphs {
    @Serializable
    data object AppStartGraph : Destination

    @Serializable
    data object AuthGraph : Destination

    @Serializable
    data object MainGraph : Destination

    @Serializable
    data object ForceUpdateGraph : Destination

    @Serializable
    data object OrderGraph : Destination

    @Serializable
    data object RationGraph : Destination

    @Serializable
    data object ProfileGraph : Destination
}
