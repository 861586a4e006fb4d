package com.zenretec.myfood.core.domain.user.model

/**
 * Pre-check result before account deletion.
 */
data class ProfileDeleteCheckResult(
    val allowed: Boolean,
    val error: String,
)
