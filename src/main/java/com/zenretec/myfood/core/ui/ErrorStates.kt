/*
 * Maps each name and email validation error to a string resource; getText resolves it with the
 * given Context, so the text follows that context's locale.
 */
package com.zenretec.myfood.core.ui

import android.content.Context
import androidx.annotation.StringRes
import com.zenretec.myfood.R

enum class NameErrorState(@StringRes private val textRes: Int) {
    EMPTY(R.string.name_error_empty),
    TOO_SHORT(R.string.name_error_short),
    HAS_WRONG_CHARACTERS(R.string.name_error_invalid_chars);

    fun getText(context: Context): String = context.getString(textRes)
}

enum class EmailErrorState(@StringRes private val textRes: Int) {
    WRONG(R.string.email_error_wrong);

    fun getText(context: Context): String = context.getString(textRes)
}
