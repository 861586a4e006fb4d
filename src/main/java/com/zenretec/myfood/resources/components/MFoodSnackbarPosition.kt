/*
 * Two placements, top or bottom, for a snackbar.
 */
package com.zenretec.myfood.resources.components

enum class MFoodSnackbarPosition {
    Top,
    Bottom,
}
