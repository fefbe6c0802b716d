/*
 * Converts ChallengePermissionsModel to and from a JSON object through Moshi's streaming
 * JsonReader and JsonWriter. All three fields share the PermissionsInfo type, so one delegate
 * adapter, built from the Moshi instance at construction, reads and writes each nested object.
 * Reading matches keys against a fixed options table and ignores anything else. Writing always
 * emits the three keys in the same order.
 */
package com.garmelin.app.models

import com.garmelin.app.models.ChallengePermissionsModel.PermissionsInfo
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

@Suppress("unused")
class ChallengePermissionsModelJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ChallengePermissionsModel>() {
    /**
     * The order sets the indices that selectName returns, so 0, 1 and 2 in fromJson depend on it.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("setCoverImg", "setLinkCode",
        "setNewsImg")
    /**
     * Shared by all three fields because they have the same type.
     */
    private val nullablePermissionsInfoAdapter: JsonAdapter<PermissionsInfo?> =
        moshi.adapter(PermissionsInfo::class.java, emptySet(), "setCoverImg")

    /**
     * The capacity is the exact length of the result: 21 + 25 + 1 = 47 characters.
     */
    override fun toString(): String = buildString(47) {
        append("GeneratedJsonAdapter(").append("ChallengePermissionsModel")
        append(')')
    }

    /**
     * Each local stays null until its key appears, so an absent key leaves that field null.
     */
    override fun fromJson(reader: JsonReader): ChallengePermissionsModel {
        var setCoverImg: PermissionsInfo? = null
        var setLinkCode: PermissionsInfo? = null
        var setNewsImg: PermissionsInfo? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A repeated key overwrites the earlier value, so the last one wins.
                0 -> setCoverImg = nullablePermissionsInfoAdapter.fromJson(reader)
                1 -> setLinkCode = nullablePermissionsInfoAdapter.fromJson(reader)
                2 -> setNewsImg = nullablePermissionsInfoAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // Consumes the closing brace so the reader is positioned after this object for the caller.
        reader.endObject()
        return ChallengePermissionsModel(
            setCoverImg = setCoverImg,
            setLinkCode = setLinkCode,
            setNewsImg = setNewsImg,
        )
    }

    /**
     * Fields are written even when null, with null handed to the shared adapter.
     */
    override fun toJson(writer: JsonWriter, value_: ChallengePermissionsModel?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("setCoverImg")
        nullablePermissionsInfoAdapter.toJson(writer, value_.setCoverImg)
        writer.name("setLinkCode")
        nullablePermissionsInfoAdapter.toJson(writer, value_.setLinkCode)
        writer.name("setNewsImg")
        nullablePermissionsInfoAdapter.toJson(writer, value_.setNewsImg)
        writer.endObject()
    }
}
