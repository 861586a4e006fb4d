/*
 * Reads and saves the Subscriptions flags as suspend calls that return either the flags or a
 * DataError.
 */
package com.zenretec.myfood.features.profile.domain.settings.repository

import com.zenretec.myfood.core.domain.DataError
import com.zenretec.myfood.core.domain.Result
import com.zenretec.myfood.features.profile.domain.settings.model.Subscriptions

interface SubscriptionRepository {

    suspend fun getSubscriptions(): Result<Subscriptions, DataError>

    /**
     * Takes the whole flag set rather than a single change.
     */
    suspend fun updateSubscriptions(subscriptions: Subscriptions): Result<Subscriptions, DataError>
}
