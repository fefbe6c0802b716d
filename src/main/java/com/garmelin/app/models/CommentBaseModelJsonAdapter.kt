/*
 * Converts CommentBaseModel to and from a JSON object. fromJson reads keys in any order into local
 * nullable variables, skips unknown names, and builds the model only after the object closes.
 * toJson writes all six properties in a fixed order. id, order and text must be present and
 * non-null, while partialId, deciderId and time may be absent or null.
 */
package com.garmelin.app.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CommentBaseModelJsonAdapter(
  moshi: Moshi
) : JsonAdapter<CommentBaseModel>() {
  /**
   * Each name's position in this list is the number selectName returns in fromJson. Reordering the
   * names means renumbering the when branches to match.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "partialId", "deciderId",
      "order", "time", "text")

  /**
   * This adapter is shared by id and text, since both are non-null strings.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "partialId")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "order")

  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType, emptySet(),
      "time")

  override fun toString(): String = "GeneratedJsonAdapter(CommentBaseModel)"

  override fun fromJson(reader: JsonReader): CommentBaseModel {
    var id: String? = null
    var partialId: String? = null
    var deciderId: String? = null
    var order: Int? = null
    var time: Long? = null
    var text: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null here throws at once. A key that is absent is only reported after endObject,
        // when the model is built.
        0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> partialId = nullableStringAdapter.fromJson(reader)
        2 -> deciderId = nullableStringAdapter.fromJson(reader)
        3 -> order = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("order", "order",
            reader)
        4 -> time = nullableLongAdapter.fromJson(reader)
        5 -> text = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("text", "text",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: {"id":"a","text":"t"} has no order key, so order is still null here and a
    // missing-property error naming order is thrown.
    return CommentBaseModel(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        partialId = partialId,
        deciderId = deciderId,
        order = order ?: throw Util.missingProperty("order", "order", reader),
        time = time,
        text = text ?: throw Util.missingProperty("text", "text", reader)
    )
  }

  /**
   * Names are written in the same order as the options list. Null values of partialId, deciderId
   * and time go through the nullable adapters.
   */
  override fun toJson(writer: JsonWriter, value_: CommentBaseModel?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("partialId")
    nullableStringAdapter.toJson(writer, value_.partialId)
    writer.name("deciderId")
    nullableStringAdapter.toJson(writer, value_.deciderId)
    writer.name("order")
    intAdapter.toJson(writer, value_.order)
    writer.name("time")
    nullableLongAdapter.toJson(writer, value_.time)
    writer.name("text")
    stringAdapter.toJson(writer, value_.text)
    writer.endObject()
  }
}
