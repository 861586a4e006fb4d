/*
 * Reads the selected region before any address request, so the address lookup only runs with a
 * concrete region id.
 */
package com.zenretec.myfood.features.checkout.domain

import com.zenretec.myfood.core.domain.DataError
import com.zenretec.myfood.core.domain.Result
import com.zenretec.myfood.core.domain.address.model.Address
import com.zenretec.myfood.core.domain.address.repository.AddressRepository
import com.zenretec.myfood.core.domain.region.repository.RegionRepository

/**
 * Lists the user's addresses for the currently selected region.
 * Returns [DataError.Unknown] when no region is selected.
 */
class LoadAddressesUseCase(
    private val addressRepository: AddressRepository,
    private val regionRepository: RegionRepository,
) {
    suspend operator fun invoke(): Result<List<Address>, DataError> {
        val region = regionRepository.getSelectedRegion() ?: return Result.Error(DataError.Unknown)
        // One request for page 1 with perPage 100 caps the list at 100 addresses; the repository's
        // success or error is returned unchanged.
        return addressRepository.getUserAddresses(
            page = 1,
            perPage = 100,
            regionId = region.regionId,
        )
    }
}
