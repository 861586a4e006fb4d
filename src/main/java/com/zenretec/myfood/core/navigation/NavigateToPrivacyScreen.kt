/*
 * Opens PrivacyScreen, returning whatever navigate returns; must run inside a coroutine.
 */
package com.zenretec.myfood.core.navigation

internal suspend fun CoreNavigator.navigateToPrivacyScreen() = navigate(Screens.PrivacyScreen)
