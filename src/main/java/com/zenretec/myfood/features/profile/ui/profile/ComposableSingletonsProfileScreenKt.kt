package com.zenretec.myfood.features.profile.ui.profile

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable

/**
 * ComposableSingletons for ProfileScreen
 */
internal val profileScreenPreviewContent: @Composable () -> Unit = {
    ProfileScreenContent(
        ProfileState(
            isAuthorized = true,
            userName = "Имя пользователя пользователя",
            userPhone = "+79990000000",
            bonuses = "100"
        ),
        SnackbarHostState(),
        { },
        { },
        { },
        { },
        { },
        { },
        { },
        { },
        { },
        { },
        { },
        { }
    )
}
