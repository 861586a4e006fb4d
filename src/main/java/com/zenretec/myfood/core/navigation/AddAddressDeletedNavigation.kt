/*
 * Pops the current screen and returns the deleted address id to the previous one under the
 * "address_deleted" result key.
 */
package com.zenretec.myfood.core.navigation

internal class AddAddressDeletedNavigation(
    private val navigator: CoreNavigator,
    private val id: Long
) {
    suspend operator fun invoke() {
        navigator.navigateBackWithResult(
            key = "address_deleted",
            result = id
        )
    }
}
