/*
 * Base for screen view models that keep one UIState in a StateFlow, which subclasses supply as a
 * mutable flow plus a read-only view. updateState swaps in a reducer's result atomically and logs
 * each new state. launchWithErrorHandling runs work in viewModelScope, and uncaught errors are
 * logged under logTag.
 */
package com.zenretec.myfood.core.viewmodel

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zenretec.myfood.core.logging.Logger
import com.zenretec.myfood.core.viewmodel.model.UIState
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

abstract class CoreViewModel<T : UIState> : ViewModel() {
  abstract val logTag: String
  protected abstract val _state: MutableStateFlow<T>

  abstract val state: StateFlow<T>

  /**
   * logTag is read when a failure happens, not when this handler is built, so a subclass value set
   * later is still used.
   */
  private val coroutineExceptionHandler = CoroutineExceptionHandler { _, exception ->
    Log.e(logTag, "coroutineExceptionHandler: Coroutine error: ${exception.message}", exception)
  }

  protected open fun initialize() {
    Log.d(logTag, "initialize: Start state is ${_state.value}.")
    Log.d(logTag, "initialize: initialize viewModel.")
  }

  fun launchWithErrorHandling(block: suspend () -> Unit): Job =
    viewModelScope.launch(coroutineExceptionHandler) { block() }

  fun updateState(reducer: T.(T) -> T) {
    // update repeats the reducer if another writer changed the value in the meantime, so the
    // logging inside can run more than once for one call.
    _state.update { currentState ->
      currentState.reducer(currentState).also { newState ->
        Log.d(logTag, "updateState: State change to")
        Logger.logPretty(logTag, newState, 120)
      }
    }
  }

  override fun onCleared() {
    super.onCleared()
    Log.d(logTag, "onCleared: ViewModel cleared")
  }
}
