package com.zenretec.myfood.core.extensions

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.snapshotFlow

@Composable
fun LazyListState.onReachedEnd(
    buffer: Int = 0,
    onLoadMore: () -> Unit
) {
    // Keeps the newest callback without restarting the collecting effect on recomposition.
    val currentOnLoadMore by rememberUpdatedState(onLoadMore)

    LaunchedEffect(this) {
        snapshotFlow { layoutInfo }
            .collect { layoutInfo ->
                val lastVisibleItem = layoutInfo.visibleItemsInfo.lastOrNull()
                val lastIndex = layoutInfo.totalItemsCount - 1 - buffer

                // Fires when the last visible item is at or past buffer items before the end: with
                // 10 items and buffer 2, from index 7.
                if (lastVisibleItem != null && lastVisibleItem.index >= lastIndex) {
                    currentOnLoadMore()
                }
            }
    }
}
