/*
 * Back action for the phone screen, delegating entirely to navigateUp.
 */
package com.zenretec.myfood.core.navigation

internal suspend fun CoreNavigator.phoneScreenNavigateBack() {
    navigateUp()
}
