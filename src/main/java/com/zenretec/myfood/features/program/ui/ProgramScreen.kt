/*
 * Renders the meal-program setup screen and reports product views to the Mindbox SDK.
 * ProgramScreenWrapper gets a ProgramViewModel from Koin and collects its state. It forwards
 * checkout navigation events, sends a ViewProduct operation when the whole-number price changes,
 * and passes ViewModel method references into the stateless ProgramScreen. ProgramScreen switches
 * on the state. For Show it stacks a top bar, a scrolling column (header, setup card, ration
 * card), a pinned summary panel and three bottom sheets; the other states get a plain background
 * or an error text. Private helpers turn the selected ISO delivery date into delivery and
 * order-deadline texts relative to today.
 */
package com.zenretec.myfood.features.program.ui

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import cloud.mindbox.mobile_sdk.Mindbox
import com.zenretec.myfood.R
import com.zenretec.myfood.core.ui.components.bottomsheet.MFDishDescriptionModalBottomSheet
import com.zenretec.myfood.core.ui.model.MFDishUiModel
import com.zenretec.myfood.core.utils.pluralizedDish
import com.zenretec.myfood.features.auth.ui.AuthBottomSheet
import com.zenretec.myfood.features.calendar.ui.CalendarModalBottomSheet
import com.zenretec.myfood.features.program.model.AddDishUiModel
import com.zenretec.myfood.features.program.model.CheckoutInitialDataModel
import com.zenretec.myfood.features.program.model.DayCountUiModel
import com.zenretec.myfood.features.program.model.DaySelectorUiModel
import com.zenretec.myfood.features.program.model.DeliveryDayUiModel
import com.zenretec.myfood.features.program.model.DishCountUiModel
import com.zenretec.myfood.features.program.model.ProgramScreenState
import com.zenretec.myfood.features.program.model.RationContentUiState
import com.zenretec.myfood.features.program.model.SummaryUiModel
import com.zenretec.myfood.features.program.ui.components.AreaSetupCard
import com.zenretec.myfood.features.program.ui.components.ProgramHeader
import com.zenretec.myfood.features.program.ui.components.RationCard
import com.zenretec.myfood.features.program.viewmodel.ProgramNavigationEvent
import com.zenretec.myfood.features.program.viewmodel.ProgramViewModel
import com.zenretec.myfood.resources.components.MFoodSummaryButton
import com.zenretec.myfood.resources.themes.MFoodTheme
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Locale
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.ImmutableMap
import kotlinx.collections.immutable.persistentListOf
import kotlinx.collections.immutable.persistentMapOf
import org.json.JSONObject
import org.koin.compose.viewmodel.koinViewModel

/**
 * Binds the ViewModel to ProgramScreen: state flows down from viewModel.state, user actions flow
 * back through method references, and side effects (checkout navigation, analytics) run in two
 * LaunchedEffects. The auth click is passed as an empty lambda, so that action does nothing from
 * this entry point.
 */
@Composable
fun ProgramScreenWrapper(
    onNavigateToBack: () -> Unit,
    navigateToCheckout: (CheckoutInitialDataModel) -> Unit,
    viewModel: ProgramViewModel = koinViewModel(),
) {
    // collectAsStateWithLifecycle stops collecting while the lifecycle is below STARTED. The
    // screen then keeps showing the last state it received until collection resumes.
    val state by viewModel.state.collectAsStateWithLifecycle()
    // Captured once per composition and used by both the navigation collector and the analytics
    // call.
    val context = LocalContext.current

    // Keyed on Unit, so the collector starts once when the wrapper enters composition and is
    // cancelled when it leaves. Events that are not NavigateToCheckout are dropped here.
    LaunchedEffect(Unit) {
        viewModel.navigationEvents.collect { event ->
            if (event is ProgramNavigationEvent.NavigateToCheckout) {
                // A new ProgramNavigationCollector is built for each checkout event, wrapping the
                // navigate callback, the ViewModel and the context, and the event is handed to its
                // emit.
                ProgramNavigationCollector(navigateToCheckout, viewModel, context).emit(event)
            }
        }
    }

    /**
     * ViewProduct
     */
    var lastPrice by remember { mutableStateOf<Int?>(null) } // Store last complex price

    // Keyed on state, so each new state value cancels and restarts this effect. It does nothing
    // unless the state is Show and some dish-count option is selected. lastPrice is remembered
    // across recompositions but starts again at null when the wrapper re-enters composition.
    LaunchedEffect(state) {
        (state as? ProgramScreenState.Show)?.let { show ->
            val complexId = show.programDishCountList
                .find { it.isSelected }
                ?.id
            // Float to Int truncates toward zero, so 2692.9f becomes 2692. Two prices that differ
            // only in the fraction therefore count as equal.
            val currentPrice = show.currentPriceCount.toInt()
            // Deduplicates by price only. With lastPrice 2692, a new selection that still costs
            // 2692 sends nothing, while one costing 2900 sends an event and stores 2900. With no
            // selected option the effect returns without touching lastPrice.
            if (complexId == null || lastPrice == currentPrice) return@let
            // Receives the delegated state rather than show, so mindboxViewProduct checks for Show
            // again before reading any field.
            mindboxViewProduct(
                context = context,
                state = state,
                complexId
            )
            // Updated only after the operation is issued. Because lastPrice starts as null, the
            // first Show state with a selection always sends one event.
            lastPrice = currentPrice
        }
    }

    ProgramScreen(
        modifier = Modifier.fillMaxSize(),
        state = state,
        onNavigateToBack = onNavigateToBack,
        onDaysVariantClick = viewModel::onDaysVariantClick,
        onDishCountClick = viewModel::onDishCountClick,
        onFirstDeliveryDayClick = viewModel::onFirstDeliveryDayClick,
        onSummaryButtonClick = viewModel::onSummaryButtonClick,
        onDayMenuVariantClick = viewModel::onDayMenuVariantClick,
        onAddDishClicked = viewModel::onAddDishClicked,
        onRemoveDishClicked = viewModel::onRemoveDishClicked,
        onAuthClick = {},
        onInfoClick = viewModel::onInfoClick,
        onDishSelected = viewModel::onDishSelected,
        onDishModalVisible = viewModel::onDishModalVisible,
        onCalendarModalVisible = viewModel::onCalendarModalVisible,
        onDeliveryDateSelected = viewModel::onDeliveryDateSelected,
        dismissCalendar = viewModel::dismissCalendar,
        updateAuthBottomSheetState = viewModel::updateAuthBottomSheetState
    )
}

