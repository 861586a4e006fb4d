package com.zenretec.myfood.features.splash.ui

import android.Manifest
import android.os.Build
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.zenretec.myfood.R
import com.zenretec.myfood.features.splash.model.SplashState
import com.zenretec.myfood.features.splash.viewmodel.SplashViewModel
import com.zenretec.myfood.resources.themes.MFoodTheme
import org.koin.compose.viewmodel.koinViewModel

/**
 * Routes once the notification permission has been asked: a logged-in user to the main graph,
 * a new user to the onboarding, anyone else to the auth graph. checkAppVersion is not called
 * here; MainViewModel checks the version and the activity opens the force update.
 */
@Composable
fun SplashScreenWrapper(
    checkAppVersion: () -> Unit,
    checkAuth: (isLoggedIn: Boolean) -> Unit,
    checkOnboarding: () -> Unit,
    viewModel: SplashViewModel = koinViewModel(),
) {
    val state by viewModel.state.collectAsStateWithLifecycle()
    SplashScreen(
        modifier = Modifier
            .fillMaxSize()
            .background(MFoodTheme.colors.bgBase),
        state = state,
        onPermissionResult = {
            (state as? SplashState.RequestPermissions)?.let {
                if (!it.isLoggedIn && !it.hasSeenOnboarding) checkOnboarding() else checkAuth(it.isLoggedIn)
            }
        },
    )
}

/**
 * Shows the logo; in RequestPermissions it asks for notifications (Android 13+) and reports back
 * whatever the answer.
 */
@Composable
fun SplashScreen(
    modifier: Modifier = Modifier,
    state: SplashState,
    onPermissionResult: () -> Unit,
) {
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) {
        onPermissionResult()
    }
    LaunchedEffect(state) {
        if (state is SplashState.RequestPermissions) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                launcher.launch(Manifest.permission.POST_NOTIFICATIONS)
            } else {
                onPermissionResult()
            }
        }
    }
    Box(modifier = modifier, contentAlignment = Alignment.Center) {
        Image(
            painter = painterResource(R.drawable.screen_splash_logo),
            contentDescription = stringResource(R.string.splash_logo_description),
        )
    }
}
