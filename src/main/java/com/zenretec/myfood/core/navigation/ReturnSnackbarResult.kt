/*
 * Navigates back and hands snackbarResult over under a fixed key string, which the receiver must
 * read by that same key.
 */
package com.zenretec.myfood.core.navigation

import com.zenretec.myfood.core.ui.SnackbarResult

suspend fun returnSnackbarResult(
    navigator: CoreNavigator,
    snackbarResult: SnackbarResult
) {
    navigator.navigateBackWithResult(
        "snackbar_result_key",
        snackbarResult
    )
}
