/*
 * Gson factory that makes every List-typed value print as one compact line, even inside a
 * pretty-printing Gson. On write it serializes the list with a separate plain Gson and splices the
 * result in as raw JSON. On read it hands off to the next adapter in the chain.
 */
package com.zenretec.myfood.core.logging

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

internal class CompactListTypeAdapterFactory : TypeAdapterFactory {
    /**
     * Built without this factory, so serializing a list here does not recurse back into it.
     */
    private val compactGson: Gson by lazy { GsonBuilder().create() }

    override fun <T> create(gson: Gson, type: TypeToken<T>): TypeAdapter<T>? {
        if (!List::class.java.isAssignableFrom(type.rawType)) {
            return null
        }

        val delegate = gson.getDelegateAdapter(this, type)
        return object : TypeAdapter<T>() {
            override fun write(out: JsonWriter, value: T?) {
                if (value == null) {
                    out.nullValue()
                    return
                }
                out.jsonValue(compactGson.toJson(value))
            }

            override fun read(input: JsonReader): T? =
                delegate.read(input)
        }
    }
}
