/*
 * Previews CutleryInfoBottomSheet with visible forced to true and a dismiss callback that does
 * nothing.
 */
package com.zenretec.myfood.features.checkout.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview

@Preview(showBackground = true)
@Composable
fun cutleryInfoBottomSheetPreview() {
    CutleryInfoBottomSheet(
        visible = true,
        dismiss = {}
    )
}
