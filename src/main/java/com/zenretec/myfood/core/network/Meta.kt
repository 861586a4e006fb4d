/*
 * Carries a nullable list of Field values and a nullable suggestion string.
 */
package com.zenretec.myfood.core.network

data class Meta(
    val fields: List<Field>?,

    val suggestion: String?
)
