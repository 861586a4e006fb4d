/*
 * Declares the order operations the domain layer calls: listing and fetching orders, creating
 * them, and managing their deliveries, freezes, program menus, receipts, discounts and SBP URLs.
 * Every operation is a suspend function returning Result, so callers branch on Success or on an
 * Error carrying a DataError instead of catching exceptions. Some results are domain models, while
 * others hand data-layer DTOs straight to callers. GetOrdersUseCase drives getOrders one page at a
 * time.
 */
package com.zenretec.myfood.core.domain.order.repository

import com.zenretec.myfood.core.data.order.model.CreateOrderRequestDto
import com.zenretec.myfood.core.data.order.model.CreateOrderResponseDto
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
import com.zenretec.myfood.core.domain.order.model.OrderPageDomain
import com.zenretec.myfood.core.domain.order.model.OrderProgramMenuDomain

interface OrderRepository {
    /**
     * The page number is one-based as GetOrdersUseCase uses it: that class starts at 1, sends
     * perPage 20, and uses active to choose which order list is fetched.
     */
    suspend fun getOrders(page: Int, perPage: Int, active: Boolean): Result<OrderPageDomain, DataError>
    suspend fun getOrder(id: Int): Result<OrderDomain, DataError>
    suspend fun createOrder(request: CreateOrderRequestDto): Result<CreateOrderResponseDto, DataError>
    suspend fun getOrderDeliveries(orderId: Int) : Result<OrderDeliveriesDomain, DataError>
    suspend fun getReceiptData(orderId: Int, providerName: String): Result<ReceiptDataDto, DataError>
    suspend fun moveOrderEarly(orderId: Int, firstDeliveryDate: String): Result<Unit, DataError>
    /**
     * Takes a list of delivery ids in one call, while unfreezeDelivery takes a single id.
     */
    suspend fun freezeDelivery(orderId: Int, deliveryIds: List<Int>): Result<Unit, DataError>
    suspend fun unfreezeDelivery(orderId: Int, deliveryId: Int): Result<Unit, DataError>
    suspend fun getProgramMenu(programId: Int, deliveryInterval: Int): Result<OrderProgramMenuDomain, DataError>
    suspend fun getFreezes(orderId: Int): Result<OrderFreezesListDomain, DataError>
    suspend fun getFreezesInfo(orderId: Int): Result<OrderFreezesInfoDomain, DataError>

    suspend fun getOrderInfo(orderId: Int) : Result<OrderInfoDomain, DataError>
    suspend fun getDiscountsAndBonuses(id: Int) : Result<DiscountsAndBonusesDomain, DataError>

    suspend fun getSbpUrl(orderId: Int) : Result<SbpUrlDto, DataError>

    /**
     * Returns an UpdateDeliveryResponseDto, pairing with updateDelivery, which takes an
     * UpdateDeliveryRequestDto for the same orderId and deliveryId.
     */
    suspend fun getDelivery(orderId: Int, deliveryId: Int) : Result<UpdateDeliveryResponseDto, DataError>
    suspend fun updateDelivery(orderId: Int, deliveryId: Int, request: UpdateDeliveryRequestDto) : Result<Unit, DataError>
}
