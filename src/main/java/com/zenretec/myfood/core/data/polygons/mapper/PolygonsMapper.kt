package com.zenretec.myfood.core.data.polygons.mapper

import com.zenretec.myfood.core.data.polygons.model.FormattedPolygonDto
import com.zenretec.myfood.core.data.polygons.model.PolygonDaysAvailableDto
import com.zenretec.myfood.core.data.polygons.model.PolygonDeliveryDaysDto
import com.zenretec.myfood.core.data.polygons.model.PolygonDeliveryExpressDto
import com.zenretec.myfood.core.data.polygons.model.PolygonDeliveryInfoDto
import com.zenretec.myfood.core.data.polygons.model.PolygonDeliveryIntervalDto
import com.zenretec.myfood.core.data.polygons.model.PolygonDeliveryIntervalsDto
import com.zenretec.myfood.core.data.polygons.model.PolygonOptionsDto
import com.zenretec.myfood.core.data.polygons.model.PolygonPaymentDto
import com.zenretec.myfood.core.data.polygons.model.PolygonPaymentMinLengthDto
import com.zenretec.myfood.core.data.polygons.model.PolygonTimeRestrictionsDto
import com.zenretec.myfood.core.data.polygons.model.PolygonsListResponseDto
import com.zenretec.myfood.core.domain.polygons.model.PolygonDaysAvailableDomain
import com.zenretec.myfood.core.domain.polygons.model.PolygonDeliveryDaysDomain
import com.zenretec.myfood.core.domain.polygons.model.PolygonDeliveryExpressDomain
import com.zenretec.myfood.core.domain.polygons.model.PolygonDeliveryInfoDomain
import com.zenretec.myfood.core.domain.polygons.model.PolygonDeliveryIntervalDomain
import com.zenretec.myfood.core.domain.polygons.model.PolygonDeliveryIntervalsDomain
import com.zenretec.myfood.core.domain.polygons.model.PolygonDomain
import com.zenretec.myfood.core.domain.polygons.model.PolygonGroupDomain
import com.zenretec.myfood.core.domain.polygons.model.PolygonOptionsDomain
import com.zenretec.myfood.core.domain.polygons.model.PolygonPaymentDomain
import com.zenretec.myfood.core.domain.polygons.model.PolygonPaymentMinLengthDomain
import com.zenretec.myfood.core.domain.polygons.model.PolygonTimeRestrictionsDomain
import com.zenretec.myfood.core.domain.polygons.model.PolygonVisibilityDomain
import java.time.LocalDate

/**
 * Мапер для преорбразования Dto полигонов в domain модели.
 */
class PolygonsMapper {
    
    /**
     * Keeps order and size, giving one group per response element, so an empty list maps to an
     * empty list.
     */
    fun toDomain(dtoList: List<PolygonsListResponseDto>): List<PolygonGroupDomain> {
        return dtoList.map { it.toPolygonGroupDomain() }
    }
    
    /**
     * A search area point is kept only when its inner array has exactly two entries, which become
     * the first and second of a Pair. For example, [[1,2],[3],[4,5]] yields [(1,2),(4,5)], and the
     * one-entry item is dropped without an error.
     */
    private fun PolygonsListResponseDto.toPolygonGroupDomain(): PolygonGroupDomain {
        return PolygonGroupDomain(
            id = id,
            name = name,
            departmentId = departmentId,
            regionId = regionId,
            polygons = polygons.map { it.toPolygonDomain() },
            addressSearchArea = addressSearchArea.mapNotNull { pair ->
                if (pair.size == 2) pair[0] to pair[1] else null
            }
        )
    }
    
    /**
     * deliveryAllowed and isActive are true only when equal to 1, and showName only when equal to
     * the string "1", so a value such as 2 gives false. A null lid becomes an empty string. The
     * data points are filtered into pairs the same way as the search area, then wrapped by listOf,
     * so coordinates always hold exactly one list of points.
     */
    private fun FormattedPolygonDto.toPolygonDomain(): PolygonDomain {
        return PolygonDomain(
            id = id,
            isDeliveryAllowed = deliveryAllowed == 1,
            name = name,
            visibility = visibility.toPolygonVisibilityDomain(),
            lid = lid ?: "",
            isActive = isActive == 1,
            showName = showName == "1",
            description = description,
            currency = currency,
            timezone = timezone,
            timeRestrictions = timeRestrictions.toTimeRestrictionsDomain(),
            deliveries = deliveries.toDeliveryInfoDomain(),
            payment = payment.toPaymentDomain(),
            paymentMinLength = paymentMinLength.toPaymentMinLengthDomain(),
            priority = priority,
            coordinates = listOf(
                data.mapNotNull { pair ->
                    if (pair.size == 2) pair[0] to pair[1] else null
                }
            ),
            options = options.toOptionsDomain()
        )
    }
    
