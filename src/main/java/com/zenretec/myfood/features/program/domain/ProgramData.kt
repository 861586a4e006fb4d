/*
 * Bundles login state, modifier, polygon and program lists, the current program, available dates,
 * a day's menu, carousel strings, a start date, a time string and a bonus count into one immutable
 * value.
 */
package com.zenretec.myfood.features.program.domain

import com.zenretec.myfood.core.domain.calendar.model.AvailableDates
import com.zenretec.myfood.core.domain.polygons.model.PolygonGroupDomain
import com.zenretec.myfood.core.domain.program.model.ProgramActualMenuDomain
import com.zenretec.myfood.core.domain.program.model.ProgramDomain
import com.zenretec.myfood.core.domain.program.model.ProgramModifiersDomain

/**
 * Every property is non-null and read-only, so each must be supplied when constructing; to change
 * one field, callers build a new instance with the generated copy().
 */
data class ProgramData(
    val isUserLogged: Boolean,
    val programModifiers: List<ProgramModifiersDomain>,
    val polygons: List<PolygonGroupDomain>,
    val allPrograms: List<ProgramDomain>,
    val currentProgramById: ProgramDomain,
    val calendarForPriceId: AvailableDates,
    val selectedDayDishes: ProgramActualMenuDomain,
    val carousel: List<String>,
    val startDate: String,
    val untilTime: String,
    val bonusCount: Int,
)
