/*
 * Converts NewsAddRoomModel to and from a JSON object with the keys followersCount and
 * permissions. Each value is handed to an adapter obtained from the Moshi instance once, at
 * construction. Reading accepts keys in any order, stores them in nullable locals and skips
 * unknown keys. The model is built only after the object closes. Writing emits both keys in a
 * fixed order.
 */
package com.garmelin.app.models.rooms

import com.garmelin.app.models.ChallengePermissionsModel
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class NewsAddRoomModelJsonAdapter(moshi: Moshi) : JsonAdapter<NewsAddRoomModel>() {
  /**
   * Positions here are what selectName returns: 0 for followersCount and 1 for permissions. The
   * when branches below are numbered to match.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("followersCount", "permissions")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "followersCount")

  private val challengePermissionsModelAdapter: JsonAdapter<ChallengePermissionsModel> =
      moshi.adapter(ChallengePermissionsModel::class.java, emptySet(), "permissions")

  override fun toString(): String = "GeneratedJsonAdapter(NewsAddRoomModel)"

  override fun fromJson(reader: JsonReader): NewsAddRoomModel {
    var followersCount: Int? = null
    var permissions: ChallengePermissionsModel? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null for a present key throws at once. An absent key is caught only after the
        // loop.
        0 ->
            followersCount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("followersCount"
                , "followersCount", reader)
        1 ->
            permissions = challengePermissionsModelAdapter.fromJson(reader) ?: throw Util.unexpectedNull("permissions"
                , "permissions", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // If a key repeats, its last value wins. A key that never appeared throws missingProperty
    // naming it.
    return NewsAddRoomModel(
        followersCount = followersCount ?: throw Util.missingProperty("followersCount",
            "followersCount", reader),
        permissions = permissions ?: throw Util.missingProperty("permissions", "permissions",
            reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: NewsAddRoomModel?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("followersCount")
    intAdapter.toJson(writer, value_.followersCount)
    writer.name("permissions")
    challengePermissionsModelAdapter.toJson(writer, value_.permissions)
    writer.endObject()
  }
}
