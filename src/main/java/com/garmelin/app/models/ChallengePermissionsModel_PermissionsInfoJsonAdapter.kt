/*
 * Converts ChallengePermissionsModel.PermissionsInfo to and from a JSON object. Keys are matched
 * against a fixed options table, and unknown keys are skipped. The two flags go through a
 * primitive boolean adapter and must appear with non-null values. Threshold goes through a
 * nullable Int adapter and may be missing or null. Errors are raised through Moshi's Util helpers
 * so they carry the reader's path.
 */
package com.garmelin.app.models

import com.garmelin.app.models.ChallengePermissionsModel.PermissionsInfo
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ChallengePermissionsModel_PermissionsInfoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PermissionsInfo>() {
    /**
     * The order sets the when branch indices in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("granted", "threshold",
        "purchasable")
    /**
     * Shared by granted and purchasable.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
        emptySet(), "granted")
    /**
     * The boxed Int type lets a JSON null or a missing threshold map to Kotlin null.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
        emptySet(), "threshold")

    override fun toString(): String = buildString(63) {
        append("GeneratedJsonAdapter(").append("ChallengePermissionsModel.PermissionsInfo")
        append(')')
    }

    override fun fromJson(reader: JsonReader): PermissionsInfo {
        // Locals start null so the end of fromJson can tell whether each required key was seen.
        var granted: Boolean? = null
        var threshold: Int? = null
        var purchasable: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    granted = booleanAdapter.fromJson(reader)
                    // An explicit JSON null is rejected here, before the object ends, so the error
                    // names the offending value's path.
                    if (granted == null) {
                        throw Util.unexpectedNull("granted", "granted", reader)
                    }
                }
                1 -> threshold = nullableIntAdapter.fromJson(reader)
                2 -> {
                    purchasable = booleanAdapter.fromJson(reader)
                    if (purchasable == null) {
                        throw Util.unexpectedNull("purchasable", "purchasable", reader)
                    }
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Required keys missing after the whole object is read throw missingProperty. For example,
        // {"granted":true} fails on purchasable, while threshold simply stays null.
        return PermissionsInfo(
            granted = granted ?: throw Util.missingProperty("granted", "granted", reader),
            threshold = threshold,
            purchasable = purchasable ?: throw Util.missingProperty("purchasable", "purchasable",
                    reader)
        )
    }

    /**
     * All three keys are always written in the fixed order, and a null threshold is passed to the
     * nullable adapter.
     */
    override fun toJson(writer: JsonWriter, value_: PermissionsInfo?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("granted")
        booleanAdapter.toJson(writer, value_.granted)
        writer.name("threshold")
        nullableIntAdapter.toJson(writer, value_.threshold)
        writer.name("purchasable")
        booleanAdapter.toJson(writer, value_.purchasable)
        writer.endObject()
    }
}
