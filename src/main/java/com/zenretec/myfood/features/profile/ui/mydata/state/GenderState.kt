/*
 * Gender choices for the profile data screen; MALE and FEMALE read their labels from string
 * resources.
 */
package com.zenretec.myfood.features.profile.ui.mydata.state

import android.content.Context
import com.zenretec.myfood.R

enum class GenderState {
    MALE,
    FEMALE,
    UNKNOWN;

    fun getLabel(context: Context): String =
        when (this) {
            MALE -> context.getString(R.string.may_data_gender_male)
            FEMALE -> context.getString(R.string.may_data_gender_female)
            // UNKNOWN shows no label.
            UNKNOWN -> ""
        }
}
