/*
 * Handles taps on the promocode-or-bonuses block by setting one of two shared MutableState flags,
 * which the caller reads to open a modal. Nothing here ever resets those flags. isDisabled is
 * fixed for each instance.
 */
package com.zenretec.myfood.features.checkout.ui

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.waitForUpOrCancellation
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

internal class PromocodeOrBonusesBlockPointerInputHandler(
    private val isDisabled: Boolean,
    private val bonusesSwitch: MutableState<Boolean>,
    private val showCancelModal: MutableState<Boolean>,
    private val showPromocodeModal: MutableState<Boolean>,
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        // When disabled, returns before listening, so taps set no flag.
        if (isDisabled) {
            return
        }

        awaitEachGesture {
            // The Initial pass sees the press before child elements do, and nothing is consumed,
            // so children still get the tap.
            awaitFirstDown(pass = PointerEventPass.Initial)
            // A null result means the gesture was cancelled, for example by moving out of bounds
            // or by consumption elsewhere, so no flag is set.
            val upOrCancel = waitForUpOrCancellation(pass = PointerEventPass.Initial)
            // A completed tap asks to cancel bonuses when they are on, otherwise opens the promocode modal
            if (upOrCancel != null) {
                if (bonusesSwitch.value) {
                    showCancelModal.value = true
                } else {
                    showPromocodeModal.value = true
                }
            }
        }
    }
}
