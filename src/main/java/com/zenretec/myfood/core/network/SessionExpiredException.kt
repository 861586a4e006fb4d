/*
 * An IOException with a fixed message; safeApiCall catches it first and maps it to
 * DataError.Unauthorized, not NetworkError.
 */
package com.zenretec.myfood.core.network

import java.io.IOException

class SessionExpiredException : IOException("Session expired")
