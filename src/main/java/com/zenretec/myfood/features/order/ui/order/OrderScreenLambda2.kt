/*
 * Stores every argument for one orderScreenLambda call so that the call can run later as a plain
 * (Composer, Int) function.
 */
package com.zenretec.myfood.features.order.ui.order

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier

class OrderScreenLambda2(
    private val item: OrderItem,
    private val isActiveTab: Boolean,
    private val onOrderDetailsClick: (OrderItem) -> Unit,
    private val onRepeatOrder: (OrderItem, Int, Int, Int) -> Unit,
    private val onStartEarlyClick: () -> Unit,
    private val modifier: Modifier,
    private val isFirst: Boolean,
    private val changed: Int,
    private val defaultBits: Int,
) : Function2<Composer, Int, Unit> {
    /**
     * The stored values go through in declaration order, with changed and defaultBits fixed at
     * construction, and only composer and int are supplied at call time.
     */
    override fun invoke(
        composer: Composer,
        int: Int,
    ) {
        orderScreenLambda(
            item,
            isActiveTab,
            onOrderDetailsClick,
            onRepeatOrder,
            onStartEarlyClick,
            modifier,
            isFirst,
            changed,
            defaultBits,
            composer,
            int,
        )
    }
}
