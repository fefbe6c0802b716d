/*
 * Converts ChampionStatModel to and from a JSON object with the keys wins, losses and draws.
 * fromJson walks the object once and matches each key against a prebuilt options table. It passes
 * each value to one of two cached Int adapters and builds the model only after endObject, so a
 * missing required key is reported once the whole object has been consumed. toJson writes the same
 * three keys in a fixed order.
 */
package com.garmelin.app.models

import com.squareup.moshi.Moshi

/**
 * GeneratedJsonAdapter for ChampionBaseModel.ChampionStatModel
 */
class ChampionBaseModel_ChampionStatModelJsonAdapter(
    moshi: Moshi
) : com.squareup.moshi.JsonAdapter<ChampionBaseModel.ChampionStatModel>() {

    /**
     * The position of each name here is the index selectName returns, so reordering this list
     * means renumbering the when branches in fromJson.
     */
    private val options = com.squareup.moshi.JsonReader.Options.of("wins", "losses", "draws")
    private val intAdapter: com.squareup.moshi.JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "wins")
    /**
     * The boxed Integer type lets a JSON null through as null for draws, while a null for wins or
     * losses fails.
     */
    private val nullableIntAdapter: com.squareup.moshi.JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "draws")

    override fun toString(): String = "GeneratedJsonAdapter(ChampionBaseModel.ChampionStatModel)"

    override fun fromJson(reader: com.squareup.moshi.JsonReader): ChampionBaseModel.ChampionStatModel {
        var wins: Int? = null
        var losses: Int? = null
        var draws: Int? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> wins = intAdapter.fromJson(reader) ?: throw com.squareup.moshi.internal.Util.unexpectedNull("wins", "wins", reader)
                1 -> losses = intAdapter.fromJson(reader) ?: throw com.squareup.moshi.internal.Util.unexpectedNull("losses", "losses", reader)
                2 -> draws = nullableIntAdapter.fromJson(reader)
                -1 -> {
                    // selectName leaves an unmatched name unconsumed, so both the name and its
                    // value are skipped; for example, {"wins":3,"losses":1,"rank":7} skips rank
                    // and leaves draws null.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Required checks run here: {"wins":3} throws missingProperty for losses, while an absent
        // draws just stays null.
        return ChampionBaseModel.ChampionStatModel(
            wins = wins ?: throw com.squareup.moshi.internal.Util.missingProperty("wins", "wins", reader),
            losses = losses ?: throw com.squareup.moshi.internal.Util.missingProperty("losses", "losses", reader),
            draws = draws
        )
    }

    override fun toJson(writer: com.squareup.moshi.JsonWriter, value_: ChampionBaseModel.ChampionStatModel?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("wins")
        intAdapter.toJson(writer, value_.wins)
        writer.name("losses")
        intAdapter.toJson(writer, value_.losses)
        writer.name("draws")
        nullableIntAdapter.toJson(writer, value_.draws)
        writer.endObject()
    }
}
