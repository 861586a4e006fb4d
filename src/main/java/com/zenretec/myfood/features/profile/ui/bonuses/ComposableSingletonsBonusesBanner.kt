/*
 * Keeps one composable lambda, built once at file level, that draws BonusesBanner with fixed
 * sample input.
 */
package com.zenretec.myfood.features.profile.ui.bonuses

import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.internal.composableLambdaInstance

/** File-level singleton for the BonusesBanner preview. */
internal val `lambda651768198`: ComposableLambda =
    composableLambdaInstance(
        key = -651768198,
        tracked = false,
        block = @Composable {
            // The string "100" is the only argument.
            BonusesBanner("100")
        }
    )
