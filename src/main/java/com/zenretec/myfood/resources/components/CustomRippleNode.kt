/*
 * Draws a fading circular press highlight for Compose components. UnboundedRippleIndication is the
 * IndicationNodeFactory that indication APIs use, and it builds one CustomRippleNode per
 * interaction source. Once attached, the node collects press interactions into an animated alpha.
 * On every draw it paints the content and then a circle scaled by that alpha. It remembers the
 * latest press, so only that press's release or cancel starts the fade.
 */
package com.zenretec.myfood.resources.components

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.IndicationNodeFactory
import androidx.compose.foundation.interaction.InteractionSource
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.node.DelegatableNode
import androidx.compose.ui.node.DrawModifierNode
import androidx.compose.ui.unit.Dp

import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

internal class CustomRippleNode(
    private val color: Color,
    private val radius: Dp,
    private val interactionSource: InteractionSource,
) : Modifier.Node(), DrawModifierNode {

    /**
     * Ranges from 0 to 1. In draw it becomes the circle's alpha times 0.3, replacing the colour's
     * own alpha. For example, a value of 0.5 midway through the fade gives an alpha of 0.15.
     */
    private val animatedAlpha = Animatable(0f)
    private var currentInteraction: PressInteraction.Press? = null

    override fun onAttach() {
        // The node's coroutineScope is cancelled on detach, so the collection stops with the node.
        coroutineScope.launch {
            interactionSource.interactions.collectLatest { interaction ->
                when (interaction) {
                    is PressInteraction.Press -> {
                        currentInteraction = interaction
                        animatedAlpha.snapTo(1f)
                    }

                    is PressInteraction.Release -> {
                        // A release of an older press is ignored, so with overlapping presses the
                        // circle fades only when the latest press ends.
                        if (interaction.press == currentInteraction) {
                            // This launch uses the outer coroutine's scope rather than
                            // collectLatest's block, so the 300ms fade keeps running when the next
                            // interaction arrives. A new press's snapTo interrupts it.
                            launch { animatedAlpha.animateTo(0f, tween(300)) }
                        }
                    }

                    is PressInteraction.Cancel -> {
                        if (interaction.press == currentInteraction) {
                            launch { animatedAlpha.animateTo(0f, tween(300)) }
                        }
                    }
                }
            }
        }
    }

    override fun ContentDrawScope.draw() {
        drawContent()
        if (animatedAlpha.value > 0f) {
            // drawCircle centres the circle on the node's bounds by default, and nothing here
            // clips it, so a radius larger than half the size spills past the content.
            drawCircle(
                color = color.copy(alpha = 0.3f * animatedAlpha.value),
                radius = radius.toPx(),
            )
        }
    }
}

/**
 * Indication that draws [CustomRippleNode]'s circle of [radius] in [color] over pressed content.
 */
internal data class UnboundedRippleIndication(
    private val color: Color,
    private val radius: Dp,
) : IndicationNodeFactory {
    override fun create(interactionSource: InteractionSource): DelegatableNode =
        CustomRippleNode(color, radius, interactionSource)
}
