/*
 * Converts a FantasySettingsModel to and from a JSON object with the keys betting and wagering,
 * handing each nested object to its own adapter, which is taken from the Moshi instance at
 * construction. Reading matches key names against a prebuilt options table and skips unknown keys.
 * The model is built only after the object closes, so both keys must be present. Writing emits
 * both keys in a fixed order and rejects a null model.
 */
package com.garmelin.app.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class FantasySettingsModelJsonAdapter(moshi: Moshi) : JsonAdapter<FantasySettingsModel>() {
    /**
     * The position of each name here is what selectName returns: 0 for betting, 1 for wagering and
     * -1 for any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("betting", "wagering")
    private val bettingSettingsAdapter: JsonAdapter<FantasySettingsModel.BettingSettings> =
        moshi.adapter(
            FantasySettingsModel.BettingSettings::class.java,
            emptySet(),
            "betting",
        )
    private val wageringSettingsAdapter: JsonAdapter<FantasySettingsModel.WageringSettings> =
        moshi.adapter(
            FantasySettingsModel.WageringSettings::class.java,
            emptySet(),
            "wagering",
        )

    override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter(").append("FantasySettingsModel").append(')') }

    override fun fromJson(reader: JsonReader): FantasySettingsModel {
        var _bettingSettings: FantasySettingsModel.BettingSettings? = null
        var _wageringSettings: FantasySettingsModel.WageringSettings? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A key that appears twice keeps its last value, since each match simply reassigns
                // the local.
                0 -> _bettingSettings = bettingSettingsAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("betting", "betting", reader)
                1 -> _wageringSettings = wageringSettingsAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("wagering", "wagering", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Missing keys are caught here rather than in the loop; for example, an object holding
        // only betting fails with missingProperty for wagering.
        val _result = FantasySettingsModel(
            betting = _bettingSettings ?: throw Util.missingProperty(
                "betting", "betting", reader),
            wagering = _wageringSettings ?: throw Util.missingProperty(
                "wagering", "wagering", reader),
        )
        return _result
    }

    override fun toJson(writer: JsonWriter, value_: FantasySettingsModel?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("betting")
        bettingSettingsAdapter.toJson(writer, value_.betting)
        writer.name("wagering")
        wageringSettingsAdapter.toJson(writer, value_.wagering)
        writer.endObject()
    }
}
