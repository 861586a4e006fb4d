/*
 * Renders the card for one active food order as a vertical stack: a header with program name and
 * status chip, a subtitle with date, id and price, a bordered details block, and, when the order
 * allows it, a section for starting early. Everything is read from a single OrderItem, and the two
 * click lambdas pass straight through to the buttons inside. DishesRow works out its own
 * horizontal offsets from the available width, so dish thumbnails either spread evenly or overlap.
 * The two @Preview functions render sample content.
 */
package com.zenretec.myfood.features.order.ui.order.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex

import coil3.compose.AsyncImage

import com.zenretec.myfood.R
import com.zenretec.myfood.features.order.ui.components.DishPreviewBar
import com.zenretec.myfood.features.order.ui.order.OrderItem
import com.zenretec.myfood.features.order.ui.order.OrderStatusState
import com.zenretec.myfood.resources.components.HorizontalSpacer
import com.zenretec.myfood.resources.components.MFoodButton
import com.zenretec.myfood.resources.components.VerticalSpacer
import com.zenretec.myfood.resources.themes.MFoodTheme

import kotlinx.collections.immutable.PersistentList
import kotlinx.collections.immutable.persistentListOf

/**
 * Public entry point. Sections are emitted top to bottom with fixed spacers between them. The
 * start-early block and its 12dp spacer are added only when order.canStartEarly is true, so a card
 * without that option is 12dp shorter.
 */
@Composable
fun ActiveOrderCard(
    order: OrderItem,
    onAboutOrderClick: () -> Unit,
    onStartEarlyClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The clip comes before background so the background is painted with the 24dp rounded corners
    // and not as a sharp rectangle.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(24.dp))
            .background(MFoodTheme.colors.contentPrimaryInv),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        VerticalSpacer(16.dp)
        Header(order.programName, order.orderStatus)
        VerticalSpacer(8.dp)
        Subtitle(order.createdDate, order.orderId, order.price)
        VerticalSpacer(16.dp)
        DetailsBlock(order, onAboutOrderClick = onAboutOrderClick)
        if (order.canStartEarly) {
            VerticalSpacer(12.dp)
            StartEarlySection(order.firstDeliveryDate, onStartEarlyClick)
        }
        VerticalSpacer(12.dp)
    }
}

@Composable
private fun Header(programName: String, status: OrderStatusState) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        OrderProgramName(programName)
        // The weighted Spacer takes all remaining width, so the status chip always sits at the
        // right edge however long the program name is.
        Spacer(
            modifier = Modifier.weight(1f)
        )
        OrderStatusChip(status)
    }
}

@Composable
private fun Subtitle(createdDate: String, orderId: Int, price: Int) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        OrderCreatedDateAndIdSegment(createdDate, orderId)
        // Same pattern as Header: the price is pushed flush right and the date/id segment stays on
        // the left.
        Spacer(
            modifier = Modifier.weight(1f)
        )
        OrderPrice(price)
    }
}

@Composable
private fun DetailsBlock(
    item: OrderItem,
    onAboutOrderClick: () -> Unit,
) {
    // The order of modifiers matters here. The first padding is an outer 12dp margin, the border
    // is drawn inside that margin, and the second padding insets the content 12dp from the border
    // line.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 12.dp)
            .border(
                width = 1.dp,
                color = MFoodTheme.colors.lineBrand,
                shape = RoundedCornerShape(16.dp)
            )
            .padding(12.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            // The count is passed twice. The first argument picks the plural form and the second
            // fills the format placeholder. For example, daysLeft = 5 selects the form for 5 and
            // inserts the number 5.
            val daysLeft = pluralStringResource(R.plurals.days_left, item.daysLeft, item.daysLeft)
            Text(
                text = daysLeft,
                color = MFoodTheme.colors.contentPrimary,
                style = MFoodTheme.typography.labelMd
            )

            HorizontalSpacer(8.dp)
            val deliveriesLeft = pluralStringResource(R.plurals.deliveries_left, item.deliveriesLeft, item.deliveriesLeft)
            Text(
                text = deliveriesLeft,
                color = MFoodTheme.colors.contentTertiary,
                style = MFoodTheme.typography.labelMd,
            )
        }
        VerticalSpacer(4.dp)
        ProgressBar(item.deliveryProgressSegments)
        VerticalSpacer(4.dp)

        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            // The date prefixes are hard-coded literals rather than string resources, so they do
            // not follow resource localisation.
            Text(
                text = "с ${item.firstDeliveryDate}",
                color = MFoodTheme.colors.contentTertiary,
                style = MFoodTheme.typography.bodySm,
            )

            // The weighted Spacer pushes the last delivery date to the right edge, opposite the
            // first date.
            Spacer(
                modifier = Modifier.weight(1f)
            )
            Text(
                text = "по ${item.lastDeliveryDate}",
                color = MFoodTheme.colors.contentTertiary,
                style = MFoodTheme.typography.bodySm,
            )
        }
        VerticalSpacer(16.dp)
        DishPreviewBar(
            dishesImages = item.dishes,
            actionText = stringResource(R.string.order_button_about_order),
            onActionClick = onAboutOrderClick
        )
    }
}

