/*
 * Screen state carrying only whether the user is logged in.
 */
package com.zenretec.myfood.app

import com.zenretec.myfood.core.viewmodel.model.UIState

data class MainState(
    val isLoggedIn: Boolean = false
) : UIState
