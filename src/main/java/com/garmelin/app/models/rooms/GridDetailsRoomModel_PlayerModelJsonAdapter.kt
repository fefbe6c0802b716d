/*
 * Converts PlayerModel to and from a JSON object through Moshi. The constructor asks the given
 * Moshi for one delegate adapter per field type, and both directions reuse them. fromJson matches
 * each key to its index in options, stores the decoded value in a local, and then builds the
 * model. toJson writes all twelve fields in a fixed order. id, name, acronym, order, competitorId,
 * gridTagIds and gridScore must be present and non-null, while img, number, place, gridStats and
 * competitors accept both null and absence.
 */
package com.garmelin.app.models.rooms

import com.garmelin.app.models.rooms.GridDetailsRoomModel.PlayerModel
import com.garmelin.app.models.rooms.GridDetailsRoomModel.PlayerModel.CompetitorStatModel
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * Code Generated Adapter
 */
internal class GridDetailsRoomModel_PlayerModelJsonAdapter(moshi:Moshi): JsonAdapter<PlayerModel>() {
  /**
   * fromJson's when branches rely on each name's position here, such as "gridScore" at index 9, so
   * reordering or inserting a name sends values into the wrong field.
   */
  private val options:JsonReader.Options=JsonReader.Options.of("id","name","img","acronym","number","order","place","competitorId",
      "gridTagIds","gridScore","gridStats","competitors")

  /**
   * This one adapter decodes id, name, acronym and competitorId, even though it is requested under
   * the name "id".
   */
  private val stringAdapter:JsonAdapter<String> = moshi.adapter(String::class.java,emptySet(),"id")

  private val nullableStringAdapter:JsonAdapter<String?>
      = moshi.adapter(String::class.java,emptySet(),"img")

  /**
   * javaObjectType requests the boxed Integer so a JSON null can be returned; number and place
   * share this adapter.
   */
  private val nullableIntAdapter:JsonAdapter<Int?>
      = moshi.adapter(Int::class.javaObjectType,emptySet(),"number")

  /**
   * This is the primitive int type, yet fromJson still checks its result for null and reports
   * "order" when that happens.
   */
  private val intAdapter:JsonAdapter<Int> = moshi.adapter(Int::class.java,emptySet(),"order")

  private val arrayListOfStringAdapter:
      JsonAdapter<ArrayList<String>> =
      moshi.adapter(Types.newParameterizedType(ArrayList::class.java, String::
      class.java),emptySet(),"gridTagIds")

  private val floatAdapter:JsonAdapter<Float> = moshi.adapter(Float::class.java,emptySet(),"gridScore")

