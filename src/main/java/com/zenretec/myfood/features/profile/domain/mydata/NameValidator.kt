/*
 * Validates a name and returns the first rule it breaks as a NameError, checked in order: blank,
 * then three characters or fewer, then any non-letter.
 */
package com.zenretec.myfood.features.profile.domain.mydata

import com.zenretec.myfood.core.domain.Error
import com.zenretec.myfood.core.domain.Result

class NameValidator {

    enum class NameError : Error {
        EMPTY,
        TOO_SHORT,
        HAS_WRONG_CHARACTERS
    }

    operator fun invoke(name: String): Result<Unit, NameError> {
        if (name.isEmpty() || name.isBlank())
            return Result.Error(NameError.EMPTY)

        // 'Bob' is TOO_SHORT, while 'Ann Lee' is HAS_WRONG_CHARACTERS because a space is not a
        // letter.
        return if (name.length <= 3)
            Result.Error(NameError.TOO_SHORT)
        else if (!name.all { it.isLetter() })
            Result.Error(NameError.HAS_WRONG_CHARACTERS)
        else
            Result.Success(Unit)
    }

}
