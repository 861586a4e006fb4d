/*
 * Logs each non-2xx response and each network IOException, and passes both on to the caller. For a
 * failed response the body is read once into a string and parsed with Gson for its message, code,
 * meta reason, meta suggestion and field list. The result goes into one error log entry. Reading
 * consumes the body, so the response is rebuilt with the buffered text before it is returned.
 */
package com.zenretec.myfood.core.network

import android.util.Log
import com.google.gson.Gson
import com.google.gson.JsonObject
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody

class ErrorLoggingInterceptor(private val gson: Gson) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()

        return try {
            val response = chain.proceed(request)

            if (!response.isSuccessful) {
                val statusCode = response.code
                val url = request.url.toString()
                val statusMessage = response.message
                val rawBody = response.body?.string().orEmpty()

                var message = "N/A"
                var code = "N/A"
                var reason = "N/A"
                var suggestion = "N/A"
                var fieldSummary = ""

                // Values are assigned in order, so a parse failure partway keeps the earlier ones
                // and leaves the rest at N/A.
                try {
                    val json = gson.fromJson(rawBody, JsonObject::class.java)
                    message = json.get("message")?.asString ?: "N/A"
                    code = json.get("code")?.asString ?: "N/A"

                    val meta = json.get("meta")?.asJsonObject
                    reason = meta?.get("reason")?.asString ?: "N/A"

                    if (meta != null) {
                        // Only kept when the field list is parsed as well
                        val parsedSuggestion = meta.get("suggestion")?.asString ?: "N/A"
                        // A non-array fields entry or a non-object item throws and lands in the
                        // catch below.
                        meta.getAsJsonArray("fields")?.let { fields ->
                            fieldSummary = fields.joinToString("\n") { field ->
                                val fieldJson = field.asJsonObject
                                val name = fieldJson.get("name")?.asString ?: "N/A"
                                val value = fieldJson.get("value")?.asString ?: "N/A"
                                // For name email, value a@ and suggestion Use a valid address,
                                // this yields the line - email: Use a valid address (value: a@).
                                val fieldSuggestion = fieldJson.get("suggestion")?.asString ?: ""
                                "- $name: $fieldSuggestion (value: $value)"
                            }
                        }
                        suggestion = parsedSuggestion
                    }
                } catch (e: Exception) {
                    Log.w("ErrorInterceptor", "⚠️ Failed to parse error body as JSON", e)
                }

                val logMessage = buildString {
                    appendLine("❌ HTTP $statusCode $statusMessage")
                    appendLine("URL: $url")
                    appendLine("Code: $code")
                    appendLine("Message: $message")
                    // N/A also marks a value as missing, so a server value that is literally N/A
                    // is left out too.
                    if (reason != "N/A") appendLine("Reason: $reason")
                    if (suggestion != "N/A") appendLine("Suggestion: $suggestion")
                    if (fieldSummary.isNotEmpty()) appendLine("Field errors:\n$fieldSummary")
                }

                Log.e("ErrorInterceptor", logMessage)

                // Keeps the original content type; a missing body comes back as an empty one.
                val newBody = rawBody.toResponseBody(response.body?.contentType())
                return response.newBuilder().body(newBody).build()
            }

            response
        } catch (error: IOException) {
            Log.e("ErrorInterceptor", "❌ Network error for URL: ${request.url}", error)
            // Rethrown so callers still see the network failure.
            throw error
        }
    }
}
