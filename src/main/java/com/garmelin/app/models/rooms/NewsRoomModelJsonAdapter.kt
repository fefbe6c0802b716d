/*
 * Converts NewsRoomModel to and from a JSON object with the single key "news". The map of news
 * items is handled by a MutableMap<String, NewsBaseModel> adapter that is looked up once from the
 * Moshi instance. Reading rejects a null or absent "news" and skips every other key. Writing
 * refuses a null model.
 */
package com.garmelin.app.models.rooms

import com.garmelin.app.models.NewsBaseModel
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class NewsRoomModelJsonAdapter(moshi: Moshi) : JsonAdapter<NewsRoomModel>() {
    /**
     * selectName returns 0 for "news" and -1 for any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("news")

    private val mutableMapOfStringNewsBaseModelAdapter:
            JsonAdapter<MutableMap<String, NewsBaseModel>> =
        moshi.adapter(Types.newParameterizedType(MutableMap::class.java, String::class.java,
            NewsBaseModel::class.java), emptySet(), "news")

    /**
     * A capacity of 35 fits the label exactly: 21 characters for the prefix, 13 for the class name
     * and 1 for the parenthesis.
     */
    override fun toString(): String = buildString(35) {
        append("GeneratedJsonAdapter(").append("NewsRoomModel").append(')') }

    override fun fromJson(reader: JsonReader): NewsRoomModel {
        var news: MutableMap<String, NewsBaseModel>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // If "news" appears twice, the later value replaces the earlier one.
                0 -> news = mutableMapOfStringNewsBaseModelAdapter.fromJson(reader) ?:
                    throw Util.unexpectedNull("news", "news", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // An object without "news", such as {}, throws here after the whole object has been
        // consumed.
        return NewsRoomModel (
            news = news ?: throw Util.missingProperty("news", "news", reader)
        )
    }

    /**
     * A nullable model has to be written through a nullSafe() wrapper around this adapter.
     */
    override fun toJson(writer: JsonWriter, value: NewsRoomModel?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("news")
        mutableMapOfStringNewsBaseModelAdapter.toJson(writer, value.news)
        writer.endObject()
    }
}
