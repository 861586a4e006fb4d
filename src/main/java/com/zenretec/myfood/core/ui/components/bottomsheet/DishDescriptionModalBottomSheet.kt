/*
 * Shows a list of dishes as swipeable full-height "stories" inside a modal bottom sheet with a
 * transparent container and a dimmed scrim. MFDishDescriptionModalBottomSheet decides whether
 * anything is shown and creates the sheet state. DishDescriptionShowContent creates one pager
 * state and passes it to both the pager and the page indicator, so the two always agree on the
 * current dish. DishDescriptionStoriesList renders each page: name, optional date and meal/weight
 * line, calorie and macro figures, a scrollable description, and a photo or placeholder image.
 */
package com.zenretec.myfood.core.ui.components.bottomsheet

import androidx.annotation.IntRange
import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import coil3.compose.AsyncImage
import com.zenretec.myfood.R
import com.zenretec.myfood.core.components.MFoodPagerIndicator
import com.zenretec.myfood.core.ui.CoreModalBottomSheet
import com.zenretec.myfood.core.ui.model.MFDishUiModel
import com.zenretec.myfood.resources.themes.MFoodTheme

/**
 * An empty composable: passing it as a drag-handle slot renders nothing in place of a handle.
 */
val customDragHandle: @Composable () -> Unit = @Composable {}

/**
 * Кастомное тёмное узкое окно для рандомного пользовательского вызова контента 
 * Идеально подходит для сториса блюд, вызываемый по нажатии на любую карточку блюда 
 *
 * [modifier] - внешние модификаторы (рекомендуется использовать modifier.fillMaxSize() для корректного растягивания контента)
 * [isVisible] - флаг состояния видимости BottomSheet. Управляет отображением компонента
 * [showDishDate] - Флаг отвечающий за отображение даты приема блюд
 * [showWeight] - Флаг отвечающий за отображение веса блюда
 * [dishes] - список блюд, передается на вход
 * [onDismissRequest] - коллбек, срабатывающий при попытке закрыть BottomSheet (например, свайпом или нажатием вне области)
 * [dragHandle] - composable-слот для кастомизации полоски-ручки в верхней части BottomSheet
 */
@Composable
fun MFDishDescriptionModalBottomSheet(
    modifier: Modifier = Modifier,
    isVisible: Boolean,
    showDishDate: Boolean = false,
    showWeight: Boolean = false,
    dishes: List<MFDishUiModel>,
    @IntRange(0)
    selectedDishIndex: Int = 0,
    onDismissRequest: () -> Unit,
    dragHandle: @Composable () -> Unit = {} // По умолчанию здесь не отображается нижняя плашка для закрытия BottomSheet
) {
    // BottomSheet рендерится, если:
    // 1. isVisible == true (флаг видимости установлен в true)
    // 2. dishes не пустой (переданы данные для отображения)
    if (isVisible && dishes.isNotEmpty()) {

        // Создаём состояние BottomSheet:
        // skipPartiallyExpanded = true означает открытие сразу на полную высоту (минуя промежуточное состояние)
        val sheetState = rememberModalBottomSheetState(
            skipPartiallyExpanded = true
        )

        // The sheet state is remembered inside the visibility check. When isVisible becomes false
        // or dishes becomes empty, the sheet leaves composition and its state is discarded, so
        // each new opening starts from a fresh, fully expanded state.
        CoreModalBottomSheet(
            modifier = modifier
                .fillMaxHeight(), // Растянуть на всю доступную высоту по вертикали

            onDismissRequest = onDismissRequest, // Коллбек закрытие BottomSheet

            state = sheetState, // Передаём настроенное состояние

            containerColor = Color.Transparent, // Фон самого "листа" прозрачный, чтобы фон был только вокруг

            scrimColor = Color.Black.copy(alpha = 0.3f), // Цвет затемнения фона (scrim) за sheet-ом (70% прозрачность)

            dragHandle = dragHandle, // Слот для кастомной "шторки"

            windowInsets = { WindowInsets(0, 0, 0, 0) }, // Отключаем стандартные отступы от системных элементов (status bar и т.п.)

        ) {
            // selectedDishIndex is used only to pick the first page shown. Swiping afterwards is
            // tracked by the pager state inside the content, not by this parameter.
            DishDescriptionShowContent(
                showDishDate = showDishDate,
                showWeight = showWeight,
                dishes = dishes,
                selectedIndex = selectedDishIndex
            )
        }
    }
}

