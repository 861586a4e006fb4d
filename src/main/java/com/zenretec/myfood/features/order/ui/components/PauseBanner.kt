/*
 * Draws a rounded, tappable banner with a coin count that calls a take-pause callback when coins
 * are positive and a pause-info callback otherwise. PauseBanner computes hasCoins once and uses it
 * to choose the tap handler, the bottom button label and whether an extra info button appears
 * inside the coin badge. The Box stacks its layers in order: background artwork, a top row with
 * title, icon and coin badge, then a button pinned to the bottom start. The preview wires both
 * callbacks to change a local count, so tapping switches between the two states.
 */
package com.zenretec.myfood.features.order.ui.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.zenretec.myfood.R
import com.zenretec.myfood.core.extensions.mfoodClickable
import com.zenretec.myfood.resources.components.HorizontalSpacer
import com.zenretec.myfood.resources.components.VerticalSpacer
import com.zenretec.myfood.resources.themes.MFoodTheme

@Composable
fun PauseBanner(
    coins: Int,
    onTakePauseClick: () -> Unit,
    onPauseInfoClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // A count of zero or below counts as no coins: coins = 0 sends taps to onPauseInfoClick, while
    // coins = 3 sends them to onTakePauseClick.
    val hasCoins = coins > 0
    // The same handler goes on the whole Box and on the bottom button, so tapping the card or the
    // button does the same thing.
    val onBannerClick: () -> Unit = if (hasCoins) onTakePauseClick else onPauseInfoClick
    // Box children draw in declaration order, so each later child paints over the background
    // image.
    Box(
        modifier
            .height(132.dp)
            .clip(shape = RoundedCornerShape(size = 16.dp))
            .background(color = MFoodTheme.colors.contentSystemInfo)
            .mfoodClickable(onBannerClick),
        contentAlignment = Alignment.TopStart
    ) {
        val buttonText: String =
            if (hasCoins) stringResource(id = R.string.banner_coins_pause_button_take_pause)
            else stringResource(id = R.string.banner_coins_pause_button_about_pause)
        
        // The image fills the banner but stays anchored to the right edge; a null
        // contentDescription marks it as decorative.
        Image(
            painter = painterResource(id = R.drawable.banner_pause_bg),
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            alignment = Alignment.CenterEnd,
        )
        // No bottom padding is applied here, leaving the lower area for the button aligned to
        // BottomStart.
        Row(
            modifier = Modifier
                .fillMaxSize()
                .padding(start = 12.dp, top = 12.dp, end = 12.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                Text(
                    text = stringResource(id = R.string.banner_coins_pause_title),
                    color = MFoodTheme.colors.contentPrimaryInv,
                    style = MFoodTheme.typography.titleMd
                )
                VerticalSpacer(2.dp)
                Text(
                    text = stringResource(id = R.string.banner_coins_pause_subtitle),
                    color = MFoodTheme.colors.contentPrimaryInv,
                    style = MFoodTheme.typography.labelSm
                )
            }
            // The weighted spacer takes all leftover width, pushing the icon and coin badge
            // against the end edge.
            Spacer(
                modifier = Modifier.weight(1f)
            )
            Icon(
                painter = painterResource(id = R.drawable.ic_banner_pause),
                contentDescription = null,
                tint = MFoodTheme.colors.bgBase,
            )
            // Only the right corners of the badge are rounded, so its square left side sits flush
            // against the icon before it.
            Row(
                modifier = Modifier
                    .height(32.dp)
                    .background(
                        color = MFoodTheme.colors.bgBase,
                        shape = RoundedCornerShape(
                            topStart = 0.dp,
                            topEnd = 12.dp,
                            bottomEnd = 12.dp,
                            bottomStart = 0.dp
                        )
                    ),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                HorizontalSpacer(width = 5.33.dp)
                // The raw count is shown as is, so zero or a negative value appears unchanged.
                Text(
                    text = "$coins",
                    color = MFoodTheme.colors.contentSystemInfo,
                    style = MFoodTheme.typography.titleMd,
                )
                HorizontalSpacer(width = 2.67.dp)
                // The IconButton has empty content and acts only as a 26.67dp tap target for info.
                // It exists only when there are coins, because otherwise the banner tap already
                // opens the info callback.
                if (hasCoins) {
                    IconButton(
                        onClick = onPauseInfoClick,
                        modifier = Modifier.size(26.67.dp),
                        content = {}
                    )
                }
                HorizontalSpacer(width = 2.67.dp)
            }
        }
        // Modifier order matters here. Clip comes before mfoodClickable so the clickable area
        // follows the rounded shape. The outer 8dp padding stays transparent as a margin, and the
        // inner padding sits inside the coloured pill.
        Text(
            text = buttonText,
            modifier = Modifier
                .padding(8.dp)
                .align(Alignment.BottomStart)
                .clip(shape = RoundedCornerShape(size = 12.dp))
                .mfoodClickable(onBannerClick)
                .background(color = MFoodTheme.colors.bgBase)
                .padding(horizontal = 16.dp, vertical = 10.dp)
            ,
            color = MFoodTheme.colors.contentSystemInfo,
            style = MFoodTheme.typography.labelMd,
            textAlign = TextAlign.Center,
        )
    }
}

@Preview
@Composable
private fun Preview() {
    MFoodTheme {
        // The count starts at 0, so the first tap goes to the info callback and raises it to 1.
        // That switches the banner into take-pause mode, and the next tap lowers it back to 0.
        var coins by remember { mutableStateOf(0) }
        PauseBanner(
            coins = coins,
            onTakePauseClick = { coins-- },
            onPauseInfoClick = { coins++ },
        )
    }
}
