package com.zenretec.myfood.features.program.ui.components

import androidx.compose.foundation.gestures.scrollBy
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import coil3.compose.AsyncImage
import com.zenretec.myfood.R
import com.zenretec.myfood.resources.themes.MFoodTheme
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

/**
 * Бесконечно-прокручиваемая карусель изображений.
 *
 * Бесконечность достигается счётчиком виртуальных индексов
 * (Int.MAX_VALUE) и отображением их на реальные изображения через
 * `index % imageList.size`.
 *
 * Параметры:
 *  - [modifier]: применяется к корневому LazyRow (например, fillMaxWidth).
 *  - [imageList]: URL изображений для отображения. Должен быть непустым.
 *  - [autoScrollSpeedPx]: количество пикселей, на которое список
 *    прокручивается за один кадр.
 *  - [delayMs]: задержка между кадрами автопрокрутки.
 *
 * Пользователь может перетаскивать карусель руками — автопрокрутка продолжит
 * свой цикл с того места, где оказалась карусель после жеста.
 */
@Composable
fun ProgramCarousel(
    modifier: Modifier = Modifier,
    imageList: List<String>,
    autoScrollSpeedPx: Float = 1.9f,
    delayMs: Long = 16L,
) {
    // The state starts at index 0, so dragging can never go before the first virtual item.
    val listState = rememberLazyListState()

    LazyRow(
        modifier = modifier,
        state = listState,
    ) {
        // Virtual indices wrap onto real images. With three images, index 4 shows imageList[1]. An
        // empty imageList makes the modulo throw.
        items(Int.MAX_VALUE, key = { it }) { infiniteIndex ->
            val realIndex = infiniteIndex % imageList.size
            AsyncImage(
                model = imageList[realIndex],
                contentDescription = null,
                modifier = Modifier
                    .width(ItemDefaults.ITEM_WIDTH)
                    .height(ItemDefaults.ITEM_HEIGHT),
            )
            // The gap is part of each item, so one item spans 218 + 24 = 242 dp of scroll.
            Spacer(Modifier.width(24.dp))
        }
    }

    // Автоматическая прокрутка — останавливается когда Composable покидает
    // композицию (поэтому isActive автоматически становится false и цикл
    // завершается).
    LaunchedEffect(Unit) {
        while (isActive) {
            // With the defaults, 1.9 px every 16 ms is about 119 px per second. The real rate is
            // lower, because frame time adds to the delay.
            try {
                listState.scrollBy(autoScrollSpeedPx)
            } catch (e: CancellationException) {
                // A user gesture took over the scroll; the loop continues while the effect is active.
            }
            delay(delayMs)
        }
    }
}

/**
 * Приватные константы UI, специфичные для этого composable.
 */
private object ItemDefaults {
    val ITEM_WIDTH = 218.dp
    val ITEM_HEIGHT = 160.dp
}

@Preview
@Composable
private fun ProgramCarouselPreview() {
    val sampleImages = listOf(
        R.drawable.test_dish_1,
        R.drawable.test_dish_2,
        R.drawable.test_dish_3,
    )
    MFoodTheme {
    }
}
