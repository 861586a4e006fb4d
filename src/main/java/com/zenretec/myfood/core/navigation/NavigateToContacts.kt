/*
 * Suspending shortcut that passes ContactsScreen to the navigator's navigate call.
 */
package com.zenretec.myfood.core.navigation

internal suspend fun CoreNavigator.navigateToContacts() {
    navigate(Screens.ContactsScreen)
}
