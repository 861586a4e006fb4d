/*
 * Declares the user data contract: suspend calls that fetch, update, check or delete the profile
 * and read referral info return a Result holding either the data or a DataError, while the current
 * user is also exposed as flows.
 */
package com.zenretec.myfood.core.domain.user.repository

import com.zenretec.myfood.core.domain.DataError
import com.zenretec.myfood.core.domain.Result
import com.zenretec.myfood.core.domain.user.model.EditableUserInfo
import com.zenretec.myfood.core.domain.user.model.ProfileDeleteCheckResult
import com.zenretec.myfood.core.domain.user.model.ReferralInfo
import com.zenretec.myfood.core.domain.user.model.User
import kotlinx.coroutines.flow.Flow

interface UserRepository {
    suspend fun fetchUser(): Result<User, DataError>
    fun getUser(): Flow<User?>
    /**
     * JvmName renames this getter to userFlow because its default JVM name, getUser, would clash
     * with the getUser() function above.
     */
    @Suppress("INAPPLICABLE_JVM_NAME") @get:JvmName("userFlow")
    val user: Flow<User>
    suspend fun updateUser(userInfo: EditableUserInfo): Result<EditableUserInfo, DataError>
    fun clearUser()

    suspend fun getReferralInfo(): Result<ReferralInfo, DataError>
    suspend fun getSessionTimeStart(): String?
    suspend fun setSessionTimeStart(time: String)
    suspend fun checkProfileDelete(): Result<ProfileDeleteCheckResult, DataError>
    suspend fun deleteProfile(): Result<Unit, DataError>
}
