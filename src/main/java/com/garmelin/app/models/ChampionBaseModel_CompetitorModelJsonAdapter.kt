/*
 * Reads and writes CompetitorModel as a JSON object with id, name, img, acronym and stats. id,
 * name and acronym are required non-null strings that share one String adapter, and img is an
 * optional string. stats is handed to whatever adapter Moshi supplies for ChampionStatModel, so
 * the nested object is parsed by that class's rules. Unknown keys are skipped, and the model is
 * built only after the whole object is read.
 */
package com.garmelin.app.models

import com.squareup.moshi.Moshi

/**
 * GeneratedJsonAdapter for ChampionBaseModel.CompetitorModel
 */
class ChampionBaseModel_CompetitorModelJsonAdapter(
    moshi: Moshi
) : com.squareup.moshi.JsonAdapter<ChampionBaseModel.CompetitorModel>() {

    private val options = com.squareup.moshi.JsonReader.Options.of("id", "name", "img", "acronym", "stats")
    private val stringAdapter: com.squareup.moshi.JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")
    private val nullableStringAdapter: com.squareup.moshi.JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "img")
    /**
     * Looked up once from the same Moshi instance, so any adapter registered there for
     * ChampionStatModel handles every nested stats object.
     */
    private val nullableChampionStatModelAdapter: com.squareup.moshi.JsonAdapter<ChampionBaseModel.ChampionStatModel?> = moshi.adapter(ChampionBaseModel.ChampionStatModel::class.java, emptySet(), "stats")

    override fun toString(): String = "GeneratedJsonAdapter(ChampionBaseModel.CompetitorModel)"

    override fun fromJson(reader: com.squareup.moshi.JsonReader): ChampionBaseModel.CompetitorModel {
        var id: String? = null
        var name: String? = null
        var img: String? = null
        var acronym: String? = null
        var stats: ChampionBaseModel.ChampionStatModel? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> id = stringAdapter.fromJson(reader) ?: throw com.squareup.moshi.internal.Util.unexpectedNull("id", "id", reader)
                1 -> name = stringAdapter.fromJson(reader) ?: throw com.squareup.moshi.internal.Util.unexpectedNull("name", "name", reader)
                2 -> img = nullableStringAdapter.fromJson(reader)
                // acronym is required like id and name: a JSON null fails here at once, while an
                // absent key fails only later, at construction.
                3 -> acronym = stringAdapter.fromJson(reader) ?: throw com.squareup.moshi.internal.Util.unexpectedNull("acronym", "acronym", reader)
                4 -> stats = nullableChampionStatModelAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // For {"id":"c1","name":"Red","acronym":"RED"} this yields null img and stats; dropping
        // acronym instead throws missingProperty naming acronym.
        return ChampionBaseModel.CompetitorModel(
            id = id ?: throw com.squareup.moshi.internal.Util.missingProperty("id", "id", reader),
            name = name ?: throw com.squareup.moshi.internal.Util.missingProperty("name", "name", reader),
            img = img,
            acronym = acronym ?: throw com.squareup.moshi.internal.Util.missingProperty("acronym", "acronym", reader),
            stats = stats
        )
    }

    override fun toJson(writer: com.squareup.moshi.JsonWriter, value_: ChampionBaseModel.CompetitorModel?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("img")
        nullableStringAdapter.toJson(writer, value_.img)
        writer.name("acronym")
        stringAdapter.toJson(writer, value_.acronym)
        writer.name("stats")
        // A null img or stats still gets its name written, and a JsonWriter without serializeNulls
        // then drops the pair, so the output lacks those keys.
        nullableChampionStatModelAdapter.toJson(writer, value_.stats)
        writer.endObject()
    }
}
