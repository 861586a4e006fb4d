/*
 * Opens the given code screen, returning whatever navigate returns for it.
 */
package com.zenretec.myfood.core.navigation

internal suspend fun CoreNavigator.navigateToCodeScreen(screen: Screens.CodeScreen) =
    navigate(screen)
