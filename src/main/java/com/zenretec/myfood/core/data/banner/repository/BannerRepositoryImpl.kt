/*
 * Fetches one page of banners for a region and turns the response into the domain pagination
 * model. The request runs inside safeApiCall. A Success is mapped with mapToDomain, and an Error
 * is passed on with the same error value, so callers never get the transport model. Department,
 * placement, audience and paging are fixed values, and only the region changes.
 */
package com.zenretec.myfood.core.data.banner.repository

import com.zenretec.myfood.BuildConfig
import com.zenretec.myfood.core.data.banner.api.BannerApi
import com.zenretec.myfood.core.data.banner.mapper.mapToDomain
import com.zenretec.myfood.core.domain.DataError
import com.zenretec.myfood.core.domain.Result
import com.zenretec.myfood.core.domain.banner.model.BannersPaginationDomain
import com.zenretec.myfood.core.domain.banner.repository.BannerRepository
import com.zenretec.myfood.core.network.safeApiCall

class BannerRepositoryImpl(private val bannerApi: BannerApi) : BannerRepository {
    override suspend fun getRationBannersList(
        regionId: Int
    ): Result<BannersPaginationDomain, DataError> {
        return safeApiCall(apiCall = {
            bannerApi.getBanners(
                departmentId = BuildConfig.DEPARTMENT_ID,
                regionId = regionId,
                place = PLACE_RATION_BANNERS,
                showFor = SHOW_FOR_APP,
                page = PAGE_DEFAULT,
                perPage = PER_PAGE_DEFAULT
            )
        }).let { result ->
            when (result) {
                is Result.Success -> {
                    Result.Success(result.data.mapToDomain())
                }

                is Result.Error -> {
                    // The Error is rebuilt so that its success type becomes the domain model,
                    // while the error value itself stays unchanged.
                    Result.Error(result.error)
                }
            }
        }
    }

    companion object {
        private const val PLACE_RATION_BANNERS = "main_screen_programs"
        private const val SHOW_FOR_APP = "APP"
        /**
         * Only the first page of up to 100 banners is requested, and no further pages are loaded.
         */
        private const val PAGE_DEFAULT = 1
        private const val PER_PAGE_DEFAULT = 100
    }
}
