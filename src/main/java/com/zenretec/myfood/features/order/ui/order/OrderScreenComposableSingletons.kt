/*
 * Holds composable lambdas as properties of an object, so each lambda is created once and the same
 * instance is reused wherever it is passed. One fills a lazy-list item with the loading section,
 * one supplies a button label, and one renders OrderScreenContent with fixed sample state and
 * no-op callbacks.
 */
package com.zenretec.myfood.features.order.ui.order

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.zenretec.myfood.R
import com.zenretec.myfood.resources.themes.MFoodTheme

object OrderScreenComposableSingletons {

    /**
     * The LazyItemScope receiver lets this serve as the content of a lazy-list item.
     */
    internal val loadingSectionLambda: @Composable LazyItemScope.() -> Unit = @Composable {
        LoadingSection()
    }

    /**
     * The RowScope receiver matches the content slot of Material3 buttons; the label is themed
     * text from a string resource.
     */
    internal val orderLoginButtonLambda: @Composable RowScope.() -> Unit = @Composable {
        Text(
            text = stringResource(id = R.string.order_login_button),
            color = MFoodTheme.colors.contentPrimary,
            style = MFoodTheme.typography.labelLg
        )
    }

    internal val orderScreenContentLambda: @Composable () -> Unit = @Composable {
        OrderScreenContent(
            state = OrderState(
                orders = List(5) {
                    OrderItem(
                        isExpanded = false,
                        id = 123457,
                        title = "Просто",
                        status = OrderStatusState.Suspended,
                        createdAt = "2024-02-02 14:03:04",
                        price = 0,
                        paid = 13490,
                        left = 0,
                        deliveries_total = 2,
                        deliveries_left = 2,
                        people_left = 10,
                        people_count = 2,
                        delivery_date_start = "2025-03-15",
                        delivery_date_end = "2025-04-10",
                        symbolic_title = listOf("")
                    )
                },
                hasLoadError = true
            ),
            onAddClick = {},
            onRetryLoadOrders = {},
            onLoginClick = {},
            onRetryLoadOrderById = {},
            onBack = {},
            onNearestDeliveryDatesClick = {},
            onCardClick = { _, _, _, _ -> },
            onOrderSettingsClick = {}
        )
    }
}
