/*
 * Converts the provider details of a subscription to and from a JSON object with six keys, none of
 * them required. Reading collects each value into a local, skips unknown keys and builds
 * ProviderData once the object closes, so missing keys and explicit nulls both end up as null. The
 * deferred and owner values are handed to the adapters Moshi supplies for those types. Writing
 * emits every key in the order of the option table.
 */
package com.garmelin.app.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class SubscriptionModel_ProviderDataJsonAdapter(moshi: Moshi) :
    JsonAdapter<SubscriptionModel.ProviderData>() {
  private val options: JsonReader.Options = JsonReader.Options.of("sku", "basePlanId", "purchaseToken", "deferred",
      "owner", "date")

  /**
   * One adapter serves all three string keys (sku, basePlanId and purchaseToken), though it is
   * looked up under the sku name.
   */
  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "sku")

  private val nullableDeferredAdapter: JsonAdapter<SubscriptionModel.ProviderData.Deferred?> =
      moshi.adapter(SubscriptionModel.ProviderData.Deferred::class.java, emptySet(), "deferred")

  private val nullableUserDataAdapter: JsonAdapter<SubscriptionModel.UserData?> =
      moshi.adapter(SubscriptionModel.UserData::class.java, emptySet(), "owner")

  private val nullableLongAdapter: JsonAdapter<Long?> =
      moshi.adapter(Long::class.javaObjectType, emptySet(), "date")

  /**
   * Capacity 52 is the result's exact length: 21 prefix characters, 30 for the nested type name
   * and the closing parenthesis.
   */
  override fun toString(): String = buildString(52) {
      append("GeneratedJsonAdapter(").append("SubscriptionModel.ProviderData").append(')') }

  override fun fromJson(reader: JsonReader): SubscriptionModel.ProviderData {
    var sku: String? = null
    var basePlanId: String? = null
    var purchaseToken: String? = null
    var deferred: SubscriptionModel.ProviderData.Deferred? = null
    var owner: SubscriptionModel.UserData? = null
    var date: Long? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // Branch numbers are positions in options, so reordering either side would put values into
      // the wrong fields.
      when (reader.selectName(options)) {
        0 -> sku = nullableStringAdapter.fromJson(reader)
        1 -> basePlanId = nullableStringAdapter.fromJson(reader)
        2 -> purchaseToken = nullableStringAdapter.fromJson(reader)
        3 -> deferred = nullableDeferredAdapter.fromJson(reader)
        4 -> owner = nullableUserDataAdapter.fromJson(reader)
        5 -> date = nullableLongAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Unmatched names are not consumed by selectName, so the name and its value are skipped
          // together.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return SubscriptionModel.ProviderData(
        sku = sku,
        basePlanId = basePlanId,
        purchaseToken = purchaseToken,
        deferred = deferred,
        owner = owner,
        date = date
    )
  }

  override fun toJson(writer: JsonWriter, value_: SubscriptionModel.ProviderData?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("sku")
    nullableStringAdapter.toJson(writer, value_.sku)
    writer.name("basePlanId")
    nullableStringAdapter.toJson(writer, value_.basePlanId)
    writer.name("purchaseToken")
    nullableStringAdapter.toJson(writer, value_.purchaseToken)
    writer.name("deferred")
    nullableDeferredAdapter.toJson(writer, value_.deferred)
    writer.name("owner")
    nullableUserDataAdapter.toJson(writer, value_.owner)
    writer.name("date")
    nullableLongAdapter.toJson(writer, value_.date)
    writer.endObject()
  }
}