/**
 * Builds the ViewProduct body from a Show state and submits it. Any other state, or null, produces
 * no call.
 */
private fun mindboxViewProduct(
    context: Context,
    state: ProgramScreenState?,
    complexId: Int,
) {
    // Smart-casts state, so the fields below can be read without further checks.
    if (state is ProgramScreenState.Show) {
        // Truncated the same way as in the wrapper, so the price sent matches the value the
        // wrapper stores in lastPrice.
        val price = state.currentPriceCount.toInt()
        // Taken from the ration summary, so it reflects the dishes the ration card currently
        // shows.
        val caloriesCount = state.rationState.summary.totalKcal
        // Becomes null when no day-count option is selected. String interpolation then writes the
        // literal null, which is still valid JSON.
        val daysCount = state.programDaysList.find { it.isSelected }?.value
        // This is the only string field, and it is passed through JSONObject.quote. That call adds
        // the surrounding quotes and escapes quotes, backslashes and control characters, so any
        // label still yields valid JSON.
        val programLabel = state.programLabel


        // Numbers are interpolated unquoted. With the preview values (selected option id 2, price
        // 2692, 7 days, label просто) the body carries packageId 2, price 2692,
        // pricesPackageLength 7 and PackageName "просто". The raw string keeps its indentation,
        // which JSON parsers ignore.
        val json = """
        {
            "viewProduct": {
                "product": {
                    "ids": {
                        "packageId": $complexId
                    }
                },
                "price": $price,
                "customerAction": {
                    "customFields": {
                        "packagesCalor": $caloriesCount,
                        "pricesPackageLength": $daysCount,
                        "PackageName": ${JSONObject.quote(programLabel)}
                    }
                }
            }
        }
       """
        // Submitted under the operation name ViewProduct with the JSON text as the body. The call
        // is made from the wrapper's state-keyed LaunchedEffect, not directly during composition.
        Mindbox.executeAsyncOperation(
            context = context,
            operationSystemName = "ViewProduct",
            operationBody = json
        )
    }
}

