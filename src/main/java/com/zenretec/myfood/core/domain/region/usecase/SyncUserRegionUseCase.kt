/*
 * Copies the region id stored in the user's profile into the local region selection, then marks
 * that region confirmed. It checks the confirmed flag, the first user emission, the current
 * selection and the region list in that order, and stops early at each. Errors other than
 * cancellation are only logged.
 */
package com.zenretec.myfood.core.domain.region.usecase

import android.util.Log
import com.zenretec.myfood.core.domain.Result
import com.zenretec.myfood.core.domain.region.repository.RegionRepository
import com.zenretec.myfood.core.domain.user.repository.UserRepository
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.firstOrNull

/**
 * Syncs user's last region from profile to local storage.
 * Only syncs if region not already confirmed.
 */
class SyncUserRegionUseCase(
    private val userRepository: UserRepository,
    private val regionRepository: RegionRepository
) {
    suspend operator fun invoke() {
        try {
            // A confirmed region is never overwritten, so once a sync succeeds, later calls return
            // here.
            if (regionRepository.isRegionConfirmed()) {
                Log.d("SyncUserRegionUseCase", "invoked: Region already confirmed locally, skip sync")
                return
            }

            val user = userRepository.getUser().firstOrNull() ?: return
            val regionId = user.lastRegionId ?: return

            val currentSelected = regionRepository.getSelectedRegion()
            // A matching selection returns without setting the confirmed flag; for example,
            // profile id 5 with region 5 already selected writes nothing.
            if (currentSelected?.regionId == regionId) {
                Log.d("SyncUserRegionUseCase", "invoked: Region already synced (id=$regionId)")
                return
            }

            when (val regionsResult = regionRepository.getRegions()) {
                is Result.Success -> {
                    // An id missing from the list leaves all state unchanged, so the next call
                    // tries again.
                    val region = regionsResult.data.find { it.regionId == regionId }
                    if (region != null) {
                        regionRepository.setSelectedRegion(region)
                        regionRepository.setRegionConfirmed(true)
                        Log.d("SyncUserRegionUseCase", "invoked: Synced region ${region.label} (id=$regionId)")
                    }
                }
                is Result.Error -> { /* ignore sync failure */ }
            }
        } catch (e: CancellationException) {
            // Rethrown so that coroutine cancellation is not swallowed by the generic catch below.
            throw e
        } catch (e: Exception) {
            // User may not be authorized yet
            Log.d("SyncUserRegionUseCase", "invoked: Sync skipped (user not authorized or error)")
        }
    }
}
