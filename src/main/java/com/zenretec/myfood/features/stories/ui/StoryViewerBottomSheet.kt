/*
 * Shows a list of stories as one full-screen pager of slides inside a modal bottom sheet.
 * StoryViewerBottomSheet sizes and styles the sheet, and StoryViewerContent flattens every story's
 * slides into a single list that the pager walks through. The pager cannot be swiped; taps on the
 * left or right half and the indicator's finish callback move it through moveToPreviousStory and
 * moveToNextStory. A single isPaused state is shared by both tap zones and the progress indicator:
 * a long press sets it, and lifting the finger clears it.
 */
package com.zenretec.myfood.features.stories.ui

import android.util.Log
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.awaitLongPressOrCancellation
import androidx.compose.foundation.gestures.waitForUpOrCancellation
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.dp
import coil3.compose.AsyncImage
import com.zenretec.myfood.R
import com.zenretec.myfood.core.data.stories.model.StoryDto
import com.zenretec.myfood.core.data.stories.model.StorySlideDto
import com.zenretec.myfood.core.ui.CoreModalBottomSheet
import com.zenretec.myfood.resources.components.MFoodIconButton
import com.zenretec.myfood.resources.themes.MFoodTheme
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Story viewer bottom sheet with modal presentation and scrim
 * @param stories List of stories to display
 * @param selectedStoryId ID of story to start viewing from
 * @param onSlideChanged Callback when slide changes with slide id
 * @param onDismissRequest Callback when sheet is dismissed
 */
@Composable
fun StoryViewerBottomSheet(
    modifier: Modifier = Modifier,
    onDismissRequest: () -> Unit,
    stories: List<StoryDto>,
    selectedStoryId: Int?,
    onSlideChanged: (Int) -> Unit = {},
) {
    // skipPartiallyExpanded = true makes the sheet open straight to its full height, with no
    // half-open stop.
    val sheetState = rememberModalBottomSheetState(
        skipPartiallyExpanded = true,
    )

    // Get screen height to calculate 10% margin from top
    val configuration = LocalConfiguration.current
    // The sheet is pushed down by 10% of the screen height, so an 800dp-tall screen leaves an 80dp
    // gap above it where the scrim shows.
    val screenHeightDp = configuration.screenHeightDp

    // The container is transparent and the drag handle is empty, so only the content's own rounded
    // background is drawn.
    CoreModalBottomSheet(
        modifier = modifier.padding(top = (screenHeightDp * 0.1f).dp),
        onDismissRequest = onDismissRequest,
        state = sheetState,
        containerColor = Color.Transparent,
        scrimColor = MFoodTheme.colors.bgBottomSheetScrim,
        dragHandle = {},
    ) {
        // The same onDismissRequest is passed down, so the close button, the last-slide tap and
        // the sheet's own dismissal all end in one callback.
        StoryViewerContent(
            onDismissRequest = onDismissRequest,
            stories = stories,
            selectedStoryId = selectedStoryId,
            onSlideChanged = onSlideChanged,
        )
    }
}

/**
 * Renders the pager, the tap zones and the overlay, and reports each newly shown slide id through
 * onSlideChanged. Passing an empty stories list, or stories with no slides, leaves allSlides
 * empty, and currentSlide indexes into that list.
 */
