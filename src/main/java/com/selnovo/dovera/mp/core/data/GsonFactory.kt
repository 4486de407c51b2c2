/*
 * Builds a Gson that writes java.util.Date and Joda DateTime as epoch milliseconds and reads both
 * back from a JSON long. HTML escaping is off, so characters such as < and = stay literal in the
 * output. Each adapter is wrapped with nullSafe, so a null value becomes JSON null and JSON null
 * reads back as null.
 */
package com.selnovo.dovera.mp.core.data

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

import java.util.Date

import org.joda.time.DateTime

class GsonFactory {

    fun create(): Gson {
        return GsonBuilder()
            .disableHtmlEscaping()
            .registerTypeAdapter(Date::class.java, object : TypeAdapter<Date>() {
                override fun write(writer: JsonWriter, value: Date?) {
                    if (value != null) {
                        writer.value(value.time)
                    } else {
                        writer.nullValue()
                    }
                }

                // Expects a JSON number: 0 reads as the epoch instant, and a string or object here
                // throws.
                override fun read(reader: JsonReader): Date = Date(reader.nextLong())
            }.nullSafe())
            .registerTypeAdapter(DateTime::class.java, object : TypeAdapter<DateTime>() {
                override fun write(writer: JsonWriter, value: DateTime?) {
                    if (value != null) {
                        writer.value(value.millis)
                    } else {
                        writer.nullValue()
                    }
                }

                override fun read(reader: JsonReader): DateTime =
                    DateTime(reader.nextLong())
            }.nullSafe())
            .create()
    }
}