/**
 * Stateless: everything it draws comes from state, and every user action goes out through a
 * callback. Only the Show branch draws interactive content or bottom sheets.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ProgramScreen(
    modifier: Modifier,
    state: ProgramScreenState,
    onNavigateToBack: () -> Unit,
    onDaysVariantClick: (String) -> Unit,
    onDishCountClick: (Int) -> Unit,
    onFirstDeliveryDayClick: (String) -> Unit,
    onSummaryButtonClick: () -> Unit,
    onDayMenuVariantClick: (String) -> Unit,
    onAddDishClicked: () -> Unit,
    onRemoveDishClicked: () -> Unit,
    onAuthClick: () -> Unit,
    onInfoClick: () -> Unit,
    onDishSelected: (List<MFDishUiModel>, Int) -> Unit,
    onDishModalVisible: (Boolean) -> Unit,
    onCalendarModalVisible: (Boolean) -> Unit,
    onDeliveryDateSelected: (date: String, fromModal: Boolean) -> Unit,
    dismissCalendar: () -> Unit,
    updateAuthBottomSheetState: (Boolean) -> Unit
) {
    // How far the setup card is pulled up so that it overlaps the bottom of the header.
    val cardOffset = 70.dp
    // Extra upward shift for the ration card, matching its rounded corner size, so its top slides
    // under the setup card.
    val cardCornerRadius = 24.dp
    // 70dp + 52dp = 122dp. It is used only to derive the column's bottom padding.
    val cardHeight = cardOffset + 52.dp
    // Each state branch paints its own full background, so a state change swaps the whole screen
    // body.
    when (state) {
        is ProgramScreenState.Show -> {

            // Box draws its children in declaration order. The summary panel and the sheets
            // therefore sit above the scrolling content, and the scrolling content starts below
            // the top bar.
            Box(
                modifier = modifier.background(MFoodTheme.colors.bgSecondary)
            ) {
                // Has no title and no actions; only the back arrow is shown. The container colour
                // uses the same ARGB value as the header, so the bar blends into it.
                TopAppBar(
                    title = { },
                    modifier = Modifier.align(Alignment.TopCenter),
                    navigationIcon = {
                        IconButton(onClick = {
                            onNavigateToBack()
                        }) {
                            Icon(
                                painter = painterResource(R.drawable.back_arrow_icon),
                                contentDescription = null
                            )
                        }
                    },
                    actions = { },
                    colors = TopAppBarDefaults.topAppBarColors(
                        containerColor = Color(
                            state.backgroundColor
                        )
                    )
                )
                // Remembered inside the Show branch, so the scroll position survives recomposition
                // but is discarded if the state leaves Show.
                val scrollState = rememberScrollState()
                // The status-bar inset plus the expanded app-bar height place the content just
                // under the top bar. Both paddings come before verticalScroll, so they stay fixed
                // and do not scroll.
                Box(
                    modifier = Modifier
                        .align(Alignment.TopCenter)
                        .windowInsetsPadding(WindowInsets.statusBars)
                        .padding(top = TopAppBarDefaults.TopAppBarExpandedHeight)
                        .verticalScroll(scrollState)
                ) {
                    // offset shifts drawing only, not measured size, so the column still lays the
                    // cards out at their unshifted heights. The bottom padding is 122 − 70 − 24 +
                    // 8 = 36dp. The clip rounds the bottom 24dp corners of everything inside.
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .align(Alignment.TopCenter)
                            .navigationBarsPadding()
                            .padding(bottom = cardHeight - cardOffset - cardCornerRadius + 8.dp)
                            .clip(
                                RoundedCornerShape(
                                    topStart = 0.dp,
                                    topEnd = 0.dp,
                                    bottomStart = 24.dp,
                                    bottomEnd = 24.dp
                                )
                            ),
                    ) {
                        // Gets the same background colour as the top bar, so the header and the
                        // bar read as one surface.
                        ProgramHeader(
                            titleText = state.titleText,
                            carouselImageList = state.carouselImageUrlList,
                            backgroundColor = Color(state.backgroundColor)
                        )

                        // Drawn 70dp higher than its layout slot, overlapping the header. Tapping
                        // a quick delivery day reports fromModal = false, and the calendar button
                        // opens the calendar sheet through onCalendarModalVisible(true).
                        AreaSetupCard(
                            modifier = Modifier
                                .offset(y = -cardOffset),
                            daysList = state.programDaysList,
                            dishList = state.programDishCountList,
                            deliveryDaysList = state.deliveryDaysList,
                            onDaysVariantClick = onDaysVariantClick,
                            onDishCountClick = onDishCountClick,
                            onFirstDeliveryDayClick = {
                                onDeliveryDateSelected(it, false)
                            },
                            onCalendarPress = {
                                onCalendarModalVisible(true)
                            },
                            selectedByCalendar = state.selectedByCalendar,
                            selectedDeliveryDate = state.selectedDeliveryDate,
                        )

                        // The two offsets add up to −94dp, so the card's top sits 24dp under the
                        // setup card. zIndex −1 draws it beneath its siblings, so the setup card's
                        // bottom covers it. Clip comes before background so the fill gets rounded
                        // bottom corners, and the top padding comes after so the fill spans it. On
                        // a dish tap, all shown dishes are flattened in map order and the tapped
                        // one is found by name and meal type. In the preview, tapping the Обед
                        // dish gives index 1. A miss (−1) is coerced to 0.
                        RationCard(
                            modifier = Modifier
                                .offset(y = -cardOffset)
                                .offset(y = -cardCornerRadius)
                                .zIndex(-1f)
                                .clip(
                                    RoundedCornerShape(
                                        topStart = 0.dp,
                                        topEnd = 0.dp,
                                        bottomStart = 24.dp,
                                        bottomEnd = 24.dp
                                    )
                                )
                                .background(MFoodTheme.colors.bgSecondaryInv)
                                .padding(top = 20.dp)
                                .fillMaxWidth(),
                            state = state.rationState,
                            currentDate = state.selectedDeliveryDate,
                            onDayMenuVariantClick = onDayMenuVariantClick,
                            onAddDishClicked = onAddDishClicked,
                            onRemoveDishClicked = onRemoveDishClicked,
                            onDishClick = { selectedDishUiModel ->
                                val selectedDishes =
                                    state.rationState.selectedDayDishes.values.flatten()
                                val selectedDishIndex =
                                    selectedDishes.indexOfFirst { dish ->
                                        dish.name == selectedDishUiModel.name &&
                                                dish.mealType == selectedDishUiModel.mealType
                                    }.coerceAtLeast(0)

                                onDishSelected(selectedDishes, selectedDishIndex)
                            }
                        )
                    }
                }
                // Pinned to the bottom of the outer Box, above the scroll content. Clip comes
                // before background, so only the top corners are rounded. navigationBarsPadding
                // comes after the background, so the fill extends behind the navigation bar while
                // the content stays above it.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(
                            RoundedCornerShape(
                                topStart = 24.dp,
                                topEnd = 24.dp,
                                bottomStart = 0.dp,
                                bottomEnd = 0.dp
                            )
                        )
                        .background(MFoodTheme.colors.bgBase)
                        .align(Alignment.BottomCenter)
                        .padding(horizontal = 16.dp)
                        .navigationBarsPadding()
                ) {
                    // Stacks the delivery line, the deadline line and the summary button, centred
                    // horizontally.
                    Column(
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        // Both texts are recomputed on every recomposition and read today's date
                        // each time.
                        Spacer(modifier = Modifier.height(12.dp))
                        // Расчет текста для доставки и заказа на основе deliverDate
                        val deliveryText =
                            getDeliveryText(state.selectedDeliveryDate)
                        // untilTime is inserted verbatim as the deadline clock time.
                        val orderByText = getOrderByText(state.selectedDeliveryDate, state.untilTime)

                        // Primary line: when the order arrives, or the free-delivery text when no
                        // date is chosen.
                        Text(
                            text = deliveryText,
                            style = MFoodTheme.typography.labelSm,
                            color = MFoodTheme.colors.contentPrimary
                        )
                        // Secondary line: by when the order must be placed.
                        Text(
                            text = orderByText,
                            style = MFoodTheme.typography.bodyXs,
                            color = MFoodTheme.colors.contentSecondary
                        )
                        // Shows bonus, old and current price from state. Enabled or disabled is
                        // decided entirely by isSummaryButtonEnabled.
                        MFoodSummaryButton(
                            modifier = Modifier.padding(vertical = 12.dp),
                            bonusCount = state.bonusCount,
                            oldPriceCount = state.oldPriceCount,
                            price = state.currentPriceCount,
                            enabled = state.isSummaryButtonEnabled,
                            onClick = { onSummaryButtonClick() }
                        )
                    }
                }

                // Shows state.selectedDishes at state.selectedDishIndex. Dismissing reports false
                // through onDishModalVisible.
                MFDishDescriptionModalBottomSheet(
                    isVisible = state.showDishModal,
                    dishes = state.selectedDishes,
                    selectedDishIndex = state.selectedDishIndex,
                    onDismissRequest = { onDishModalVisible(false) },
                )

                // Both dismissal paths go to dismissCalendar. A chosen LocalDate is sent back as
                // its ISO yyyy-MM-dd string with fromModal = true, the same format the
                // delivery-text helpers parse.
                CalendarModalBottomSheet(
                    isVisible = state.isCalendarModalVisible,
                    onDismissRequest = {
                        dismissCalendar()
                    },
                    onCloseClick = {
                        dismissCalendar()
                    },
                    initialSelectedDate = state.selectedDeliveryDate?.let {
                        // A malformed stored date opens the calendar with no preselection instead
                        // of throwing.
                        try {
                            LocalDate.parse(it)
                        } catch (e: Exception) {
                            null
                        }
                    },
                    endDate = state.endFirstDeliveryDate,
                    startDate = state.startDate,
                    availableDates = state.availableDates,
                    onDateSelected = { selectedLocalDate ->
                        onDeliveryDateSelected(selectedLocalDate.toString(), true)
                    },
                    subtitle = when (state.programDaysList.find { it.isSelected }?.value) {
                        // A selected day count of 5 uses a fixed string. Any other count, or no
                        // selection, formats deliveryPeriod together with mealsCount followed by
                        // pluralizedDish(mealsCount). The preview selects 7 days, so it takes the
                        // else branch with 3 and 4.
                        5 -> stringResource(R.string.deliveries_5_days)
                        else -> stringResource(
                            R.string.deliveries_every_x,
                            state.deliveryPeriod, "${state.mealsCount} ${
                                pluralizedDish(state.mealsCount)
                            }"
                        )
                    }
                )

                // On success the sheet is hidden first, then the summary action runs again, so the
                // flow that asked for authentication can continue.
                AuthBottomSheet(
                    isVisible = state.showAuthBottomSheet,
                    onDismissRequest = {
                        updateAuthBottomSheetState(false)
                    },
                    onAuthSuccess = {
                        updateAuthBottomSheetState(false)
                        onSummaryButtonClick()
                    },
                )
            }
        }

        is ProgramScreenState.Loading,
        is ProgramScreenState.Initial -> {
            // Loading and Initial share an empty full-screen box painted in the state's background
            // colour.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color(state.backgroundColor))
            )
        }

        is ProgramScreenState.Error -> {
            // Paints the error state's background colour and centres the box content.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color(state.backgroundColor)),
                contentAlignment = Alignment.Center
            ) {
                // Shows the state's message text as the only content.
                Text(
                    text = state.message,
                    modifier = Modifier
                        .fillMaxSize()
                        .align(Alignment.Center),
                )
            }
        }
    }
}

/**
 * Renders ProgramScreen with a fixed Show state. Every callback is a no-op, so taps do nothing in
 * the preview.
 */
