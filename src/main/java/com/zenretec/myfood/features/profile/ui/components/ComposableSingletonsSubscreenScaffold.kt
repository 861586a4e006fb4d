package com.zenretec.myfood.features.profile.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.internal.composableLambdaInstance

/** File-level singleton for the SubscreenScaffold preview. */
internal val `lambda-1750566720`: ComposableLambda =
    composableLambdaInstance(
        key = -1750566720,
        tracked = false,
        block = @Composable { SubscreenScaffold("Title", {}) {} }
    )
