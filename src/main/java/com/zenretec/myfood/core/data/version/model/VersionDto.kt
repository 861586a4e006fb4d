/*
 * Wraps the single version string that the backend sends as JSON.
 */
package com.zenretec.myfood.core.data.version.model

data class VersionDto(
    val version: String
)
