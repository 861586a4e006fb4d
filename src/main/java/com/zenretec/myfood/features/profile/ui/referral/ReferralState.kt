/*
 * UIState pairing an authorization flag with a code, which default to false and empty.
 */
package com.zenretec.myfood.features.profile.ui.referral

import com.zenretec.myfood.core.viewmodel.model.UIState

data class ReferralState(
    val isAuthorized: Boolean = false,
    val code: String = "",
) : UIState
