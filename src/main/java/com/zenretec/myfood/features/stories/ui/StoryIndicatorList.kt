/*
 * Draws a row of story progress bars and animates the active bar over five seconds at a steady
 * rate. One Animatable holds the active bar's fill fraction. One effect resets that fraction to
 * zero when the step or story changes. A second effect runs it toward one: while paused it stops
 * and calls onPause, and when a run completes it calls onFinished. Bars before the current step
 * are drawn full, the current bar at the animated fraction, and later bars empty; steps count from
 * one.
 */
package com.zenretec.myfood.features.stories.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.zenretec.myfood.resources.themes.MFoodTheme

@Composable
fun StoryIndicatorList(
    totalSteps: Int = 3,
    currentStep: Int = 2,
    paused: Boolean = false,
    onPause: () -> Unit = {},
    onFinished: () -> Unit = {},
    storyId: Int,
) {
    // Fill fraction of the current bar, from 0 to 1, kept across recompositions.
    val percent = remember { Animatable(0f) }

    LaunchedEffect(currentStep, storyId) {
        percent.snapTo(0f)
    }

    // Any change of pause, step or story cancels the running effect, so an interrupted animateTo
    // throws and the catch below returns without calling onFinished.
    LaunchedEffect(paused, currentStep, storyId) {
        if (paused) {
            percent.stop()
            onPause()
            return@LaunchedEffect
        }

        val curr = currentStep to storyId

        try {
            // The duration scales with the part still unfilled, so resuming keeps the same pace:
            // at 0.4 filled, 5000 * 0.6 gives 3000 ms.
            percent.animateTo(
                targetValue = 1f,
                animationSpec = tween(
                    durationMillis = (5_000 * (1 - percent.value)).toInt(),
                    easing = LinearEasing,
                )
            )
        } catch (e: Exception) {
            return@LaunchedEffect
        }

        try {
            // Only finish if the step and story are still the ones that were animated
            if (curr.first == currentStep && curr.second == storyId) {
                onFinished()
            }
        } catch (e: Exception) {

        }
    }

    Row(
        modifier = Modifier.padding(start = 12.dp, top = 20.dp, end = 12.dp, bottom = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(6.dp)
    ) {
        repeat(totalSteps) { item ->
            Row(
                modifier = Modifier
                    .weight(1f)
                    .height(3.dp).clip(RoundedCornerShape(50, 50, 50, 50))
                    .background(MFoodTheme.colors.contentAlphaSecondary),
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.Start
            ) {
                var modifier = Modifier
                    .background(MFoodTheme.colors.lineWhite)
                    .fillMaxHeight()

                // The item index is zero-based while currentStep is one-based: with currentStep 2,
                // item 1 animates, item 0 is full and items from 2 on stay empty.
                modifier = if (item + 1 == currentStep) {
                    modifier.fillMaxWidth(percent.value)
                } else if (item + 1 <= currentStep) {
                    modifier.fillMaxWidth(1f)
                } else {
                    // With no width set, the Box measures zero wide, leaving only the track colour
                    // visible.
                    modifier
                }

                Box(modifier = modifier)
            }
        }
    }
}

@Preview(showBackground = true)
@Composable
fun PreviewStoryIndicatorList() {
    // Shows five bars with the second one filling.
    MFoodTheme {
        // Parameters between the second and the last one keep their defaults
        StoryIndicatorList(5, 2, storyId = 0)
    }
}
