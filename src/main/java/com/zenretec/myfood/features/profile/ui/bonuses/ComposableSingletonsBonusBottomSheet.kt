/*
 * Holds one composable lambda, created once at file level, that draws BonusBottomSheet on a
 * Surface coloured with the theme's base background.
 */
package com.zenretec.myfood.features.profile.ui.bonuses

import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.internal.composableLambdaInstance
import com.zenretec.myfood.resources.themes.MFoodTheme

/** File-level singleton for the BonusBottomSheet preview. */
internal val `lambda2080050822`: ComposableLambda =
    composableLambdaInstance(
        key = 2080050822,
        tracked = false,
        block = @Composable {
            // The sheet receives true and two empty lambdas as its callbacks.
            Surface(color = MFoodTheme.colors.bgBase, content = { BonusBottomSheet(true, {}, {}) })
        }
    )
