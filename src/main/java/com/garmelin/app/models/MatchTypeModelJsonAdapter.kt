/*
 * Converts MatchTypeModel to and from a JSON object using Moshi. The constructor asks the given
 * Moshi for one delegate adapter per value type. fromJson and toJson walk the object's keys
 * themselves and pass each field's value to those delegates. All six fields are nullable here, so
 * reading never fails on a missing or null key; that field just stays null.
 */
package com.garmelin.app.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class MatchTypeModelJsonAdapter(moshi: Moshi) : JsonAdapter<MatchTypeModel>() {
    /**
     * Capacity 36 is the exact length of the result: 21 characters of prefix, 14 of class name and
     * 1 closing parenthesis.
     */
    public override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("MatchTypeModel")
        append(')')
    }

    /**
     * selectName returns the index of a name in this list, and the when branches in fromJson
     * depend on this order. Reordering one without the other would read values into the wrong
     * fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("tableColumns", "tiebreakers",
            "allowOvertime", "allowDecider", "callbackSeriesScore", "callbackMatchWinner")

    private val nullableMapOfStringTableColumnModelAdapter:
            JsonAdapter<Map<String, TableColumnModel>?> =
        moshi.adapter<Map<String, TableColumnModel>?>(Types.newParameterizedType(Map::class.java,
                String::class.java, TableColumnModel::class.java), emptySet(), "tableColumns")

    private val nullableMapOfStringTiebreakerModelAdapter:
            JsonAdapter<Map<String, TiebreakerModel>?> =
        moshi.adapter<Map<String, TiebreakerModel>?>(Types.newParameterizedType(Map::class.java,
                String::class.java, TiebreakerModel::class.java), emptySet(), "tiebreakers")

    /**
     * One adapter serves both allowOvertime and allowDecider. It asks for the boxed Boolean type
     * so that null can come back.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
            moshi.adapter<Boolean?>(Boolean::class.javaObjectType, emptySet(), "allowOvertime")

    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter<String?>(String::class.java, emptySet(), "callbackSeriesScore")

    public override fun fromJson(reader: JsonReader): MatchTypeModel {
        reader.beginObject()

        var tableColumns: Map<String, TableColumnModel>? = null
        var tiebreakers: Map<String, TiebreakerModel>? = null
        var allowOvertime: Boolean? = null
        var allowDecider: Boolean? = null
        var callbackSeriesScore: String? = null
        var callbackMatchWinner: String? = null

		// Keys may arrive in any order, and a key that appears twice overwrites the earlier value.
		while (reader.hasNext()) {
			when (reader.selectName(this.options)) {
				0 -> tableColumns = this.nullableMapOfStringTableColumnModelAdapter.fromJson(reader)
				1 -> tiebreakers = this.nullableMapOfStringTiebreakerModelAdapter.fromJson(reader)
				2 -> allowOvertime = this.nullableBooleanAdapter.fromJson(reader)
				3 -> allowDecider = this.nullableBooleanAdapter.fromJson(reader)
				4 -> callbackSeriesScore = this.nullableStringAdapter.fromJson(reader)
				5 -> callbackMatchWinner = this.nullableStringAdapter.fromJson(reader)
				-1 -> {
					// Unknown name, skip it.
					reader.skipName()
					reader.skipValue()
				}
			}
		}

        reader.endObject()
        return MatchTypeModel(
            tableColumns = tableColumns,
            tiebreakers = tiebreakers,
            allowOvertime = allowOvertime,
            allowDecider = allowDecider,
            callbackSeriesScore = callbackSeriesScore,
            callbackMatchWinner = callbackMatchWinner,
        )
    }

    public override fun toJson(writer: JsonWriter, value_: MatchTypeModel?) {
		if (value_ == null) {
			throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
		}
		// All six names are always written, even for null fields. Whether a name with a null value
		// reaches the output depends on the writer's serializeNulls setting.
		writer.beginObject()
        writer.name("tableColumns")
        this.nullableMapOfStringTableColumnModelAdapter.toJson(writer, value_.tableColumns)
        writer.name("tiebreakers")
        this.nullableMapOfStringTiebreakerModelAdapter.toJson(writer, value_.tiebreakers)
        writer.name("allowOvertime")
        this.nullableBooleanAdapter.toJson(writer, value_.allowOvertime)
        writer.name("allowDecider")
        this.nullableBooleanAdapter.toJson(writer, value_.allowDecider)
        writer.name("callbackSeriesScore")
        this.nullableStringAdapter.toJson(writer, value_.callbackSeriesScore)
        writer.name("callbackMatchWinner")
        this.nullableStringAdapter.toJson(writer, value_.callbackMatchWinner)
        writer.endObject()
    }
}
