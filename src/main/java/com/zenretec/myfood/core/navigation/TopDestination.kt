package com.zenretec.myfood.core.navigation

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.zenretec.myfood.R

/**
 * The tabs of the main screen; route is the nested graph each tab opens.
 */
enum class TopDestination(
    val route: Destination,
    @StringRes val label: Int,
    @DrawableRes val icon: Int,
) {
    RATION(Graphs.RationGraph, R.string.destination_top_ration, R.drawable.ic_destination_top_ration),
    ORDER(Graphs.OrderGraph, R.string.destination_top_order, R.drawable.ic_destination_top_order),
    PROFILE(Graphs.ProfileGraph, R.string.destination_top_profile, R.drawable.ic_destination_top_profile),
}