    /**
     * Matching ignores case, so "client" and "CLIENT" both give Client. Any other value goes into
     * Unknown, keeping its original spelling, so a new server value is kept instead of failing the
     * mapping.
     */
    private fun String.toPolygonVisibilityDomain(): PolygonVisibilityDomain {
        return when (this.uppercase()) {
            "EMPLOYEE" -> PolygonVisibilityDomain.Employee
            "CLIENT" -> PolygonVisibilityDomain.Client
            "SHADOW" -> PolygonVisibilityDomain.Shadow
            "ALL" -> PolygonVisibilityDomain.All
            else -> PolygonVisibilityDomain.Unknown(this)
        }
    }
    
    /**
     * The three cut-off values are copied unchanged, with no unit conversion.
     */
    private fun PolygonTimeRestrictionsDto.toTimeRestrictionsDomain(): PolygonTimeRestrictionsDomain {
        return PolygonTimeRestrictionsDomain(
            createOrderBefore = createOrderBefore,
            changeDeliveryBefore = changeDeliveryBefore,
            changeDeliveryAddressBefore = changeDeliveryAddressBefore
        )
    }
    
    /**
     * The workday and weekend flags are true only for 1. Express and intervals are always mapped,
     * while deliveryDays stays null when the response has no days object.
     */
    private fun PolygonDeliveryInfoDto.toDeliveryInfoDomain(): PolygonDeliveryInfoDomain {
        return PolygonDeliveryInfoDomain(
            hasWorkdayDelivery = workdays == 1,
            hasWeekendDelivery = weekend == 1,
            price = price,
            startDate = startDate,
            period = period,
            expressInfo = express.toDeliveryExpressDomain(),
            intervals = intervals.toDeliveryIntervalsDomain(),
            deliveryDays = days?.toDeliveryDaysDomain()
        )
    }
    
    private fun PolygonDeliveryExpressDto.toDeliveryExpressDomain(): PolygonDeliveryExpressDomain {
        return PolygonDeliveryExpressDomain(
            isActive = active == 1,
            price = price
        )
    }
    
    /**
     * Workday and weekend intervals go through the same converter, so both share one domain type
     * and one copy of the field rules.
     */
    private fun PolygonDeliveryIntervalsDto.toDeliveryIntervalsDomain(): PolygonDeliveryIntervalsDomain {
        return PolygonDeliveryIntervalsDomain(
            workdays = workdays.toDeliveryIntervalDomain(),
            weekends = weekends.toDeliveryIntervalDomain()
        )
    }
    
    private fun PolygonDeliveryIntervalDto.toDeliveryIntervalDomain(): PolygonDeliveryIntervalDomain {
        return PolygonDeliveryIntervalDomain(
            startTime = startTime,
            finishTime = finishTime,
            length = length,
            preselectionTime = preselectionTime
        )
    }
    
    /**
     * The blocked list passes through as it is, and only the available part needs conversion.
     */
    private fun PolygonDeliveryDaysDto.toDeliveryDaysDomain(): PolygonDeliveryDaysDomain {
        return PolygonDeliveryDaysDomain(
            available = available.toDaysAvailableDomain(),
            blocked = blocked
        )
    }
    
    private fun PolygonDaysAvailableDto.toDaysAvailableDomain(): PolygonDaysAvailableDomain {
        return PolygonDaysAvailableDomain(
            start = LocalDate.parse(start),
            period = period
        )
    }
    
    private fun PolygonPaymentDto.toPaymentDomain(): PolygonPaymentDomain {
        return PolygonPaymentDomain(
            defaultOption = defaultOption,
            types = types
        )
    }
    
    /**
     * Same field copy as the plain payment settings, with minLength added on top.
     */
    private fun PolygonPaymentMinLengthDto.toPaymentMinLengthDomain(): PolygonPaymentMinLengthDomain {
        return PolygonPaymentMinLengthDomain(
            defaultOption = defaultOption,
            types = types,
            minLength = minLength
        )
    }
    
    /**
     * The map drawing values, such as z-order, colours, opacity and stroke width, are passed
     * through without any conversion.
     */
    private fun PolygonOptionsDto.toOptionsDomain(): PolygonOptionsDomain {
        return PolygonOptionsDomain(
            zIndex = zIndex,
            fillOpacity = fillOpacity,
            fillColor = fillColor,
            strokeColor = strokeColor,
            borderColor = borderColor,
            strokeWidth = strokeWidth
        )
    }
}
