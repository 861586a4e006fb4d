/*
 * Converts the order DTOs returned by the order API into domain models, with one public function
 * per response type and private extension helpers for the nested pieces. Data flows only from DTO
 * to domain, and the mapper keeps no state between calls. Besides copying fields, it derives
 * several values: the order status from a numeric id, a completed flag and an "HH:mm-HH:mm" string
 * for each delivery, 0 for a missing freeze delivery id, and promo and discount enums from
 * strings.
 */
package com.zenretec.myfood.core.data.order.mapper

import com.zenretec.myfood.core.data.order.model.DeliveriesDto
import com.zenretec.myfood.core.data.order.model.DiscountsAndBonusesResponseDto
import com.zenretec.myfood.core.data.order.model.OrderDeliveriesDto
import com.zenretec.myfood.core.data.order.model.OrderDeliveryDto
import com.zenretec.myfood.core.data.order.model.OrderDetailsDto
import com.zenretec.myfood.core.data.order.model.OrderDto
import com.zenretec.myfood.core.data.order.model.OrderFreezeDto
import com.zenretec.myfood.core.data.order.model.OrderFreezesInfoDto
import com.zenretec.myfood.core.data.order.model.OrderFreezesListDto
import com.zenretec.myfood.core.data.order.model.OrderFreezesUsedDto
import com.zenretec.myfood.core.data.order.model.OrderPageDto
import com.zenretec.myfood.core.data.order.model.PromoDto
import com.zenretec.myfood.core.domain.order.model.DeliveriesDomain
import com.zenretec.myfood.core.domain.order.model.DiscountType
import com.zenretec.myfood.core.domain.order.model.DiscountsAndBonusesDomain
import com.zenretec.myfood.core.domain.order.model.OrderAddressDomain
import com.zenretec.myfood.core.domain.order.model.OrderDeliveriesDomain
import com.zenretec.myfood.core.domain.order.model.OrderDeliveryDomain
import com.zenretec.myfood.core.domain.order.model.OrderDomain
import com.zenretec.myfood.core.domain.order.model.OrderFreezeDomain
import com.zenretec.myfood.core.domain.order.model.OrderFreezesInfoDomain
import com.zenretec.myfood.core.domain.order.model.OrderFreezesListDomain
import com.zenretec.myfood.core.domain.order.model.OrderFreezesUsedDomain
import com.zenretec.myfood.core.domain.order.model.OrderInfoDomain
import com.zenretec.myfood.core.domain.order.model.OrderPageDomain
import com.zenretec.myfood.core.domain.order.model.OrderStatus
import com.zenretec.myfood.core.domain.order.model.PromoDomain
import com.zenretec.myfood.core.domain.order.model.PromoType

class OrderMapper {

    /**
     * Each page item goes through the private OrderDto overload of toOrderDomain. page, total and
     * perPage are copied unchanged, so an empty items list still yields a page carrying the
     * server's counters.
     */
    fun toDomain(dto: OrderPageDto): OrderPageDomain =
        OrderPageDomain(
            items = dto.items.map { toOrderDomain(it) },
            page = dto.page,
            total = dto.total,
            perPage = dto.perPage,
        )

    /**
     * Arguments are positional, so their order must follow the OrderInfoDomain constructor.
     * statusId is passed both raw and resolved through OrderStatus.getById. countTotal and
     * daysTotal are also lifted out of deliveries alongside the full nested copy.
     */
    fun toOrderInfoDomain(dto: OrderDetailsDto): OrderInfoDomain =
        OrderInfoDomain(
            dto.id,
            dto.programId,
            dto.priceId,
            dto.statusId,
            dto.created,
            dto.deliveries.countTotal,
            dto.deliveries.daysTotal,
            dto.paymentTypeId,
            dto.dolyami,
            dto.deliveries.toDeliveriesDomain(),
            OrderStatus.Companion.getById(dto.statusId),
            dto.regionId,
        )

    /**
     * This is the public overload for a single detailed order and maps the same fields as the
     * private OrderDto overload below. Kotlin chooses between the two by the argument's static
     * type.
     */
    fun toOrderDomain(dto: OrderDetailsDto): OrderDomain =
        OrderDomain(
            id = dto.id,
            programId = dto.programId,
            priceId = dto.priceId,
            status = OrderStatus.getById(dto.statusId),
            created = dto.created,
            amount = dto.amount,
            paymentTypeId = dto.paymentTypeId,
            regionId = dto.regionId,
            deliveries = dto.deliveries.toDeliveriesDomain(),
        )

    private fun toOrderDomain(dto: OrderDto): OrderDomain =
        OrderDomain(
            id = dto.id,
            programId = dto.programId,
            priceId = dto.priceId,
            status = OrderStatus.getById(dto.statusId),
            created = dto.created,
            amount = dto.amount,
            paymentTypeId = dto.paymentTypeId,
            regionId = dto.regionId,
            deliveries = dto.deliveries.toDeliveriesDomain(),
        )

