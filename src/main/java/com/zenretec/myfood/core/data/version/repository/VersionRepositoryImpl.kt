/*
 * Fetches the latest version through safeApiCall and maps the result to a plain version string for
 * the domain layer.
 */
package com.zenretec.myfood.core.data.version.repository

import com.zenretec.myfood.core.data.version.api.VersionApi
import com.zenretec.myfood.core.domain.DataError
import com.zenretec.myfood.core.domain.Result
import com.zenretec.myfood.core.domain.version.repository.VersionRepository
import com.zenretec.myfood.core.network.safeApiCall

class VersionRepositoryImpl(
    private val versionApi: VersionApi,
) : VersionRepository {

    /**
     * The Success branch is rebuilt because its type changes from VersionDto to String, while
     * Error carries the same error across.
     */
    override suspend fun getLatestAvailableVersion(): Result<String, DataError> =
        when (
            val result = safeApiCall {
                versionApi.getLatestAvailableVersion()
            }
        ) {
            is Result.Error -> Result.Error(result.error)
            is Result.Success -> Result.Success(result.data.version)
        }
}
