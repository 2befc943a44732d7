/*
 * Converts SupportedDocument to and from a JSON object with the keys type and issuing_countries,
 * using Moshi. Reading walks the object, matches each key by its index in a fixed options table
 * and hands the value to a String or List<String> adapter. Writing names both keys in that order.
 */
package de.fenvovo.sdk.data.dto

import java.util.Objects
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi as JsonSerializer
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Types

class SupportedDocumentJsonAdapter(moshi: JsonSerializer) : JsonAdapter<SupportedDocument>() {
    /**
     * Index 0 is type and index 1 is issuing_countries, and the when branches in fromJson depend
     * on this order.
     */
    private val options = JsonReader.Options.of(
        "type",
        "issuing_countries"
    )

    private val nullableStringAdapter = moshi.adapter<String?>(String::class.java, emptySet(), "type")
    private val nullableListOfNullableStringAdapter = moshi.adapter<List<String>?>(
        Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "issuingCountries"
    )

    /**
     * A key that is absent leaves its field null, and a repeated key keeps the last value read.
     */
    override fun fromJson(reader: JsonReader): SupportedDocument? {

        reader.beginObject()

        var type: String? = null
        var issuingCountries: List<String>? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> type = nullableStringAdapter.fromJson(reader)
                1 -> issuingCountries = nullableListOfNullableStringAdapter.fromJson(reader)
                // Unknown name: skip it together with its value
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        reader.endObject()

        return SupportedDocument(type, issuingCountries)
    }

    override fun toJson(writer: JsonWriter, value_: SupportedDocument?) {
        // A null value throws here, so a null can only be written by wrapping the adapter in
        // nullSafe().
        Objects.requireNonNull(value_, "value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("type")
        nullableStringAdapter.toJson(writer, value_!!.type)
        writer.name("issuing_countries")
        nullableListOfNullableStringAdapter.toJson(writer, value_.issuingCountries)
        writer.endObject()
    }

    override fun toString(): String {
        val builder = StringBuilder(39)
        builder.append("GeneratedJsonAdapter(").append("SupportedDocument").append(')')
        return builder.toString()
    }
}
