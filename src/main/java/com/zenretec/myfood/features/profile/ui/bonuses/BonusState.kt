/*
 * Screen state for the bonus view: a login flag and the bonus text.
 */
package com.zenretec.myfood.features.profile.ui.bonuses

import com.zenretec.myfood.core.viewmodel.model.UIState

data class BonusState(
    val isAuthorized: Boolean = false,
    val bonuses: String = ""
) : UIState
