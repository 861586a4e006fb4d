/*
 * Supplies the latest available version string, or a DataError when it cannot be obtained.
 */
package com.zenretec.myfood.core.domain.version.repository

import com.zenretec.myfood.core.domain.DataError
import com.zenretec.myfood.core.domain.Result

interface VersionRepository {
    suspend fun getLatestAvailableVersion(): Result<String, DataError>
}
