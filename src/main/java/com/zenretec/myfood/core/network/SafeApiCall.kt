package com.zenretec.myfood.core.network

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.stream.MalformedJsonException
import com.zenretec.myfood.core.domain.DataError
import com.zenretec.myfood.core.domain.Result
import java.io.IOException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.serialization.SerializationException
import org.koin.java.KoinJavaComponent
import retrofit2.HttpException

/**
 * Ejecuta [apiCall] y devuelve el resultado de la llamada (ya sea satisfactorio o no), en formato [Result].
 *
 * @param apiCall La función de Retrofit a ejecutar (ej. `{ api.login(...) }`).
 * @return Un [Result.Success] si la llamada termina sin excepción,
 * o un [Result.Error] con el [DataError] mapeado según la excepción o su código HTTP.
 */
suspend fun <D> safeApiCall(
    apiCall: suspend () -> D,
): Result<D, DataError> {
    return try {
        Result.Success(apiCall())
    } catch (e: SessionExpiredException) {
        // Must stay before the IOException catch, since this exception extends IOException;
        // otherwise an expired session would map to NetworkError.
        Result.Error(DataError.Unauthorized).also {
            errorLog(it.error)
        }
    } catch (e: HttpException) {
        when (e.code()) {
            // A missing or unparseable body still gives a ValidationError, with an empty message.
            400 -> {
                // Extrae el cuerpo JSON del error HTTP (se puede llamar solo una vez por respuesta).
                parseError(e)?.toValidationError() ?: DataError.ValidationError("")
            }
            401 -> DataError.Unauthorized
            403 -> DataError.Forbidden
            408 -> DataError.RequestTimeout
            429 -> DataError.TooManyRequests
            in 500..599 -> DataError.ServerError
            else -> DataError.Unknown
        }.let { Result.Error(it).also { e -> errorLog(e.error) } }
    } catch (e: MalformedJsonException) {
        // MalformedJsonException extends IOException, so this catch must come before the generic
        // IOException one.
        Result.Error(DataError.SerializationError).also { errorLog(it.error) }
    } catch (e: JsonSyntaxException) {
         Result.Error(DataError.SerializationError).also { errorLog(it.error) }
    } catch (e: SerializationException) {
         Result.Error(DataError.SerializationError).also { errorLog(it.error) }
    } catch (e: UnknownHostException) {
        // UnknownHostException es subtipo de IOException, por eso va antes que el catch generico de IOException.
        Result.Error(DataError.NoInternet).also { errorLog(it.error) }
    } catch (e: java.net.SocketTimeoutException) {
        // Also an IOException subtype, so it must precede that catch. It maps to the same error as
        // HTTP 408.
        Result.Error(DataError.RequestTimeout).also { errorLog(it.error) }
    } catch (e: IOException) {
        Result.Error(DataError.NetworkError).also { errorLog(it.error) }
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        Result.Error(DataError.Unknown).also { errorLog(it.error) }
    }
}

private fun parseError(e: HttpException): ApiErrorResponse? {
    return try {
        val body = e.response()?.errorBody()?.string() ?: return null
        KoinJavaComponent.getKoin().get<Gson>().fromJson(body, ApiErrorResponse::class.java)
    } catch (ex: Throwable) {
        null
    }
}

private fun errorLog(error: DataError) {}
