/*
 * Declares suspend operations to list, create, update and delete user addresses, each yielding its
 * data or a DataError.
 */
package com.zenretec.myfood.core.domain.address.repository

import com.zenretec.myfood.core.domain.DataError
import com.zenretec.myfood.core.domain.Result
import com.zenretec.myfood.core.domain.address.model.Address
import com.zenretec.myfood.core.domain.address.model.CreateAddressRequest

interface AddressRepository {
    /**
     * Fetches one page of addresses for a region, sized by perPage.
     */
    suspend fun getUserAddresses(
        page: Int,
        perPage: Int,
        regionId: Int
    ): Result<List<Address>, DataError>

    suspend fun createUserAddress(
        request: CreateAddressRequest
    ): Result<Address, DataError>

    /**
     * Update reuses the create request type, keyed by addressId.
     */
    suspend fun updateUserAddress(
        addressId: Long,
        request: CreateAddressRequest
    ): Result<Address, DataError>

    suspend fun deleteUserAddress(
        addressId: Long,
    ): Result<Unit, DataError>
}
