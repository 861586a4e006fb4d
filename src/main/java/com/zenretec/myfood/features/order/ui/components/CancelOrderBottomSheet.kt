/*
 * Shows a bottom sheet that tells the user how to cancel an order by contacting support. The
 * caller owns visibility through `visible` and must handle `dismiss` to hide the sheet again. The
 * primary button hands off to `navigateToContactUsBottomSheet`. The order id is shown in the text
 * and in an example message, and tapping either the id or the copy icon copies it to the clipboard
 * from a coroutine.
 */
package com.zenretec.myfood.features.order.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalClipboard
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.zenretec.myfood.R
import com.zenretec.myfood.core.extensions.copy
import com.zenretec.myfood.resources.components.MFoodBottomSheet
import com.zenretec.myfood.resources.themes.MFoodTheme
import kotlinx.coroutines.launch

/**
 * `visible` defaults to false, so a caller that never passes it gets a hidden sheet. The close
 * icon and dismiss gestures both route to `dismiss`.
 */
@Composable
fun CancelOrderBottomSheet(
    visible: Boolean = false,
    dismiss: () -> Unit,
    orderId : Int,
    navigateToContactUsBottomSheet: () -> Unit,
){
    MFoodBottomSheet(
        visible = visible,
        title = stringResource(R.string.how_to_cancel_order),
        primaryButtonText = stringResource(R.string.contact_us),
        onPrimaryButtonClick = navigateToContactUsBottomSheet,
        onDismissRequest = dismiss,
        showCloseIcon = true
    ) {
        // The clipboard and the coroutine scope are read inside the sheet content. Copying runs in
        // a coroutine launched from this remembered scope, which is cancelled when this content
        // leaves composition.
        val clipboard = LocalClipboard.current
        val scope = rememberCoroutineScope()
        Column(modifier = Modifier.padding(horizontal = 20.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start){
            Row(modifier = Modifier,
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start) {
                Text(text = stringResource(R.string.cancel_desc_1),
                    style = MFoodTheme.typography.labelMd,
                    color = MFoodTheme.colors.contentPrimary)
                // The leading space separates the id from the preceding label, because they are
                // separate `Text` elements in the `Row`. For example, id 1000 renders as " 1000"
                // after the label.
                Text(text = " $orderId",
                    modifier = Modifier.clickable{
                    scope.launch {
                        clipboard.copy(orderId)
                    }
                },
                    style = MFoodTheme.typography.labelMd,
                    color = MFoodTheme.colors.bgBrand)
                // This icon repeats the same copy action as the id text, so either tap copies the
                // same `orderId`. Its content description is a fixed English string rather than a
                // string resource.
                Icon(
                    painter = painterResource(R.drawable.ic_copy),
                    contentDescription = "Copy",
                    modifier = Modifier
                        .size(20.dp)
                        .clickable {
                            scope.launch {
                                clipboard.copy(orderId)
                            }
                        },
                    tint = MFoodTheme.colors.bgBrand
                )
            }
            Text(text = stringResource(R.string.cancel_desc_2),
                modifier = Modifier.padding(top = 20.dp),
                style = MFoodTheme.typography.labelMd,
                color = MFoodTheme.colors.contentPrimary)
            Text(text = stringResource(R.string.cancel_desc_3),
                modifier = Modifier.padding(top = 20.dp),
                style = MFoodTheme.typography.labelMd,
                color = MFoodTheme.colors.contentPrimary)
            Text(text = stringResource(R.string.example_message),
                modifier = Modifier.padding(top = 20.dp),
                style = MFoodTheme.typography.bodyMd,
                color = MFoodTheme.colors.contentSecondary)
            // Modifier order matters here. The 6dp top padding comes before `background`, so it
            // stays outside the rounded fill. The 16dp padding comes after it, so it insets the
            // text inside the fill.
            Box(modifier = Modifier
                .padding(top = 6.dp)
                .background(color = MFoodTheme.colors.bgTertiaryInv,
                    shape = RoundedCornerShape(16.dp))
                .padding(16.dp),
                contentAlignment = Alignment.TopStart){
                // The order id is passed as a format argument to the example message resource, so
                // the sample text includes the real id.
                Text(text = stringResource(R.string.example_message_desc,orderId),
                    style = MFoodTheme.typography.labelSm,
                    color = MFoodTheme.colors.contentPrimaryInv)
            }
            Text(text = stringResource(R.string.cancel_desc_4),
                modifier = Modifier.padding(top = 20.dp),
                style = MFoodTheme.typography.labelMd,
                color = MFoodTheme.colors.contentPrimary)
        }
    }
}

/**
 * The preview sets `visible` to true explicitly, since the default false would leave the sheet
 * hidden, and uses 1000 as a sample id.
 */
@Preview
@Composable
private fun Preview(){
    MFoodTheme {
        CancelOrderBottomSheet(
            visible = true,
            dismiss = {},
            orderId = 1000,
            navigateToContactUsBottomSheet = {})
    }
}
