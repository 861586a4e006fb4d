/*
 * Renders the program setup card, with three horizontal rows of selectable chips for the day
 * count, the dish count and the first delivery day. Each chip is drawn by SetupItem, which reports
 * a string value back through a callback. The day and delivery chips pass that value on unchanged.
 * The dish chips swap it for the dish id. The delivery row also starts with a calendar chip, and
 * the caller decides whether that chip wins through selectedByCalendar and selectedDeliveryDate.
 */
package com.zenretec.myfood.features.program.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredSizeIn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.zenretec.myfood.R
import com.zenretec.myfood.features.program.model.DayCountUiModel
import com.zenretec.myfood.features.program.model.DeliveryDayUiModel
import com.zenretec.myfood.features.program.model.DishCountUiModel
import com.zenretec.myfood.features.program.utils.ProgramUtils
import com.zenretec.myfood.resources.themes.MFoodTheme
import com.zenretec.myfood.resources.themes.tokens.PrimitiveTokens

import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Locale

import kotlinx.collections.immutable.ImmutableList

@Composable
fun AreaSetupCard(
    modifier: Modifier = Modifier,
    daysList: ImmutableList<DayCountUiModel>,
    dishList: ImmutableList<DishCountUiModel>,
    deliveryDaysList: ImmutableList<DeliveryDayUiModel>,
    onDaysVariantClick: (String) -> Unit,
    onDishCountClick: (Int) -> Unit,
    onFirstDeliveryDayClick: (String) -> Unit,

    onCalendarPress: (String) -> Unit,
    selectedByCalendar: Boolean,
    selectedDeliveryDate: String?
) {
    // Spacing tokens are read once here and reused: size12 goes above each row and size20 goes
    // above the second and third headings.
    val size12 = MFoodTheme.size.size12
    val size20 = MFoodTheme.size.size20

    Column(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(MFoodTheme.radius.radius24))
            .background(MFoodTheme.colors.bgBase)
            .padding(MFoodTheme.size.size16)
    ) {
        Text(
            text = "Количество дней",
            style = MFoodTheme.typography.labelLg
        )

        LazyRow(
            Modifier
                .padding(top = size12)
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(MFoodTheme.size.size8)
        ) {
            // Keys come from rawValue, and Compose throws if two items share a key, so rawValue
            // must be unique within daysList. The badge text truncates the discount with toInt():
            // a discount of 12.9 shows as "-12%". Unavailable days get an empty badge, which
            // SetupItem hides anyway because hasBonus is false for them.
            items(daysList, key = { item -> item.rawValue }) { day ->
                SetupItem(
                    Modifier,
                    day.value.toString(),
                    if (day.isAvailable) "-${day.discount.toInt()}%" else "",
                    day.isAvailable,
                    day.isSelected,
                    day.rawValue.toString(),
                    onDaysVariantClick
                )
            }
        }

        Text(
            text = "Количество блюд",
            modifier = Modifier
                .padding(top = size20),
            style = MFoodTheme.typography.labelLg
        )

        LazyRow(
            Modifier
                .padding(top = size12)
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(MFoodTheme.size.size8)
        ) {
            // The display name is computed from the dish together with the whole dishList, so a
            // chip's label may depend on the other entries.
            items(dishList, key = { dish -> dish.id }) { dish ->
                val dishCountDisplayName =
                    ProgramUtils.getDishCountDisplayName(dish, dishList)
                // This wrapper ignores the string that SetupItem passes and calls onDishCountClick
                // with the Int id instead. It is remembered against the callback and the dish, so
                // the same lambda instance is reused until either of them changes.
                SetupItem(
                    Modifier,
                    dishCountDisplayName,
                    if (dish.isAvailable) "-${dish.extraDiscount.toInt()}%" else "",
                    dish.isAvailable,
                    dish.isSelected,
                    dish.id.toString(),
                    remember(onDishCountClick, dish) { { onDishCountClick(dish.id) } },
                )
            }
        }

        Text(
            text = "Первая доставка",
            modifier = Modifier
                .padding(top = size20),
            style = MFoodTheme.typography.labelLg
        )

        LazyRow(
            Modifier
                .padding(top = size12)
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(MFoodTheme.size.size8)
        ) {
            // The calendar chip is always the first item of the delivery row, ahead of the listed
            // days.
            item {
                // With no selected date, the chip keeps this fixed text, which SetupItem uses only
                // as the icon's content description.
                var formattedCalendarDate = "cal"
                if (!selectedDeliveryDate.isNullOrEmpty()) {
                    // LocalDate.parse expects an ISO yyyy-MM-dd string and throws
                    // DateTimeParseException on anything else. Callers must therefore pass either
                    // null, empty or a valid ISO date.
                    val date = LocalDate.parse(selectedDeliveryDate)
                    val formatter = DateTimeFormatter.ofPattern("E, d MMM", Locale("ru", "RU"))
                    formattedCalendarDate = date.format(formatter)
                    
                    // Russian day-name abbreviations come out in lowercase from this pattern, so
                    // only the first character is titlecased. The rest of the formatted text is
                    // kept as is.
                    if (formattedCalendarDate.isNotEmpty()) {
                        formattedCalendarDate = formattedCalendarDate[0].let {
                            if (it.isLowerCase()) it.titlecase(Locale("ru", "RU")) else it.toString()
                        } + formattedCalendarDate.substring(1)
                    }
                }

                // This value feeds showTextWithIcon. The date text appears beside the icon only
                // when the calendar choice is active and a date exists. Otherwise the chip shows
                // the icon alone.
                val isCalendarSelected = selectedByCalendar && !selectedDeliveryDate.isNullOrEmpty()
                val rawValueToPass = if (!selectedDeliveryDate.isNullOrEmpty()) {
                    selectedDeliveryDate
                } else {
                    // When no date has been chosen, the first listed delivery day is reported on a
                    // calendar press. This requires deliveryDaysList to be non-empty in that case,
                    // because an empty list throws IndexOutOfBoundsException.
                    deliveryDaysList[0].rawValue
                }

                SetupItem(
                    modifier = Modifier,
                    formattedCalendarDate,
                    "",
                    false,
                    selectedByCalendar,
                    rawValueToPass,
                    onCalendarPress,
                    R.drawable.ic_calendar, isCalendarSelected
                )
            }
            // At most the first five delivery days are shown. take(5) on a shorter list simply
            // returns all of them.
            items(
                deliveryDaysList.take(5),
                key = { item -> item.rawValue }) { day ->
                val bodyText = day.value.toString()
                val bonusText =
                    if (day.isAvailable) "-${day.extraDiscount.toInt()}%" else ""
                val hasBonus = day.isAvailable
                val selected = day.isSelected
                val rawValue = day.rawValue
                // A list day is highlighted only while the calendar choice is inactive. This keeps
                // the calendar chip and the day chips from both appearing selected.
                SetupItem(
                    Modifier, bodyText, bonusText, hasBonus, selected && !selectedByCalendar, rawValue,
                    onFirstDeliveryDayClick
                )
            }
        }
    }
}

