/*
 * Renders a checkout block titled with the cutlery string, with an info icon and a switch, and
 * owns whether the cutlery info bottom sheet is shown. The switch state is hoisted: the caller
 * passes switchValue and receives every toggle through onSwitchChange. Tapping the icon sets a
 * local flag to true, which opens CutleryInfoBottomSheet, and that sheet's dismiss callback sets
 * the flag back to false.
 */
package com.zenretec.myfood.features.checkout.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.zenretec.myfood.R
import com.zenretec.myfood.resources.components.MfoodCheckoutBlock
import com.zenretec.myfood.resources.components.MFoodSwitch
import com.zenretec.myfood.resources.themes.MFoodTheme

@Composable
fun CutleryBlock(
    modifier: Modifier = Modifier,
    switchValue: Boolean,
    onSwitchChange: (Boolean) -> Unit
) {
    // Held with remember rather than rememberSaveable, so the sheet starts closed again whenever
    // the block re-enters composition.
    var showCutleryInfoBottomSheet by remember {
        mutableStateOf<Boolean>(false)
    }

    MfoodCheckoutBlock(
        modifier = modifier,
        title = stringResource(R.string.cutlery),
        isBlobEnabled = false,
        textFields = {
            Icon(
                painter = painterResource(R.drawable.ic_info),
                contentDescription = null,
                modifier = Modifier
                    .padding(start = 8.dp)
                    .clickable {
                        showCutleryInfoBottomSheet = true
                    }
            )
        },
        iconButton = {
            MFoodSwitch(
                checked = switchValue,
                onCheckedChange = onSwitchChange,
            )
        }
    ) {

    }

    // The sheet is composed on every pass, and the local flag alone decides its visibility.
    CutleryInfoBottomSheet(
        visible = showCutleryInfoBottomSheet,
        dismiss = { showCutleryInfoBottomSheet = false}
    )
}

@MFoodPreview
@Composable
fun PreviewCutleryBlock() {
    MFoodTheme {

    }
}
