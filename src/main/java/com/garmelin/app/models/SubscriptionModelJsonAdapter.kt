/*
 * Converts SubscriptionModel to and from a JSON object through Moshi, using per-field adapters
 * looked up once in the constructor. Reading matches each key against a fixed option table and
 * holds the values in nullable locals until the object closes. It then builds the model, checking
 * that the required fields are present. Nested provider data and slot entries go through their own
 * adapters, and writing emits all six keys in a fixed order.
 */
package com.garmelin.app.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class SubscriptionModelJsonAdapter(moshi: Moshi) : JsonAdapter<SubscriptionModel>() {
  /**
   * Positions here are the indices selectName returns, so the when branches in fromJson must keep
   * this order; for example "expireDate" is index 3.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("status", "provider", "providerData", "expireDate",
      "autoResumeDate", "sharedWith")

  private val statusAdapter: JsonAdapter<SubscriptionModel.Status> =
      moshi.adapter(SubscriptionModel.Status::class.java, emptySet(), "status")

  private val stringAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java, emptySet(), "provider")

  private val nullableProviderDataAdapter: JsonAdapter<SubscriptionModel.ProviderData?> =
      moshi.adapter(SubscriptionModel.ProviderData::class.java, emptySet(), "providerData")

  private val longAdapter: JsonAdapter<Long> =
      moshi.adapter(Long::class.java, emptySet(), "expireDate")

  private val nullableLongAdapter: JsonAdapter<Long?> =
      moshi.adapter(Long::class.javaObjectType, emptySet(), "autoResumeDate")

  /**
   * The element type is built at runtime because a class literal cannot carry the List's type
   * argument.
   */
  private val nullableListOfSlotDataAdapter: JsonAdapter<List<SubscriptionModel.SlotData>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      SubscriptionModel.SlotData::class.java), emptySet(), "sharedWith")

  /**
   * The capacity 39 is the exact length of the result: 21 characters of prefix, 17 of the name and
   * one closing parenthesis.
   */
  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("SubscriptionModel").append(')') }

  override fun fromJson(reader: JsonReader): SubscriptionModel {
    var status: SubscriptionModel.Status? = null
    var provider: String? = null
    var providerData: SubscriptionModel.ProviderData? = null
    var expireDate: Long? = null
    var autoResumeDate: Long? = null
    var sharedWith: List<SubscriptionModel.SlotData>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null for a required field fails here, while an absent key fails later
        // as a missing property; a repeated key simply overwrites the earlier value.
        0 -> status = statusAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("status", "status", reader)
        1 -> provider = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("provider", "provider", reader)
        // These three optional fields stay null when they are absent or null in the JSON.
        2 -> providerData = nullableProviderDataAdapter.fromJson(reader)
        3 -> expireDate = longAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("expireDate", "expireDate", reader)
        4 -> autoResumeDate = nullableLongAdapter.fromJson(reader)
        5 -> sharedWith = nullableListOfSlotDataAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // selectName leaves an unknown name unread, so the name is skipped first and then its
          // value here.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return SubscriptionModel(
        status = status ?: throw Util.missingProperty("status", "status", reader),
        provider = provider ?: throw Util.missingProperty("provider", "provider", reader),
        providerData = providerData,
        expireDate = expireDate ?: throw Util.missingProperty("expireDate", "expireDate", reader),
        autoResumeDate = autoResumeDate,
        sharedWith = sharedWith
    )
  }

  override fun toJson(writer: JsonWriter, value_: SubscriptionModel?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("status")
    statusAdapter.toJson(writer, value_.status)
    writer.name("provider")
    stringAdapter.toJson(writer, value_.provider)
    writer.name("providerData")
    nullableProviderDataAdapter.toJson(writer, value_.providerData)
    writer.name("expireDate")
    longAdapter.toJson(writer, value_.expireDate)
    writer.name("autoResumeDate")
    nullableLongAdapter.toJson(writer, value_.autoResumeDate)
    writer.name("sharedWith")
    nullableListOfSlotDataAdapter.toJson(writer, value_.sharedWith)
    writer.endObject()
  }
}
