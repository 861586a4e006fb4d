package com.zenretec.myfood.features.profile.data.settings.repository

import com.zenretec.myfood.core.domain.DataError
import com.zenretec.myfood.core.domain.Result
import com.zenretec.myfood.core.network.safeApiCall
import com.zenretec.myfood.features.profile.data.settings.api.SubscriptionApi
import com.zenretec.myfood.features.profile.data.settings.model.toDomain
import com.zenretec.myfood.features.profile.data.settings.model.toDto
import com.zenretec.myfood.features.profile.domain.settings.model.Subscriptions
import com.zenretec.myfood.features.profile.domain.settings.repository.SubscriptionRepository

class SubscriptionRepositoryImpl(
    private val api: SubscriptionApi,
) : SubscriptionRepository {
    override suspend fun getSubscriptions(): Result<Subscriptions, DataError> {
        val response =  safeApiCall { api.getSubscriptions() }
        return when(response){
            is Result.Success -> {
                Result.Success(response.data.toDomain())
            }
            is Result.Error -> Result.Error(response.error)
        }
    }

    override suspend fun updateSubscriptions(subscriptions: Subscriptions): Result<Subscriptions, DataError> {
        // The domain object is converted to a DTO before the call, and what is returned is the
        // server's response body mapped back, not the input.
        val response = safeApiCall {  api.updateSubscriptions(subscriptions.toDto()) }
        return when(response){
            is Result.Success -> {
                Result.Success(response.data.toDomain())
            }
            is Result.Error -> Result.Error(response.error)
        }
    }
}
