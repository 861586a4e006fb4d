/*
 * Holds two reusable composable lambdas for the my-data screen. One draws the delete button's
 * label in the theme's primary content color and large label style. The other renders
 * MyDataScreenContent with a fixed, non-loading sample state and seven no-op callbacks.
 */
package com.zenretec.myfood.features.profile.ui.mydata

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.zenretec.myfood.R
import com.zenretec.myfood.features.profile.ui.mydata.state.MyDataState
import com.zenretec.myfood.resources.themes.MFoodTheme

@Suppress("TestFunctionName", "FunctionName")
internal object ComposableSingletonsMyDataScreenKt {
    /**
     * The RowScope receiver means this lambda can only be invoked inside content that provides a
     * RowScope.
     */
    @JvmField
    val lambdaMinus1657813639: @Composable RowScope.() -> Unit =
        {
            Text(
                text = stringResource(R.string.my_data_button_delete),
                color = MFoodTheme.colors.contentPrimary,
                style = MFoodTheme.typography.labelLg,
            )
        }

    /**
     * The seven empty lambdas fill MyDataScreenContent's callback parameters by position, so none
     * of the screen's interactions has any effect here.
     */
    @JvmField
    val lambda1582041610: @Composable () -> Unit =
        {
            MyDataScreenContent(
                MyDataState(
                    name = "Иван",
                    birthday = "27.09.2000",
                    phoneNumber = "+7 900 000-00-00",
                    email = "user@mail.example",
                    isLoading = false,
                ),
                {},
                {},
                {},
                {},
                {},
                {},
                {},
            )
        }
}
