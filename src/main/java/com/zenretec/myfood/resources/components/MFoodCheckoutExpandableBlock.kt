/*
 * Draws a checkout card whose header row toggles a collapsible content area. A local isExpanded
 * flag starts from expanded. It is re-synced from that parameter only while shouldListenToExpanded
 * is true; otherwise the block keeps its own state after the first composition. Tapping the
 * trailing box flips the flag, and so does changing the optional switch unless shouldNotExpand
 * blocks it. While collapsed, a non-empty subtitle turns the header into a summary with a check
 * icon, and the content is shown through AnimatedVisibility only when expanded.
 */
package com.zenretec.myfood.resources.components

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.animation.slideInVertically
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.PreviewLightDark
import androidx.compose.ui.unit.dp
import com.zenretec.myfood.R
import com.zenretec.myfood.features.checkout.ui.RoundedRectangleBlock
import com.zenretec.myfood.resources.themes.MFoodTheme

@Composable
fun MfoodCheckoutExpandableBlock(
    title: String,
    subtitle: String,
    expanded: Boolean,
    modifier: Modifier = Modifier,
    shouldListenToExpanded: Boolean = false,
    switch: Boolean? = false,
    switchValue: Boolean? = false,
    onSwitchChange: ((Boolean) -> Unit)? = null,
    shouldNotExpand: Boolean? = false,
    content: @Composable () -> Unit,
){
    // remember has no key, so later changes to expanded are ignored here and reach isExpanded only
    // through the effect below.
    var isExpanded by remember { mutableStateOf(expanded) }

    // Keyed on both values, so it reruns when either changes. For example, if the parent flips
    // expanded from false to true while listening, the block opens. If listening is off, the rerun
    // does nothing and user toggles persist.
    LaunchedEffect(key1 = shouldListenToExpanded,key2 = expanded) {
        if (shouldListenToExpanded){
            isExpanded = expanded
        }
    }

    RoundedRectangleBlock(modifier = modifier) {
        Column(modifier = Modifier.fillMaxWidth()) {

            // The 20dp bottom padding is added only when expanded, to separate the header from the
            // revealed content.
            Row(
                modifier = Modifier.then(
                    if (isExpanded) Modifier.padding(bottom = 20.dp)
                    else Modifier
                ),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {

                // Start Icon/text
                Row(
                    modifier = Modifier.weight(1f),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                   // The same condition gates the icon and the subtitle text, so the summary
                   // appears only when collapsed and the subtitle is non-empty. An empty subtitle
                   // leaves just the title.
                   if (!isExpanded && subtitle.isNotEmpty()) {
                        Icon(
                            painter = painterResource(R.drawable.ic_check),
                            contentDescription = null,
                            tint = MFoodTheme.colors.contentBrand,
                            modifier = Modifier.padding(end = 8.dp)
                        )
                    }
                    Column(Modifier.fillMaxWidth()) {
                        Text(
                            text = title,
                            style = MFoodTheme.typography.titleSm,
                            color = MFoodTheme.colors.contentPrimary
                        )

                        if (!isExpanded && subtitle.isNotEmpty()) {
                            Text(
                                text = subtitle,
                                style = MFoodTheme.typography.bodyMd,
                                color = MFoodTheme.colors.contentTertiary,
                                modifier = Modifier.padding(top = 4.dp)
                            )
                        }
                    }
                }

                // End switch or chevron
                val interactionSource = remember { MutableInteractionSource() }
                // The ripple is disabled through indication = null with a remembered interaction
                // source. A tap anywhere in this box flips isExpanded, whether it holds the switch
                // or the chevron.
                Box(modifier = Modifier
                    .clickable(
                        interactionSource = interactionSource,
                        indication = null
                    ) {
                        isExpanded = !isExpanded
                    },
                    contentAlignment = Alignment.Center){
                    // All three conditions must hold: switch is true, switchValue is non-null and
                    // onSwitchChange is non-null. If any one fails, for example switch is true but
                    // there is no callback, the chevron is shown instead.
                    if (switch == true && switchValue != null && onSwitchChange != null) {
                        // Each change is forwarded to the caller first. Expansion flips only when
                        // shouldNotExpand is exactly false, so passing null behaves like true and
                        // leaves the block as it is.
                        MFoodSwitch(
                            checked = switchValue,
                            onCheckedChange = {
                                onSwitchChange(it)
                                if (shouldNotExpand == false)  isExpanded = !isExpanded
                            }
                        )
                    } else {
                        // The fixed 48dp square gives the chevron a stable touch area. The icon is
                        // rotated 180 degrees when expanded and left unrotated when collapsed.
                        Box(modifier = Modifier.size(48.dp), contentAlignment = Alignment.Center){
                            Icon(
                                painter = painterResource(R.drawable.ic_chevron_up),
                                contentDescription = null,
                                modifier = Modifier.rotate(if (isExpanded) 180f else 0f)
                            )
                        }
                    }
                }
            }

            // Content
            AnimatedVisibility(
                visible = isExpanded,
                enter = fadeIn() + slideInVertically(),
                exit = fadeOut() + shrinkVertically()
            ) {
                // Once the exit animation finishes, AnimatedVisibility removes the content from
                // composition, so any state inside it is not kept while the block is collapsed.
                content()
            }
        }
    }
}

/**
 * Renders in both light and dark themes.
 */
@PreviewLightDark
@Composable
private fun Preview() {
    MFoodTheme {
        RoundedRectangleBlock(modifier = Modifier.padding(20.dp)) {
            // Starting collapsed with a non-empty subtitle shows the check icon and subtitle
            // summary. The empty content lambda means expanding reveals nothing.
            MfoodCheckoutExpandableBlock("Title","Sub title",false) {}
        }
    }
}
