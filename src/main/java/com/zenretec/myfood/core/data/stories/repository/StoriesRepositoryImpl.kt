/*
 * Fulfils the stories repository by forwarding each request unchanged to StoriesApi, wrapped in
 * safeApiCall.
 */
package com.zenretec.myfood.core.data.stories.repository

import com.zenretec.myfood.core.data.stories.api.StoriesApi
import com.zenretec.myfood.core.domain.stories.repository.StoriesRepository
import com.zenretec.myfood.core.network.safeApiCall

class StoriesRepositoryImpl(
    private val storiesApi: StoriesApi
) : StoriesRepository {
    override suspend fun getStoriesFeed(
        feed: String, page: Int?, perPage: Int?, departmentId: Int, regionId: Int, show: String
    ) = safeApiCall {
        // Null page or perPage values are passed through as null rather than replaced here.
        storiesApi.getStoriesFeed(feed, page, perPage, departmentId, regionId, show)
    }

    override suspend fun markSlideAsShown(slideId: Int) = safeApiCall {
        storiesApi.markSlideAsShown(slideId)
        // Ending the block with Unit discards whatever markSlideAsShown returns, so the wrapped
        // result carries no response data.
        Unit
    }
}
