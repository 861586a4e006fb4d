/*
 * Holds a field's name, value and suggestion, any of which may be null.
 */
package com.zenretec.myfood.core.network

data class Field(
    val name: String?,
    val value: String?,
    val suggestion: String?
)
