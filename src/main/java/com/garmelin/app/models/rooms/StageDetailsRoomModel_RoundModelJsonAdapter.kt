/*
 * Converts StageDetailsRoomModel.RoundModel to and from a JSON object with Moshi. Each property's
 * value goes through a per-type adapter taken from the given Moshi instance when this adapter is
 * built. fromJson matches each key to an index in a fixed options table, skips unknown keys and
 * throws on explicit nulls. Every property except hasResult must be present. When hasResult is
 * absent, a bitmask lets the class's default-argument constructor supply its default; that
 * constructor is found by reflection and cached. toJson always writes all seven properties in the
 * same order.
 */
package com.garmelin.app.models.rooms

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class StageDetailsRoomModel_RoundModelJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<StageDetailsRoomModel.RoundModel>() {
  /**
   * The index of each name here is the branch number in fromJson's when, so reordering this list
   * would route values to the wrong variables.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "order", "depth",
      "seriesCount", "seriesIds", "hasResult")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "order")

  private val arrayListOfStringAdapter: JsonAdapter<ArrayList<String>> =
      moshi.adapter(Types.newParameterizedType(ArrayList::class.java, String::class.java),
      emptySet(), "seriesIds")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "hasResult")

  @Volatile
  private var constructorRef: Constructor<StageDetailsRoomModel.RoundModel>? = null

  override fun toString(): String = buildString(54) {
      append("GeneratedJsonAdapter(").append("StageDetailsRoomModel.RoundModel").append(')')
  }

  override fun fromJson(reader: JsonReader): StageDetailsRoomModel.RoundModel {
    var id: String? = null
    var name: String? = null
    var order: Int? = null
    var depth: Int? = null
    var seriesCount: Int? = null
    var seriesIds: ArrayList<String>? = null
    // This is only a placeholder so the value can be passed to a constructor; when the key is
    // absent, the mask makes the constructor ignore it.
    var hasResult: Boolean? = false
    // A set bit means that parameter should take its default. Bit 6 (0x40) belongs to hasResult,
    // the seventh parameter; -1 starts every bit set.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> id = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("id", "id", reader)
        1 -> name = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("name", "name", reader)
        2 -> order = intAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("order", "order", reader)
        3 -> depth = intAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("depth", "depth", reader)
        4 -> seriesCount = intAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("seriesCount", "seriesCount", reader)
        5 -> seriesIds = arrayListOfStringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("seriesIds", "seriesIds", reader)
        6 -> {
          hasResult = booleanAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("hasResult", "hasResult", reader)
          // Clears bit 6 to record that hasResult came from the JSON: -1 and 0xffffffbf gives
          // 0xffffffbf.
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        else -> Unit
      }
    }
    reader.endObject()
    // The mask equals 0xffffffbf only after hasResult was read, so no default is needed and the
    // plain constructor can be called.
    if (mask0 == 0xffffffbf.toInt()) {
      return StageDetailsRoomModel.RoundModel(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        name = name ?: throw Util.missingProperty("name", "name", reader),
        order = order ?: throw Util.missingProperty("order", "order", reader),
        depth = depth ?: throw Util.missingProperty("depth", "depth", reader),
        seriesCount = seriesCount ?: throw Util.missingProperty("seriesCount", "seriesCount",
            reader),
        seriesIds = seriesIds ?: throw Util.missingProperty("seriesIds", "seriesIds", reader),
        hasResult = hasResult as Boolean
      )
    } else {
      // The looked-up signature is the seven properties, then the int mask, then the marker type.
      // The volatile field lets other threads see a constructor once it is stored.
      val localConstructor: Constructor<StageDetailsRoomModel.RoundModel> =
          this.constructorRef ?:
              StageDetailsRoomModel.RoundModel::class.java.getDeclaredConstructor(String::class.java,
              String::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
              Int::class.javaPrimitiveType, ArrayList::class.java, Boolean::class.javaPrimitiveType,
              Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
              this.constructorRef = it }
      // Here mask0 is still -1, so the constructor replaces the passed hasResult with its declared
      // default. The final null fills the marker parameter.
      return localConstructor.newInstance(
          id ?: throw Util.missingProperty("id", "id", reader),
          name ?: throw Util.missingProperty("name", "name", reader),
          order ?: throw Util.missingProperty("order", "order", reader),
          depth ?: throw Util.missingProperty("depth", "depth", reader),
          seriesCount ?: throw Util.missingProperty("seriesCount", "seriesCount", reader),
          seriesIds ?: throw Util.missingProperty("seriesIds", "seriesIds", reader),
          hasResult,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: StageDetailsRoomModel.RoundModel?): Unit {
    // A null value is rejected rather than written as JSON null; callers who need null output must
    // wrap this adapter with nullSafe().
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("order")
    intAdapter.toJson(writer, value_.order)
    writer.name("depth")
    intAdapter.toJson(writer, value_.depth)
    writer.name("seriesCount")
    intAdapter.toJson(writer, value_.seriesCount)
    writer.name("seriesIds")
    arrayListOfStringAdapter.toJson(writer, value_.seriesIds)
    writer.name("hasResult")
    booleanAdapter.toJson(writer, value_.hasResult)
    writer.endObject()
  }
}