  /**
   * Type arguments of a parameterized type must be boxed, so the map's values use Float's object
   * type.
   */
  private val nullableMapOfStringFloatAdapter:
      JsonAdapter<Map<String, Float>?> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, String::
      class.java, Float::class.javaObjectType), emptySet(), "gridStats")

  /**
   * The type is requested as MutableMap, but the field is declared as a read-only Map.
   */
  private val nullableMutableMapOfStringCompetitorStatModelAdapter:
      JsonAdapter<Map<String, CompetitorStatModel>?> =
      moshi.adapter(Types.newParameterizedType(MutableMap::class.java, String::
      class.java, CompetitorStatModel::class.java), emptySet(), "competitors")

  /**
   * 54 is only the starting capacity of the builder, not a limit on length.
   */
  override fun toString(): String = buildString(54) {
      append("GeneratedJsonAdapter(").append("GridDetailsRoomModel.PlayerModel").append(')') }

  override fun fromJson(reader:JsonReader): PlayerModel {
    reader.beginObject()
    var id:String?=null
    var name:String?=null
    var img:String?=null
    var acronym:String?=null
    var number:Int?=null
    var order:Int?=null
    var place:Int?=null
    var competitorId:String?=null
    var gridTagIds:ArrayList<String>?=null
    var gridScore:Float?=null
    var gridStats:Map<String, Float>?=null
    var competitors:Map<String, CompetitorStatModel>?=null

    // A repeated key is decoded again and overwrites the earlier local, so the last occurrence
    // wins.
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A key that is present with an explicit null fails here through unexpectedNull, before
        // the rest of the object is read.
        0 -> id = stringAdapter.fromJson(reader)?: throw Util.unexpectedNull("id", "id", reader)
        1 -> name = stringAdapter.fromJson(reader)?: throw Util.unexpectedNull("name", "name", reader)
        2 -> img = nullableStringAdapter.fromJson(reader)
        3 -> acronym = stringAdapter.fromJson(reader)?: throw Util.unexpectedNull("acronym", "acronym", reader)
        4 -> number = nullableIntAdapter.fromJson(reader)
        5 -> order = intAdapter.fromJson(reader)?: throw Util.unexpectedNull("order", "order", reader)
        6 -> place = nullableIntAdapter.fromJson(reader)
        7 -> competitorId = stringAdapter.fromJson(reader)?: throw Util.unexpectedNull("competitorId", "competitorId", reader)
        8 -> gridTagIds = arrayListOfStringAdapter.fromJson(reader)?: throw Util.unexpectedNull("gridTagIds", "gridTagIds", reader)
        9 -> gridScore = floatAdapter.fromJson(reader)?: throw Util.unexpectedNull("gridScore", "gridScore", reader)
        10 -> gridStats = nullableMapOfStringFloatAdapter.fromJson(reader)
        11 -> competitors = nullableMutableMapOfStringCompetitorStatModelAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    // endObject is valid only after the loop has consumed every name and value.
    reader.endObject()
    // A required key that never appeared fails here through missingProperty. Arguments are
    // evaluated in order, so {"id":"a"} reports name, the first missing property after id.
    return PlayerModel(
        id = id?: throw Util.missingProperty("id", "id", reader),
        name = name?: throw Util.missingProperty("name", "name", reader),
        img = img,
        acronym = acronym?: throw Util.missingProperty("acronym", "acronym", reader),
        number = number,
        order = order?: throw Util.missingProperty("order", "order", reader),
        place = place,
        competitorId = competitorId?: throw Util.missingProperty("competitorId", "competitorId", reader),
        gridTagIds = gridTagIds?: throw Util.missingProperty("gridTagIds", "gridTagIds", reader),
        gridScore = gridScore?: throw Util.missingProperty("gridScore", "gridScore", reader),
        gridStats = gridStats,
        competitors = competitors
    )
  }

  /**
   * Null is rejected instead of being written, and callers needing null output wrap the adapter
   * with nullSafe().
   */
  override fun toJson(writer:JsonWriter, value_:PlayerModel?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Every key is written, including the nullable ones. Whether a null value actually appears in
    // the output is decided by the writer's serializeNulls setting.
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("img")
    nullableStringAdapter.toJson(writer, value_.img)
    writer.name("acronym")
    stringAdapter.toJson(writer, value_.acronym)
    writer.name("number")
    nullableIntAdapter.toJson(writer, value_.number)
    writer.name("order")
    intAdapter.toJson(writer, value_.order)
    writer.name("place")
    nullableIntAdapter.toJson(writer, value_.place)
    writer.name("competitorId")
    stringAdapter.toJson(writer, value_.competitorId)
    writer.name("gridTagIds")
    arrayListOfStringAdapter.toJson(writer, value_.gridTagIds)
    writer.name("gridScore")
    floatAdapter.toJson(writer, value_.gridScore)
    writer.name("gridStats")
    nullableMapOfStringFloatAdapter.toJson(writer, value_.gridStats)
    writer.name("competitors")
    nullableMutableMapOfStringCompetitorStatModelAdapter.toJson(writer, value_.competitors)
    writer.endObject()
  }
}
