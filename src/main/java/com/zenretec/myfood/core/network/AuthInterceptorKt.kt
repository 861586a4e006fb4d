/*
 * Adds a Bearer Authorization header unless the token is null or empty.
 */
package com.zenretec.myfood.core.network

import okhttp3.Request

internal fun Request.withAuth(token: String?) = if (token.isNullOrEmpty()) {
    this
} else {
    newBuilder()
        .header("Authorization", "Bearer $token")
        .build()
}
