/*
 * Maps between domain Gender and screen GenderState, one case each way, so values round-trip
 * unchanged.
 */
package com.zenretec.myfood.features.profile.ui.mydata.state

import com.zenretec.myfood.core.domain.user.model.Gender

fun Gender.toUiGender(): GenderState =
    when (this) {
        Gender.MALE -> GenderState.MALE
        Gender.FEMALE -> GenderState.FEMALE
        Gender.UNKNOWN -> GenderState.UNKNOWN
    }

fun GenderState.toGender(): Gender =
    when (this) {
        GenderState.MALE -> Gender.MALE
        GenderState.FEMALE -> Gender.FEMALE
        GenderState.UNKNOWN -> Gender.UNKNOWN
    }
