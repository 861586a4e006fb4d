/*
 * Draws a rounded card with a heading, "follow us on social media", above a row of two tappable
 * brand-colored buttons. The buttons are for VK and Telegram. Each button's click lambda calls the
 * private Context extension, which opens the matching URL constant in whatever app handles it.
 * Both button composables share the same 44dp clipped, clickable box and differ only in shape and
 * content (text label vs. tinted icon).
 */
package com.zenretec.myfood.features.main.ui.ration.components

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.zenretec.myfood.R
import com.zenretec.myfood.resources.themes.MFoodTheme

private const val INSTAGRAM_URL = "https://www.instagram.com/sample_brand"
private const val VK_URL = "https://vk.com/sample_brand"
private const val TELEGRAM_URL = "https://t.me/sample_brand"

/**
 * The caller's modifier is applied first, so its padding or size modifiers take effect before this
 * card's full width, background and inner 16-size padding.
 */
@Composable
fun SocialMediaCard(modifier: Modifier = Modifier) {
    // The context is read here in composable scope because the click lambdas run later, outside
    // composition, where LocalContext cannot be read.
    val context = LocalContext.current

    Column(
        modifier = modifier
            .fillMaxWidth()
            .background(
                MFoodTheme.colors.bgBase,
                RoundedCornerShape(MFoodTheme.radius.radius24)
            )
            .padding(MFoodTheme.size.size16),
        verticalArrangement = Arrangement.spacedBy(MFoodTheme.size.size16),
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            text = "Следите за нами в соцсетях",
            style = MFoodTheme.typography.labelSm,
        )
        Row(
            horizontalArrangement = Arrangement.spacedBy(MFoodTheme.size.size16),
            verticalAlignment = Alignment.CenterVertically
        ) {
            SocialMediaTextButton(
                "ВК",
                Color(0xFF0077FF),
                onClick = { context.openSocialLink(VK_URL) }
            )
            // A 20dp icon centered in the 44dp circle leaves 12dp of colored margin on each side.
            SocialMediaIconButton(
                iconRes = R.drawable.ic_telegram,
                color = Color(0xFF26A5E4),
                onClick = { context.openSocialLink(TELEGRAM_URL) },
                size = 20.dp
            )
        }
    }
}

@Composable
private fun SocialMediaTextButton(
    text: String,
    color: Color,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    val shape = RoundedCornerShape(12.dp)

    // Clipping comes before background and clickable so that both the fill color and the touch
    // ripple are bounded by the rounded shape.
    Box(
        modifier = modifier
            .size(44.dp)
            .clip(shape)
            .background(color)
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = text,
            style = MFoodTheme.typography.bodyXs,
            color = Color.White
        )
    }
}

@Composable
private fun SocialMediaIconButton(
    iconRes: Int,
    color: Color,
    size: Dp,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    val shape = CircleShape

    Box(
        modifier = modifier
            .size(44.dp)
            .clip(shape)
            .background(color)
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center
    ) {
        Icon(
            painter = painterResource(iconRes),
            contentDescription = "Telegram",
            modifier = Modifier.size(size),
            tint = Color.White
        )
    }
}

/**
 * An ACTION_VIEW intent lets the system choose an installed app or browser for the URL.
 * FLAG_ACTIVITY_NEW_TASK allows starting it from a Context that is not an Activity. Any exception
 * from startActivity is not caught here.
 */
private fun Context.openSocialLink(url: String) {
    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url)).apply {
        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }
    startActivity(intent)
}

/**
 * The preview wraps the card in MFoodTheme because the card reads its colors, sizes, radius and
 * typography from that theme.
 */
@Preview(
    showBackground = true,
    backgroundColor = 0xFFFFFFFF
)
@Composable
private fun SocialMediaCardPreview() {
    MFoodTheme {
        SocialMediaCard()
    }
}