@Preview
@Composable
fun ProgramScreenAuthPreview() {
    // Three day selectors, each keyed "1" to "3" in the dish map with one dish apiece. The summary
    // and add-dish models are fixed values.
    val mockRationState = RationContentUiState(
        header = "Меню",
        daysList = persistentListOf(
            DaySelectorUiModel(
                1,
                "Пн, 18 нояб",
                "2025-10-25",
                true
            ),
            DaySelectorUiModel(
                2,
                "Вт, 19 нояб",
                "2025-10-26",
                false
            ),
            DaySelectorUiModel(
                3,
                "Ср, 20 нояб",
                "2025-10-27",
                false
            ),
        ),
        dishesListByDay = persistentMapOf(
            "1" to persistentListOf(
                MFDishUiModel(
                    mealType = "Ужин",
                    text = "Ужин",
                    name = "Ужин",
                    fat = 4,
                    carbohydrates = 53,
                    protein = 14,
                    weight = 330,
                    description = "Тефтели с овощами на гриле",
                    calories = 320
                )
            ),
            "2" to persistentListOf(
                MFDishUiModel(
                    mealType = "Обед",
                    text = "Обед",
                    name = "Обед",
                    fat = 20,
                    carbohydrates = 40,
                    protein = 25,
                    weight = 250,
                    description = "Борщ с говядиной",
                    calories = 450
                )
            ),
            "3" to persistentListOf(
                MFDishUiModel(
                    mealType = "Завтрак",
                    text = "Завтрак",
                    name = "Завтрак",
                    fat = 5,
                    carbohydrates = 50,
                    protein = 8,
                    weight = 200,
                    description = "Овсяная каша с фруктами",
                    calories = 280
                )
            )
        ),
        summary = SummaryUiModel(920, 44, 215, 353),
        addDish = AddDishUiModel("Добавить блюдо", "+345 ₽/день", 1, 0, 3)
    )

    // The theme wrapper is required because ProgramScreen reads MFoodTheme colours and typography.
    MFoodTheme {
        // Seven days and the four-dish option are selected, which drives the calendar subtitle and
        // the price shown.
        ProgramScreen(
            modifier = Modifier.fillMaxSize(),
            state = ProgramScreenState.Show(
                backgroundColor = 0xFF92DD83,
                titleText = "Просто - \nжуй бобра",
                bonusCount = 195,
                oldPriceCount = 15990f,
                currentPriceCount = 2692f,
                untilTime = "23:00",
                isSummaryButtonEnabled = true,
                startDate = "2025-08-22",
                carouselImageUrlList = persistentListOf("", "", ""),
                rationState = mockRationState,
                programDaysList = persistentListOf(
                    DayCountUiModel(
                        3,
                        3,
                        discount = 0f,
                        isAvailable = false,
                        isSelected = false
                    ),
                    DayCountUiModel(
                        5,
                        5,
                        discount = 5f,
                        isAvailable = true,
                        isSelected = false
                    ),
                    DayCountUiModel(
                        7,
                        7,
                        discount = 10f,
                        isAvailable = true,
                        isSelected = true
                    ),
                    DayCountUiModel(
                        14,
                        14,
                        discount = 12f,
                        isAvailable = true,
                        isSelected = false
                    ),
                    DayCountUiModel(
                        30,
                        30,
                        discount = 15f,
                        isAvailable = true,
                        isSelected = false
                    )
                ),
                programDishCountList = persistentListOf(
                    DishCountUiModel(
                        id = 1,
                        value = 3,
                        displayText = "3",
                        extraDiscount = 0f,
                        isAvailable = false,
                        isSelected = false
                    ),
                    DishCountUiModel(
                        id = 2,
                        value = 4,
                        displayText = "4",
                        extraDiscount = 10f,
                        isAvailable = true,
                        isSelected = true
                    ),
                    DishCountUiModel(
                        id = 3,
                        value = 5,
                        displayText = "5",
                        extraDiscount = 0f,
                        isAvailable = false,
                        isSelected = false
                    ),
                    DishCountUiModel(
                        id = 4,
                        value = 6,
                        displayText = "6",
                        extraDiscount = 13f,
                        isAvailable = true,
                        isSelected = false
                    )
                ),
                deliveryDaysList = persistentListOf(
                    DeliveryDayUiModel(
                        "Пт, 22 авг",
                        "2025-08-22",
                        extraDiscount = 0f,
                        isAvailable = false
                    ),
                    DeliveryDayUiModel(
                        "Сб, 23 авг",
                        "2025-08-23",
                        extraDiscount = 0f,
                        isAvailable = false
                    ),
                    DeliveryDayUiModel(
                        "Вс, 24 авг",
                        "2025-08-24",
                        extraDiscount = 0f,
                        isAvailable = false
                    ),
                    DeliveryDayUiModel(
                        "Пн, 25 авг",
                        "2025-08-25",
                        extraDiscount = 0f,
                        isAvailable = false,
                        isSelected = true
                    ),
                    DeliveryDayUiModel(
                        "Вт, 26 авг",
                        "2025-08-26",
                        extraDiscount = 5f,
                        isAvailable = true
                    ),
                    DeliveryDayUiModel(
                        "Ср, 27 авг",
                        "2025-08-27",
                        extraDiscount = 0f,
                        isAvailable = false
                    ),
                    DeliveryDayUiModel(
                        "Чт, 28 авг",
                        "2025-08-28",
                        extraDiscount = 0f,
                        isAvailable = false
                    ),
                    DeliveryDayUiModel(
                        "Пт, 29 авг",
                        "2025-08-29",
                        extraDiscount = 0f,
                        isAvailable = false
                    ),
                    DeliveryDayUiModel(
                        "Сб, 30 авг",
                        "2025-08-30",
                        extraDiscount = 0f,
                        isAvailable = false
                    ),
                    DeliveryDayUiModel(
                        "Вс, 31 авг",
                        "2025-08-31",
                        extraDiscount = 0f,
                        isAvailable = false
                    ),
                    DeliveryDayUiModel(
                        "Пн, 01 сен",
                        "2025-09-01",
                        extraDiscount = 0f,
                        isAvailable = false
                    ),
                    DeliveryDayUiModel(
                        "Вт, 02 сен",
                        "2025-09-02",
                        extraDiscount = 0f,
                        isAvailable = false
                    )
                ),
                endFirstDeliveryDate = "2025-08-25",
                deliveryPeriod = 3,
                mealsCount = 4,
                programLabel = "просто"
            ),
            onNavigateToBack = {},
            onDaysVariantClick = {},
            onFirstDeliveryDayClick = {},
            onDishCountClick = {},
            onSummaryButtonClick = {},
            onDayMenuVariantClick = {},
            onAddDishClicked = {},
            onRemoveDishClicked = {},
            onAuthClick = {},
            onInfoClick = {},
            onDishSelected = {_,_ -> },
            onDishModalVisible = {},
            onCalendarModalVisible = {},
            onDeliveryDateSelected = { _, _ -> },
            dismissCalendar = {},
            updateAuthBottomSheetState = {},
        )
    }

}

