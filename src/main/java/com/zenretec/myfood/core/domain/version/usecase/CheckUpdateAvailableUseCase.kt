/*
 * Decides whether an update exists by fetching the latest version from VersionRepository and
 * comparing it with the caller's current version; a repository error is passed through unchanged
 * as Result.Error.
 */
package com.zenretec.myfood.core.domain.version.usecase

import com.zenretec.myfood.core.domain.DataError
import com.zenretec.myfood.core.domain.Result
import com.zenretec.myfood.core.domain.version.repository.VersionRepository

class CheckUpdateAvailableUseCase(
    private val versionRepository: VersionRepository
) {
    suspend operator fun invoke(
        currentVersion: String
    ): Result<Boolean, DataError> {
        return when (val result = versionRepository.getLatestAvailableVersion()) {
            is Result.Success -> {
                Result.Success(
                    compareVersions(current = currentVersion, server = result.data)
                )
            }
            is Result.Error -> Result.Error(result.error)
        }
    }

    /**
     * Compares dot-separated parts numerically from the left, and a missing or non-numeric part
     * counts as 0: "1.2" vs "1.2.1" gives true at the third part, "1.10" vs "1.9" gives false
     * because 10 > 9, and "1.2" vs "1.2.0" gives false.
     */
    private fun compareVersions(current: String, server: String): Boolean {
        val currentParts = current.split(".")
        val serverParts = server.split(".")
        val maxLength = maxOf(currentParts.size, serverParts.size)

        for (i in 0 until maxLength) {
            val c = currentParts.getOrNull(i)?.toIntOrNull() ?: 0
            val s = serverParts.getOrNull(i)?.toIntOrNull() ?: 0
            if (s > c) return true
            if (s < c) return false
        }
        return false // версии одинаковые
    }
}
