/*
 * Provides order data to the domain layer by sending each OrderApi call through safeApiCall and,
 * for most reads, turning the returned DTO into a domain model with OrderMapper. A failed call
 * skips the mapper, and its DataError is passed on unchanged in a new Result.Error. Some endpoints
 * hand their DTO or Unit back without mapping. The program menu is the exception: it comes from
 * ProgramRepository, not OrderApi, and is reshaped here. The class holds no mutable state, so
 * calls need no particular order.
 */
package com.zenretec.myfood.core.data.order.repository

import com.zenretec.myfood.BuildConfig
import com.zenretec.myfood.core.data.order.api.OrderApi
import com.zenretec.myfood.core.data.order.mapper.OrderMapper
import com.zenretec.myfood.core.data.order.model.CreateOrderRequestDto
import com.zenretec.myfood.core.data.order.model.CreateOrderResponseDto
import com.zenretec.myfood.core.data.order.model.FreezeDeliveryRequestDto
import com.zenretec.myfood.core.data.order.model.MoveOrderEarlyRequestDto
import com.zenretec.myfood.core.data.order.model.ReceiptDataDto
import com.zenretec.myfood.core.data.order.model.SbpUrlDto
import com.zenretec.myfood.core.data.order.model.UpdateDeliveryRequestDto
import com.zenretec.myfood.core.data.order.model.UpdateDeliveryResponseDto
import com.zenretec.myfood.core.domain.DataError
import com.zenretec.myfood.core.domain.Result
import com.zenretec.myfood.core.domain.order.model.DiscountsAndBonusesDomain
import com.zenretec.myfood.core.domain.order.model.OrderDeliveriesDomain
import com.zenretec.myfood.core.domain.order.model.OrderDomain
import com.zenretec.myfood.core.domain.order.model.OrderFreezesInfoDomain
import com.zenretec.myfood.core.domain.order.model.OrderFreezesListDomain
import com.zenretec.myfood.core.domain.order.model.OrderInfoDomain
import com.zenretec.myfood.core.domain.order.model.OrderMenuItemDomain
import com.zenretec.myfood.core.domain.order.model.OrderPageDomain
import com.zenretec.myfood.core.domain.order.model.OrderProgramMenuDomain
import com.zenretec.myfood.core.domain.order.repository.OrderRepository
import com.zenretec.myfood.core.domain.program.repository.ProgramRepository
import com.zenretec.myfood.core.network.safeApiCall
import java.time.LocalDate

/**
 * Реализация интерфейса [OrderRepository] с использованием сетевого API.
 * Преобразует сетевые DTO в доменные модели с помощью [OrderMapper].
 * Обрабатывает результаты запросов через [safeApiCall], возвращая обёртку [DataError] для ошибок.
 *
 * @property orderApi API для заказов
 * @property programRepository Репозиторий для данных программ
 * @property orderMapper Маппер для преобразования DTO в доменные модели
 * @see OrderRepository
 * @see OrderApi
 * @see ProgramRepository
 * @see OrderMapper
 */