@Composable
fun StoryViewerContent(
    modifier: Modifier = Modifier,
    onDismissRequest: () -> Unit,
    stories: List<StoryDto>,
    selectedStoryId: Int?,
    onSlideChanged: (Int) -> Unit = {},
) {


        // Pairs each slide with its story's id and position, so that a flat page index can be
        // mapped back to a story and a step within it.
        data class SlideWithStory(
            val slide: StorySlideDto,
            val storyId: Int,
            val storyIndex: Int,
            val slideIndexInStory: Int
        )

        // Create a flat list of all slides of all stories
        val allSlides = remember(stories) {
            /**
             * The order is story order, then slide order. For example, story 5 with 2 slides and
             * story 9 with 3 slides give pages 0 to 4, and story 9 starts at page 2.
             */
            stories.flatMapIndexed { storyIndex, story ->
                story.slides.mapIndexed { slideIndex, slide ->
                    SlideWithStory(
                        slide = slide,
                        storyId = story.id,
                        storyIndex = storyIndex,
                        slideIndexInStory = slideIndex
                    )
                }
            }
        }

        // Find the starting page based on selectedStoryId
        val initialPage = remember(selectedStoryId, allSlides) {
            // indexOfFirst returns -1 for an unknown id, and coerceAtLeast turns that into page 0.
            // A null id also starts at page 0. With the example above, id 9 gives page 2.
            selectedStoryId?.let { storyId ->
                allSlides.indexOfFirst { it.storyId == storyId }.coerceAtLeast(0)
            } ?: 0
        }

        val totalSlidesCount = allSlides.size
        // The page count is read from totalSlidesCount, so the pager length follows the flattened
        // list.
        val pagerState = rememberPagerState(initialPage = initialPage) { totalSlidesCount }
        // This is keyed on currentPage, so a new SlideWithStory is produced on each page change,
        // and that drives the LaunchedEffect below.
        val currentSlide = remember(pagerState.currentPage, allSlides) {
            allSlides[pagerState.currentPage]
        }
        val currentStorySlidesCount by remember(currentSlide, allSlides) {
            // Counts only the slides of the current story. In the example, any page from 2 to 4
            // gives 3, which the indicator uses as its number of steps.
            mutableIntStateOf(allSlides.count { it.storyId == currentSlide.storyId })
        }

        // Both tap zones and the indicator read this state: it is true only while a long press is
        // held down.
        val isPaused = remember { mutableStateOf(false) }


        // LaunchedEffect to notify parent when slide changes
        LaunchedEffect(currentSlide) {
            // The effect runs on first composition as well, so the starting slide is reported too,
            // not only later changes.
            onSlideChanged(currentSlide.slide.id)
        }
        val scope = rememberCoroutineScope()
        Column(
            modifier = modifier
        ) {
            // This rounded lineDark background sits behind the pager.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(
                        color = MFoodTheme.colors.lineDark,
                        shape = RoundedCornerShape(
                            topStart = 24.dp,
                            topEnd = 24.dp,
                            bottomStart = 0.dp,
                            bottomEnd = 0.dp,
                        )
                    )
            ) {

                // userScrollEnabled is false, so pages change only through the code.
                // beyondViewportPageCount = 1 also composes the page on each side, which starts
                // their images loading early.
                HorizontalPager(
                    state = pagerState,
                    modifier = Modifier.fillMaxSize(),
                    beyondViewportPageCount = 1,
                    userScrollEnabled = false,
                ) { page ->
                    val slideWithStory = allSlides.getOrNull(page)
                    // The bgBrand background shows wherever the slide image has not drawn.
                    Box(
                        modifier = Modifier
                            .background(
                                color = MFoodTheme.colors.bgBrand,
                                shape = RoundedCornerShape(
                                    topStart = 24.dp,
                                    topEnd = 24.dp,
                                    bottomStart = 0.dp,
                                    bottomEnd = 0.dp,
                                )
                            )
                            .fillMaxSize()
                    ) {
                        // Story image at the background level
                        slideWithStory?.let { swss ->
                            AsyncImage(
                                model = swss.slide.image,
                                contentDescription = swss.slide.id.toString(),
                                modifier = Modifier
                                    .fillMaxSize()
                                    .clip(
                                        RoundedCornerShape(
                                            topStart = 24.dp,
                                            topEnd = 24.dp,
                                            bottomStart = 0.dp,
                                            bottomEnd = 0.dp,
                                        )
                                    ),
                                contentScale = ContentScale.Crop
                            )

                            // Two boxes of equal weight split the page into a left "back" zone and
                            // a right "forward" zone laid over the image.
                            Row(
                                modifier = Modifier.fillMaxSize()
                            ) {
                                Box(
                                    modifier = Modifier
                                        .fillMaxHeight()
                                        .weight(1f)
                                        .storyGestureHandler(
                                            isPaused = isPaused,
                                            onQuickTap = {
                                                moveToPreviousStory(
                                                    pagerState = pagerState,
                                                    scope = scope
                                                )
                                            },
                                            onLongPressStart = {
                                                Log.d("StoryViewer", "Long press on left side")
                                            }
                                        ))
                                Box(
                                    modifier = Modifier
                                        .fillMaxHeight()
                                        .weight(1f)
                                        .storyGestureHandler(
                                            isPaused = isPaused,
                                            onQuickTap = {
                                                moveToNextStory(
                                                    pagerState = pagerState,
                                                    totalSlidesCount = totalSlidesCount,
                                                    onDismissRequest = onDismissRequest,
                                                    scope = scope
                                                )
                                            },
                                            onLongPressStart = {
                                                Log.d("StoryViewer", "Long press on right side")
                                            }
                                        ))
                            }

                            // Only show overlay on the current page
                            if (page == pagerState.currentPage) {
                                // Neighbouring pages are composed too, so this check keeps the
                                // indicator and close button from being drawn on them.
                                Box(
                                    modifier = Modifier.align(Alignment.TopStart)
                                ) {
                                    Column(
                                        modifier = Modifier
                                    ) {
                                        // currentStep is one-based. Slide index 1 of story 9 shows
                                        // as step 2 of 3. When the indicator finishes, it advances
                                        // exactly as a right-side tap does, and dismisses the
                                        // sheet after the last slide.
                                        StoryIndicatorList(
                                            totalSteps = currentStorySlidesCount,
                                            currentStep = currentSlide.slideIndexInStory + 1,
                                            paused = isPaused.value,
                                            onPause = {
                                            },
                                            onFinished = {
                                                moveToNextStory(
                                                    pagerState = pagerState,
                                                    totalSlidesCount = totalSlidesCount,
                                                    onDismissRequest = onDismissRequest,
                                                    scope = scope
                                                )
                                            },
                                            storyId = currentSlide.storyId,
                                        )

                                        // The close button calls onDismissRequest from a coroutine
                                        // in the composition scope.
                                        MFoodIconButton(
                                            modifier = Modifier
                                                .padding(end = MFoodTheme.size.size16)
                                                .align(Alignment.End),
                                            icon = R.drawable.ic_close,
                                            contentDescription = "Close",
                                            size = MFoodTheme.size.size32,
                                            backgroundColor = Color.Transparent,
                                            onClick = {
                                                scope.launch {
                                                    onDismissRequest()
                                                }
                                            }
                                        )
                                    }

                                }
                            }
                        }
                    }
                }

            }
        }
}

