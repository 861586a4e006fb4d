package com.zenretec.myfood.core.data.program.repository

import com.zenretec.myfood.core.data.program.api.ProgramApi
import com.zenretec.myfood.core.data.program.mapper.toDomain
import com.zenretec.myfood.core.domain.DataError
import com.zenretec.myfood.core.domain.Result
import com.zenretec.myfood.core.domain.program.model.ProgramActualMenuDomain
import com.zenretec.myfood.core.domain.program.model.ProgramDefaultsDomain
import com.zenretec.myfood.core.domain.program.model.ProgramDomain
import com.zenretec.myfood.core.domain.program.model.ProgramModifiersDomain
import com.zenretec.myfood.core.domain.program.repository.ProgramRepository
import com.zenretec.myfood.core.network.safeApiCall

class ProgramRepositoryImpl(
    private val programApi: ProgramApi
) : ProgramRepository {

    override suspend fun getPrograms(departmentId: Int, regionId: Int, startDate: String):
            Result<List<ProgramDomain>, DataError> =
        safeApiCall {
            programApi.getPrograms(
                departmentId = departmentId,
                regionId = regionId,
                startDate = startDate
            ).map { it.toDomain() }
        }

    override suspend fun getProgramModifiers(
        departmentId: Int,
        regionId: Int
    ): Result<List<ProgramModifiersDomain>, DataError> =
        safeApiCall {
            programApi.getProgramModifiers(departmentId = departmentId, regionId = regionId)
                .map { it.toDomain() }
        }

    override suspend fun getActualMenuByIdAndDate(
        departmentId: Int,
        date: String,
        startDate: String,
        programId: Int
    ): Result<ProgramActualMenuDomain, DataError> =
        safeApiCall {
            // The API takes these arguments in a different order from this method's parameters,
            // and the named arguments keep each value matched to the right parameter.
            programApi.getActualMenuByIdAndDate(
                programId = programId,
                departmentId = departmentId,
                date = date,
                startDate = startDate
            ).toDomain()
        }

    override suspend fun getProgramDefaults(
        departmentId: Int,
        regionId: Int
    ): Result<ProgramDefaultsDomain, DataError> =
        safeApiCall {
            programApi.getProgramDefaults(
                departmentId = departmentId,
                regionId = regionId
            ).toDomain()
        }

    override suspend fun getProgramById(programId: Int, regionId: Int):
            Result<ProgramDomain, DataError> =
        safeApiCall {
            // The repository's programId is passed as the API's id parameter.
            programApi.getProgramById(id = programId, regionId = regionId).toDomain()
        }

    override suspend fun getProgramCarousel(id: Int): Result<List<String>, DataError> {
        // The raw response is wrapped first and then unwrapped, so image extraction runs only on
        // success and an error passes through unchanged.
        val itemsList = safeApiCall { programApi.getProgramCarousel(id) }
        return when (itemsList) {
            is Result.Success -> {
                val result = mutableListOf<String>()
                // One image string is collected per item, in item order: three items give a
                // three-element list, and no items give an empty list.
                itemsList.data.items.map {
                    result.add(it.image)
                }
                Result.Success(result)
            }

            is Result.Error -> Result.Error(itemsList.error)
        }
    }
}
