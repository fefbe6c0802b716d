/*
 * Converts between JSON objects and NewsBaseModel using Moshi. fromJson reads the object's keys in
 * any order into nullable locals, choosing each field by its index in options. It builds the model
 * only after the object closes, and throws if a required field never appeared. toJson writes all
 * seven fields in a fixed order. The per-type adapters come from the Moshi instance passed to the
 * constructor.
 */
package com.garmelin.app.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * A `JsonAdapter` for [NewsBaseModel] with Moshi.
 */
class NewsBaseModelJsonAdapter(
    moshi: Moshi
) : JsonAdapter<NewsBaseModel>() {
    /**
     * Each name's position here is the branch number in fromJson's when, so this list and those
     * branches must change together. Otherwise values land in the wrong fields: "date", for
     * example, is index 5 and is read through longAdapter.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "title", "img", "desc", "text",
            "date", "showDate")

    /**
     * One adapter serves id, title and text, even though only "id" is named in the lookup.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
            emptySet(), "id")

    /**
     * Used for img and desc, the two fields the model allows to be null. A JSON null here is
     * stored as null instead of throwing.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter<String?>(String::class.java, emptySet(), "img")

    /**
     * Long::class.java is the primitive long type. A JSON null for date is still rejected by the
     * explicit check in fromJson.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter<Long>(Long::class.java,
            emptySet(), "date")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter<Boolean>(Boolean::class.java,
            emptySet(), "showDate")

    /**
     * The capacity of 35 is exactly the length of the returned text: 21 + 13 + 1 characters.
     */
    override fun toString(): String = buildString(35) {
        append("GeneratedJsonAdapter(").append("NewsBaseModel").append(')') }

    override fun fromJson(reader: JsonReader): NewsBaseModel {
        // Every local starts null so that, after the loop, null means the key never appeared, or,
        // for img and desc only, that it was JSON null.
        var id: String? = null
        var title: String? = null
        var img: String? = null
        var desc: String? = null
        var text: String? = null
        var date: Long? = null
        var showDate: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
          // selectName gives the options index of the next key, or -1 for an unlisted key. A key
          // seen twice overwrites the earlier value.
          when (reader.selectName(options)) {
            0 -> {
                // A JSON null for a required field throws at once through unexpectedNull. This is
                // a different error from the missing-property one raised after the loop.
                id = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("id", "id", reader)
            }
            1 -> {
                title = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("title", "title", reader)
            }
            2 -> {
                img = nullableStringAdapter.fromJson(reader)
            }
            3 -> {
                desc = nullableStringAdapter.fromJson(reader)
            }
            4 -> {
                text = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("text", "text", reader)
            }
            5 -> {
                date = longAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("date", "date", reader)
            }
            6 -> {
                showDate = booleanAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("showDate", "showDate", reader)
            }
            -1 -> {
              // Unknown name, skip it.
              reader.skipName()
              reader.skipValue()
            }
          }
        }
        // Consumes the closing brace so that any enclosing reader continues after this object.
        reader.endObject()
        // Required fields that are still null were never present. For example,
        // {"id":"a","title":"b"} fails on text. img and desc may stay null.
        return NewsBaseModel(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                title = title ?: throw Util.missingProperty("title", "title", reader),
                img = img,
                desc = desc,
                text = text ?: throw Util.missingProperty("text", "text", reader),
                date = date ?: throw Util.missingProperty("date", "date", reader),
                showDate = showDate ?: throw Util.missingProperty("showDate", "showDate", reader)
        )
    }

    /**
     * Keys are written in the same order as options, each through the adapter used to read it.
     */
    override fun toJson(writer: JsonWriter, value_: NewsBaseModel?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.name("img")
        nullableStringAdapter.toJson(writer, value_.img)
        writer.name("desc")
        nullableStringAdapter.toJson(writer, value_.desc)
        writer.name("text")
        stringAdapter.toJson(writer, value_.text)
        writer.name("date")
        longAdapter.toJson(writer, value_.date)
        writer.name("showDate")
        booleanAdapter.toJson(writer, value_.showDate)
        writer.endObject()
    }
}
