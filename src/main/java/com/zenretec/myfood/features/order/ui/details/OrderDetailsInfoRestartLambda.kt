/*
 * Captures every argument of one OrderDetailsInfo call, covering plan, payment and deliveries
 * state, texts, flags and callbacks, plus its masks. Invoking it with a Composer and flags passes
 * them all, unchanged, to restartOrderDetailsInfo and returns that result.
 */
package com.zenretec.myfood.features.order.ui.details

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier

// Recomposition callback: forwards the captured arguments and the change/default masks.
class OrderDetailsInfoRestartLambda(
    val modifier: Modifier,
    val value1: Int,
    val callback2: Function0<*>,
    val callback3: Function0<*>,
    val planInfoState: PlanInfoState,
    val paymentInfoState: PaymentInfoState,
    val deliveriesState: DeliveriesState,
    val callback7: Function1<*, *>,
    val callback8: Function1<*, *>,
    val callback9: Function1<*, *>,
    val callback10: Function2<*, *, *>,
    val text11: String,
    val value12: Int,
    val callback13: Function0<*>,
    val callback14: Function0<*>,
    val flag15: Boolean,
    val text16: String,
    val callback17: Function0<*>,
    val changed: Int,
    val changed1: Int,
    val defaults: Int
) : Function2<Composer, Int, Any?> {

    override fun invoke(composer: Composer, flags: Int): Any? {
        // The eighteen values need two changed masks but one defaults mask. A changed mask packs
        // three bits per parameter, ten parameters per Int, while a defaults mask uses one bit
        // each. Order is positional, so keep it aligned with restartOrderDetailsInfo.
        return restartOrderDetailsInfo(
            modifier, value1, callback2, callback3, planInfoState, paymentInfoState, deliveriesState,
            callback7, callback8, callback9, callback10, text11, value12, callback13, callback14, flag15,
            text16, callback17, changed, changed1, defaults, composer, flags
        )
    }
}
