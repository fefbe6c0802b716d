/*
 * Converts between a JSON object and a Challenges value, passing each nested object to an adapter
 * taken from the Moshi instance at construction. fromJson accepts names in any order and clears
 * one mask bit per property it reads. When every property was read it calls the primary
 * constructor directly; otherwise it hands the mask to a reflectively found constructor, cached in
 * constructorRef, so missing properties take their defaults. toJson writes the three names in a
 * fixed order.
 */
package com.garmelin.app.models

import com.garmelin.app.models.UserSettings.PlatformModel.Challenges
import com.garmelin.app.models.UserSettings.PlatformModel.Challenges.ChallengeNotifications
import com.garmelin.app.models.UserSettings.PlatformModel.Challenges.WagerNotifications
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Generated JSON adapter for
 * [com.garmelin.app.models.UserSettings.PlatformModel.Challenges].
 */
public class UserSettings_PlatformModel_ChallengesJsonAdapter(moshi: Moshi) :
    JsonAdapter<Challenges>() {
    /**
     * selectName returns the index in this list, and the when branches and mask bits in fromJson
     * follow the same order, so a reordered name must move with its branch and bit.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("myChallenges",
            "followedChallenges", "wagers")

    /**
     * Both myChallenges and followedChallenges share this adapter because they have the same type.
     */
    private val challengeNotificationsAdapter: JsonAdapter<ChallengeNotifications> =
            moshi.adapter(ChallengeNotifications::class.java, emptySet(), "myChallenges")

    private val wagerNotificationsAdapter: JsonAdapter<WagerNotifications> = moshi.adapter(WagerNotifications::class.java, emptySet(), "wagers")

    /**
     * Filled on first use; two racing threads may both look it up, but each stores the same
     * constructor.
     */
    @Volatile
    private var constructorRef: Constructor<Challenges>? = null

    /**
     * Capacity 59 is the exact length: 21 for the prefix, 37 for the type name and 1 for the
     * closing parenthesis.
     */
    public override fun toString(): String = buildString(59) {
            append("GeneratedJsonAdapter(").append("UserSettings.PlatformModel.Challenges").append(')')
        }

    public override fun fromJson(reader: JsonReader): Challenges {
        var myChallenges: ChallengeNotifications? = null
        var followedChallenges: ChallengeNotifications? = null
        var wagers: WagerNotifications? = null
        // Each cleared bit marks a property that was present in the JSON.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null throws here rather than falling back to a default.
                    myChallenges = challengeNotificationsAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("myChallenges", "myChallenges", reader)
                    mask0 = mask0 and 0x1.inv()
                }
                1 -> {
                    followedChallenges = challengeNotificationsAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("followedChallenges", "followedChallenges",
                            reader)
                    mask0 = mask0 and 0x2.inv()
                }
                2 -> {
                    wagers = wagerNotificationsAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("wagers", "wagers", reader)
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
        // -8 is -1 with its low three bits cleared, so every property was read and each variable
        // holds a non-null value, which the casts below rely on.
        if (mask0 == -8) {
            return Challenges(
                myChallenges as ChallengeNotifications,
                followedChallenges as ChallengeNotifications,
                wagers as WagerNotifications
            )
        }
        // Missing properties take their defaults through the synthetic constructor.
        val localConstructor: Constructor<Challenges> = this.constructorRef
                ?: Challenges::class.java.getDeclaredConstructor(ChallengeNotifications::class.java,
                ChallengeNotifications::class.java, WagerNotifications::class.java,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        // Example: JSON with only myChallenges and wagers gives -1 and not 1 and not 4 = -6; bit 1
        // stays set, so followedChallenges gets its default and the null passed for it is not
        // used.
        return localConstructor.newInstance(myChallenges, followedChallenges, wagers, mask0, null)
    }

    /**
     * Every property is written, even one equal to its default.
     */
    public override fun toJson(writer: JsonWriter, value_: Challenges?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("myChallenges")
        challengeNotificationsAdapter.toJson(writer, value_.myChallenges)
        writer.name("followedChallenges")
        challengeNotificationsAdapter.toJson(writer, value_.followedChallenges)
        writer.name("wagers")
        wagerNotificationsAdapter.toJson(writer, value_.wagers)
        writer.endObject()
    }
}
