package com.zenretec.myfood.resources.themes

import androidx.compose.foundation.IndicationNodeFactory
import androidx.compose.foundation.interaction.InteractionSource
import androidx.compose.ui.Modifier
import androidx.compose.ui.node.DelegatableNode

internal object NoIndication : IndicationNodeFactory {

    override fun create(interactionSource: InteractionSource): DelegatableNode =
        NoIndicationNode()

    /**
     * Only this same factory compares equal to it, and the hash is fixed so it stays
     * consistent with that.
     */
    override fun equals(other: Any?) = other === this
    override fun hashCode() = 0
}

// Draws nothing beyond the content, so presses show no indication.
private class NoIndicationNode : Modifier.Node()
