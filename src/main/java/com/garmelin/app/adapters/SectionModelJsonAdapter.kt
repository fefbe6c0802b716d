/*
 * Reads and writes SectionModel JSON through Moshi, passing each field to an adapter taken from
 * the Moshi instance. fromJson walks the object's keys, matching each against options; the index
 * it gets picks the branch that fills name, display or modalities. All three fields are required
 * and non-null, so a null value or a missing key makes fromJson throw an error naming the field.
 * toJson writes the three fields in a fixed order and rejects a null SectionModel.
 */
package com.garmelin.app.adapters

class SectionModelJsonAdapter(moshi: com.squareup.moshi.Moshi) :
    com.squareup.moshi.JsonAdapter<SectionModel>() {
    /**
     * selectName returns the index of a key in this order (0 name, 1 display, 2 modalities), so
     * the when branches in fromJson must follow the same order.
     */
    private val options: com.squareup.moshi.JsonReader.Options =
        com.squareup.moshi.JsonReader.Options.of("name", "display", "modalities")
    private val stringAdapter: com.squareup.moshi.JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "name")
    private val displayAdapter: com.squareup.moshi.JsonAdapter<SectionModel.Display> =
        moshi.adapter(SectionModel.Display::class.java, emptySet(), "display")
    private val arrayListOfStringAdapter: com.squareup.moshi.JsonAdapter<ArrayList<String>> =
        moshi.adapter(
            com.squareup.moshi.Types.newParameterizedType(
                ArrayList::class.java,
                String::class.java
            ), emptySet(), "modalities"
        )

    override fun toString(): String {
        return buildString(34) {
            append("GeneratedJsonAdapter(").append("SectionModel").append(')')
        }
    }

    override fun fromJson(reader: com.squareup.moshi.JsonReader): SectionModel {
        // Fields start as null so that a value still null after the loop means its key never
        // appeared. A repeated key overwrites the earlier value.
        var name: String? = null
        var display: SectionModel.Display? = null
        var modalities: ArrayList<String>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    name = stringAdapter.fromJson(reader) ?: throw com.squareup.moshi.internal.Util.unexpectedNull(
                        "name",
                        "name",
                        reader
                    )
                }
                1 -> {
                    // The enum adapter maps JSON strings through the @Json names, e.g. "grid31"
                    // becomes GRID_3_1.
                    display = displayAdapter.fromJson(reader)
                        ?: throw com.squareup.moshi.internal.Util.unexpectedNull(
                            "display",
                            "display",
                            reader
                        )
                }
                2 -> {
                    modalities =
                        arrayListOfStringAdapter.fromJson(reader) ?: throw com.squareup.moshi.internal.Util.unexpectedNull(
                            "modalities",
                            "modalities",
                            reader
                        )
                }
                -1 -> {
                    // selectName returns -1 for keys not in options. Both the name and the value
                    // are skipped so parsing moves on to the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For example, {"name":"x","display":"grid31"} passes the loop but throws missingProperty
        // here for modalities.
        return SectionModel(
            name = name ?: throw com.squareup.moshi.internal.Util.missingProperty(
                "name",
                "name",
                reader
            ),
            display = display ?: throw com.squareup.moshi.internal.Util.missingProperty(
                "display",
                "display",
                reader
            ),
            modalities = modalities ?: throw com.squareup.moshi.internal.Util.missingProperty(
                "modalities",
                "modalities",
                reader
            )
        )
    }

    override fun toJson(writer: com.squareup.moshi.JsonWriter, value_: SectionModel?) {
        // Null values are refused here and must be handled by a nullSafe wrapper.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("display")
        displayAdapter.toJson(writer, value_.display)
        writer.name("modalities")
        arrayListOfStringAdapter.toJson(writer, value_.modalities)
        writer.endObject()
    }
}
