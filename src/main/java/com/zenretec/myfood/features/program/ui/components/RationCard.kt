/*
 * Draws a meal-ration card from a RationContentUiState: a title, a scrolling row of day buttons,
 * the dishes to show, nutrition totals and an add/remove dish counter. RationCard first narrows
 * the day buttons to those dated on or after currentDate. It then hands that list to DaySelector,
 * which scrolls to the selected button, and draws the dishes, totals and counter with private
 * helpers. The card keeps no state of its own beyond the remembered filtered list and the row's
 * scroll state, and every user action leaves through the callbacks it receives.
 */
package com.zenretec.myfood.features.program.ui.components

import android.util.Log
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil3.compose.AsyncImage
import com.zenretec.myfood.R
import com.zenretec.myfood.core.ui.model.MFDishUiModel
import com.zenretec.myfood.features.program.model.AddDishUiModel
import com.zenretec.myfood.features.program.model.DaySelectorUiModel
import com.zenretec.myfood.features.program.model.RationContentUiState
import com.zenretec.myfood.features.program.model.SummaryUiModel
import com.zenretec.myfood.resources.components.VerticalSpacer
import com.zenretec.myfood.resources.themes.MFoodTheme
import java.time.LocalDate
import kotlinx.collections.immutable.persistentListOf
import kotlinx.collections.immutable.persistentMapOf

/**
 * Stateless card: all data comes from state and currentDate, and taps are passed straight out
 * through the four callbacks, so the caller must supply a new state for anything on screen to
 * change.
 */
@Composable
fun RationCard(
    modifier: Modifier = Modifier,
    state: RationContentUiState,
    currentDate: String?,
    onDayMenuVariantClick: (String) -> Unit,
    onAddDishClicked: () -> Unit,
    onRemoveDishClicked: () -> Unit,
    onDishClick: (MFDishUiModel) -> Unit = {},
) {
    val daySelectors = state.daySelectors
    // Keyed on both inputs, so the filter and its date parsing rerun only when the selector list
    // or currentDate changes. A button dated the same day as currentDate is kept, and a button
    // dated one day earlier is dropped. When currentDate is null, every button is kept.
    val filteredDaySelectors = remember(daySelectors, currentDate) {
        // Если currentDate == null — не фильтруем по дате
        daySelectors.filter { item ->
            if (currentDate == null) return@filter true
            // LocalDate.parse reads ISO yyyy-MM-dd text, so a rawValue or currentDate in another
            // format throws during composition.
            val buttonDate = LocalDate.parse(item.rawValue)
            val selectedDate = LocalDate.parse(currentDate)
            // isBefore is strict, so a button with an equal date passes the negated test and stays
            // in the list.
            !buttonDate.isBefore(selectedDate)
        }
    }
    Column(modifier = modifier.padding(MFoodTheme.size.size20)) {
        Text(
            text = state.title,
            style = MFoodTheme.typography.headlineSm,
            color = MFoodTheme.colors.contentPrimaryInv,
        )

        Spacer(Modifier.height(12.dp))

        DaySelector(
            daySelectors = filteredDaySelectors,
            onDayMenuVariantClick = onDayMenuVariantClick,
        )

        Spacer(Modifier.height(14.dp))

        Column(
            modifier = Modifier.fillMaxWidth(),
        ) {
            // Walks every list in the map in the map's own iteration order and draws them one
            // after another. The index restarts for each list, so the first dish of each list gets
            // the image slot. In the preview each list has one dish, so all three rows show an
            // image.
            state.selectedDayDishes.values.forEach { dishes ->
                dishes.forEachIndexed { index, dish ->
                    DishItem(
                        model = dish,
                        showImage = index == 0, // Показываем изображение только для первого блюда в списке
                        onClick = {
                            onDishClick(dish)
                        }
                    )
                }
            }
            // Totals are shown exactly as supplied in state.summary and are not added up from the
            // dishes drawn above.
            Summary(summary = state.summary)

            AddDish(
                model = state.addDishModel,
                onAddDishClicked = onAddDishClicked,
                onRemoveDishClicked = onRemoveDishClicked
            )
        }
    }
}


