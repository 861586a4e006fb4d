/*
 * Bundles eight callbacks, two nullable Booleans, a CheckoutViewModel and three Ints into one
 * object that can be invoked with a Composer and an Int. Invoking it passes everything on to
 * checkoutScreenLambda5.
 */
package com.zenretec.myfood.features.checkout.ui

import androidx.compose.runtime.Composer
import com.zenretec.myfood.features.checkout.viewmodel.CheckoutViewModel

class CheckoutScreenKtExternalSyntheticLambda5(
    val field0: Function0<Unit>,
    val field1: Function1<Any?, Unit>,
    val field2: Function0<Unit>,
    val field3: Function0<Unit>,
    val field4: Function0<Unit>,
    val field5: Function1<Any?, Unit>,
    val field6: Function1<Any?, Unit>,
    val field7: Function0<Unit>,
    val field8: Boolean?,
    val field9: Boolean?,
    val field10: CheckoutViewModel,
    val field11: Int,
    val field12: Int,
    val field13: Int
) : Function2<Composer?, Int, Unit> {
    /**
     * The fields are passed by position in declaration order, with composer and changed added
     * last. Any change to a field's order or type must match the parameter list of
     * checkoutScreenLambda5.
     */
    public override fun invoke(composer: Composer?, changed: Int): Unit = checkoutScreenLambda5(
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
        composer,
        changed
    )
}
