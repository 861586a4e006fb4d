/*
 * Renders one Story entry with a fixed icon and title at index 0 and an empty click handler.
 */
package com.zenretec.myfood.features.stories.ui

import androidx.compose.runtime.Composable

@Composable
internal fun StoryLambda() {
    Story(
        iconUrl = "https://stories.example/api/bucket/upload/images/stories/1765985333484d9c7a2df4ecf7733b1f2ea6745a714b0.webp",
        title = "Новое приложение!",
        index = 0,
        onClick = {}
    )
}
