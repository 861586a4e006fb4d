/*
 * Declares the source for a paged stories feed and for recording that a slide was viewed; both
 * report failure as a DataError result.
 */
package com.zenretec.myfood.core.domain.stories.repository

import com.zenretec.myfood.core.data.stories.model.StoriesFeedPaginationDto
import com.zenretec.myfood.core.domain.DataError
import com.zenretec.myfood.core.domain.Result

interface StoriesRepository {
    /**
     * page and perPage are nullable, so callers may omit paging.
     */
    suspend fun getStoriesFeed(
        feed: String,
        page: Int?,
        perPage: Int?,
        departmentId: Int,
        regionId: Int,
        show: String,
    ): Result<StoriesFeedPaginationDto, DataError>

    suspend fun markSlideAsShown(slideId: Int): Result<Unit, DataError>
}
