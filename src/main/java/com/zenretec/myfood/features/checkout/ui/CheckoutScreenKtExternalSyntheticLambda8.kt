/*
 * Holds the full set of inputs for checkoutScreenLambda8 and exposes them as a single function of
 * a Composer and an Int. Those inputs are a SnackbarHostState, a CheckoutScreenState, twenty-seven
 * callbacks, one nullable Boolean and five Ints. The callbacks take zero, one, four or five
 * arguments. Nothing is computed here: invoke is the only behaviour, and it passes the stored
 * values through unchanged.
 */
package com.zenretec.myfood.features.checkout.ui

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composer
import com.zenretec.myfood.features.checkout.model.CheckoutScreenState

/**
 * All thirty-six constructor values are read only by invoke. Because they are matched by position,
 * field0 through field35 must keep the same order and types as the leading parameters of
 * checkoutScreenLambda8.
 */
class CheckoutScreenKtExternalSyntheticLambda8(
    val field0: SnackbarHostState,
    val field1: Function0<Unit>,
    val field2: CheckoutScreenState,
    val field3: Function0<Unit>,
    val field4: Function0<Unit>,
    val field5: Function1<Any?, Unit>,
    val field6: Function1<Any?, Unit>,
    val field7: Function1<Any?, Unit>,
    val field8: Function1<Any?, Unit>,
    val field9: Function1<Any?, Unit>,
    val field10: Function1<Any?, Unit>,
    val field11: Function1<Any?, Unit>,
    val field12: Function1<Any?, Unit>,
    val field13: Function1<Any?, Unit>,
    val field14: Function1<Any?, Unit>,
    val field15: Function4<Any?, Any?, Any?, Any?, Unit>,
    val field16: Function5<Any?, Any?, Any?, Any?, Any?, Unit>,
    val field17: Function0<Unit>,
    val field18: Function0<Unit>,
    val field19: Function1<Any?, Unit>,
    val field20: Function1<Any?, Unit>,
    val field21: Function0<Unit>,
    val field22: Function0<Unit>,
    val field23: Function0<Unit>,
    val field24: Function1<Any?, Unit>,
    val field25: Function1<Any?, Unit>,
    val field26: Function0<Unit>,
    val field27: Function1<Any?, Unit>,
    val field28: Function1<Any?, Unit>,
    val field29: Function1<Any?, Unit>,
    val field30: Boolean?,
    val field31: Int,
    val field32: Int,
    val field33: Int,
    val field34: Int,
    val field35: Int
) : Function2<Composer?, Int, Unit> {
    /**
     * The thirty-six fields go first in index order, and the composer and changed values from the
     * caller are appended as the final two arguments.
     */
    public override fun invoke(composer: Composer?, changed: Int): Unit = checkoutScreenLambda8(
        field0,
        field1,
        field2,
        field3,
        field4,
        field5,
        field6,
        field7,
        field8,
        field9,
        field10,
        field11,
        field12,
        field13,
        field14,
        field15,
        field16,
        field17,
        field18,
        field19,
        field20,
        field21,
        field22,
        field23,
        field24,
        field25,
        field26,
        field27,
        field28,
        field29,
        field30,
        field31,
        field32,
        field33,
        field34,
        field35,
        composer,
        changed
    )
}
