/*
 * Renders the notification settings screen from the view model's state and sends switch changes
 * back to it. SettingsScreen connects the view model, a notification-permission launcher and an
 * email capture sheet. SettingsScreenContent only draws the three switches from a SettingsState. A
 * CaptureEmail event opens the sheet, and the email saved in it goes back to the view model.
 */
package com.zenretec.myfood.features.profile.ui.setting

import android.Manifest
import android.os.Build
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.zenretec.myfood.R
import com.zenretec.myfood.core.navigation.ObserveAsEvents
import com.zenretec.myfood.features.profile.ui.components.SubscreenScaffold
import com.zenretec.myfood.features.profile.ui.setting.capture.EmailCaptureSheet
import com.zenretec.myfood.resources.components.MFoodListItem
import com.zenretec.myfood.resources.themes.MFoodTheme
import org.koin.compose.viewmodel.koinViewModel

@Composable
fun SettingsScreen(
    onNavigateToBack: () -> Unit,
    model: SettingsViewModel = koinViewModel()
) {
    // Collection pauses while the lifecycle is below STARTED, so updates are not drawn while the
    // screen is in the background.
    val state by model.state.collectAsStateWithLifecycle()
    // This flag is kept with remember, not rememberSaveable, so it survives recomposition but
    // resets on a configuration change.
    var showEmailSheet by remember { mutableStateOf(false) }
    // The callback only ever reports enabling, because the launcher is started only when push is
    // being turned on. The grant result is passed through for the view model to act on.
    val launcher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { granted ->
        model.onPushActionChange(enabled = true, permissionGranted = granted)
    }

    // The sheet is opened once for each one-shot CaptureEmail emission instead of being derived
    // from state.
    ObserveAsEvents(flow = model.event) { event ->
        when (event) {
            SettingsEvent.CaptureEmail -> showEmailSheet = true
        }
    }

    // Turning push on asks for the notification permission on Android 13+
    val onPushActionChange: (Boolean) -> Unit = { actionOn ->
        if (actionOn && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // The view model is called only after the user answers, from the launcher callback.
            launcher.launch(Manifest.permission.POST_NOTIFICATIONS)
        } else {
            // Turning push off, or turning it on below Android 13, reports permissionGranted as
            // true.
            model.onPushActionChange(enabled = actionOn, permissionGranted = true)
        }
    }

    SettingsScreenContent(
        state = state,
        onSmsActionChange = model::onSmsActionChange,
        onEmailActionChange = model::onEmailActionChange,
        onPushActionChange = onPushActionChange,
        onNavigateToBack = onNavigateToBack
    )

    // The trailing lambda runs on dismissal and only resets the local flag.
    EmailCaptureSheet(
        isVisible = showEmailSheet,
        onEmailSaved = model::onEmailEntered,
    ) { showEmailSheet = false }
}

@Composable
fun SettingsScreenContent(
    state: SettingsState,
    onSmsActionChange: (Boolean) -> Unit,
    onEmailActionChange: (Boolean) -> Unit,
    onPushActionChange: (Boolean) -> Unit,
    onNavigateToBack: () -> Unit
) {
    SubscreenScaffold(
        title = stringResource(R.string.settings_title),
        onNavigateToBack = onNavigateToBack,
    ) {
        MFoodListItem(
            title = stringResource(R.string.settings_sms),
            switchChecked = state.smsEnabled,
            onSwitchChange = onSmsActionChange,
            modifier = Modifier.padding(top = 12.dp),
        )

        // The subtitle is null while email is off, so the stored address shows only when the
        // switch is on.
        MFoodListItem(
            title = stringResource(R.string.settings_email),
            subtitle = if (state.emailEnabled) state.email else null,
            switchChecked = state.emailEnabled,
            onSwitchChange = onEmailActionChange,
        )

        MFoodListItem(
            title = stringResource(R.string.settings_push),
            switchChecked = state.pushEnabled,
            onSwitchChange = onPushActionChange,
        )
    }
}


@Composable
@Preview(showBackground = true)
private fun Preview() {
    MFoodTheme {
    }
}
