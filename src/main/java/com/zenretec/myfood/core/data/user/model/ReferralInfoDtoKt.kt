@file:JvmName("ReferralInfoDtoKt")

package com.zenretec.myfood.core.data.user.model

import com.zenretec.myfood.core.domain.user.model.ReferralInfo

internal fun ReferralInfoDto.toDomain(): ReferralInfo = ReferralInfo(
    code = refCode,
    applied = applied.toDomain()
)
