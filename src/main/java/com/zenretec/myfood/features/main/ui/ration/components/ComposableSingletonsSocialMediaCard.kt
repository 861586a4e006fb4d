/*
 * Stores a parameterless SocialMediaCard call as a reusable composable lambda value.
 */
package com.zenretec.myfood.features.main.ui.ration.components

import androidx.compose.runtime.Composable

internal val socialMediaCardContent: @Composable () -> Unit = {
    SocialMediaCard()
}
