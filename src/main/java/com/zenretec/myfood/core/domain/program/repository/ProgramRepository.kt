/*
 * Declares suspending read operations for programs, each returning a Result that carries either
 * the domain value or a DataError instead of throwing. Implementations must be called from a
 * coroutine, and the interface does not fix where the data comes from.
 */
package com.zenretec.myfood.core.domain.program.repository

import com.zenretec.myfood.core.domain.DataError
import com.zenretec.myfood.core.domain.Result
import com.zenretec.myfood.core.domain.program.model.ProgramActualMenuDomain
import com.zenretec.myfood.core.domain.program.model.ProgramDefaultsDomain
import com.zenretec.myfood.core.domain.program.model.ProgramDomain
import com.zenretec.myfood.core.domain.program.model.ProgramModifiersDomain

interface ProgramRepository {

    /**
     * Lists programs for a department and region, filtered by a start date passed as a string.
     */
    suspend fun getPrograms(
        departmentId: Int,
        regionId: Int,
        startDate: String
    ): Result<List<ProgramDomain>, DataError>

    suspend fun getProgramDefaults(
        departmentId: Int,
        regionId: Int
    ): Result<ProgramDefaultsDomain, DataError>

    suspend fun getProgramCarousel(
        id: Int
    ): Result<List<String>, DataError>

    /**
     * Takes both a date and a startDate string plus the program id, returning one menu rather than
     * a list.
     */
    suspend fun getActualMenuByIdAndDate(
        departmentId: Int,
        date: String,
        startDate: String,
        programId: Int
    ): Result<ProgramActualMenuDomain, DataError>

    /**
     * Unlike getPrograms, this lookup needs no department id, only the program and region.
     */
    suspend fun getProgramById(
        programId: Int,
        regionId: Int
    ): Result<ProgramDomain, DataError>

    suspend fun getProgramModifiers(
        departmentId: Int,
        regionId: Int,
    ): Result<List<ProgramModifiersDomain>, DataError>

}
