/*
 * Converts PreferencesRoomModel to and from JSON through Moshi. The constructor resolves one
 * delegate adapter per property from the given Moshi instance. fromJson matches each key against a
 * fixed name table by index and passes the value to the matching delegate. toJson writes the six
 * properties in that same order. managers, bettors, followersCount and permissions must be present
 * and non-null, settings and fantasySettings may be absent or null, and unknown keys are skipped.
 */
package com.garmelin.app.models.rooms

import com.garmelin.app.models.ChallengePermissionsModel
import com.garmelin.app.models.ChallengePreferencesModel
import com.garmelin.app.models.FantasySettingsModel
import com.garmelin.app.models.FantasyUserModel
import com.garmelin.app.models.ManagerModel
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class PreferencesRoomModelJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PreferencesRoomModel>() {

    /**
     * selectName returns positions in this list, and the when branches in fromJson map 0 to
     * managers through 5 to fantasySettings, so reordering these names without renumbering those
     * branches would send values to the wrong delegate.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "managers",
        "bettors",
        "followersCount",
        "permissions",
        "settings",
        "fantasySettings"
    )

    /**
     * The map adapter is looked up through a parameterized type so Moshi sees both the String key
     * type and the ManagerModel value type; the cast only restates that type.
     */
    private val mutableMapOfStringManagerModelAdapter: JsonAdapter<MutableMap<String, ManagerModel>> = moshi.adapter<MutableMap<String, ManagerModel>>(
        Types.newParameterizedType(
            MutableMap::class.java, String::class.java,
            ManagerModel::class.java
        ), emptySet(), "managers"
    ) as JsonAdapter<MutableMap<String, ManagerModel>>
    private val mutableMapOfStringFantasyUserModelAdapter: JsonAdapter<MutableMap<String, FantasyUserModel>> = moshi.adapter<MutableMap<String, FantasyUserModel>>(
        Types.newParameterizedType(
            MutableMap::class.java, String::class.java,
            FantasyUserModel::class.java
        ), emptySet(), "bettors"
    ) as JsonAdapter<MutableMap<String, FantasyUserModel>>
    /**
     * A JSON null for followersCount comes back from this adapter as null, which fromJson turns
     * into an unexpectedNull error.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "followersCount")
    private val challengePermissionsModelAdapter: JsonAdapter<ChallengePermissionsModel> = moshi.adapter(ChallengePermissionsModel::class.java, emptySet(), "permissions")
    private val nullableChallengePreferencesModelAdapter: JsonAdapter<ChallengePreferencesModel?> = moshi.adapter(ChallengePreferencesModel::class.java, emptySet(), "settings")
    private val nullableFantasySettingsModelAdapter: JsonAdapter<FantasySettingsModel?> = moshi.adapter(FantasySettingsModel::class.java, emptySet(), "fantasySettings")

    override fun toString(): String {
        // The 42 is the initial capacity and equals the finished label's length of 21 + 20 + 1
        // characters, so the builder never has to grow.
        return buildString(42) {
            append("GeneratedJsonAdapter(").append("PreferencesRoomModel").append(')')
        }
    }

    /**
     * Each local starts as null to mean "not seen yet", and a repeated key simply overwrites it. A
     * required key holding JSON null fails at once, while a required key that never appears fails
     * only after the object closes, so {"managers":{},"bettors":{},"followersCount":3} ends in
     * missingProperty for permissions.
     */
    override fun fromJson(reader: JsonReader): PreferencesRoomModel {
        var managers: MutableMap<String, ManagerModel>? = null
        var bettors: MutableMap<String, FantasyUserModel>? = null
        var followersCount: Int? = null
        var permissions: ChallengePermissionsModel? = null
        var settings: ChallengePreferencesModel? = null
        var fantasySettings: FantasySettingsModel? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> managers = mutableMapOfStringManagerModelAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "managers", "managers", reader)
                1 -> bettors = mutableMapOfStringFantasyUserModelAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "bettors", "bettors", reader)
                2 -> followersCount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "followersCount", "followersCount", reader)
                3 -> permissions = challengePermissionsModelAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "permissions", "permissions", reader)
                // An explicit null and an absent key both leave settings null; the same holds for
                // fantasySettings below.
                4 -> settings = nullableChallengePreferencesModelAdapter.fromJson(reader)
                5 -> fantasySettings = nullableFantasySettingsModelAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // When selectName returns -1 it has not consumed the name, so the name and
                    // then its whole value, nested or not, must be skipped before the loop reads
                    // the next key.
                    reader.skipValue()
                }
            }
        }
        // Required-property checks wait until here because a key can appear anywhere in the
        // object.
        reader.endObject()
        return PreferencesRoomModel(
            managers = managers ?: throw Util.missingProperty("managers", "managers", reader),
            bettors = bettors ?: throw Util.missingProperty("bettors", "bettors", reader),
            followersCount = followersCount ?: throw Util.missingProperty("followersCount",
                "followersCount", reader),
            permissions = permissions ?: throw Util.missingProperty("permissions", "permissions", reader),
            settings = settings,
            fantasySettings = fantasySettings,
        )
    }

    /**
     * A null top-level value is rejected. All six names are always written, and whether a null
     * settings or fantasySettings appears as null or is dropped depends on the writer's
     * serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value_: PreferencesRoomModel?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        with(writer) {
            beginObject()
            name("managers")
            mutableMapOfStringManagerModelAdapter.toJson(writer, value_.managers)
            name("bettors")
            mutableMapOfStringFantasyUserModelAdapter.toJson(writer, value_.bettors)
            name("followersCount")
            intAdapter.toJson(writer, value_.followersCount)
            name("permissions")
            challengePermissionsModelAdapter.toJson(writer, value_.permissions)
            name("settings")
            nullableChallengePreferencesModelAdapter.toJson(writer, value_.settings)
            name("fantasySettings")
            nullableFantasySettingsModelAdapter.toJson(writer, value_.fantasySettings)
            endObject()
        }
    }
}
