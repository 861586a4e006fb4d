/*
 * Shows a dialog offering the nearest region, driven by a NearestRegionViewModel resolved through
 * Koin. The dialog is drawn only once the view model's state holds a region, and its change and
 * confirm buttons dismiss it first and then report to the caller. Location prerequisites run the
 * other way: the view model emits LocationUiEvent values, which the composable turns into a
 * fine-location permission request or a Play services location-settings prompt. The results of
 * those prompts call loadNearestRegion again so the lookup can be retried.
 * NearestRegionModalContent is the stateless layout drawn inside the dialog.
 */
package com.zenretec.myfood.features.main.ui.region

import android.content.Context
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.Priority
import com.zenretec.myfood.R
import com.zenretec.myfood.core.domain.region.model.Region
import com.zenretec.myfood.core.navigation.ObserveAsEvents
import com.zenretec.myfood.features.main.ui.region.model.LocationUiEvent
import com.zenretec.myfood.resources.components.MFoodButton
import com.zenretec.myfood.resources.components.MFoodButtonSecondary
import com.zenretec.myfood.resources.themes.MFoodTheme
import org.koin.androidx.compose.koinViewModel

@Composable
fun NearestRegionModal(
    onDismiss: () -> Unit,
    onConfirmRegion: (Region) -> Unit,
    onChooseClick: () -> Unit,
) {
    val viewModel: NearestRegionViewModel = koinViewModel()
    val state by viewModel.state.collectAsStateWithLifecycle()
    val context = LocalContext.current

    // While region is null nothing is drawn, but the launchers and event observer below are still
    // registered, so the permission and settings prompts can run before any dialog appears.
    state.region?.let { region ->
        val onChooseAndDismiss = remember(onDismiss, onChooseClick) {
            {
                onDismiss()
                onChooseClick()
            }
        }
        // Region is part of the key so that confirming after the state changes reports the current
        // region rather than the one captured earlier.
        val onConfirm = remember(onDismiss, onConfirmRegion, region) {
            {
                onDismiss()
                onConfirmRegion(region)
            }
        }

        NearestRegionModalContent(
            city = region.label,
            onDismiss = onDismiss,
            onChooseClick = onChooseAndDismiss,
            onConfirmClick = onConfirm,
        )
    }

    // A denied permission triggers nothing further, so no region is loaded and the dialog stays
    // hidden.
    val permissionLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.RequestPermission()
    ) { granted ->
        if (granted) viewModel.loadNearestRegion()
    }

    // The result code is ignored, so loadNearestRegion runs whether the user enabled location or
    // cancelled the prompt.
    val intentSenderLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.StartIntentSenderForResult()
    ) { _ ->
        viewModel.loadNearestRegion()
    }

    // Keyed on the context and both launchers so the handler always launches through the instances
    // from the current composition.
    val onEvent = remember(context, intentSenderLauncher, permissionLauncher) {
        { event: LocationUiEvent ->
            when (event) {
                LocationUiEvent.RequestEnableLocation ->
                    requestEnableLocation(context, intentSenderLauncher)

                LocationUiEvent.RequestLocationPermission ->
                    permissionLauncher.launch(
                        android.Manifest.permission.ACCESS_FINE_LOCATION
                    )
            }
        }
    }

    ObserveAsEvents(
        flow = viewModel.event,
        onEvent = onEvent,
    )
}

// Checks the location settings and, if they can be resolved, asks the user to turn location on.
fun requestEnableLocation(
    context: Context,
    launcher: ActivityResultLauncher<IntentSenderRequest>,
) {
    // The request only describes the accuracy the settings must support, high accuracy at a 1000
    // ms interval; no location updates are requested here.
    val locationRequest = LocationRequest.Builder(
        Priority.PRIORITY_HIGH_ACCURACY,
        1000L,
    ).build()

    val settingsRequest = LocationSettingsRequest.Builder()
        .addLocationRequest(locationRequest)
        .setAlwaysShow(true)
        .build()

    // Only a failure listener is attached: when the settings already satisfy the request nothing
    // happens here, and failures other than ResolvableApiException are dropped.
    LocationServices.getSettingsClient(context)
        .checkLocationSettings(settingsRequest)
        .addOnFailureListener { exception ->
            if (exception is ResolvableApiException) {
                // The exception's resolution is a PendingIntent wrapped for the launcher; its
                // outcome arrives in the intentSenderLauncher callback of NearestRegionModal,
                // which reloads the region.
                val launcherRequest = IntentSenderRequest.Builder(exception.resolution).build()
                launcher.launch(launcherRequest)
            }
        }
}

@Composable
internal fun NearestRegionModalContent(
    city: String,
    onDismiss: () -> Unit,
    onChooseClick: () -> Unit,
    onConfirmClick: () -> Unit,
) {
    // Turning off the platform default width lets the card's fillMaxWidth span the window, inset
    // only by its own size8 padding.
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(
            usePlatformDefaultWidth = false,
        ),
    ) {
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .padding(MFoodTheme.size.size8),
            shape = RoundedCornerShape(MFoodTheme.size.size24),
            colors = CardDefaults.cardColors(
                containerColor = MFoodTheme.colors.bgBase,
            ),
        ) {
            // Card content is laid out in a column scope, so align(Alignment.End) pushes the close
            // button to the trailing edge above the text.
            IconButton(
                onClick = onDismiss,
                modifier = Modifier.align(Alignment.End),
            ) {
                Icon(
                    painter = painterResource(R.drawable.ic_close),
                    contentDescription = "close",
                    tint = MFoodTheme.colors.contentPrimary,
                )
            }

            Column(
                modifier = Modifier
                    .padding(horizontal = MFoodTheme.size.size20)
                    .padding(bottom = MFoodTheme.size.size24),
            ) {
                // The city label is substituted into the title's format string.
                Text(
                    text = stringResource(R.string.region_modal_title, city),
                    color = MFoodTheme.colors.contentPrimary,
                    style = MFoodTheme.typography.titleLg,
                )

                // The Spacer has no size of its own; padding of size12 on every side gives it a
                // height of twice size12.
                Spacer(
                    modifier = Modifier
                        .padding(MFoodTheme.size.size12),
                )

                Text(
                    text = stringResource(R.string.region_modal_subtitle),
                    color = MFoodTheme.colors.contentTertiary,
                    style = MFoodTheme.typography.bodyLg,
                )

                Spacer(
                    modifier = Modifier
                        .padding(MFoodTheme.size.size28),
                )

                // Both buttons take weight 1f, so after the size8 gap they split the remaining row
                // width evenly.
                Row(
                    verticalAlignment = Alignment.Top,
                ) {
                    MFoodButtonSecondary(
                        text = stringResource(R.string.change),
                        onClick = onChooseClick,
                        modifier = Modifier
                            .weight(1f),
                    )

                    Spacer(
                        modifier = Modifier
                            .width(MFoodTheme.size.size8),
                    )

                    MFoodButton(
                        text = stringResource(R.string.confirm),
                        onClick = onConfirmClick,
                        modifier = Modifier
                            .weight(1f),
                    )
                }
            }
        }
    }
}

/**
 * The preview renders the stateful NearestRegionModal, so it resolves its view model through
 * koinViewModel and shows the dialog only if that state holds a region.
 */
@Preview
@Composable
private fun Preview() {
    MFoodTheme {
        NearestRegionModal(
            onDismiss = {},
            onConfirmRegion = {},
            onChooseClick = {},
        )
    }
}