@Composable
private fun DaySelector(
    daySelectors: List<DaySelectorUiModel>,
    onDayMenuVariantClick: (String) -> Unit
) {
    // Returns -1 when no item is selected, which also happens when the selected day was removed by
    // the date filter in RationCard.
    val selectedIndex = daySelectors.indexOfFirst { it.isSelected }
    val daySelectorsState = rememberLazyListState()

    // Relaunches whenever the selected position or the list changes, so picking another day or a
    // new filter result animates the row to that button.
    LaunchedEffect(selectedIndex, daySelectors) {
        // Guards the -1 case, which animateScrollToItem cannot use as a position.
        if (selectedIndex >= 0)
            daySelectorsState.animateScrollToItem(selectedIndex)
    }
    LazyRow(
        state = daySelectorsState,
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // Keys by id, so a button keeps its identity when the filtered list shrinks or shifts. Ids
        // must be unique within the list, because LazyRow rejects duplicate keys.
        items(
            daySelectors.size,
            key = { daySelectors[it].id },
        ) {
            // The click callback is passed through unchanged, so the string it receives is
            // whatever DaySelectorItem supplies.
            DaySelectorItem(
                model = daySelectors[it],
                onItemClick = onDayMenuVariantClick
            )
        }
    }
}


@Composable
private fun DishItem(model: MFDishUiModel, showImage: Boolean, onClick: () -> Unit = {}) {
    // IntrinsicSize.Min sizes the row to its content so the text column's fillMaxSize centres
    // against the image height. Because padding comes before clickable, the 16dp vertical padding
    // lies outside the tap area.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(IntrinsicSize.Min)
            .padding(vertical = 16.dp)
            .clickable {
                // Logs the dish name on every tap, just before the callback runs.
                Log.d("DishItem", "Dish clicked: ${model.name}")
                onClick()
            },
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Показываем изображение только если showImage = true
        if (showImage) {
            // An empty URL shows the bundled placeholder instead of loading. Both branches use the
            // same 145 by 106 dp clipped box, so the rows line up either way.
            if (model.imageUrl.isNotEmpty()) {
                AsyncImage(
                    model = model.imageUrl,
                    contentDescription = model.name,
                    modifier = Modifier
                        .width(145.dp)
                        .height(106.dp)
                        .clip(RoundedCornerShape(MFoodTheme.radius.radius16)),
                    contentScale = ContentScale.Crop
                )
            } else {
                Image(
                    painter = painterResource(R.drawable.image_dish_empty),
                    contentDescription = "",
                    modifier = Modifier
                        .width(145.dp)
                        .height(106.dp)
                        .clip(RoundedCornerShape(MFoodTheme.radius.radius16))
                )
            }
        } else {
            // Пустое место вместо изображения для всех блюд кроме первого
            Spacer(modifier = Modifier
                .width(145.dp)
                .height(106.dp))
        }

        // Fixed gap after the image or the blank slot, so the text of every row starts at the same
        // x position.
        Spacer(Modifier.width(16.dp))

        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Center
        ) {
            Text(
                text = model.name,
                style = MFoodTheme.typography.labelMd,
                color = MFoodTheme.colors.contentPrimaryInv
            )
            VerticalSpacer(8.dp)
            Row(
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // Each nutrient is shown through toString, with its short label written as a
                // literal string rather than a resource.
                NutritionInfo("Ккал", model.calories.toString())
                NutritionInfo("Б", model.proteins.toString())
                NutritionInfo("Ж", model.fats.toString())
                NutritionInfo("У", model.carbons.toString())
            }
        }
    }
}

/**
 * Shared by dish rows and the summary: a muted tertiary-colour label followed, after a 4dp gap, by
 * the value in the primary colour.
 */
@Composable
private fun NutritionInfo(
    label: String,
    value: String
) {
    Row(
        verticalAlignment = Alignment.Top
    ) {
        Text(
            text = label,
            style = MFoodTheme.typography.bodySm,
            color = MFoodTheme.colors.contentTertiary
        )
        Spacer(modifier = Modifier.width(4.dp))
        Text(
            text = value,
            style = MFoodTheme.typography.bodySm,
            color = MFoodTheme.colors.contentPrimaryInv
        )
    }
}

@Composable
private fun Summary(summary: SummaryUiModel) {
    // SpaceBetween pins the localized total label to the left and the four totals to the right
    // edge.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 20.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.Top,
    ) {
        Text(
            text = stringResource(R.string.program_summary_total),
            style = MFoodTheme.typography.bodySm,
            color = MFoodTheme.colors.contentTertiary,
        )
        Row(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top
        ) {
            NutritionInfo("Ккал", summary.totalKcal.toString())
            NutritionInfo("Б", summary.totalProteins.toString())
            NutritionInfo("Ж", summary.totalFats.toString())
            NutritionInfo("У", summary.totalCarbs.toString())
        }
    }
}

/**
 * Shows the extra-dish offer with a counter whose buttons appear or disappear by count, and the
 * count itself is not drawn here. Both buttons only report taps, and the caller owns the count.
 */
