/*
 * Navigation events under the program view model package; checkout navigation carries its initial
 * checkout data.
 */
package com.zenretec.myfood.features.program.viewmodel

import com.zenretec.myfood.features.program.model.CheckoutInitialDataModel

sealed interface ProgramNavigationEvent {
    data class NavigateToCheckout(val checkoutData: CheckoutInitialDataModel) : ProgramNavigationEvent
}
