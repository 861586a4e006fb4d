/*
 * Previews CutleryBlock with the switch fixed off and a no-op handler; being private, it is only
 * reached by preview tooling.
 */
package com.zenretec.myfood.features.checkout.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview

@Preview(showBackground = true)
@Composable
private fun cutleryBlockPreview() {
    CutleryBlock(
        switchValue = false,
        onSwitchChange = {}
    )
}
