/*
 * Checks how safeApiCall turns a thrown exception or HTTP error into a DataError, and a returned
 * value into Success. Each case throws from inside the call block and unwraps the error, with a
 * Gson available through Koin.
 */
package com.zenretec.myfood.core.network

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.zenretec.myfood.core.domain.DataError
import com.zenretec.myfood.core.domain.Result
import java.io.IOException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import retrofit2.HttpException
import retrofit2.Response

class SafeApiCallTest {

    @Before
    fun koin() {
        // startKoin here and stopKoin in @After give each test its own global context; starting
        // twice without stopping throws.
        startKoin { modules(module { single { Gson() } }) }
    }

    @After
    fun stop() {
        stopKoin()
    }

    /**
     * Builds the HttpException that a Retrofit call throws for that status, with a JSON body that
     * defaults to an empty object.
     */
    private fun http(code: Int, body: String = "{}") =
        HttpException(Response.error<Unit>(code, body.toResponseBody("application/json".toMediaType())))

    private fun errorOf(e: Exception): DataError = runBlocking {
        (safeApiCall<Unit> { throw e } as Result.Error).error
    }

    @Test
    fun `http codes map to data errors`() {
        // 599 still maps to ServerError while 404 and 409 fall to Unknown, so 5xx is checked as a
        // range and unlisted codes share one error.
        mapOf(
            401 to DataError.Unauthorized,
            403 to DataError.Forbidden,
            408 to DataError.RequestTimeout,
            429 to DataError.TooManyRequests,
            500 to DataError.ServerError,
            503 to DataError.ServerError,
            599 to DataError.ServerError,
            404 to DataError.Unknown,
            409 to DataError.Unknown,
        ).forEach { (code, error) -> assertEquals("HTTP $code", error, errorOf(http(code))) }
    }

    @Test
    fun `400 carries the server message, suggestion and complete field errors`() {
        val body = """{"statusCode":400,"code":"VALIDATION","message":"Bad email",
            "meta":{"suggestion":"Check it","fields":[{"name":"email","value":"x","suggestion":"Wrong"},
            {"name":"phone","value":"1"}]}}"""
        // phone has no suggestion, so it is left out: only fields with both a name and a
        // suggestion reach the map.
        assertEquals(
            DataError.ValidationError("Bad email", "Check it", mapOf("email" to "Wrong")),
            errorOf(http(400, body))
        )
        // A body that is not JSON still yields ValidationError, with an empty message.
        assertEquals(DataError.ValidationError(""), errorOf(http(400, "not json")))
    }

    @Test
    fun `exceptions map to data errors`() {
        assertEquals(DataError.Unauthorized, errorOf(SessionExpiredException()))
        assertEquals(DataError.NoInternet, errorOf(UnknownHostException()))
        // SocketTimeoutException and UnknownHostException are IOExceptions too, yet get their own
        // errors, so they are checked before the general IOException.
        assertEquals(DataError.RequestTimeout, errorOf(SocketTimeoutException()))
        assertEquals(DataError.NetworkError, errorOf(IOException()))
        assertEquals(DataError.SerializationError, errorOf(JsonSyntaxException("x")))
        assertEquals(DataError.Unknown, errorOf(IllegalStateException()))
    }

    @Test
    fun `a returning call is a success`() = runBlocking {
        assertEquals(Result.Success(7), safeApiCall { 7 })
    }
}