/**
 * Draws one bar per segment. Only the Int in each pair is read, and it is treated as a packed ARGB
 * colour through Color(Int).
 */
@Composable
private fun ProgressBar(
    deliveryProgressSegments: PersistentList<Pair<String, Int>>,
) {
    // Прогресс
    if (deliveryProgressSegments.isEmpty()) return

    // Every segment has weight 1f, so all bars are equal width regardless of their colours. For
    // example, 4 segments in 200dp leave 200 − 3×4dp of gaps = 188dp, which gives 47dp per bar.
    Row(
        modifier = Modifier.padding(vertical = 4.dp),
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.Top
    ) {
        // An empty list has already returned above, so no Row, padding or height is emitted and
        // the block collapses to its surrounding spacers.
        for (index in deliveryProgressSegments.indices) {
            val colorInt = deliveryProgressSegments[index].second
            Box(
                modifier = Modifier
                    .height(8.dp)
                    .weight(1f)
                    .clip(RoundedCornerShape(4.dp))
                    .background(Color(colorInt)),
            )
        }
    }

}

@Composable
private fun ActionsRow(
    imagesUrl: List<String>,
    onAboutOrderClick: () -> Unit,
) {
    // The thumbnails and the button both have weight 1f, so they split the row's width half and
    // half after the 4dp padding.
    Row(
        modifier = Modifier.fillMaxWidth()
            .background(MFoodTheme.colors.bgSecondary, RoundedCornerShape(16.dp))
            .padding(4.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        DishesRow(
            images = imagesUrl,
            modifier = Modifier.weight(1f)
        )

        TextButton(
            modifier = Modifier.height(40.dp).weight(1f),
            content = {
                Text(
                    text = stringResource(R.string.order_button_about_order),
                    style = MFoodTheme.typography.titleSm,
                    color = MFoodTheme.colors.contentBrand,
                )
            },
            onClick = onAboutOrderClick
        )
    }
}

/**
 * Lays images out in a single horizontal line inside the incoming constraints. The size defaults
 * to 52×40dp when imageWidth or imageHeight is null.
 */
@Composable
fun DishesRow(
    images: List<String>,
    imageWidth: Dp? = null,
    imageHeight: Dp? = null,
    modifier: Modifier = Modifier
) {
    val borderStroke = 1.2.dp
    val localImageWidth = imageWidth ?: 52.dp
    val localImageHeight = imageHeight ?: 40.dp
    // BoxWithConstraints is needed to read maxWidth during composition. All children start at the
    // top-start corner and are moved only through offset.
    BoxWithConstraints(modifier = modifier) {
        val parentWidth = maxWidth
        val itemCount = images.size
        // Overlap the images when they don't fit side by side, otherwise spread them evenly
        val positions = run {
            // This is the width the images would need side by side with no gap. It is compared
            // against the parent's width to choose the layout.
            val totalOverlapWidth = localImageWidth * itemCount
            val overlap = totalOverlapWidth > parentWidth
            if (overlap) {
                // Overlap case: the first image starts at 0 and the last ends exactly at the right
                // edge. For example, 4 images of 52dp in 150dp need 208dp, so step = (150 − 52) /
                // 3 ≈ 32.7dp and the offsets are 0, 32.7, 65.3 and 98.
                val freeSpace = parentWidth - localImageWidth
                // coerceAtLeast(1) keeps a single-image list from dividing by zero.
                val step = freeSpace / (itemCount - 1).coerceAtLeast(1)
                List(itemCount) { step * it }
            } else {
                // Spread case: the leftover width is shared between the gaps. For example, 4
                // images in 300dp leave 92dp, gap ≈ 30.7dp, and the offsets are 0, 82.7, 165.3 and
                // 248, so the last image ends at 300. One image gets offset 0, and an empty list
                // produces no positions and no images.
                val freeSpace = parentWidth - localImageWidth * itemCount
                val gap = freeSpace / (itemCount - 1).coerceAtLeast(1)
                List(itemCount) { (localImageWidth + gap) * it }
            }
        }
        // Each image's zIndex equals its index, so when thumbnails overlap, later images are drawn
        // on top of earlier ones.
        images.forEachIndexed { index, imageUrl ->
            AsyncImage(
                modifier = Modifier
                    .offset(x = positions[index])
                    .size(width = localImageWidth, height = localImageHeight)
                    .border(
                        width = borderStroke,
                        color = MFoodTheme.colors.contentPrimaryInv,
                        shape = RoundedCornerShape(12.dp)
                    )
                    .padding(borderStroke)
                    .clip(RoundedCornerShape(12.dp))
                    .zIndex(index.toFloat()),
                model = imageUrl,
                contentScale = ContentScale.Crop,
                contentDescription = null,
            )
        }
    }
}

@Composable
private fun StartEarlySection(
    firstDeliveryDate: String,
    onStartEarlyClick: () -> Unit,
) {
    // Padding is applied before background, so the grey rounded panel starts 12dp in from each
    // side, matching the details block above it.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 12.dp)
            .background(MFoodTheme.colors.bgSecondary, RoundedCornerShape(16.dp)),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier.padding(8.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            val infoIcon = painterResource(R.drawable.ic_info)
            Icon(
                painter = infoIcon,
                contentDescription = null,
                modifier = Modifier.size(24.dp),
                tint = MFoodTheme.colors.contentPrimary
            )
            HorizontalSpacer(8.dp)
            // The "start" label is built from a hard-coded literal plus the first delivery date,
            // not from a string resource.
            Text(
                text = "Начало $firstDeliveryDate",
                color = MFoodTheme.colors.contentPrimary,
                style = MFoodTheme.typography.labelMd,
            )
        }
        // The button label comes from resources, and the click goes straight to the callback
        // passed into ActiveOrderCard.
        MFoodButton(
            stringResource(R.string.start_eating_early),
            onClick = onStartEarlyClick
        )

    }
}

