/*
 * Converts FantasySettingsModel.BettingSettings to and from a JSON object with Moshi. fromJson
 * reads keys in any order and matches each one to an index in options. It decodes each value with
 * one of four typed adapters built once in the constructor and keeps the results in nullable
 * locals until the object closes. It then builds the model, and fails if any of the five required
 * fields never appeared. toJson writes all eight keys in a fixed order through the same adapters.
 */
package com.garmelin.app.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class FantasySettingsModel_BettingSettingsJsonAdapter(
  moshi: Moshi
) : JsonAdapter<FantasySettingsModel.BettingSettings>() {
  /**
   * selectName returns the position of a key in this list, so the when branches in fromJson depend
   * on this exact order. Inserting or reordering a key means renumbering those branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("currency", "userBudget", "openToAll",
      "closedOnCreation", "autoCreate", "refundNoWinner", "vig", "decimalPlaces")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "currency")

  /**
   * This is a boxed Float, so a JSON null decodes to null. userBudget and vig share this one
   * instance.
   */
  private val nullableFloatAdapter: JsonAdapter<Float?> = moshi.adapter(Float::class.javaObjectType,
      emptySet(), "userBudget")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "openToAll")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "decimalPlaces")

  override fun toString(): String = "GeneratedJsonAdapter(FantasySettingsModel.BettingSettings)"

  override fun fromJson(reader: JsonReader): FantasySettingsModel.BettingSettings {
    // Each local stays null until its key is read, so after the loop a null means the key was
    // absent. A repeated key overwrites the earlier value.
    var openToAll: Boolean? = null
    var closedOnCreation: Boolean? = null
    var autoCreate: Boolean? = null
    var refundNoWinner: Boolean? = null
    var decimalPlaces: Int? = null
    var currency: String? = null
    var userBudget: Float? = null
    var vig: Float? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        // currency, userBudget and vig are optional: an absent key and an explicit JSON null both
        // leave the field null.
        0 -> currency = nullableStringAdapter.fromJson(reader)
        1 -> userBudget = nullableFloatAdapter.fromJson(reader)
        2 -> {
          openToAll = booleanAdapter.fromJson(reader)
          // A required flag read as null fails here at once, apart from the missingProperty error
          // raised later for an absent key.
          if (openToAll == null) {
            throw Util.unexpectedNull("openToAll", "openToAll", reader)
          }
        }
        3 -> {
          closedOnCreation = booleanAdapter.fromJson(reader)
          if (closedOnCreation == null) {
            throw Util.unexpectedNull("closedOnCreation", "closedOnCreation", reader)
          }
        }
        4 -> {
          autoCreate = booleanAdapter.fromJson(reader)
          if (autoCreate == null) {
            throw Util.unexpectedNull("autoCreate", "autoCreate", reader)
          }
        }
        5 -> {
          refundNoWinner = booleanAdapter.fromJson(reader)
          if (refundNoWinner == null) {
            throw Util.unexpectedNull("refundNoWinner", "refundNoWinner", reader)
          }
        }
        6 -> vig = nullableFloatAdapter.fromJson(reader)
        7 -> {
          decimalPlaces = intAdapter.fromJson(reader)
          if (decimalPlaces == null) {
            throw Util.unexpectedNull("decimalPlaces", "decimalPlaces", reader)
          }
        }
      }
    }
    reader.endObject()
    // Required values are checked in argument order, so for {"openToAll":true} the first error
    // names closedOnCreation. Optional fields pass through as read.
    return FantasySettingsModel.BettingSettings(
        currency = currency,
        userBudget = userBudget,
        openToAll = openToAll ?: throw Util.missingProperty("openToAll", "openToAll", reader),
        closedOnCreation = closedOnCreation ?: throw
            Util.missingProperty("closedOnCreation", "closedOnCreation", reader),
        autoCreate = autoCreate ?: throw Util.missingProperty("autoCreate", "autoCreate", reader),
        refundNoWinner = refundNoWinner ?: throw
            Util.missingProperty("refundNoWinner", "refundNoWinner", reader),
        vig = vig,
        decimalPlaces = decimalPlaces ?: throw
            Util.missingProperty("decimalPlaces", "decimalPlaces", reader)
    )
  }

  /**
   * Every key is written even when its optional value is null, and the null is handed to the
   * nullable adapter. A null settings object itself is rejected.
   */
  override fun toJson(writer: JsonWriter, value_: FantasySettingsModel.BettingSettings?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("currency")
    nullableStringAdapter.toJson(writer, value_.currency)
    writer.name("userBudget")
    nullableFloatAdapter.toJson(writer, value_.userBudget)
    writer.name("openToAll")
    booleanAdapter.toJson(writer, value_.openToAll)
    writer.name("closedOnCreation")
    booleanAdapter.toJson(writer, value_.closedOnCreation)
    writer.name("autoCreate")
    booleanAdapter.toJson(writer, value_.autoCreate)
    writer.name("refundNoWinner")
    booleanAdapter.toJson(writer, value_.refundNoWinner)
    writer.name("vig")
    nullableFloatAdapter.toJson(writer, value_.vig)
    writer.name("decimalPlaces")
    intAdapter.toJson(writer, value_.decimalPlaces)
    writer.endObject()
  }
}
