/*
 * Looks up the program behind an order through the view model's program repository.
 */
package com.zenretec.myfood.features.order.ui.order

import com.zenretec.myfood.core.domain.DataError
import com.zenretec.myfood.core.domain.Result
import com.zenretec.myfood.core.domain.order.model.OrderDomain
import com.zenretec.myfood.core.domain.program.model.ProgramDomain

internal suspend fun OrderViewModel.loadProgram(
    order: OrderDomain
): Result<ProgramDomain, DataError> {
    // The lookup is keyed by both program and region id, and yields either the program or a
    // DataError.
    return this.programRepository.getProgramById(
        order.programId,
        order.regionId
    )
}
