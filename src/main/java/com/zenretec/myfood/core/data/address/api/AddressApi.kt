/*
 * Declares the Retrofit suspend endpoints that list, create, update and delete addresses under the
 * current-user path, so no user id is ever passed. Create and update send the same request body
 * type. Update and delete pick a record by its Long id in the URL path.
 */
package com.zenretec.myfood.core.data.address.api

import com.zenretec.myfood.BuildConfig
import com.zenretec.myfood.core.data.address.model.AddressDto
import com.zenretec.myfood.core.data.address.model.AddressesPageDto
import com.zenretec.myfood.core.data.address.model.CreateAddressRequestDto
import com.zenretec.myfood.core.data.address.model.DeleteAddressResultDto
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface AddressApi {

    @GET("/api/current-user/addresses")
    suspend fun getUserAddresses(
        @Query("page") page: Int,
        @Query("perPage") perPage: Int,
        @Query("departmentId") departmentId: Int = BuildConfig.DEPARTMENT_ID,
        @Query("regionId") regionId: Int
    ): AddressesPageDto

    @POST("/api/current-user/addresses")
    suspend fun createUserAddress(
        @Body request: CreateAddressRequestDto
    ): AddressDto

    @PATCH("/api/current-user/addresses/{addressId}")
    suspend fun updateUserAddress(
        @Path("addressId") addressId: Long,
        @Body request: CreateAddressRequestDto
    ): AddressDto

    @DELETE("/api/current-user/addresses/{addressId}")
    suspend fun deleteUserAddress(
        @Path("addressId") addressId: Long,
    ): DeleteAddressResultDto
}
