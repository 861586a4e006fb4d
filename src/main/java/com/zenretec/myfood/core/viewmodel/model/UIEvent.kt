/*
 * One-off UI requests: a dialog or bottom sheet built from a UIState, or a snackbar message.
 */
package com.zenretec.myfood.core.viewmodel.model

sealed class UIEvent {
  data class ShowDialog<out T : UIState>(val state: T) : UIEvent()

  data class ShowBottomSheet<out T : UIState>(val state: T) : UIEvent()

  data class ShowSnackbar(val message: String) : UIEvent()
}