    /**
     * Shared by both toOrderDomain overloads, so a change here affects page items and single
     * orders alike.
     */
    private fun DeliveriesDto.toDeliveriesDomain(): DeliveriesDomain =
        DeliveriesDomain(
            daysLeft = daysLeft,
            daysTotal = daysTotal,
            firstDelivery = firstDelivery,
            lastDelivery = lastDelivery,
            countTotal = countTotal,
            countLeft = countLeft,
        )

    fun toOrderDeliveriesDomain(dto: OrderDeliveriesDto): OrderDeliveriesDomain =
        OrderDeliveriesDomain(
            deliveries = dto.items.map { it.toOrderDeliveryDomain() },
        )

    /**
     * isCompleted is true only when statusId equals 2; every other value maps to false. Both
     * interval lists are always empty and the address id and comment are always null here,
     * whatever the DTO holds.
     */
    private fun OrderDeliveryDto.toOrderDeliveryDomain(): OrderDeliveryDomain =
        OrderDeliveryDomain(
            id = id,
            isCompleted = statusId == 2,
            date = delivery.date,
            timeInterval = formatTimeInterval(delivery.timeStart, delivery.timeFinish),
            intervalsDeliveryList = listOf(),
            expressIntervalsDeliveryList = listOf(),
            length = length,
            address = with(address) {
                OrderAddressDomain(
                    id = null,
                    city = details.city,
                    street = details.street,
                    building = details.building,
                    comment = null,
                    apartment = details.flat,
                    entrance = details.entrance,
                    floor = details.floor,
                    intercom = details.intercom,
                    place = place,
                    longitude = lon,
                    latitude = lat,
                )
            },
        )

    // Times are seconds since midnight; formatted as "HH:mm-HH:mm".
    private fun formatTimeInterval(timeFrom: Int, timeTo: Int): String {
        // Integer division drops leftover seconds. For example, 30600 and 34200 give 8, 30, 9 and
        // 30, so the result is "08:30-09:30", and 30659 would still show 08:30. Nothing caps the
        // hour, so 90000 formats as 25:00.
        val fromH = timeFrom / 3600
        val fromM = (timeFrom % 3600) / 60
        val toH = timeTo / 3600
        val toM = (timeTo % 3600) / 60
        return "%02d:%02d-%02d:%02d".format(fromH, fromM, toH, toM)
    }

    private fun OrderFreezesUsedDto.toOrderFreezesUsedDomain(): OrderFreezesUsedDomain =
        OrderFreezesUsedDomain(
            ids = ids,
            days = days,
        )

    fun toOrderFreezesInfoDomain(dto: OrderFreezesInfoDto): OrderFreezesInfoDomain =
        OrderFreezesInfoDomain(
            total = dto.total,
            available = dto.available,
            used = dto.used.toOrderFreezesUsedDomain(),
        )

    /**
     * A null deliveryId becomes 0, so consumers cannot tell a missing id from a real 0.
     */
    private fun OrderFreezeDto.toOrderFreezeDomain(): OrderFreezeDomain =
        OrderFreezeDomain(
            id = id,
            deliveryId = deliveryId ?: 0,
            date = date,
            createdAt = createdAt,
            length = length,
        )

    fun toOrderFreezesListDomain(dto: OrderFreezesListDto): OrderFreezesListDomain =
        OrderFreezesListDomain(
            freezes = dto.items.map { it.toOrderFreezeDomain() },
        )

    /**
     * promo stays null when the DTO has none; otherwise it is mapped by toPromoDomain.
     */
    fun toDiscountsAndBonusesDomain(dto: DiscountsAndBonusesResponseDto): DiscountsAndBonusesDomain =
        DiscountsAndBonusesDomain(
            basePrice = dto.basePrice,
            paidPrice = dto.paidPrice,
            discount = dto.discount,
            bonusesUsed = dto.bonusesUsed,
            bonusesAdded = dto.bonusesAdded,
            promo = dto.promo?.toPromoDomain(),
        )

    /**
     * Both string matches lowercase the value first, so "Flyer" maps to FLYER. Any unrecognised
     * type falls back to PROMO, and any discountType other than "percent" becomes SUM.
     */
    private fun PromoDto.toPromoDomain(): PromoDomain =
        PromoDomain(
            description = description,
            data = data,
            type = when (type.lowercase()) {
                "referral"    -> PromoType.REFERRAL
                "flyer"       -> PromoType.FLYER
                "certificate" -> PromoType.CERTIFICATE
                else          -> PromoType.PROMO
            },
            discount = discount,
            discountType = if (discountType.lowercase() == "percent") DiscountType.PERCENT else DiscountType.SUM,
        )
}
