package com.zenretec.myfood.core.network

import com.zenretec.myfood.core.domain.DataError

/**
 * Maps ApiErrorResponse to a Domain Error.
 * Extracts field-specific errors if present.
 */
fun ApiErrorResponse.toValidationError(): DataError.ValidationError {
    // Convert the API's List<Field> into the Map<String, String> format required by the Domain
    val fieldErrors = this.meta?.fields?.mapNotNull {
        // Ensure both non-null before adding to map
        if (it.name != null && it.suggestion != null) it.name to it.suggestion else null
    }?.toMap() ?: emptyMap()

    // Fields missing a name or suggestion are dropped, and for duplicate names toMap keeps the
    // last entry.
    return DataError.ValidationError(
        message = this.message,
        suggestion = this.meta?.suggestion,
        fields = fieldErrors,
    )
}
