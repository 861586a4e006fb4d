/*
 * Back action for the privacy screen, delegating entirely to navigateUp.
 */
package com.zenretec.myfood.core.navigation

internal suspend fun CoreNavigator.privacyScreenNavigateBack() {
    navigateUp()
}
