/*
 * Stores every argument of one OrderDetailsContent call, along with its two changed masks and one
 * defaults mask. Invoking it with a Composer and flags replays that call through
 * restartOrderDetailsContent and returns whatever that call returns, so the same captured values
 * are reused on each restart.
 */
package com.zenretec.myfood.features.order.ui.details

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier

// Recomposition callback: forwards the captured arguments and the change/default masks.
class OrderDetailsContentRestartLambda(
    val state: OrderDetailsState,
    val flag1: Boolean,
    val callback2: Function1<*, *>,
    val callback3: Function1<*, *>,
    val callback4: Function0<*>,
    val callback5: Function0<*>,
    val callback6: Function1<*, *>,
    val callback7: Function2<*, *, *>,
    val callback8: Function0<*>,
    val callback9: Function0<*>,
    val callback10: Function0<*>,
    val modifier: Modifier,
    val callback12: Function0<*>,
    val changed: Int,
    val changed1: Int,
    val defaults: Int
) : Function2<Composer, Int, Any?> {

    override fun invoke(composer: Composer, flags: Int): Any? {
        // Arguments are passed by position, so the field order must match the parameter order of
        // restartOrderDetailsContent. Swapping two callbacks of the same erased function type
        // would still compile but would wire the wrong handler.
        return restartOrderDetailsContent(
            state, flag1, callback2, callback3, callback4, callback5, callback6, callback7, callback8,
            callback9, callback10, modifier, callback12, changed, changed1, defaults, composer, flags
        )
    }
}