/**
 * Owns the pager state and shares it between the pager and the indicator, which is why the state
 * is created here rather than inside either child.
 */
@Composable
private fun DishDescriptionShowContent(
    showDishDate: Boolean = false,
    showWeight: Boolean = false,
    dishes: List<MFDishUiModel>,
    selectedIndex: Int,
) {
    // initialPage is read only when the state is first remembered; a later change to selectedIndex
    // does not move the pager. Example: five dishes with selectedIndex = 2 open on the third dish
    // and give pages 0..4. @IntRange(0) on the public parameter is only a lint hint; no range
    // check is made here.
    val state = rememberPagerState(
        initialPage = selectedIndex,
        pageCount = { dishes.size }
    )
    // The background is applied before the padding, so the dark rounded surface also covers the 32
    // dp top and 84 dp bottom padding. Arrangement.Bottom keeps the indicator at the bottom edge.
    Column(
        modifier = Modifier
            .background(
                color = MFoodTheme.colors.bgSecondaryInv,
                shape = RoundedCornerShape(
                    topStart = 24.dp,
                    topEnd = 24.dp,
                    bottomStart = 0.dp,
                    bottomEnd = 0.dp
                )
            )
            .padding(top = 32.dp, bottom = 84.dp)
            .fillMaxHeight(),
        verticalArrangement = Arrangement.Bottom,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // weight(1f) gives the pager all the height left after the indicator is measured, so the
        // indicator keeps its natural size.
        DishDescriptionStoriesList(
            showDishDate = showDishDate,
            showWeight = showWeight,
            state = state,
            dishes = dishes,
            modifier = Modifier.weight(1f)
        )

        // Reading state.currentPage here recomposes the indicator on every page change. With
        // dishes.size = 1, the indicator receives count 1 and index 0.
        MFoodPagerIndicator(
            count = dishes.size,
            selectedIndex = state.currentPage,
            modifier = Modifier
                .padding(
                    top = 16.dp,
                    bottom =  50.dp
                )
        )
    }
}

/**
 * Renders one page per dish from the shared pager state. pageIndex is valid for dishes only
 * because the page count is taken from dishes.size.
 */
