/*
 * Converts NewsDetailsRoomModel to and from a JSON object of eight keys. Each value goes to a
 * per-type adapter obtained from Moshi once, at construction, and reused on every call. fromJson
 * reads keys in any order into nullable locals and ignores unknown keys. After endObject it builds
 * the model, throwing for any required key that was absent. toJson writes each key in a fixed
 * order.
 */
package com.garmelin.app.models.rooms

import com.garmelin.app.models.ChallengePermissionsModel
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class NewsDetailsRoomModelJsonAdapter(moshi: Moshi) : JsonAdapter<NewsDetailsRoomModel>() {
  /**
   * Positions 0 to 7 are the indices selectName yields, and the when branches match them.
   * Reordering names here without renumbering the branches would route values into the wrong
   * fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("title", "img", "desc", "text",
      "date", "showDate", "followersCount", "permissions")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "title")

  /**
   * This uses the same String lookup as stringAdapter. img and desc keep a null result instead of
   * throwing, so the two differ only in how fromJson treats null.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "img")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java,
      emptySet(), "date")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "showDate")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "followersCount")

  private val challengePermissionsModelAdapter: JsonAdapter<ChallengePermissionsModel> =
      moshi.adapter(ChallengePermissionsModel::class.java, emptySet(), "permissions")

  override fun toString(): String = "GeneratedJsonAdapter(NewsDetailsRoomModel)"

  override fun fromJson(reader: JsonReader): NewsDetailsRoomModel {
    var title: String? = null
    var img: String? = null
    var desc: String? = null
    var text: String? = null
    var date: Long? = null
    var showDate: Boolean? = null
    var followersCount: Int? = null
    var permissions: ChallengePermissionsModel? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title",
            reader)
        // There is no null check here, so a JSON null and an absent key both leave img null.
        1 -> img = nullableStringAdapter.fromJson(reader)
        2 -> desc = nullableStringAdapter.fromJson(reader)
        3 -> text = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("text", "text",
            reader)
        // Example: "date": 1700000000000 becomes that Long. "date": null throws unexpectedNull
        // right here, while omitting date throws missingProperty after the loop.
        4 -> date = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("date", "date", reader)
        5 -> showDate = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("showDate",
            "showDate", reader)
        6 -> followersCount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("followersCount", "followersCount", reader)
        7 -> permissions = challengePermissionsModelAdapter.fromJson(reader) ?: throw Util.unexpectedNull("permissions", "permissions", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Required locals are checked here, after endObject. The error names the first absent key in
    // constructor order, not JSON order.
    return NewsDetailsRoomModel(
        title = title ?: throw Util.missingProperty("title", "title", reader),
        img = img,
        desc = desc,
        text = text ?: throw Util.missingProperty("text", "text", reader),
        date = date ?: throw Util.missingProperty("date", "date", reader),
        showDate = showDate ?: throw Util.missingProperty("showDate", "showDate", reader),
        followersCount = followersCount ?: throw Util.missingProperty("followersCount",
            "followersCount", reader),
        permissions = permissions ?: throw Util.missingProperty("permissions", "permissions",
            reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: NewsDetailsRoomModel?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Keys are written in constructor order, regardless of the order they were read in.
    writer.beginObject()
    writer.name("title")
    stringAdapter.toJson(writer, value_.title)
    writer.name("img")
    nullableStringAdapter.toJson(writer, value_.img)
    writer.name("desc")
    nullableStringAdapter.toJson(writer, value_.desc)
    writer.name("text")
    stringAdapter.toJson(writer, value_.text)
    writer.name("date")
    longAdapter.toJson(writer, value_.date)
    writer.name("showDate")
    booleanAdapter.toJson(writer, value_.showDate)
    writer.name("followersCount")
    intAdapter.toJson(writer, value_.followersCount)
    writer.name("permissions")
    challengePermissionsModelAdapter.toJson(writer, value_.permissions)
    writer.endObject()
  }
}
