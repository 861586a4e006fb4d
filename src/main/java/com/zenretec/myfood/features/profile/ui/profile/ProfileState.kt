package com.zenretec.myfood.features.profile.ui.profile

import com.zenretec.myfood.core.viewmodel.model.UIState

/**
 * Состояние ViewModel экрана профиля
 */
data class ProfileState(
    val isAuthorized: Boolean = false,
    val userName: String = "",
    val userPhone: String = "",
    val bonuses: String = ""
) : UIState
