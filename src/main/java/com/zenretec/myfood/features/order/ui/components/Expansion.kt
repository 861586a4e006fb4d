/*
 * A collapsible section for the order screen. A rounded header row shows a label, a count and a
 * chevron toggle, and the caller's content appears beneath it only while expanded. The expanded
 * flag is local remembered state that starts collapsed and is flipped only by the toggle, and the
 * column animates its height when the content appears or disappears.
 */
package com.zenretec.myfood.features.order.ui.components

import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.IconToggleButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.zenretec.myfood.R
import com.zenretec.myfood.resources.components.HorizontalSpacer
import com.zenretec.myfood.resources.themes.MFoodTheme

@Composable
fun Expansion(
    modifier: Modifier = Modifier,
    label: String,
    count: Int,
    content: @Composable () -> Unit
) {
    // Held with remember rather than rememberSaveable, so it returns to collapsed whenever this
    // composable leaves composition or the activity is recreated.
    var expanded by remember {
        mutableStateOf(false)
    }

    // animateContentSize smooths the height change when the content below the header is added or
    // removed.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .animateContentSize()
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(48.dp)
                .background(color = MFoodTheme.colors.bgSecondary, shape = RoundedCornerShape(16.dp))
                .padding(horizontal = 12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = label,
                color = MFoodTheme.colors.contentTertiary,
                style = MFoodTheme.typography.labelMd
            )
            HorizontalSpacer(width = 8.dp)
            Text(
                text = count.toString(),
                color = MFoodTheme.colors.contentPrimary,
                style = MFoodTheme.typography.labelMd
            )
            // The weighted spacer takes all leftover width, which pushes the toggle to the row's
            // end after the label and count.
            Spacer(Modifier.weight(1f))
            // Negating expanded gives the same result as using the value passed in, because
            // checked always mirrors expanded.
            IconToggleButton(
                checked = expanded,
                onCheckedChange = { expanded = !expanded },
                modifier = Modifier.size(24.dp)
            ) {
                // The chevron points up while expanded and down while collapsed.
                val icon = if (expanded) painterResource(R.drawable.ic_chevron_up)
                else painterResource(R.drawable.ic_chevron_down)
                Icon(
                    painter = icon,
                    contentDescription = null,
                    tint = MFoodTheme.colors.contentPrimary,
                )
            }
        }
        // Content is composed only while expanded, so any state kept inside it is dropped on
        // collapse.
        if (expanded) {
            content()
        }
    }
}

@Composable
@Preview()
private fun Preview() {
    MFoodTheme {
        // The content is empty, so expanding the preview shows only the header.
        Expansion(
            label = "Répondre à la livraison",
            count = 2,
            content = {}
        )
    }
}
