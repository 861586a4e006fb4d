/*
 * Holds the full argument set of one OrderDetailsScreen call: the state, the snackbar host, an
 * address, an item list, a flag and thirty-three callbacks. Alongside these it keeps four changed
 * masks and two defaults masks. Invoking it with a Composer and flags forwards everything, in
 * declaration order, to restartOrderDetailsScreen and returns its result.
 */
package com.zenretec.myfood.features.order.ui.details

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composer
import com.zenretec.myfood.core.domain.address.model.Address

// Recomposition callback: forwards the captured arguments and the change/default masks.
class OrderDetailsScreenRestartLambda(
    val state: OrderDetailsState,
    val snackbarHostState: SnackbarHostState,
    val callback2: Function0<*>,
    val callback3: Function0<*>,
    val callback4: Function1<*, *>,
    val callback5: Function0<*>,
    val callback6: Function1<*, *>,
    val callback7: Function1<*, *>,
    val callback8: Function0<*>,
    val callback9: Function1<*, *>,
    val callback10: Function1<*, *>,
    val callback11: Function0<*>,
    val callback12: Function0<*>,
    val callback13: Function0<*>,
    val callback14: Function2<*, *, *>,
    val callback15: Function1<*, *>,
    val callback16: Function1<*, *>,
    val callback17: Function1<*, *>,
    val callback18: Function0<*>,
    val callback19: Function1<*, *>,
    val callback20: Function2<*, *, *>,
    val callback21: Function1<*, *>,
    val callback22: Function1<*, *>,
    val callback23: Function0<*>,
    val callback24: Function0<*>,
    val callback25: Function0<*>,
    val callback26: Function0<*>,
    val flag27: Boolean,
    val callback28: Function0<*>,
    val items: List<*>,
    val address: Address,
    val callback31: Function1<*, *>,
    val callback32: Function1<*, *>,
    val callback33: Function0<*>,
    val callback34: Function0<*>,
    val callback35: Function0<*>,
    val callback36: Function1<*, *>,
    val changed: Int,
    val changed1: Int,
    val changed2: Int,
    val changed3: Int,
    val defaults: Int,
    val defaults1: Int
) : Function2<Composer, Int, Any?> {

    override fun invoke(composer: Composer, flags: Int): Any? {
        // Thirty-seven parameters at three bits each fill four changed Ints (ten parameters per
        // Int, since 37 rounds up to 40), and at one bit each they fill two defaults Ints (31 per
        // Int). Adding or removing a screen parameter therefore changes these counts. Because most
        // callbacks share erased types such as Function0 or Function1, a misordered argument here
        // still compiles, so keep this list in exact step with the field list and the parameters
        // of restartOrderDetailsScreen.
        return restartOrderDetailsScreen(
            state, snackbarHostState, callback2, callback3, callback4, callback5, callback6, callback7, callback8,
            callback9, callback10, callback11, callback12, callback13, callback14, callback15, callback16, callback17,
            callback18, callback19, callback20, callback21, callback22, callback23, callback24, callback25,
            callback26, flag27, callback28, items, address, callback31, callback32, callback33, callback34,
            callback35, callback36, changed, changed1, changed2, changed3, defaults, defaults1,
            composer, flags
        )
    }
}