/**
 * Builds the delivery line. A null or blank date gives the free-delivery text. Delivery one day
 * after today gets the tomorrow wording and two days after gets the day-after-tomorrow wording,
 * each followed by the formatted date. Any other date, including today or a past day, gets the
 * plain wording with the date.
 */
private fun getDeliveryText(selectedDeliveryDate: String?): String {
    // isNullOrBlank also covers whitespace-only strings, so only a non-blank value reaches the
    // parser.
    return if (selectedDeliveryDate.isNullOrBlank()) {
        "Доставим бесплатно"
    } else {
        // Expects ISO yyyy-MM-dd. Unlike the calendar sheet, nothing here catches a parse
        // exception, so the caller must supply a parseable date.
        val deliveryDate = LocalDate.parse(selectedDeliveryDate)
        // Uses the system clock in the default time zone, so the tomorrow and day-after-tomorrow
        // labels shift after local midnight on the next recomposition.
        val today = LocalDate.now()
        val tomorrow = today.plusDays(1)
        val dayAfterTomorrow = today.plusDays(2)

        // Formatted before the branch because all three wordings include it.
        val formattedDate = deliveryDate.formatDateForDelivery()

        // Compares LocalDate values by equality, so only exact matches of today + 1 or today + 2
        // take the special wordings.
        when (deliveryDate) {
            tomorrow -> "Доставим завтра $formattedDate"
            dayAfterTomorrow -> "Доставим послезавтра $formattedDate"
            else -> "Доставим $formattedDate"
        }
    }
}

