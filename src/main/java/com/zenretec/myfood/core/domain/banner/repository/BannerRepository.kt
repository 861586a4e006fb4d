/*
 * Declares a suspending source of ration banners for a region, returning a page of banners or a
 * DataError.
 */
package com.zenretec.myfood.core.domain.banner.repository

import com.zenretec.myfood.core.domain.DataError
import com.zenretec.myfood.core.domain.Result
import com.zenretec.myfood.core.domain.banner.model.BannersPaginationDomain

interface BannerRepository {
    suspend fun getRationBannersList(regionId: Int): Result<BannersPaginationDomain, DataError>
}
