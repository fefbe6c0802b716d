/*
 * Converts between a JSON object and a ChallengeNotifications value made of three booleans, all
 * read and written through one boolean adapter from the Moshi instance. fromJson clears one mask
 * bit for each known name it reads and skips unknown names with their values. If all three were
 * read it calls the primary constructor; otherwise it passes the mask to a cached reflective
 * constructor so that missing flags take their declared defaults.
 */
package com.garmelin.app.models

import com.garmelin.app.models.UserSettings.PlatformModel.Challenges.ChallengeNotifications
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Generated JSON adapter for
 * [com.garmelin.app.models.UserSettings.PlatformModel.Challenges.ChallengeNotifications].
 */
public class UserSettings_PlatformModel_Challenges_ChallengeNotificationsJsonAdapter(moshi: Moshi) :
    JsonAdapter<ChallengeNotifications>() {
    /**
     * Index order here must match the when branches and mask bits in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("updates", "news",
            "betsOpened")

    /**
     * A single adapter serves all three properties since each is a primitive boolean.
     */
    private val booleanAdapter: JsonAdapter<Boolean> =
            moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "updates")

    @Volatile
    private var constructorRef: Constructor<ChallengeNotifications>? = null

    /**
     * Capacity 82 is 21 for the prefix, 60 for the type name and 1 for the parenthesis.
     */
    public override fun toString(): String = buildString(82) {
            append("GeneratedJsonAdapter(").append("UserSettings.PlatformModel.Challenges.ChallengeNotifications").append(')')
        }

    public override fun fromJson(reader: JsonReader): ChallengeNotifications {
        // These false values only fill the arguments; for a flag missing from the JSON its mask
        // bit stays set and the constructor uses its own default instead.
        var updates = false
        var news = false
        var betsOpened = false
        // Each cleared bit marks a property that was present in the JSON.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    updates = booleanAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("updates", "updates", reader)
                    mask0 = mask0 and 0x1.inv()
                }
                1 -> {
                    news = booleanAdapter.fromJson(reader) ?: throw
                            // A repeated name overwrites the earlier value and clears an already
                            // cleared bit, so the mask is unchanged.
                            Util.unexpectedNull("news", "news", reader)
                    mask0 = mask0 and 0x2.inv()
                }
                2 -> {
                    betsOpened = booleanAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("betsOpened", "betsOpened", reader)
                    mask0 = mask0 and 0x4.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -8 means bits 0, 1 and 2 are all cleared.
        if (mask0 == -8) {
            return ChallengeNotifications(updates, news, betsOpened)
        }
        // Missing properties take their defaults through the synthetic constructor.
        val localConstructor: Constructor<ChallengeNotifications> = this.constructorRef
                ?: ChallengeNotifications::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType,
                Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        // Example: only "news" present gives -1 and not 2 = -3, so updates and betsOpened take
        // their defaults.
        return localConstructor.newInstance(updates, news, betsOpened, mask0, null)
    }

    public override fun toJson(writer: JsonWriter, value_: ChallengeNotifications?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("updates")
        booleanAdapter.toJson(writer, value_.updates)
        writer.name("news")
        booleanAdapter.toJson(writer, value_.news)
        writer.name("betsOpened")
        booleanAdapter.toJson(writer, value_.betsOpened)
        writer.endObject()
    }
}
