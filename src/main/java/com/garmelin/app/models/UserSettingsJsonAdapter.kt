/*
 * Reads and writes UserSettings as a JSON object whose only key, "notifications", is handled by
 * the PlatformModel adapter taken from the Moshi instance. fromJson records in a bitmask whether
 * that key appeared. When it did, the constructor is called directly. When it did not, the
 * synthetic Kotlin default-argument constructor is invoked by reflection, so the default
 * PlatformModel is used. toJson writes the key on every call.
 */
package com.garmelin.app.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

/**
 * ```kotlin
 * // Moshi uses this code snippet to choose [UserSettingsJsonAdapter].
 * class UserSettings(
 *   val notifications: PlatformModel = PlatformModel()
 * )
 * ```
 */
class UserSettingsJsonAdapter(moshi: Moshi) : JsonAdapter<UserSettings>() {
  private val options: JsonReader.Options = JsonReader.Options.of("notifications")

  private val platformModelAdapter: JsonAdapter<UserSettings.PlatformModel> =
      moshi.adapter(UserSettings.PlatformModel::class.java, emptySet(), "notifications")

  @Volatile
  private var constructorRef: Constructor<UserSettings>? = null

  override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("UserSettings").append(')')
  }


  override fun fromJson(reader: JsonReader): UserSettings {
    var notifications: UserSettings.PlatformModel? = null

    // Each set bit marks a parameter still missing; bit 0 is notifications.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit JSON null is rejected instead of falling back to the default.
          notifications = platformModelAdapter.fromJson(reader) ?: throw Util.unexpectedNull("notifications", "notifications", reader)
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
    // A body of {} leaves the mask at -1 and takes the reflective path; with the key present the
    // mask is -2.
    return if (mask0 == 0xfffffffe.toInt()) {
      UserSettings(
        notifications = notifications!!
      )
    } else {
      // The lookup result is cached; a race between threads only repeats the lookup.
      val localConstructor: Constructor<UserSettings> = this.constructorRef ?: UserSettings::class.java.getDeclaredConstructor(UserSettings.PlatformModel::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      localConstructor.newInstance(
        notifications,
        mask0,
        null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: UserSettings?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("notifications")
    platformModelAdapter.toJson(writer, value_.notifications)
    writer.endObject()
  }
}
