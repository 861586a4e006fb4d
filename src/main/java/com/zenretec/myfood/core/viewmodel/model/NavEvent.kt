/*
 * Navigation requests a view model can emit: open a route with optional arguments, pop back to a
 * route, go back one step or to the root, open a bottom sheet by id, or pass a keyed result back.
 */
package com.zenretec.myfood.core.viewmodel.model

sealed class NavEvent {
  data class To(
    val route: String,
    val args: Map<String, Any?>? = null,
  ) : NavEvent()

  data class BackTo(
    val route: String,
    val inclusive: Boolean = false,
  ) : NavEvent()

  data object Back : NavEvent()

  data object BackToRoot : NavEvent()

  data class ShowBottomSheet<out T>(
    val sheetId: String,
    val args: Map<String, Any?>? = null,
    val expanded: Boolean = false,
    val onResultCallback: () -> Unit = {},
  ) : NavEvent()

  data class Result(
    val key: String,
    val value: Any?,
  ) : NavEvent()
}
