/*
 * Maps PlayerModel to and from a JSON object of eight keys, adding number, order and competitorId
 * to the competitor-style fields. fromJson reads keys in any order into nullable locals and sends
 * each through the adapter for its type. The required strings id, name, acronym and competitorId
 * share one non-null String adapter, order uses a primitive Int adapter, and number, img and stats
 * accept null. Each required field is checked twice: a JSON null fails when read, and an absent
 * key fails after endObject. toJson emits all eight keys in the same order as the options list.
 */
package com.garmelin.app.models

import com.squareup.moshi.Moshi

class ChampionBaseModel_PlayerModelJsonAdapter(
    moshi: Moshi
) : com.squareup.moshi.JsonAdapter<ChampionBaseModel.PlayerModel>() {

    /**
     * The index of each name in this list equals its when branch in fromJson; for example,
     * "competitorId" is 6, so adding a key needs a new branch with its index.
     */
    private val options = com.squareup.moshi.JsonReader.Options.of(
        "id", "name", "img", "acronym", "number", "order", "competitorId", "stats"
    )
    private val stringAdapter: com.squareup.moshi.JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")
    private val nullableStringAdapter: com.squareup.moshi.JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "img")
    /**
     * The boxed Integer lets number be null, while order below goes through the primitive Int
     * adapter and so cannot.
     */
    private val nullableIntAdapter: com.squareup.moshi.JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "number")
    private val intAdapter: com.squareup.moshi.JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "order")
    private val nullableChampionStatModelAdapter: com.squareup.moshi.JsonAdapter<ChampionBaseModel.ChampionStatModel?> = moshi.adapter(ChampionBaseModel.ChampionStatModel::class.java, emptySet(), "stats")

    override fun toString(): String = "GeneratedJsonAdapter(ChampionBaseModel.PlayerModel)"

    override fun fromJson(reader: com.squareup.moshi.JsonReader): ChampionBaseModel.PlayerModel {
        var id: String? = null
        var name: String? = null
        var img: String? = null
        var acronym: String? = null
        var number: Int? = null
        var order: Int? = null
        var competitorId: String? = null
        var stats: ChampionBaseModel.ChampionStatModel? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> id = stringAdapter.fromJson(reader) ?: throw com.squareup.moshi.internal.Util.unexpectedNull("id", "id", reader)
                1 -> name = stringAdapter.fromJson(reader) ?: throw com.squareup.moshi.internal.Util.unexpectedNull("name", "name", reader)
                2 -> img = nullableStringAdapter.fromJson(reader)
                3 -> acronym = stringAdapter.fromJson(reader) ?: throw com.squareup.moshi.internal.Util.unexpectedNull("acronym", "acronym", reader)
                4 -> number = nullableIntAdapter.fromJson(reader)
                5 -> order = intAdapter.fromJson(reader) ?: throw com.squareup.moshi.internal.Util.unexpectedNull("order", "order", reader)
                // Uses the non-null String adapter, so a JSON null for competitorId fails at once;
                // if a key repeats, the last value is kept.
                6 -> competitorId = stringAdapter.fromJson(reader) ?: throw com.squareup.moshi.internal.Util.unexpectedNull("competitorId", "competitorId", reader)
                7 -> stats = nullableChampionStatModelAdapter.fromJson(reader)
                -1 -> {
                    // An unmatched name is skipped together with its whole value, nested objects
                    // included, so extra keys in the input don't stop parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // For example, {"id":"p1","name":"Ann","acronym":"ANN","order":2,"competitorId":"c1"}
        // yields null number, img and stats; omitting order throws missingProperty naming order.
        return ChampionBaseModel.PlayerModel(
            id = id ?: throw com.squareup.moshi.internal.Util.missingProperty("id", "id", reader),
            name = name ?: throw com.squareup.moshi.internal.Util.missingProperty("name", "name", reader),
            img = img,
            acronym = acronym ?: throw com.squareup.moshi.internal.Util.missingProperty("acronym", "acronym", reader),
            number = number,
            order = order ?: throw com.squareup.moshi.internal.Util.missingProperty("order", "order", reader),
            competitorId = competitorId ?: throw com.squareup.moshi.internal.Util.missingProperty("competitorId", "competitorId", reader),
            stats = stats
        )
    }

    override fun toJson(writer: com.squareup.moshi.JsonWriter, value_: ChampionBaseModel.PlayerModel?) {
        if (value_ == null) {
            // Only non-null models are accepted; wrap the adapter with nullSafe() to write a null
            // player.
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
        writer.name("number")
        nullableIntAdapter.toJson(writer, value_.number)
        writer.name("order")
        intAdapter.toJson(writer, value_.order)
        writer.name("competitorId")
        stringAdapter.toJson(writer, value_.competitorId)
        writer.name("stats")
        nullableChampionStatModelAdapter.toJson(writer, value_.stats)
        writer.endObject()
    }
}
