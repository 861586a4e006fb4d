/*
 * Closed set of snackbar kinds, each carrying its icon's drawable resource. @Parcelize makes each
 * kind Parcelable, so it can be stored in a Bundle.
 */
package com.zenretec.myfood.resources.components

import android.os.Parcelable
import com.zenretec.myfood.R
import kotlinx.parcelize.Parcelize

sealed class MFoodSnackbarType(val iconRes: Int) : Parcelable {
    @Parcelize
    data object Info : MFoodSnackbarType(R.drawable.ic_info)
    @Parcelize
    data object ErrorInfo : MFoodSnackbarType(R.drawable.ic_info)
    @Parcelize
    data object Error : MFoodSnackbarType(R.drawable.ic_close_fill)
    @Parcelize
    data object Success : MFoodSnackbarType(R.drawable.ic_check)
}