class OrderRepositoryImpl(
    private val orderApi: OrderApi,
    private val programRepository: ProgramRepository,
    private val orderMapper: OrderMapper,
) : OrderRepository {

    override suspend fun getOrders(page: Int, perPage: Int, active: Boolean): Result<OrderPageDomain, DataError> =
        when (val result = safeApiCall { orderApi.getOrders(page, perPage, active) }) {
            is Result.Success -> Result.Success(orderMapper.toDomain(result.data))
            is Result.Error -> Result.Error(result.error)
        }

    /**
     * Maps the order info response with toOrderInfoDomain; an error is passed on unchanged.
     */
    override suspend fun getOrderInfo(orderId: Int): Result<OrderInfoDomain, DataError> =
        when (val result = safeApiCall { orderApi.getOrderInfo(orderId) }) {
            is Result.Success -> Result.Success(orderMapper.toOrderInfoDomain(result.data))
            is Result.Error -> Result.Error(result.error)
        }

    /**
     * Maps the deliveries response with toOrderDeliveriesDomain; an error is passed on unchanged.
     */
    override suspend fun getOrderDeliveries(orderId: Int): Result<OrderDeliveriesDomain, DataError> =
        when (val result = safeApiCall { orderApi.getOrderDeliveries(orderId) }) {
            is Result.Success -> Result.Success(orderMapper.toOrderDeliveriesDomain(result.data))
            is Result.Error -> Result.Error(result.error)
        }

    /**
     * Returns the network DTO as it is, with no mapping step.
     */
    override suspend fun getDelivery(orderId: Int, deliveryId: Int): Result<UpdateDeliveryResponseDto, DataError> =
        safeApiCall { orderApi.getDelivery(orderId, deliveryId) }

    /**
     * Maps the freezes summary with toOrderFreezesInfoDomain.
     */
    override suspend fun getFreezesInfo(orderId: Int): Result<OrderFreezesInfoDomain, DataError> =
        when (val result = safeApiCall { orderApi.getFreezesInfo(orderId) }) {
            is Result.Success -> Result.Success(orderMapper.toOrderFreezesInfoDomain(result.data))
            is Result.Error -> Result.Error(result.error)
        }

    /**
     * Maps the freezes list with toOrderFreezesListDomain.
     */
    override suspend fun getFreezes(orderId: Int): Result<OrderFreezesListDomain, DataError> =
        when (val result = safeApiCall { orderApi.getFreezes(orderId) }) {
            is Result.Success -> Result.Success(orderMapper.toOrderFreezesListDomain(result.data))
            is Result.Error -> Result.Error(result.error)
        }

    /**
     * Calls the same getOrderInfo endpoint as getOrderInfo but maps the response with
     * toOrderDomain. Each call therefore sends its own request, and the same response yields a
     * different domain view.
     */
    override suspend fun getOrder(id: Int): Result<OrderDomain, DataError> =
        when (val result = safeApiCall { orderApi.getOrderInfo(id) }) {
            is Result.Success -> Result.Success(orderMapper.toOrderDomain(result.data))
            is Result.Error -> Result.Error(result.error)
        }

    /**
     * Maps the discounts and bonuses response with toDiscountsAndBonusesDomain.
     */
    override suspend fun getDiscountsAndBonuses(id: Int): Result<DiscountsAndBonusesDomain, DataError> =
        when (val result = safeApiCall { orderApi.getDiscountsAndBonuses(id) }) {
            is Result.Success -> Result.Success(orderMapper.toDiscountsAndBonusesDomain(result.data))
            is Result.Error -> Result.Error(result.error)
        }

    /**
     * Builds the menu for today only, from the program's actual menu, and tags each dish with the
     * caller's deliveryInterval.
     */
    override suspend fun getProgramMenu(
        programId: Int,
        deliveryInterval: Int,
    ): Result<OrderProgramMenuDomain, DataError> {
        // LocalDate.now uses the device's default time zone, and toString gives the ISO
        // year-month-day form. The same string is used as both the start and the end of the range,
        // so only one day is requested.
        val today = LocalDate.now().toString()
        return when (
            val result = programRepository.getActualMenuByIdAndDate(
                BuildConfig.DEPARTMENT_ID,
                today,
                today,
                programId,
            )
        ) {
            is Result.Success -> {
                // Joins the dish lists of every day in dailyMenu into one list and keeps only each
                // dish's image. For example, days with 3 and 2 dishes give 5 items, each with the
                // same deliveryInterval. Repeated dishes are kept, and an empty map gives an empty
                // menu.
                val items = result.data.dailyMenu.values.flatten().map { dish ->
                    OrderMenuItemDomain(dish.image, deliveryInterval)
                }
                Result.Success(OrderProgramMenuDomain(items))
            }
            is Result.Error -> Result.Error(result.error)
        }
    }

    /**
     * Wraps the date string in the request body without parsing or validating it.
     */
    override suspend fun moveOrderEarly(orderId: Int, firstDeliveryDate: String): Result<Unit, DataError> =
        safeApiCall { orderApi.moveOrderEarly(orderId, MoveOrderEarlyRequestDto(firstDeliveryDate)) }

    /**
     * Sends the caller's request DTO as it is and returns the response DTO without mapping.
     */
    override suspend fun createOrder(request: CreateOrderRequestDto): Result<CreateOrderResponseDto, DataError> =
        safeApiCall { orderApi.createOrder(request) }

    /**
     * Success carries Unit, so the caller learns only whether the call worked.
     */
    override suspend fun unfreezeDelivery(orderId: Int, deliveryId: Int): Result<Unit, DataError> =
        safeApiCall { orderApi.unfreezeDelivery(orderId, deliveryId) }

    /**
     * Sends every id in one request body, and an empty list is sent as well. The success branch
     * passes the Unit data through unchanged.
     */
    override suspend fun freezeDelivery(orderId: Int, deliveryIds: List<Int>): Result<Unit, DataError> =
        when (val result = safeApiCall { orderApi.freezeDelivery(orderId, FreezeDeliveryRequestDto(deliveryIds)) }) {
            is Result.Success -> Result.Success(result.data)
            is Result.Error -> Result.Error(result.error)
        }

    /**
     * Returns the receipt DTO without mapping; providerName is forwarded as given.
     */
    override suspend fun getReceiptData(orderId: Int, providerName: String): Result<ReceiptDataDto, DataError> =
        safeApiCall { orderApi.getReceiptData(orderId, providerName) }

    override suspend fun getSbpUrl(orderId: Int): Result<SbpUrlDto, DataError> =
        safeApiCall { orderApi.getSbpUrl(orderId) }

    /**
     * Any data in a success is dropped and replaced by Unit, so callers see only whether the
     * update succeeded.
     */
    override suspend fun updateDelivery(
        orderId: Int,
        deliveryId: Int,
        request: UpdateDeliveryRequestDto
    ): Result<Unit, DataError> =
        when (val result = safeApiCall { orderApi.updateDelivery(orderId, deliveryId, request) }) {
            is Result.Success -> Result.Success(Unit)
            is Result.Error   -> Result.Error(result.error)
        }
}
