/*
 * Converts DashboardRoomModel.ChallengeTipModel to and from a JSON object whose only known key is
 * "params", a map from WarningModel.WarningParam keys to String values. Reading leaves params null
 * when the key is absent or null, and it never fails for a missing key. Writing always emits the
 * "params" name.
 */
package com.garmelin.app.models.rooms

import com.garmelin.app.adapters.WarningModel
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class DashboardRoomModel_ChallengeTipModelJsonAdapter(moshi: Moshi) : JsonAdapter<DashboardRoomModel.ChallengeTipModel>() {

    private val options: JsonReader.Options = JsonReader.Options.of(
            "params")
    /**
     * Types.newParameterizedType builds the Map<WarningParam, String> type so Moshi resolves
     * adapters for both the enum-like keys and the String values.
     */
    private val nullableMapOfWarningParamStringAdapter:
            JsonAdapter<Map<WarningModel.WarningParam, String>?> =
            moshi.adapter(Types.newParameterizedType(Map::class.java,
                    WarningModel.WarningParam::class.java, String::class.java), emptySet(), "params")

    override fun toString(): String = buildString(58) {
        append("GeneratedJsonAdapter(").append("DashboardRoomModel.ChallengeTipModel").append(')') }

    override fun fromJson(reader: JsonReader): DashboardRoomModel.ChallengeTipModel {
        var params: Map<WarningModel.WarningParam, String>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // The map adapter is nullable, so "params": null is accepted and stored as null.
                0 -> params = nullableMapOfWarningParamStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // An empty object {} still yields a model, with params null.
        return DashboardRoomModel.ChallengeTipModel(
                params = params,
        )
    }

    /**
     * Rejects a null model unless the adapter is wrapped with nullSafe(); otherwise it writes a
     * single "params" entry.
     */
    override fun toJson(writer: JsonWriter, value_: DashboardRoomModel.ChallengeTipModel?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("params")
        nullableMapOfWarningParamStringAdapter.toJson(writer, value_.params)
        writer.endObject()
    }
}
