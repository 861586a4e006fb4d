/*
 * Debug logging helpers that split text so no single Log.d call exceeds chunkSize characters;
 * logPretty renders objects as indented JSON with lists kept compact, then feeds it through the
 * same splitter.
 */
package com.zenretec.myfood.core.logging

import android.util.Log
import com.google.gson.GsonBuilder

object Logger {

    private const val DEFAULT_CHUNK_SIZE = 4000

    fun logLong(tag: String, msg: String, chunkSize: Int = DEFAULT_CHUNK_SIZE) {
        val lines = msg.split('\n')

        for (line in lines) {
            if (line.length <= chunkSize) {
                Log.d(tag, line)
                continue
            }

            // Example with chunkSize 4000 and a 9000-character line: the entries cover 0–4000,
            // 4000–8000 and 8000–9000.
            var cursor = 0
            while (cursor < line.length) {
                val nextChunk = (cursor + chunkSize).coerceAtMost(line.length)
                Log.d(tag, line.substring(cursor, nextChunk))
                cursor = nextChunk
            }
        }
    }

    fun logPretty(tag: String, data: Any, chunkSize: Int = DEFAULT_CHUNK_SIZE) {
        try {
            val prettyGson = GsonBuilder()
                .registerTypeAdapterFactory(CompactListTypeAdapterFactory())
                .setPrettyPrinting()
                .create()

            val json = prettyGson.toJson(data)
            logLong(tag, json, chunkSize)
        } catch (e: Exception) {
            // If Gson fails on the object, its toString is logged instead.
            logLong(tag, data.toString(), chunkSize)
        }
    }

}
