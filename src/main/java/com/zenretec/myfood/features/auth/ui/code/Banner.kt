/*
 * Draws a horizontal card with a drawable on the left and text beside it, both vertically centred.
 * The card has a secondary background, 16 dp rounded corners and 12 dp inner padding. The caller's
 * modifier comes first in the chain, so any size or outer padding it sets applies outside the
 * background.
 */
package com.zenretec.myfood.features.auth.ui.code

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.zenretec.myfood.resources.themes.MFoodTheme

/**
 * Image and text on a rounded card, as the code screen shows its support message.
 */
@Composable
fun Banner(
    modifier: Modifier = Modifier,
    @DrawableRes leadingImage: Int,
    description: String,
) {
    Row(
        modifier = modifier
            .background(MFoodTheme.colors.bgSecondary, RoundedCornerShape(16.dp))
            .padding(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // contentDescription is null, so screen readers skip the image and read only the text.
        Image(painterResource(leadingImage), contentDescription = null)
        Text(
            text = description,
            modifier = Modifier.padding(start = 8.dp),
            color = MFoodTheme.colors.contentPrimary,
            style = MFoodTheme.typography.bodySm,
        )
    }
}
