/*
 * Validates an email string against a regex, returning Success(Unit) or the single WRONG error.
 */
package com.zenretec.myfood.features.profile.domain.mydata

import com.zenretec.myfood.core.domain.Error
import com.zenretec.myfood.core.domain.Result

class EmailValidator {
    enum class EmailError:Error{
        WRONG
    }
    operator fun invoke(email: String): Result<Unit, EmailError> {
        val emailPattern = "[a-zA-Z0-9._%+-]+@[a-zA-Z0-9.-]+\\.[a-zA-Z]{2,}"

        return if (Regex(emailPattern).matches(email)) Result.Success(Unit)
        else Result.Error(EmailError.WRONG)
    }
}
