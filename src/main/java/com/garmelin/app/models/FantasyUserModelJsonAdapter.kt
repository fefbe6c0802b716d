/*
 * Reads and writes a FantasyUserModel as a JSON object with the fields id, name, img, role and
 * active. Each value is handled by an adapter taken from the Moshi instance at construction.
 * fromJson gathers the fields in any order into locals and builds the model only after the object
 * closes, so the required ones are checked once. toJson writes all five names in a fixed order,
 * including name and img when they are null.
 */
package com.garmelin.app.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@OptIn(ExperimentalStdlibApi::class)
class FantasyUserModelJsonAdapter(
  moshi: Moshi
) : JsonAdapter<FantasyUserModel>() {
  /**
   * selectName returns a field's index in this list, and the when branches in fromJson depend on
   * it, so reordering the list shifts every branch.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "img", "role",
      "active")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "name")

  private val fantasyRoleAdapter: JsonAdapter<FantasyRole> =
      moshi.adapter(FantasyRole::class.java, emptySet(), "role")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "active")

  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("FantasyUserModel").append(')') }

  override fun fromJson(reader: JsonReader): FantasyUserModel {
    var id: String? = null
    var name: String? = null
    var img: String? = null
    var role: FantasyRole? = null
    var active: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A required field sent as an explicit null fails here with unexpectedNull. One that never
        // appears fails later, in the constructor call, with missingProperty.
        0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> name = nullableStringAdapter.fromJson(reader)
        2 -> img = nullableStringAdapter.fromJson(reader)
        3 -> role = fantasyRoleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("role",
            "role", reader)
        4 -> active = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("active",
            "active", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return FantasyUserModel(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        name = name,
        img = img,
        role = role ?: throw Util.missingProperty("role", "role", reader),
        active = active ?: throw Util.missingProperty("active", "active", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: FantasyUserModel?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("name")
    nullableStringAdapter.toJson(writer, value_.name)
    writer.name("img")
    nullableStringAdapter.toJson(writer, value_.img)
    writer.name("role")
    fantasyRoleAdapter.toJson(writer, value_.role)
    writer.name("active")
    booleanAdapter.toJson(writer, value_.active)
    writer.endObject()
  }
}