@Composable
private fun DishDescriptionStoriesList(
    showDishDate: Boolean = false,
    showWeight: Boolean = false,
    state: PagerState,
    dishes: List<MFDishUiModel>,
    modifier: Modifier = Modifier
) {
    // Pages are composed lazily by the pager, so per-page remembered values, such as the
    // description scroll position, belong to that page.
    HorizontalPager(
        state = state,
        modifier = modifier
    ) { pageIndex ->
        val dish = dishes[pageIndex]

        // SpaceBetween splits the page into three blocks: header at the top, description in the
        // middle, image at the bottom.
        Column(
            modifier = Modifier
                .background(
                    color = MFoodTheme.colors.bgSecondaryInv,
                    shape = RoundedCornerShape(
                        topStart = 24.dp,
                        topEnd = 24.dp,
                        bottomStart = 0.dp,
                        bottomEnd = 0.dp
                    )
                )
                .fillMaxHeight()
                .padding(horizontal = 20.dp),
            verticalArrangement = Arrangement.SpaceBetween,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Header block: name, meta line and nutrition figures, sized to its content.
            Column(
                modifier = Modifier
                    .padding(horizontal = 20.dp)
                    .wrapContentHeight(),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The name uses bgBase as its text color, so it contrasts with the inverted
                // secondary background of the page.
                Text(
                    text = dish.name,
                    color = MFoodTheme.colors.bgBase,
                    style = MFoodTheme.typography.titleLg,
                    textAlign = TextAlign.Center
                )

                // 8 dp gap between the name and the meta line.
                Spacer(modifier = Modifier.height(8.dp))

                // Meta line. Its content depends on the two flags: date only, meal/weight only,
                // both joined by a dash, or an empty row.
                Row(
                    modifier = Modifier
                        .fillMaxWidth(),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Shown only when showDishDate is true. The date is inserted through a string
                    // template without further formatting.
                    if (showDishDate) {
                        Text(
                            text = "${dish.date}",
                            color = MFoodTheme.colors.contentAlphaSecondary,
                            style = MFoodTheme.typography.bodyLg,
                            textAlign = TextAlign.Center
                        )
                    }

                    // The dash separator appears only when both pieces are shown. Example:
                    // showDishDate = true and showWeight = false give just the date.
                    if (showDishDate && showWeight) {
                        Text(
                            text = " — ",
                            color = MFoodTheme.colors.contentAlphaSecondary,
                            style = MFoodTheme.typography.bodyLg,
                            textAlign = TextAlign.Center
                        )
                    }

                    // Meal type and weight are controlled together by showWeight. Example:
                    // mealType "Обед" and weight 230 give "Обед, 230 г".
                    if (showWeight) {
                        Text(
                            text = "${dish.mealType}, ${dish.weight} г",
                            color = MFoodTheme.colors.contentAlphaSecondary,
                            style = MFoodTheme.typography.bodyLg,
                            textAlign = TextAlign.Center
                        )
                    }

                }

                // 12 dp gap before the nutrition row.
                Spacer(modifier = Modifier.height(12.dp))

                // Four labelled figures in a fixed order: calories, proteins, fats, carbohydrates.
                // Each has 8 dp end padding, including the last one.
                Row(
                    modifier = Modifier,
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    // The label takes the Text's secondary color, while the number inside
                    // withStyle overrides it with bgBase. Example: calories 1820 render as "Ккал "
                    // dimmed, then "1820" highlighted.
                    Text(
                        text = buildAnnotatedString {
                            append("Ккал ")
                            withStyle(
                                style = MFoodTheme.typography.labelMd.toSpanStyle()
                                    .copy(
                                        color = MFoodTheme.colors.bgBase,
                                    )
                            ) {
                                append("${dish.calories}")
                            }
                        },
                        modifier = Modifier
                            .padding(end = 8.dp),
                        color = MFoodTheme.colors.contentAlphaSecondary,
                        style = MFoodTheme.typography.labelMd,
                        textAlign = TextAlign.Center
                    )

                    // Protein figure; same label/number styling as calories.
                    Text(
                        text = buildAnnotatedString {
                            append("Б ")
                            withStyle(
                                style = MFoodTheme.typography.labelMd.toSpanStyle()
                                    .copy(
                                        color = MFoodTheme.colors.bgBase,
                                    )
                            ) {
                                append("${dish.proteins}")
                            }
                        },
                        modifier = Modifier
                            .padding(end = 8.dp),
                        color = MFoodTheme.colors.contentAlphaSecondary,
                        style = MFoodTheme.typography.labelMd,
                        textAlign = TextAlign.Center
                    )

                    // Fat figure; same styling.
                    Text(
                        text = buildAnnotatedString {
                            append("Ж ")
                            withStyle(
                                style = MFoodTheme.typography.labelMd.toSpanStyle()
                                    .copy(
                                        color = MFoodTheme.colors.bgBase,
                                    )
                            ) {
                                append("${dish.fats}")
                            }
                        },
                        modifier = Modifier
                            .padding(end = 8.dp),
                        color = MFoodTheme.colors.contentAlphaSecondary,
                        style = MFoodTheme.typography.labelMd,
                        textAlign = TextAlign.Center
                    )

                    // Carbohydrate figure, read from the carbons field; same styling.
                    Text(
                        text = buildAnnotatedString {
                            append("У ")
                            withStyle(
                                style = MFoodTheme.typography.labelMd.toSpanStyle()
                                    .copy(
                                        color = MFoodTheme.colors.bgBase,
                                    )
                            ) {
                                append("${dish.carbons}")
                            }
                        },
                        modifier = Modifier
                            .padding(end = 8.dp),
                        color = MFoodTheme.colors.contentAlphaSecondary,
                        style = MFoodTheme.typography.labelMd,
                        textAlign = TextAlign.Center
                    )
                }
            }

            // fillMaxHeight(0.3f) comes before verticalScroll, so the box is capped at 30% of the
            // page's available height. Longer descriptions scroll inside it instead of pushing the
            // image off the page.
            Column(
                modifier = Modifier
                    .fillMaxHeight(0.3f)
                    .verticalScroll(rememberScrollState())
                    .padding(horizontal = 20.dp),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.Start
            ) {
                // Centred text alignment applies inside the Text, even though the column aligns
                // its children to the start.
                Text(
                    text = dish.description,
                    color = MFoodTheme.colors.contentAlphaSecondary,
                    style = MFoodTheme.typography.bodySm,
                    textAlign = TextAlign.Center
                )
            }

            // Image block. The 60 dp spacer keeps a minimum gap between the description and the
            // picture.
            Column(
                modifier = Modifier,
                verticalArrangement = Arrangement.Bottom,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Spacer(Modifier.height(60.dp))

                // An empty imageUrl switches to the bundled placeholder drawable. Any other value
                // is handed to Coil to load, at the same 324×236 dp size and with the same rounded
                // clip.
                if (dish.imageUrl.isNotEmpty()) {
                    AsyncImage(
                        model = dish.imageUrl,
                        contentDescription = "",
                        modifier = Modifier
                            .width(324.dp)
                            .height(236.dp)
                            .clip(
                                shape = RoundedCornerShape(MFoodTheme.radius.radius16)
                            )
                    )
                } else {
                    // Placeholder path. It has the same size and clip as the loaded image, so the
                    // layout does not shift between the two cases.
                    Image(
                        painter = painterResource(R.drawable.image_dish_empty),
                        contentDescription = "",
                        modifier = Modifier
                            .width(324.dp)
                            .height(236.dp)
                            .clip(
                                shape = RoundedCornerShape(MFoodTheme.radius.radius16)
                            )
                    )
                }
            }


        }
    }
}



