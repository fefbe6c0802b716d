/*
 * Converts between a JSON object and a WagerNotifications value that holds the single boolean
 * results. fromJson reads results if present, skips any other name with its value, and clears bit
 * 0 of a mask when results appears. A full mask of -2 leads to the primary constructor; otherwise
 * a reflective constructor, cached after its first lookup, gets the mask and applies the default
 * for results.
 */
package com.garmelin.app.models

import com.garmelin.app.models.UserSettings.PlatformModel.Challenges.WagerNotifications
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Generated JSON adapter for
 * [com.garmelin.app.models.UserSettings.PlatformModel.Challenges.WagerNotifications].
 */
public class UserSettings_PlatformModel_Challenges_WagerNotificationsJsonAdapter(moshi: Moshi) :
    JsonAdapter<WagerNotifications>() {
    /**
     * Index 0 from selectName is results; any other name yields -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("results")

    private val booleanAdapter: JsonAdapter<Boolean> =
            moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "results")

    @Volatile
    private var constructorRef: Constructor<WagerNotifications>? = null

    /**
     * Capacity 78 is 21 for the prefix, 56 for the type name and 1 for the parenthesis.
     */
    public override fun toString(): String = buildString(78) {
            append("GeneratedJsonAdapter(").append("UserSettings.PlatformModel.Challenges.WagerNotifications").append(')')
        }

    public override fun fromJson(reader: JsonReader): WagerNotifications {
        // Placeholder only; if results is missing the constructor ignores it and uses its default.
        var results = false
        // A cleared bit marks a property that was present in the JSON.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null for results throws rather than leaving the default.
                    results = booleanAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("results", "results", reader)
                    mask0 = mask0 and 0x1.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -2 is -1 with bit 0 cleared, meaning results was read.
        if (mask0 == -2) {
            return WagerNotifications(results)
        }
        // A missing property takes its default through the synthetic constructor.
        val localConstructor: Constructor<WagerNotifications> = this.constructorRef
                ?: WagerNotifications::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        // With results absent the mask stays -1, so the default for results is used.
        return localConstructor.newInstance(results, mask0, null)
    }

    /**
     * Null is rejected; otherwise results is always written, even when it matches its default.
     */
    public override fun toJson(writer: JsonWriter, value_: WagerNotifications?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("results")
        booleanAdapter.toJson(writer, value_.results)
        writer.endObject()
    }
}
