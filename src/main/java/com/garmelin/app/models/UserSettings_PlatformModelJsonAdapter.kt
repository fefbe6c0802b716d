/*
 * Converts UserSettings.PlatformModel to and from a JSON object with a single "push" key, passing
 * that value to the Challenges adapter supplied by Moshi. Reading uses a one-bit mask to choose
 * the path. If "push" was read, the constructor is called directly. If it was absent, a cached
 * reflective call to the default-argument constructor substitutes Challenges(). Writing always
 * emits "push".
 */
package com.garmelin.app.models

import com.garmelin.app.models.UserSettings.PlatformModel
import com.garmelin.app.models.UserSettings.PlatformModel.Challenges
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

/**
 * ```kotlin
 * // Moshi uses this code snippet to choose [UserSettings_PlatformModelJsonAdapter].
 * class PlatformModel(
 *       val push: Challenges = Challenges()
 *     )
 * ```
 */
class UserSettings_PlatformModelJsonAdapter(moshi: Moshi) : JsonAdapter<PlatformModel>() {
  private val options: JsonReader.Options = JsonReader.Options.of("push")

  private val challengesAdapter: JsonAdapter<Challenges> =
      moshi.adapter(Challenges::class.java, emptySet(), "push")

  @Volatile
  private var constructorRef: Constructor<PlatformModel>? = null

  override fun toString(): String = buildString(48) {
      append("GeneratedJsonAdapter(").append("UserSettings.PlatformModel").append(')')
  }


  override fun fromJson(reader: JsonReader): PlatformModel {
    var push: Challenges? = null

    // All 32 bits start set; bit 0 stays set until push is read, and the mask is then passed to
    // the synthetic constructor as its defaults mask.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A null value for push throws a JsonDataException naming the field rather than using
          // the default.
          push = challengesAdapter.fromJson(reader) ?: throw Util.unexpectedNull("push", "push",
              reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return if (mask0 == 0xfffffffe.toInt()) {
      PlatformModel(
        push = push!!
      )
    } else {
      // The trailing null below fills the DefaultConstructorMarker parameter; the constructor
      // found here is stored for later calls.
      val localConstructor: Constructor<PlatformModel> = this.constructorRef ?:
          PlatformModel::class.java.getDeclaredConstructor(
          Challenges::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
          .also { this.constructorRef = it }
      localConstructor.newInstance(
        push,
        mask0,
        null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: PlatformModel?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("push")
    challengesAdapter.toJson(writer, value_.push)
    writer.endObject()
  }
}
