/*
 * Converts one SlotData, an entry of the subscription's sharedWith list, to and from a JSON object
 * with optional user and unlockDate keys.
 */
package com.garmelin.app.models

import com.garmelin.app.models.SubscriptionModel.SlotData
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class SubscriptionModel_SlotDataJsonAdapter(moshi: Moshi) :
    JsonAdapter<SlotData>() {
  /**
   * Index 0 is user and index 1 is unlockDate, matching the when branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("user", "unlockDate")

  private val nullableUserDataAdapter: JsonAdapter<SubscriptionModel.UserData?> =
      moshi.adapter(SubscriptionModel.UserData::class.java, emptySet(), "user")

  private val nullableLongAdapter: JsonAdapter<Long?> =
      moshi.adapter(Long::class.javaObjectType, emptySet(), "unlockDate")

  /**
   * Capacity 48 is exactly 21 prefix characters, 26 for the nested name and the closing
   * parenthesis.
   */
  override fun toString(): String = buildString(48) {
      append("GeneratedJsonAdapter(").append("SubscriptionModel.SlotData").append(')') }

  override fun fromJson(reader: JsonReader): SlotData {
    var user: SubscriptionModel.UserData? = null
    var unlockDate: Long? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // Neither key is required, so an empty object gives a SlotData with both fields null, and
        // a repeated key keeps its last value.
        0 -> user = nullableUserDataAdapter.fromJson(reader)
        1 -> unlockDate = nullableLongAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // selectName leaves unknown names unread, hence the name is skipped before the value.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return SlotData(
        user = user,
        unlockDate = unlockDate
    )
  }

  override fun toJson(writer: JsonWriter, value_: SlotData?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("user")
    nullableUserDataAdapter.toJson(writer, value_.user)
    writer.name("unlockDate")
    nullableLongAdapter.toJson(writer, value_.unlockDate)
    writer.endObject()
  }
}