/**
 * Builds the order-deadline line. With no date it gives a generic deadline. For delivery on today
 * + 1 it says to order today, and for today + 2 to order tomorrow, each by the given time. For any
 * other date the order day is the day before delivery: delivery on today + 5 names today + 4.
 */
private fun getOrderByText(selectedDeliveryDate: String?, orderDeadlineTime: String): String {
    return if (selectedDeliveryDate.isNullOrBlank()) {
        "При заказе до $orderDeadlineTime"
    } else {
        // Same ISO precondition as getDeliveryText; a non-blank unparseable value throws.
        val deliveryDate = LocalDate.parse(selectedDeliveryDate)
        val today = LocalDate.now()
        val tomorrow = today.plusDays(1)
        val dayAfterTomorrow = today.plusDays(2)

        // A delivery date of today or in the past also falls to the else branch and names the
        // previous day.
        when (deliveryDate) {
            tomorrow -> "При заказе сегодня до $orderDeadlineTime"
            dayAfterTomorrow -> "При заказе завтра до $orderDeadlineTime"
            else -> {
                // minusDays rolls across month and year boundaries, so delivery on the 1st of a
                // month names the last day of the previous month.
                val orderDate = deliveryDate.minusDays(1)
                val formattedOrderDate = orderDate.formatDateForDelivery()
                "При заказе до $formattedOrderDate до $orderDeadlineTime"
            }
        }
    }
}