/**
 * Moves one page back, which can cross into the previous story's last slide. On page 0 it does
 * nothing.
 */
private fun moveToPreviousStory(
    pagerState: PagerState,
    scope: CoroutineScope
) {
    pagerState.apply {
        // The return exits moveToPreviousStory itself, because apply takes an inline lambda.
        if (currentPage == 0) return
        scope.launch {
            // scrollToPage jumps straight to the page, without animation. The suspend call is why
            // it runs in a launched coroutine.
            scrollToPage(currentPage - 1)
        }
    }
}

/**
 * Moves one page forward, or dismisses the sheet when already on the last page.
 */
private fun moveToNextStory(
    pagerState: PagerState,
    totalSlidesCount: Int,
    onDismissRequest: () -> Unit,
    scope: CoroutineScope
) {
    // With 5 pages, page 3 scrolls to page 4, while page 4 (which equals 5 - 1) calls
    // onDismissRequest instead.
    if (pagerState.currentPage < totalSlidesCount - 1) {
        scope.launch {
            // currentPage is read when the coroutine runs, and then one is added to it.
            pagerState.scrollToPage(pagerState.currentPage + 1)
        }
    } else {
        // Close on the last slide
        onDismissRequest()
    }
}


/**
 * Tells a quick tap apart from a long press, per tap zone. A long press pauses the shared state
 * until the finger lifts.
 */
private fun Modifier.storyGestureHandler(
    isPaused: MutableState<Boolean>,
    onQuickTap: () -> Unit,
    onLongPressStart: () -> Unit = {}
) = this.pointerInput(Unit) {
    // awaitEachGesture handles one gesture at a time and restarts after each one ends.
    awaitEachGesture {
        val down = awaitFirstDown()
        // Now also listen for long press
        val longPress = awaitLongPressOrCancellation(down.id)
        if (longPress == null) {
            // No long press happened, so this was a quick tap
            if (!isPaused.value) {
                // A tap is ignored while isPaused is true. For example, tapping one half while
                // holding a long press on the other half does nothing.
                onQuickTap()
            }
        } else {
            // Long press started
            onLongPressStart()
            // isPaused is set after onLongPressStart runs and stays true until the wait below
            // returns.
            isPaused.value = true
            // Wait for finger to lift
            waitForUpOrCancellation()
            // isPaused is reset whether the finger was lifted or the gesture was cancelled, so the
            // pause cannot be left stuck on.
            isPaused.value = false
        }
    }
}

/**
 * Wraps nothing inside MFoodTheme, so this preview renders an empty themed surface.
 */
@Composable
fun PreviewCoreModalBottomSheet() {
    MFoodTheme {
    }
}
