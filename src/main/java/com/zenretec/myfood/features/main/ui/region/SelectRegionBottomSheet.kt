/*
 * Shows a bottom sheet listing city names from SelectRegionViewModel state and turns a tap into a
 * region selection. A tap runs the view model's onRegionSelected and then the Mindbox report, in
 * that order, inside launchWithErrorHandling, so a throw from the selection skips the report. The
 * caller is not told by the tap itself: it learns of the choice only when the view model emits a
 * RegionSelected event, which is forwarded as a Region. SelectRegionBottomSheetContent and
 * CityItem only render rows and pass the tapped name back up.
 */
package com.zenretec.myfood.features.main.ui.region

import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.PreviewLightDark
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import cloud.mindbox.mobile_sdk.Mindbox
import cloud.mindbox.mobile_sdk.models.operation.CustomFields
import cloud.mindbox.mobile_sdk.models.operation.request.CustomerRequest
import cloud.mindbox.mobile_sdk.models.operation.request.OperationBodyRequest
import com.zenretec.myfood.R
import com.zenretec.myfood.core.domain.region.model.Region
import com.zenretec.myfood.core.navigation.ObserveAsEvents
import com.zenretec.myfood.features.main.ui.region.model.SelectRegionState
import com.zenretec.myfood.resources.components.MFoodBottomSheet
import com.zenretec.myfood.resources.themes.MFoodTheme
import kotlinx.coroutines.flow.firstOrNull
import org.koin.compose.viewmodel.koinViewModel

@Composable
fun SelectRegionBottomSheet(
    isVisible: Boolean,
    onDismissRequest: () -> Unit,
    onRegionSelected: (Region) -> Unit,
) {
    // Reports the chosen region together with the user's phone to Mindbox
    suspend fun logMindbox(
        viewModel: SelectRegionViewModel,
        context: Context,
        region: String,
    ) {
        // firstOrNull suspends for the first emitted user, or gives null if the flow completes
        // empty; a missing user or phone still sends the operation with an empty phone instead of
        // failing.
        val user = viewModel.userRepository.user.firstOrNull()
        Mindbox.executeAsyncOperation(
            context = context,
            operationSystemName = "RegionAssigned",
            operationBody = OperationBodyRequest(
                customer = CustomerRequest(
                    mobilePhone = user?.phone.orEmpty(),
                    customFields = CustomFields(
                        mapOf(
                            "regionName" to region,
                        ),
                    ),
                )
            )
        )
    }

    val viewModel: SelectRegionViewModel = koinViewModel()
    // State is collected only while the lifecycle is at least STARTED, so a backgrounded sheet
    // stops observing.
    val uiState by viewModel.state.collectAsStateWithLifecycle()

    // Events are one-off, so a selection reaches the caller once rather than being replayed as
    // state on recomposition.
    ObserveAsEvents(
        flow = viewModel.event,
        onEvent = { event ->
            when (event) {
                is SelectRegionEvent.RegionSelected -> {
                    onRegionSelected(event.region)
                }
            }
        }
    )

    val context = LocalContext.current

    MFoodBottomSheet(
        visible = isVisible,
        title = stringResource(R.string.region_title),
        onDismissRequest = onDismissRequest,
        dragHandle = {},
        state = rememberModalBottomSheetState(skipPartiallyExpanded = true),
        scrollable = false,
        content = {
            SelectRegionBottomSheetContent(
                uiState = uiState,
                onRegionSelected = remember(viewModel, context) {
                    { region ->
                        viewModel.launchWithErrorHandling {
                            viewModel.onRegionSelected(region)
                            logMindbox(viewModel, context, region)
                        }
                    }
                },
            )
        }
    )
}

@Composable
fun SelectRegionBottomSheetContent(
    uiState: SelectRegionState,
    onRegionSelected: (String) -> Unit,
) {
    LazyColumn(
        verticalArrangement = Arrangement.spacedBy(2.dp),
    ) {
        // Rows are keyed by the city name itself, so names must be unique: LazyColumn rejects
        // duplicate keys at runtime.
        itemsIndexed(
            items = uiState.cities,
            key = { _, city -> city },
        ) { _, city ->
            CityItem(
                city = city,
                onClick = onRegionSelected,
            )
        }
    }
}

@Composable
fun CityItem(
    city: String,
    onClick: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Modifier order matters here: the first 8dp padding insets the row before clip and clickable,
    // so the rounded ripple sits inside the margin, while the trailing start/end padding only
    // insets the text inside the tappable area.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(48.dp)
            .padding(horizontal = 8.dp)
            .clip(RoundedCornerShape(16.dp))
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = ripple(color = MFoodTheme.colors.bgAlphaBaseInvPress),
                onClick = { onClick(city) }
            )
            .padding(start = 16.dp, end = 20.dp),
        contentAlignment = Alignment.TopStart,
    ) {
        // CenterStart overrides the box's TopStart alignment, vertically centring the label in the
        // 48dp row.
        Text(
            text = city,
            modifier = Modifier
                .align(Alignment.CenterStart),
            color = MFoodTheme.colors.contentPrimary,
            style = MFoodTheme.typography.labelLg,
        )
    }
}

/**
 * Renders only the list content with a static city list, so the preview needs neither Koin nor the
 * sheet.
 */
@PreviewLightDark
@Composable
private fun Preview() {
    MFoodTheme {
        val fakeCities = listOf(
            "Москва",
            "Санкт-Петербург",
            "Екатеринбург",
            "Новосибирск",
            "Казань",
            "Нижний Новгород",
            "Челябинск",
            "Самара",
            "Омск",
            "Ростов-на-Дону",
        )

        SelectRegionBottomSheetContent(
            uiState = SelectRegionState(
                cities = fakeCities,
                selectedCity = "Челябинск",
                isProcessing = false,
            ),
            onRegionSelected = {},
        )
    }
}
