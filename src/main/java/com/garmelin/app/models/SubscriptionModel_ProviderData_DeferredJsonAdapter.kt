/*
 * Reads and writes the Deferred part of provider data as a JSON object holding one required
 * productId string.
 */
package com.garmelin.app.models

import com.garmelin.app.models.SubscriptionModel.ProviderData.Deferred
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SubscriptionModel_ProviderData_DeferredJsonAdapter(moshi: Moshi) :
    JsonAdapter<Deferred>() {
  private val options: JsonReader.Options = JsonReader.Options.of("productId")

  private val stringAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java, emptySet(), "productId")

  /**
   * Capacity 61 matches the output: 21 prefix characters, 39 for the nested name and one
   * parenthesis.
   */
  override fun toString(): String = buildString(61) {
      append("GeneratedJsonAdapter(").append("SubscriptionModel.ProviderData.Deferred")
      .append(')') }

  override fun fromJson(reader: JsonReader): Deferred {
    var productId: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A null productId throws at once; if the key never appears, the missing-property error is
        // raised when Deferred is built after endObject.
        0 -> productId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("productId",
            "productId", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Unknown keys are skipped, name first, because selectName left it unread.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return Deferred(
        productId = productId ?: throw Util.missingProperty("productId", "productId", reader)
    )
  }

  /**
   * Writing always emits productId, the only key.
   */
  override fun toJson(writer: JsonWriter, value_: Deferred?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("productId")
    stringAdapter.toJson(writer, value_.productId)
    writer.endObject()
  }
}