// ==============================
// === PREVIEW для Android Studio
// ==============================

@Preview(showBackground = true)
@Composable
fun PreviewCoreModalBottomSheet() {
    // A single dish with an empty imageUrl, so the preview shows one indicator position and the
    // placeholder image.
    val mockDishes = listOf(
        MFDishUiModel(
            date = "Пн, 4 июня",
            mealType = "Обед",
            description = "Круассан , майонез м. д. ж. 67% бекон свиной копчёно-варёный, соль пищевая, стартовые культуры, перец черный молотый, растительные экстракты, яйцо куриное пищевое вареное, огурец свежий, соус соевый, горчица",
            name = "Круассан с ветчиной салат",
            calories = 1820,
            weight = 230,
            proteins = 20,
            fats = 18,
            carbons = 15,
            imageUrl = ""
        )
    )

    // The composables read colors, typography and radii from MFoodTheme, so they are wrapped in it
    // here.
    MFoodTheme {
        // isVisible is true and the list is not empty, so the sheet is rendered. With showDishDate
        // true and showWeight false, the meta line shows only "Пн, 4 июня", with no dash.
        MFDishDescriptionModalBottomSheet(
            isVisible = true,
            showDishDate = true,
            showWeight = false,
            dishes = mockDishes,
            selectedDishIndex = 0,
            onDismissRequest = { },
        )
    }
}
