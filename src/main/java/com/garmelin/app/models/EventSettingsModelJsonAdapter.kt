/*
 * Converts EventSettingsModel to and from a JSON object with eleven named fields. Each field's
 * value goes through a per-type adapter obtained once from the Moshi instance at construction.
 * Reading collects fields into local nullable variables in any key order and builds the model only
 * after the object closes. Writing emits every name in a fixed order. The options table and the
 * when branches in fromJson must stay aligned, or values land in the wrong fields.
 */
package com.garmelin.app.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class EventSettingsModelJsonAdapter(moshi: Moshi) : JsonAdapter<EventSettingsModel>() {
  /**
   * These positions are what selectName returns in fromJson: id is 0 and related is 10. A new name
   * must be appended here and given a matching branch.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "order", "name", "img",
      "allPlayers", "playersLimit", "playerSelectionLabel", "inputValue", "visibility", "statIds",
      "related")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "order")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "img")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "allPlayers")

  /**
   * Uses the boxed Integer type so a JSON null is accepted and yields null, unlike intAdapter,
   * which backs the required order field.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "playersLimit")

  private val nullableInputValueModelAdapter:
      JsonAdapter<EventSettingsModel.InputValueModel?> =
      moshi.adapter(EventSettingsModel.InputValueModel::class.java, emptySet(), "inputValue")

  private val visibilityModelAdapter: JsonAdapter<EventSettingsModel.VisibilityModel> =
      moshi.adapter(EventSettingsModel.VisibilityModel::class.java, emptySet(), "visibility")

  private val arrayListOfStringAdapter: JsonAdapter<ArrayList<String>> =
      moshi.adapter(Types.newParameterizedType(ArrayList::class.java, String::class.java),
      emptySet(), "statIds")

  private val nullableListOfRelatedModelAdapter:
      JsonAdapter<List<EventSettingsModel.RelatedModel>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      EventSettingsModel.RelatedModel::class.java), emptySet(), "related")

  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("EventSettingsModel").append(')')
  }

  override fun fromJson(reader: JsonReader): EventSettingsModel {
    var id: String? = null
    var order: Int? = null
    var name: String? = null
    var img: String? = null
    var allPlayers: Boolean? = null
    var playersLimit: Int? = null
    var playerSelectionLabel: String? = null
    var inputValue: EventSettingsModel.InputValueModel? = null
    var visibility: EventSettingsModel.VisibilityModel? = null
    var statIds: ArrayList<String>? = null
    var related: List<EventSettingsModel.RelatedModel>? = null
    reader.beginObject()
    // A repeated key overwrites the earlier value, since each branch simply reassigns its local.
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A required field fails in two distinct ways: an explicit JSON null throws unexpectedNull
        // here, while an absent key throws missingProperty when the model is built. For example,
        // {"id":null} fails at this branch, whereas {} fails only after endObject.
        0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> order = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("order", "order",
            reader)
        2 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
            reader)
        // Nullable fields have no guard, so both a JSON null and an absent key leave the value
        // null.
        3 -> img = nullableStringAdapter.fromJson(reader)
        4 -> allPlayers = booleanAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("allPlayers", "allPlayers", reader)
        5 -> playersLimit = nullableIntAdapter.fromJson(reader)
        6 -> playerSelectionLabel = nullableStringAdapter.fromJson(reader)
        7 -> inputValue = nullableInputValueModelAdapter.fromJson(reader)
        8 -> visibility = visibilityModelAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("visibility", "visibility", reader)
        9 -> statIds = arrayListOfStringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("statIds", "statIds", reader)
        10 -> related = nullableListOfRelatedModelAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue consumes the whole value, including nested objects or arrays, so the loop
          // resumes at the next name.
          reader.skipValue()
        }
      }
    }
    // Construction waits for the closing brace because keys may come in any order. Only then is a
    // key known to be absent rather than not yet read.
    reader.endObject()
    // Checks run in argument order. If several required fields are absent, only the first in the
    // order id, order, name, allPlayers, visibility, statIds is reported.
    return EventSettingsModel(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        order = order ?: throw Util.missingProperty("order", "order", reader),
        name = name ?: throw Util.missingProperty("name", "name", reader),
        img = img,
        allPlayers = allPlayers ?: throw Util.missingProperty("allPlayers", "allPlayers", reader),
        playersLimit = playersLimit,
        playerSelectionLabel = playerSelectionLabel,
        inputValue = inputValue,
        visibility = visibility ?: throw Util.missingProperty("visibility", "visibility", reader),
        statIds = statIds ?: throw Util.missingProperty("statIds", "statIds", reader),
        related = related
    )
  }

  /**
   * All eleven names are written in declaration order even when a nullable property holds null.
   */
  override fun toJson(writer: JsonWriter, value_: EventSettingsModel?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("order")
    intAdapter.toJson(writer, value_.order)
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("img")
    nullableStringAdapter.toJson(writer, value_.img)
    writer.name("allPlayers")
    booleanAdapter.toJson(writer, value_.allPlayers)
    writer.name("playersLimit")
    nullableIntAdapter.toJson(writer, value_.playersLimit)
    writer.name("playerSelectionLabel")
    nullableStringAdapter.toJson(writer, value_.playerSelectionLabel)
    writer.name("inputValue")
    nullableInputValueModelAdapter.toJson(writer, value_.inputValue)
    writer.name("visibility")
    visibilityModelAdapter.toJson(writer, value_.visibility)
    writer.name("statIds")
    arrayListOfStringAdapter.toJson(writer, value_.statIds)
    writer.name("related")
    nullableListOfRelatedModelAdapter.toJson(writer, value_.related)
    writer.endObject()
  }
}