/**
 * This preview-only layout shows a panel with an info icon, a fixed message and a button whose
 * onClick does nothing.
 */
@Preview
@Composable
private fun ButtonSection() {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 12.dp)
            .background(MFoodTheme.colors.bgSecondary, RoundedCornerShape(16.dp)),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        VerticalSpacer(6.dp)
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The fixed horizontal spacers on both sides of the icon and text replace row padding,
            // giving 8dp insets at the edges.
            HorizontalSpacer(8.dp)
            val infoIcon = painterResource(R.drawable.ic_info)
            Icon(
                painter = infoIcon,
                contentDescription = null,
                modifier = Modifier.size(24.dp),
                tint = MFoodTheme.colors.contentPrimary
            )
            HorizontalSpacer(12.dp)
            Text(
                text = "Неоплаченный заказ будет отменён за 24 часа до доставки",
                color = MFoodTheme.colors.contentPrimary,
                style = MFoodTheme.typography.labelSm,
            )
            HorizontalSpacer(8.dp)
        }
        VerticalSpacer(6.dp)

        MFoodButton(
            "Оплатить",
            onClick = {}
        )

    }
}

/**
 * The preview is wrapped in MFoodTheme because the card reads its colours and typography from it.
 * canStartEarly is true so the start-early section appears, and the empty segment list means
 * ProgressBar draws nothing.
 */
@Preview
@Composable
private fun Preview() {
    MFoodTheme {
        ActiveOrderCard(
            order = OrderItem(
                orderId = 123,
                createdDate = "01.10.2026",
                price = 3000,
                programName = "Программа #1",
                orderStatus = OrderStatusState.Active,
                daysLeft = 5,
                deliveryProgressSegments = persistentListOf<Pair<String, Int>>(),
                firstDeliveryDate = "08.10.2026",
                lastDeliveryDate = "13.10.2026",
                canStartEarly = true,
                deliveriesLeft = 3,
                programId = 1,
                priceId = 1,
                regionId = 1,
                deliveriesTotal = 8,
                dishes = persistentListOf<String>("1","1","1","1")
            ),
            onAboutOrderClick = {},
            onStartEarlyClick = {}
        )
    }
}