/**
 * Produces the day number without a leading zero, then the full Russian month name in the form
 * used after a number, with no year.
 */
private fun LocalDate.formatDateForDelivery(): String {
    // Built on each call. The pattern and locale are fixed, so every caller gets the same format.
    val formatter = DateTimeFormatter.ofPattern("d MMMM", Locale("ru"))
    return this.format(formatter)
}

/**
 * Same screen and Show state as the first preview; the ration sample differs only in the dates of
 * its day selectors.
 */
@Preview
@Composable
fun ProgramScreenUnauthPreview() {
    // Same structure as the first preview's ration sample: three selectors, with one dish per day
    // under keys "1" to "3".
    val mockRationState = RationContentUiState(
        header = "Меню",
        daysList = persistentListOf(
            DaySelectorUiModel(
                1,
                "Пн, 18 нояб",
                "2025-11-18",
                true
            ),
            DaySelectorUiModel(
                2,
                "Вт, 19 нояб",
                "2025-11-19",
                false
            ),
            DaySelectorUiModel(
                3,
                "Ср, 20 нояб",
                "2025-11-20",
                false
            )
        ),
        dishesListByDay = persistentMapOf(
            "1" to persistentListOf(
                MFDishUiModel(
                    mealType = "Ужин",
                    text = "Ужин",
                    name = "Ужин",
                    fat = 4,
                    carbohydrates = 53,
                    protein = 14,
                    weight = 330,
                    description = "Тефтели с овощами на гриле",
                    calories = 320
                )
            ),
            "2" to persistentListOf(
                MFDishUiModel(
                    mealType = "Обед",
                    text = "Обед",
                    name = "Обед",
                    fat = 20,
                    carbohydrates = 40,
                    protein = 25,
                    weight = 250,
                    description = "Борщ с говядиной",
                    calories = 450
                )
            ),
            "3" to persistentListOf(
                MFDishUiModel(
                    mealType = "Завтрак",
                    text = "Завтрак",
                    name = "Завтрак",
                    fat = 5,
                    carbohydrates = 50,
                    protein = 8,
                    weight = 200,
                    description = "Овсяная каша с фруктами",
                    calories = 280
                )
            )
        ),
        summary = SummaryUiModel(920, 44, 215, 353),
        addDish = AddDishUiModel("Добавить блюдо", "+345 ₽/день", 1, 0, 3)
    )

    // The theme is needed for the same reason as in the first preview.
    MFoodTheme {
        // All callbacks are no-ops. The Show values repeat the first preview, so the two differ
        // only in the ration sample.
        ProgramScreen(
            modifier = Modifier.fillMaxSize(),
            state = ProgramScreenState.Show(
                backgroundColor = 0xFF92DD83,
                titleText = "Просто - \nжуй бобра",
                bonusCount = 195,
                oldPriceCount = 15990f,
                currentPriceCount = 2692f,
                untilTime = "23:00",
                isSummaryButtonEnabled = true,
                startDate = "2025-08-22",
                carouselImageUrlList = persistentListOf("", "", ""),
                rationState = mockRationState,
                programDaysList = persistentListOf(
                    DayCountUiModel(
                        3,
                        3,
                        discount = 0f,
                        isAvailable = false,
                        isSelected = false
                    ),
                    DayCountUiModel(
                        5,
                        5,
                        discount = 5f,
                        isAvailable = true,
                        isSelected = false
                    ),
                    DayCountUiModel(
                        7,
                        7,
                        discount = 10f,
                        isAvailable = true,
                        isSelected = true
                    ),
                    DayCountUiModel(
                        14,
                        14,
                        discount = 12f,
                        isAvailable = true,
                        isSelected = false
                    ),
                    DayCountUiModel(
                        30,
                        30,
                        discount = 15f,
                        isAvailable = true,
                        isSelected = false
                    )
                ),
                programDishCountList = persistentListOf(
                    DishCountUiModel(
                        id = 1,
                        value = 3,
                        displayText = "3",
                        extraDiscount = 0f,
                        isAvailable = false,
                        isSelected = false
                    ),
                    DishCountUiModel(
                        id = 2,
                        value = 4,
                        displayText = "4",
                        extraDiscount = 10f,
                        isAvailable = true,
                        isSelected = true
                    ),
                    DishCountUiModel(
                        id = 3,
                        value = 5,
                        displayText = "5",
                        extraDiscount = 0f,
                        isAvailable = false,
                        isSelected = false
                    ),
                    DishCountUiModel(
                        id = 4,
                        value = 6,
                        displayText = "6",
                        extraDiscount = 13f,
                        isAvailable = true,
                        isSelected = false
                    )
                ),
                deliveryDaysList = persistentListOf(
                    DeliveryDayUiModel(
                        "Пт, 22 авг",
                        "2025-08-22",
                        extraDiscount = 0f,
                        isAvailable = false
                    ),
                    DeliveryDayUiModel(
                        "Сб, 23 авг",
                        "2025-08-23",
                        extraDiscount = 0f,
                        isAvailable = false
                    ),
                    DeliveryDayUiModel(
                        "Вс, 24 авг",
                        "2025-08-24",
                        extraDiscount = 0f,
                        isAvailable = false
                    ),
                    DeliveryDayUiModel(
                        "Пн, 25 авг",
                        "2025-08-25",
                        extraDiscount = 0f,
                        isAvailable = false,
                        isSelected = true
                    ),
                    DeliveryDayUiModel(
                        "Вт, 26 авг",
                        "2025-08-26",
                        extraDiscount = 5f,
                        isAvailable = true
                    ),
                    DeliveryDayUiModel(
                        "Ср, 27 авг",
                        "2025-08-27",
                        extraDiscount = 0f,
                        isAvailable = false
                    ),
                    DeliveryDayUiModel(
                        "Чт, 28 авг",
                        "2025-08-28",
                        extraDiscount = 0f,
                        isAvailable = false
                    ),
                    DeliveryDayUiModel(
                        "Пт, 29 авг",
                        "2025-08-29",
                        extraDiscount = 0f,
                        isAvailable = false
                    ),
                    DeliveryDayUiModel(
                        "Сб, 30 авг",
                        "2025-08-30",
                        extraDiscount = 0f,
                        isAvailable = false
                    ),
                    DeliveryDayUiModel(
                        "Вс, 31 авг",
                        "2025-08-31",
                        extraDiscount = 0f,
                        isAvailable = false
                    ),
                    DeliveryDayUiModel(
                        "Пн, 01 сен",
                        "2025-09-01",
                        extraDiscount = 0f,
                        isAvailable = false
                    ),
                    DeliveryDayUiModel(
                        "Вт, 02 сен",
                        "2025-09-02",
                        extraDiscount = 0f,
                        isAvailable = false
                    )
                ),
                endFirstDeliveryDate = "2025-08-25",
                deliveryPeriod = 3,
                mealsCount = 4,
                programLabel = "просто"
            ),
            onNavigateToBack = {},
            onDaysVariantClick = {},
            onFirstDeliveryDayClick = {},
            onDishCountClick = {},
            onSummaryButtonClick = {},
            onDayMenuVariantClick = {},
            onAddDishClicked = {},
            onRemoveDishClicked = {},
            onAuthClick = {},
            onInfoClick = {},
            onDishSelected = {_,_ -> },
            onDishModalVisible = {},
            onCalendarModalVisible = {},
            onDeliveryDateSelected = { _, _ -> },
            dismissCalendar = {},
            updateAuthBottomSheetState = {},
        )
    }
}

/**
 * Preview data under the names the previews pass; the models themselves use other names.
 */
private fun RationContentUiState(
    header: String,
    daysList: ImmutableList<DaySelectorUiModel>,
    dishesListByDay: ImmutableMap<String, ImmutableList<MFDishUiModel>>,
    summary: SummaryUiModel,
    addDish: AddDishUiModel,
) = RationContentUiState(
    title = header, daySelectors = daysList, selectedDayDishes = dishesListByDay,
    summary = summary, addDishModel = addDish
)

/**
 * Maps the preview's argument names onto MFDishUiModel's own parameters: fat to fats, protein to
 * proteins and carbohydrates to carbons. date and imageUrl are filled with empty strings.
 */
@Suppress("UNUSED_PARAMETER")
private fun MFDishUiModel(
    mealType: String, text: String, name: String, fat: Int, carbohydrates: Int, protein: Int,
    weight: Int, description: String, calories: Int,
) = MFDishUiModel(
    date = "", imageUrl = "", mealType = mealType, description = description, weight = weight,
    name = name, calories = calories, proteins = protein, fats = fat, carbons = carbohydrates
)
