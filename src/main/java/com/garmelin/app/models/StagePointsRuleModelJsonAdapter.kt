/*
 * Converts StagePointsRuleModel to and from a JSON object with the keys callback, callbackParams
 * and points. Each value is handed to an adapter taken from the Moshi instance at construction.
 * Reading walks the object once, matches names by index against the options table and collects
 * values into locals. The model is built only after the closing brace, so keys may come in any
 * order. callback and points must be present and non-null, while callbackParams may be absent or
 * null; writing always emits all three keys in a fixed order.
 */
package com.garmelin.app.models

import com.garmelin.app.models.StagePointsRuleModel.PointsModel
import com.garmelin.app.models.StagePointsRuleModel.StagePointsRuleCallback
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class StagePointsRuleModelJsonAdapter(
  moshi: Moshi
) : JsonAdapter<StagePointsRuleModel>() {
  /**
   * The position of each name here is the index selectName returns, so this order must match the
   * branches 0, 1 and 2 in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("callback", "callbackParams",
      "points")

  private val stagePointsRuleCallbackAdapter: JsonAdapter<StagePointsRuleCallback> =
      moshi.adapter(StagePointsRuleCallback::class.java, emptySet(), "callback")

  /**
   * Float is requested as the boxed object type because list elements cannot be primitives; the
   * nullable type lets a JSON null produce null instead of an error.
   */
  private val nullableListOfFloatAdapter: JsonAdapter<List<Float>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Float::class.javaObjectType),
      emptySet(), "callbackParams")

  private val pointsModelAdapter: JsonAdapter<PointsModel> =
      moshi.adapter(PointsModel::class.java, emptySet(), "points")

  override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("StagePointsRuleModel").append(')') }

  override fun fromJson(reader: JsonReader): StagePointsRuleModel {
    var callback: StagePointsRuleCallback? = null
    var callbackParams: List<Float>? = null
    var points: PointsModel? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null for callback fails here at once with unexpectedNull, before the
        // missing-property check at the end.
        0 -> callback = stagePointsRuleCallbackAdapter.fromJson(reader) ?: throw Util.unexpectedNull("callback", "callback", reader)
        1 -> callbackParams = nullableListOfFloatAdapter.fromJson(reader)
        2 -> points = pointsModelAdapter.fromJson(reader) ?: throw Util.unexpectedNull("points", "points", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Both the unknown name and its whole value are dropped, so a payload with an extra key
          // such as "extra": [1, 2] still parses.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Required keys are checked only after endObject because they may appear anywhere; if a key
    // repeats, the last value read wins.
    return StagePointsRuleModel(
        callback = callback ?: throw Util.missingProperty("callback", "callback", reader),
        callbackParams = callbackParams,
        points = points ?: throw Util.missingProperty("points", "points", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: StagePointsRuleModel?) {
    if (value == null) {
      // Null models are rejected here; callers that may pass null must wrap this adapter with
      // nullSafe().
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("callback")
    stagePointsRuleCallbackAdapter.toJson(writer, value.callback)
    writer.name("callbackParams")
    nullableListOfFloatAdapter.toJson(writer, value.callbackParams)
    writer.name("points")
    pointsModelAdapter.toJson(writer, value.points)
    writer.endObject()
  }
}
