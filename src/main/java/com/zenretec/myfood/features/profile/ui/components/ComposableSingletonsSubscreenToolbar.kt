/*
 * Defines two composable lambdas, each built once at file level: one draws the left chevron icon,
 * the other a SubscreenToolbar with sample text.
 */
package com.zenretec.myfood.features.profile.ui.components

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.res.painterResource
import com.zenretec.myfood.R

/** File-level singletons for SubscreenToolbar previews. */
internal val `lambda-394831969`: ComposableLambda =
    composableLambdaInstance(
        key = -394831969,
        tracked = false,
        block = @Composable {
            // With a null contentDescription, accessibility services get no label for this icon.
            Icon(painter = painterResource(R.drawable.ic_chevrone_left), contentDescription = null)
        }
    )

internal val `lambda1142888061`: ComposableLambda =
    composableLambdaInstance(
        key = 1142888061,
        tracked = false,
        block = @Composable {
            // The toolbar's callback is an empty lambda.
            SubscreenToolbar("Profile toolbar", {})
        }
    )
