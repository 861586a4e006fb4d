/*
 * Draws one themed list row whose parts depend on which optional arguments are non-null: a leading
 * icon, a title block, trailing text, a trailing icon or icon button, and a switch. A non-null
 * caption changes the title block's layout and reduces the vertical padding. The whole row is
 * clickable only when onClick is given. The private Icon helper gives every icon the same tint and
 * no content description, and the preview shows five text combinations.
 */
package com.zenretec.myfood.resources.components

import androidx.annotation.DrawableRes
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.zenretec.myfood.resources.themes.MFoodTheme

@Composable
fun MFoodListItem(
    title: String,
    modifier: Modifier = Modifier,
    subtitle: String? = null,
    caption: String? = null,
    trailingText: String? = null,
    onClick: (() -> Unit)? = null,
    @DrawableRes leadingIcon: Int? = null,
    @DrawableRes trailingIcon: Int? = null,
    onTrailingIconClick: (() -> Unit)? = null,
    onSwitchChange: ((Boolean) -> Unit)? = null,
    switchChecked: Boolean = false,
) {
    // The caller's modifier is applied first and the clickable is appended after it. With a null
    // onClick an empty Modifier is added, so the row gets no ripple and no button role.
    Box(
        modifier = modifier.then(
            onClick?.let {
                Modifier.clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = ripple(),
                    role = Role.Button,
                    onClick = it,
                )
            } ?: Modifier
        ),
    ) {
        Row(
            modifier = Modifier.padding(
                horizontal = 24.dp,
                // Less vertical padding when the caption line is shown
                vertical = when (caption) {
                    // Worked numbers: with no caption the row has 16.dp above and below its
                    // content, and with a caption it has 8.dp.
                    null -> 16.dp
                    else -> 8.dp
                }
            ),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The leading icon takes 24.dp plus a 12.dp gap, and neither appears when leadingIcon
            // is null.
            leadingIcon?.let {
                Icon(it, Modifier.size(24.dp))
                Spacer(Modifier.width(12.dp))
            }

            // weight(1f) gives this text area all width left over after the icons and switch,
            // which pushes the trailing icon and switch to the row's end. Top alignment keeps the
            // trailing text level with the first line of the title block.
            Row(
                modifier = Modifier.weight(1f),
                verticalAlignment = Alignment.Top,
            ) {
                // When a caption is present, subtitle is ignored. The caption is drawn above the
                // title, and the title uses the smaller labelMd style instead of labelLg.
                when (caption) {
                    null -> Column {
                        Text(
                            text = title,
                            color = MFoodTheme.colors.contentPrimary,
                            style = MFoodTheme.typography.labelLg,
                        )
                        if (subtitle != null) {
                            Spacer(Modifier.height(4.dp))
                            Text(
                                text = subtitle,
                                color = MFoodTheme.colors.contentTertiary,
                                style = MFoodTheme.typography.bodySm,
                            )
                        }
                    }

                    else -> Column {
                        Text(
                            text = caption,
                            color = MFoodTheme.colors.contentTertiary,
                            style = MFoodTheme.typography.bodyXs,
                        )
                        Spacer(Modifier.height(5.dp))
                        Text(
                            text = title,
                            color = MFoodTheme.colors.contentPrimary,
                            style = MFoodTheme.typography.labelMd,
                        )
                    }
                }

                // The trailing text sits right after the title block inside the weighted area, not
                // at the row's far end, and uses the brand colour.
                if (trailingText != null) {
                    Spacer(Modifier.width(8.dp))
                    Text(
                        text = trailingText,
                        color = MFoodTheme.colors.contentBrand,
                        style = MFoodTheme.typography.labelLg,
                    )
                }
            }
            trailingIcon?.let {
                Spacer(Modifier.width(12.dp))
                // With a click handler the icon is wrapped in an IconButton limited to 24.dp,
                // matching the plain icon's size. Without a handler the icon is not interactive.
                when (onTrailingIconClick) {
                    null -> Icon(it)
                    else -> IconButton(
                        onClick = onTrailingIconClick,
                        modifier = Modifier.size(24.dp),
                    ) { Icon(it) }
                }
            }
            // The switch shows only when onSwitchChange is given, and switchChecked has no effect
            // without it.
            onSwitchChange?.let {
                MFoodSwitch(
                    checked = switchChecked,
                    onCheckedChange = it,
                )
            }
        }
    }
}

/**
 * This overload takes a resource id, so the Icon(it) calls above resolve here. A null
 * contentDescription leaves the icons undescribed for accessibility, and the tint recolours any
 * drawable to contentPrimary.
 */
@Composable
private fun Icon(@DrawableRes icon: Int, modifier: Modifier = Modifier) {
    Icon(
        painter = painterResource(icon),
        contentDescription = null,
        modifier = modifier,
        tint = MFoodTheme.colors.contentPrimary,
    )
}

/**
 * The five previews cover the text-only layouts: plain, subtitle, trailing text, and caption with
 * and without trailing text. None of them uses icons, clicks or the switch.
 */
@Preview(showBackground = true)
@Composable
private fun Preview() = MFoodTheme {
    MFoodListItem(
        title = "List item",
        modifier = Modifier.padding(vertical = 8.dp)
    )
    MFoodListItem(
        title = "List item headline",
        subtitle = "Subtitle",
        modifier = Modifier.padding(vertical = 8.dp)
    )
    MFoodListItem(
        title = "List item headline",
        subtitle = "Subtitle Subtitle Subtitle Subtitle Subtitle",
        trailingText = "Raw raw",
        modifier = Modifier.padding(vertical = 8.dp)
    )
    MFoodListItem(
        title = "List item headline",
        caption = "Caption caption caption",
        modifier = Modifier.padding(vertical = 8.dp)
    )
    MFoodListItem(
        title = "List item headline",
        caption = "Caption caption caption",
        trailingText = "Raw raw",
        modifier = Modifier.padding(vertical = 8.dp)
    )
}
