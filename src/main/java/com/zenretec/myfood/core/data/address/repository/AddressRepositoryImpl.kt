/*
 * Adapts AddressApi to the domain AddressRepository. Every call is wrapped in safeApiCall, which
 * turns failures into DataError, and successful DTOs are mapped to domain Address values. Create
 * and update send the same body, which toDto builds from a CreateAddressRequest.
 */
package com.zenretec.myfood.core.data.address.repository

import com.zenretec.myfood.core.data.address.api.AddressApi
import com.zenretec.myfood.core.data.address.model.AddressWishDto
import com.zenretec.myfood.core.data.address.model.CreateAddressRequestDto
import com.zenretec.myfood.core.data.address.model.toDomain
import com.zenretec.myfood.core.domain.DataError
import com.zenretec.myfood.core.domain.Result
import com.zenretec.myfood.core.domain.address.model.Address
import com.zenretec.myfood.core.domain.address.model.CreateAddressRequest
import com.zenretec.myfood.core.domain.address.repository.AddressRepository
import com.zenretec.myfood.core.network.safeApiCall

class AddressRepositoryImpl(
    private val addressApi: AddressApi
) : AddressRepository {

    /**
     * Only the items of the requested page are kept and mapped; the caller passes page and perPage
     * for every request.
     */
    override suspend fun getUserAddresses(
        page: Int,
        perPage: Int,
        regionId: Int
    ): Result<List<Address>, DataError> =
        when (val result = safeApiCall { addressApi.getUserAddresses(page = page, perPage = perPage, regionId = regionId) }) {
            is Result.Success -> Result.Success(result.data.items.map { it.toDomain() })
            is Result.Error -> Result.Error(result.error)
        }

    /**
     * The Address returned is built from the server's response, not from the request that was
     * sent.
     */
    override suspend fun createUserAddress(request: CreateAddressRequest): Result<Address, DataError> =
        when (val result = safeApiCall { addressApi.createUserAddress(request.toDto()) }) {
            is Result.Success -> Result.Success(result.data.toDomain())
            is Result.Error -> Result.Error(result.error)
        }

    /**
     * Uses the same body as create, addressed by addressId.
     */
    override suspend fun updateUserAddress(
        addressId: Long,
        request: CreateAddressRequest
    ): Result<Address, DataError> =
        when (val result = safeApiCall { addressApi.updateUserAddress(addressId, request.toDto()) }) {
            is Result.Success -> Result.Success(result.data.toDomain())
            is Result.Error -> Result.Error(result.error)
        }

    override suspend fun deleteUserAddress(addressId: Long): Result<Unit, DataError> =
        safeApiCall {
            // The API's response is discarded; the trailing Unit makes the lambda's value Unit, so
            // the result type is Result<Unit, DataError>.
            addressApi.deleteUserAddress(addressId)
            Unit
        }

    /**
     * Maps domain names to API names: addressText becomes name, department and region become the
     * ids, lon/lat become longitude/latitude, and each checkText entry becomes an AddressWishDto
     * made from its propertyId and values.
     */
    private fun CreateAddressRequest.toDto() = CreateAddressRequestDto(
        departmentId = department,
        regionId = region,
        name = addressText,
        label = label,
        city = city,
        street = street,
        building = building,
        entrance = entrance,
        floor = floor,
        flat = flat,
        intercom = intercom,
        longitude = lon,
        latitude = lat,
        wishes = checkText.map { AddressWishDto(it.propertyId, it.values) },
        comment = comment,
    )
}