/**
 * Draws one chip, with its text or icon on a brand or secondary background, plus an optional
 * discount badge pinned to the top-right corner. A tap calls onClick with rawBodyValue, not with
 * the displayed text.
 */
@Composable
fun SetupItem(
    modifier: Modifier,
    bodyText: String,
    bonusText: String,
    hasBonus: Boolean,
    selected: Boolean,
    rawBodyValue: String,
    onClick: (String) -> Unit,
    iconRes: Int? = null,
    showTextWithIcon: Boolean? = null
) {
    // The background and content colours switch together. A selected chip uses the brand
    // background with inverse content, and an unselected chip uses the secondary background with
    // primary content.
    val bgBrand =
        if (selected) MFoodTheme.colors.bgBrand else MFoodTheme.colors.bgSecondary
    val contentPrimaryInv =
        if (selected) MFoodTheme.colors.contentPrimaryInv else MFoodTheme.colors.contentPrimary
    Box(modifier = modifier) {
        // requiredSizeIn enforces a minimum of size40 in both directions even when the parent
        // offers less room. Clicks are taken only inside this rounded inner box, not on the badge.
        Box(
            modifier = modifier
                .clip(RoundedCornerShape(MFoodTheme.radius.radius8))
                .background(bgBrand)
                .requiredSizeIn(
                    minWidth = MFoodTheme.size.size40,
                    minHeight = MFoodTheme.size.size40
                )
                .clickable {
                    onClick(rawBodyValue)
                },
            contentAlignment = Alignment.Center
        ) {
            // Text-only chips show bodyText. Icon chips use bodyText as the icon's accessibility
            // description and show it visibly only when showTextWithIcon is true.
            if (iconRes == null) {
                Text(
                    text = bodyText,
                    modifier = Modifier.padding(8.dp),
                    color = contentPrimaryInv,
                    style = MFoodTheme.typography.labelLg
                )
            } else {
                Row(
                    Modifier.fillMaxSize(),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Icon(
                        painter = painterResource(id = iconRes),
                        contentDescription = bodyText,
                        tint = contentPrimaryInv,
                        modifier = Modifier.padding(8.dp)
                    )
                    // A null showTextWithIcon counts as false here.
                    if (showTextWithIcon == true) {
                        Text(
                            text = bodyText,
                            modifier = Modifier.padding(end = 8.dp, top = 8.dp, bottom = 8.dp),
                            color = contentPrimaryInv,
                            style = MFoodTheme.typography.labelLg
                        )
                    }
                }
            }
        }

        // The badge is drawn after the chip, so it sits on top. The outer Box is not clipped, so
        // the offset of size8 right and up lets the badge stick out past the chip's corner.
        if (hasBonus) {
            Box(
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .offset(x = MFoodTheme.size.size8, y = -MFoodTheme.size.size8)
                    .clip(RoundedCornerShape(MFoodTheme.radius.radius4))
                    .background(
                        PrimitiveTokens.BrandColorsBrandYellowPrimary
                    )
                    .padding(horizontal = MFoodTheme.size.size4, vertical = MFoodTheme.size.size2)
            ) {
                Text(
                    text = bonusText,
                    color = MFoodTheme.colors.contentPrimary,
                    style = MFoodTheme.typography.labelSm
                )
            }
        }
    }
}

@Preview(showBackground = true, name = "AreaSetupCard")
@Composable
fun AreaSetupCardPreview() {
    MFoodTheme {
    }
}


/**
 * Previews an unselected chip whose "-25%" badge is visible because hasBonus is true.
 */
@Preview(showBackground = true, name = "SetupItem Default")
@Composable
fun SetupItemPreview_Default() {
    MFoodTheme {
        SetupItem(
            modifier = Modifier,
            bodyText = "5",
            bonusText = "-25%",
            hasBonus = true,
            selected = false,
            rawBodyValue = "5",
            onClick = {})
    }
}

/**
 * Previews the selected state: the brand background with inverse text, and the same badge.
 */
@Preview(showBackground = true, name = "SetupItem Selected")
@Composable
fun SetupItemPreview_Selected() {
    MFoodTheme {
        SetupItem(
            modifier = Modifier,
            bodyText = "3",
            bonusText = "-25%",
            hasBonus = true,
            selected = true,
            onClick = {},
            rawBodyValue = "3"
        )
    }
}