@Composable
private fun AddDish(
    model: AddDishUiModel,
    onAddDishClicked: () -> Unit,
    onRemoveDishClicked: () -> Unit
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 20.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Column {
            // Uses the headline style with its size, weight and line height overridden, so this
            // title is smaller than the card title.
            Text(
                text = model.title,
                style = MFoodTheme.typography.headlineSm.copy(
                    fontSize = 18.sp,
                    fontWeight = FontWeight(600),
                    lineHeight = 20.sp
                ),
                color = MFoodTheme.colors.contentPrimaryInv
            )
            Text(
                text = model.priceText,
                modifier = Modifier.padding(top = 4.dp),
                style = MFoodTheme.typography.bodySm,
                color = MFoodTheme.colors.contentSecondary
            )
        }
        
        // Buttons are removed rather than disabled at the limits, so this row holds zero, one or
        // two buttons. With current 1, min 0 and max 3, as in the preview, both show. At 3 only
        // minus shows, and at 0 only plus shows.
        Row(
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Кнопка минус (показываем только если можно убрать)
            if (model.currentCount > model.minCount) {
                CounterButton(
                    iconRes = R.drawable.ic_minus,
                    onClick = onRemoveDishClicked
                )
            }
            
            // Кнопка плюс (показываем только если можно добавить)
            if (model.currentCount < model.maxCount) {
                CounterButton(
                    iconRes = R.drawable.ic_plus,
                    onClick = onAddDishClicked
                )
            }
        }
    }
}

@Composable
private fun CounterButton(
    iconRes: Int,
    onClick: () -> Unit
) {
    // Clipping before background and clickable makes both the fill and the press ripple follow the
    // rounded corners of the 40dp square.
    Box(
        modifier = Modifier
            .size(40.dp)
            .clip(RoundedCornerShape(MFoodTheme.radius.radius12))
            .background(MFoodTheme.colors.bgSecondary)
            .clickable { onClick() },
        contentAlignment = Alignment.Center
    ) {
        // The icon is tinted with the theme colour, so the drawable's own colours are replaced.
        androidx.compose.material3.Icon(
            painter = painterResource(iconRes),
            contentDescription = null,
            tint = MFoodTheme.colors.contentPrimary
        )
    }
}

/**
 * With the preview's currentDate, the third selector's rawValue is earlier than it and is filtered
 * out, leaving two buttons with the first one selected.
 */
@Preview(showBackground = true)
@Composable
private fun RationCardPreview() {
    // Тестовые данные
    val mockDayDishes = persistentMapOf(
        "1" to persistentListOf(
            MFDishUiModel(
                "",
                "",
                "Ужин",
                "Ужин",
                330,
                "Тефтели с овощами на гриле",
                320,
                14,
                4,
                53
            )
        ),
        "2" to persistentListOf(
            MFDishUiModel(
                "",
                "",
                "Обед",
                "Обед",
                250,
                "Борщ с говядиной",
                450,
                25,
                20,
                40
            )
        ),
        "3" to persistentListOf(
            MFDishUiModel(
                "",
                "",
                "Завтрак",
                "Завтрак",
                200,
                "Овсяная каша с фруктами",
                280,
                8,
                5,
                50
            )
        )
    )

    // The summary figures are fixed numbers written here, not totals of the mock dishes.
    val mockState = RationContentUiState(
        title = "Меню",
        daySelectors = persistentListOf(
            DaySelectorUiModel(
                id = 1,
                title = "Пн, 18 нояб",
                rawValue = "2025-11-18",
                isSelected = true
            ),
            DaySelectorUiModel(
                id = 2,
                title = "Вт, 19 нояб",
                rawValue = "2025-11-19",
                isSelected = false
            ),
            DaySelectorUiModel(
                id = 3,
                title = "Ср, 20 нояб",
                rawValue = "2025-10-20",
                isSelected = false
            ),
        ),
        selectedDayDishes = mockDayDishes,
        summary = SummaryUiModel(
            totalKcal = 920,
            totalProteins = 44,
            totalFats = 215,
            totalCarbs = 353,
        ),
        addDishModel = AddDishUiModel(
            title = "Добавить блюдо",
            priceText = "+345 ₽/день",
            currentCount = 1,
            minCount = 0,
            maxCount = 3
        )
    )

    // The card and its helpers read colours, type, sizes and radii from MFoodTheme, so the preview
    // must be wrapped in it.
    MFoodTheme {
        RationCard(
            state = mockState,
            currentDate = "2025-11-18", // передаём дату по умолчанию (можно null для превью)
            onDayMenuVariantClick = {},
            onAddDishClicked = {},
            onRemoveDishClicked = {},
            onDishClick = {},
        )
    }
}
