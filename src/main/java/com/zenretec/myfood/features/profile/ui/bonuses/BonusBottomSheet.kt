/*
 * Shows a bonus-program bottom sheet whose content and primary button depend on whether the user
 * is authorized, as read from BonusViewModel state. Each time the sheet becomes visible, a
 * coroutine reads the current user's phone and sends a Mindbox page-view operation.
 * BonusBottomSheet hosts MFoodBottomSheet, which renders BonusContent. BonusContent shows either
 * the bonus banner or an illustration, then a title, a description and a fixed feature list built
 * from RowItem rows.
 */
package com.zenretec.myfood.features.profile.ui.bonuses

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import cloud.mindbox.mobile_sdk.Mindbox
import cloud.mindbox.mobile_sdk.models.operation.request.CustomerRequest
import cloud.mindbox.mobile_sdk.models.operation.request.OperationBodyRequest

import com.zenretec.myfood.R
import com.zenretec.myfood.resources.components.MFoodBottomSheet
import com.zenretec.myfood.resources.themes.MFoodTheme

import kotlinx.coroutines.flow.firstOrNull

import org.koin.compose.viewmodel.koinViewModel

@Composable
fun BonusBottomSheet(
    isShowState: Boolean,
    onDismissRequest: () -> Unit,
    onNavigateToLogin: () -> Unit,
) {
    // The view model comes from Koin, and its userRepository is also used directly by the
    // analytics effect below.
    val viewModel: BonusViewModel = koinViewModel()
    // Collection pauses while the lifecycle is below STARTED, and every new state value triggers a
    // recomposition that reselects the texts and content below.
    val state by viewModel.state.collectAsStateWithLifecycle()
    val context = LocalContext.current

    // Reports the bonuses page view to Mindbox each time the sheet is shown
    LaunchedEffect(isShowState) {
        // The effect restarts whenever isShowState changes, so a switch from false to true sends
        // exactly one event, while a switch to false sends none. Recompositions that keep the flag
        // true do not resend it.
        if (!isShowState) return@LaunchedEffect
        // firstOrNull takes the first emitted user and stops collecting. If the flow ends empty or
        // emits null, phone is null and the operation is still sent with a null mobilePhone.
        val user = viewModel.userRepository.getUser().firstOrNull()
        val phone = user?.phone

        Mindbox.executeAsyncOperation(
            context = context,
            operationSystemName = "PageViewBonuses",
            operationBody = OperationBodyRequest(
                customer = CustomerRequest(
                    mobilePhone = phone,
                ),
            ),
        )
    }

    // The same isAuthorized flag drives the button label here, the click behaviour below and the
    // content in BonusContent, so all three always agree.
    val buttonText = if (state.isAuthorized) {
        stringResource(R.string.bonus_button_ok)
    } else {
        stringResource(R.string.bonus_button_login)
    }

    MFoodBottomSheet(
        visible = isShowState,
        primaryButtonText = buttonText,
        onPrimaryButtonClick = {
            if (!state.isAuthorized) {
                // For an authorized user this lambda does nothing, so the sheet only closes
                // through onDismissRequest.
                onNavigateToLogin()
            }
        },
        onDismissRequest = onDismissRequest,
        showCloseIcon = false,
    ) {
        BonusContent(state = state)
    }
}

@Composable
private fun BonusContent(state: BonusState) {
    Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        // Authorized users see their bonuses in the banner. Everyone else sees a static 184 dp
        // illustration, centered even though the column aligns to the start.
        if (state.isAuthorized) {
            BonusesBanner(state.bonuses)
        } else {
            // A null contentDescription marks the image as decorative for accessibility services.
            Image(
                modifier = Modifier
                    .size(184.dp)
                    .align(Alignment.CenterHorizontally),
                painter = painterResource(R.drawable.bonus_info),
                contentDescription = null,
            )
        }

        Spacer(modifier = Modifier.height(24.dp))

        val title = stringResource(R.string.bonus_title)

        Text(
            text = title,
            color = MFoodTheme.colors.contentPrimary,
            style = MFoodTheme.typography.titleLg,
        )

        Spacer(modifier = Modifier.height(12.dp))

        // Only the description text changes with authorization, while the title above stays fixed.
        val description = if (state.isAuthorized) {
            stringResource(R.string.bonus_desc_authorized)
        } else {
            stringResource(R.string.bonus_desc_unauthorized)
        }

        Text(
            text = description,
            color = MFoodTheme.colors.contentTertiary,
            style = MFoodTheme.typography.bodyMd,
        )

        Spacer(modifier = Modifier.height(32.dp))

        // The feature list is identical for both states.
        BonusFeatureList()
    }
}

@Composable
private fun BonusFeatureList() {
    // Three fixed rows are separated by 20 dp spacers, with no spacer after the last row.
    Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        RowItem(
            iconRes = R.drawable.ic_cash,
            title = stringResource(id = R.string.bonus_feature_cashback_title),
            subtitle = stringResource(id = R.string.bonus_feature_cashback_subtitle),
        )

        Spacer(modifier = Modifier.height(20.dp))

        RowItem(
            iconRes = R.drawable.ic_star,
            title = stringResource(id = R.string.bonus_feature_one_to_one_title),
            subtitle = stringResource(id = R.string.bonus_feature_one_to_one_subtitle),
        )

        Spacer(modifier = Modifier.height(20.dp))

        RowItem(
            iconRes = R.drawable.ic_time,
            title = stringResource(id = R.string.bonus_feature_expiration_title),
            subtitle = stringResource(id = R.string.bonus_feature_expiration_subtitle),
        )
    }
}

/**
 * This is public, unlike its neighbours, so it can be reused outside this file.
 */
@Composable
fun RowItem(@DrawableRes iconRes: Int, title: String, subtitle: String) {
    Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
        // The 32 dp icon sits centered in a 44 dp rounded tile, leaving a 6 dp margin on each
        // side.
        Box(
            modifier = Modifier
                .size(44.dp)
                .background(MFoodTheme.colors.bgSecondary, RoundedCornerShape(12.dp)),
            contentAlignment = Alignment.Center,
        ) {
            // The icon is tinted with the brand color and has no content description, so only the
            // texts are announced.
            Icon(
                modifier = Modifier.size(32.dp),
                painter = painterResource(iconRes),
                contentDescription = null,
                tint = MFoodTheme.colors.contentBrand,
            )
        }

        Spacer(modifier = Modifier.width(12.dp))

        // The title and subtitle share the primary color and differ only in typography, separated
        // by 4 dp.
        Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            Text(
                text = title,
                color = MFoodTheme.colors.contentPrimary,
                style = MFoodTheme.typography.labelLg,
            )
            Spacer(modifier = Modifier.height(4.dp))
            Text(
                text = subtitle,
                color = MFoodTheme.colors.contentPrimary,
                style = MFoodTheme.typography.bodyMd,
            )
        }
    }
}

@Composable
@Preview(showBackground = true)
private fun Preview() {
    MFoodTheme {
        // The preview renders the sheet already visible, with no-op callbacks.
        BonusBottomSheet(
            isShowState = true,
            onDismissRequest = {},
            onNavigateToLogin = {},
        )
    }
}
