package com.zenretec.myfood.core.data.user.repository

import com.zenretec.myfood.core.data.user.api.UserApi
import com.zenretec.myfood.core.data.user.model.toDomain
import com.zenretec.myfood.core.data.user.model.toDto
import com.zenretec.myfood.core.data.user.source.SessionDataSource
import com.zenretec.myfood.core.domain.DataError
import com.zenretec.myfood.core.domain.Result
import com.zenretec.myfood.core.domain.user.model.EditableUserInfo
import com.zenretec.myfood.core.domain.user.model.Gender
import com.zenretec.myfood.core.domain.user.model.ProfileDeleteCheckResult
import com.zenretec.myfood.core.domain.user.model.ReferralInfo
import com.zenretec.myfood.core.domain.user.model.User
import com.zenretec.myfood.core.domain.user.repository.UserRepository
import com.zenretec.myfood.core.network.safeApiCall
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow

internal class UserRepositoryImpl(
    private val userApi: UserApi,
    private val sessionDataSource: SessionDataSource
) : UserRepository {

    /**
     * Null means nothing has been loaded yet or the cache was cleared. getUser's collectors skip
     * null, so they wait until a value arrives.
     */
    private val userFlow = MutableStateFlow<User?>(null)

    /**
     * Each read builds a fresh flow from getUser, so every collector runs its own empty-cache
     * check.
     */
    @Suppress("INAPPLICABLE_JVM_NAME") @get:JvmName("userFlow")
    override val user: Flow<User> get() = getUser()

    override fun getUser(): Flow<User> = flow {
        // This check runs once per collection. If the fetch fails, the cache stays null and this
        // flow emits nothing until a later fetchUser succeeds.
        if (userFlow.value == null) fetchUser()
        emitAll(userFlow.filterNotNull())
    }

    override suspend fun getSessionTimeStart(): String? {
        return sessionDataSource.getSessionStartTime()
    }

    override suspend fun setSessionTimeStart(time: String) {
        sessionDataSource.saveSessionStartTime(time)
    }

    override suspend fun updateUser(
        userInfo: EditableUserInfo
    ): Result<EditableUserInfo, DataError> {
        val result = safeApiCall {
            userApi.updateUser(userInfo.toDto())
        }
        val domainResult: Result<EditableUserInfo, DataError> = when (result) {
            is Result.Success -> Result.Success(result.data.toDomain())
            is Result.Error -> Result.Error(result.error)
        }

        // Only a successful update touches the cache, merging the returned fields into the current
        // user.
        if(domainResult is Result.Success) {
            updateUserFlow(domainResult.data)
        }

        return domainResult
    }

    override suspend fun getReferralInfo(): Result<ReferralInfo, DataError> {
        return when (val result = safeApiCall { userApi.getReferralInfo() }) {
            is Result.Success -> Result.Success(result.data.toDomain())
            is Result.Error -> Result.Error(result.error)
        }
    }

    ///////////////////////////////////////////////////////////////////
    // 프로필 삭제
    ///////////////////////////////////////////////////////////////////
    override suspend fun checkProfileDelete(): Result<ProfileDeleteCheckResult, DataError> {
        return when (val result = safeApiCall { userApi.checkProfileDelete() }) {
            is Result.Success -> Result.Success(result.data.toDomain())
            is Result.Error -> Result.Error(result.error)
        }
    }

    override suspend fun deleteProfile(): Result<Unit, DataError> {
        // 서버 응답의 success 값만 전달한다. (false → DataError.Unknown 경로)
        return when (val result = safeApiCall { userApi.deleteProfile() }) {
            is Result.Success -> if (result.data.success) {
                Result.Success(Unit)
            } else {
                Result.Error(DataError.Unknown)
            }

            is Result.Error -> Result.Error(result.error)
        }
    }
    /**
     * On success this replaces the whole cached user, and active getUser collectors receive it
     * unless it equals the current value.
     */
    override suspend fun fetchUser(): Result<User, DataError> {
        val result: Result<User, DataError> = when (val response = safeApiCall { userApi.getUser() }) {
            is Result.Success -> Result.Success(response.data.toDomain())
            is Result.Error -> Result.Error(response.error)
        }

        if(result is Result.Success) {
            updateUserFlow(result.data)
        }

        return result
    }

    private fun updateUserFlow(user: User) {
        userFlow.value = user
    }

    private fun updateUserFlow(editableUserInfo: EditableUserInfo) {
        // If no user is cached, copy is skipped and the cache stays null. A null name becomes an
        // empty string and a null gender becomes Gender.UNKNOWN, while a null email or birthday is
        // stored as null.
        userFlow.value = userFlow.value?.copy(
            name = editableUserInfo.name ?: "",
            gender = editableUserInfo.gender ?: Gender.UNKNOWN,
            email = editableUserInfo.email,
            birthday = editableUserInfo.birthday
        )
    }

    override fun clearUser() {
        // Existing collectors keep waiting instead of completing. New collectors of getUser will
        // fetch again.
        userFlow.value = null
    }
}
