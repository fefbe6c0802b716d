/*
 * Converts between a JSON object and ChallengeSettingsModel with Moshi. Reading matches each key
 * against a fixed name table, keeps each value in a nullable local and builds the model only after
 * the closing brace, failing if a required field is missing. Writing emits all thirteen names in
 * one fixed order, handing each value to a delegate adapter that this adapter obtains from the
 * Moshi instance when it is constructed. Whether the null optional fields appear in the output
 * depends on the writer's serializeNulls setting.
 */
package com.garmelin.app.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ChallengeSettingsModelJsonAdapter(moshi: Moshi) : JsonAdapter<ChallengeSettingsModel>() {
    /**
     * selectName returns a position in this table, and the branches in fromJson use those
     * positions: 0 is id and 12 is isTeam. Inserting or reordering a name here means renumbering
     * those branches to match.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "linkCode",
            "coverImg", "modality", "userRole", "userFantasyRole", "public", "blocked", "locale",
            "timeZone", "state", "isTeam")

    /**
     * One non-null String delegate is shared by id, name and linkCode; a JSON null read through it
     * is turned into an error at each call site.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "id")

    /**
     * Shared by coverImg, locale and timeZone, the fields that may be absent or JSON null.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "coverImg")

    private val modalityModelAdapter: JsonAdapter<ChallengeSettingsModel.ModalityModel> =
            moshi.adapter(ChallengeSettingsModel.ModalityModel::class.java, emptySet(), "modality")

    private val nullableChallengeRoleAdapter: JsonAdapter<ChallengeRole?> =
            moshi.adapter(ChallengeRole::class.java, emptySet(), "userRole")

    private val nullableFantasyRoleAdapter: JsonAdapter<FantasyRole?> =
            moshi.adapter(FantasyRole::class.java, emptySet(), "userFantasyRole")

    /**
     * Shared by public, blocked and isTeam; it is typed non-null, so each call site rejects a JSON
     * null.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
            emptySet(), "public")

    private val challengeStateAdapter: JsonAdapter<ChallengeState> =
            moshi.adapter(ChallengeState::class.java, emptySet(), "state")

    /**
     * The capacity 44 is the exact length of the result: 21 characters for the prefix, 22 for the
     * class name and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(44) {
        append("GeneratedJsonAdapter(").append("ChallengeSettingsModel").append(')')
    }

    /**
     * A null local means the key has not been seen yet. A key present with JSON null fails at once
     * through unexpectedNull, while an absent required key fails after the loop through
     * missingProperty. If a key repeats, the later value overwrites the earlier one.
     */
    override fun fromJson(reader: JsonReader): ChallengeSettingsModel {
        reader.beginObject()
        var id: String? = null
        var name: String? = null
        var linkCode: String? = null
        var coverImg: String? = null
        var modality: ChallengeSettingsModel.ModalityModel? = null
        var userRole: ChallengeRole? = null
        var userFantasyRole: FantasyRole? = null
        var public_: Boolean? = null
        var blocked: Boolean? = null
        var locale: String? = null
        var timeZone: String? = null
        var state: ChallengeState? = null
        var isTeam: Boolean? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // For example, {"id": null} throws here, before any later keys are read.
                0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                        reader)

                1 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name",
                        "name", reader)

                2 -> linkCode = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "linkCode", "linkCode", reader)

                // Both an explicit null and a missing key leave coverImg null, so a reader cannot
                // tell them apart.
                3 -> coverImg = nullableStringAdapter.fromJson(reader)
                4 -> modality = modalityModelAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("modality", "modality", reader)

                5 -> userRole = nullableChallengeRoleAdapter.fromJson(reader)
                6 -> userFantasyRole = nullableFantasyRoleAdapter.fromJson(reader)
                // Error messages give public_ as the property name and public as the JSON name.
                7 -> public_ = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "public_", "public", reader)

                8 -> blocked = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "blocked", "blocked", reader)

                9 -> locale = nullableStringAdapter.fromJson(reader)
                10 -> timeZone = nullableStringAdapter.fromJson(reader)
                11 -> state = challengeStateAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "state", "state", reader)

                12 -> isTeam = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "isTeam", "isTeam", reader)

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // The name must be skipped before its value. Unknown keys are dropped, so a
                    // read-then-write round trip does not keep them.
                    reader.skipValue()
                }
            }
        }
        // This consumes the closing brace; if the object is not finished, the reader throws here
        // and nothing is built.
        reader.endObject()
        // Required fields are checked in argument order, so the first gap in that order is the one
        // reported: JSON lacking both name and state reports name.
        return ChallengeSettingsModel(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                name = name ?: throw Util.missingProperty("name", "name", reader),
                linkCode = linkCode ?: throw Util.missingProperty("linkCode", "linkCode", reader),
                coverImg = coverImg,
                modality = modality ?: throw Util.missingProperty("modality", "modality", reader),
                userRole = userRole,
                userFantasyRole = userFantasyRole,
                public = public_ ?: throw Util.missingProperty("public_", "public", reader),
                blocked = blocked ?: throw Util.missingProperty("blocked", "blocked", reader),
                locale = locale,
                timeZone = timeZone,
                state = state ?: throw Util.missingProperty("state", "state", reader),
                isTeam = isTeam ?: throw Util.missingProperty("isTeam", "isTeam", reader)
        )
    }

    /**
     * A null model is rejected rather than written as JSON null; callers that need null must wrap
     * this adapter with nullSafe.
     */
    override fun toJson(writer: JsonWriter, value_: ChallengeSettingsModel?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys are always written in this order, whatever their order in the JSON that was read.
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("linkCode")
        stringAdapter.toJson(writer, value_.linkCode)
        writer.name("coverImg")
        // For a null coverImg the writer either writes null or drops the key, depending on
        // serializeNulls; the same applies to userRole, userFantasyRole, locale and timeZone.
        nullableStringAdapter.toJson(writer, value_.coverImg)
        writer.name("modality")
        modalityModelAdapter.toJson(writer, value_.modality)
        writer.name("userRole")
        nullableChallengeRoleAdapter.toJson(writer, value_.userRole)
        writer.name("userFantasyRole")
        nullableFantasyRoleAdapter.toJson(writer, value_.userFantasyRole)
        writer.name("public")
        booleanAdapter.toJson(writer, value_.public)
        writer.name("blocked")
        booleanAdapter.toJson(writer, value_.blocked)
        writer.name("locale")
        nullableStringAdapter.toJson(writer, value_.locale)
        writer.name("timeZone")
        nullableStringAdapter.toJson(writer, value_.timeZone)
        writer.name("state")
        challengeStateAdapter.toJson(writer, value_.state)
        writer.name("isTeam")
        booleanAdapter.toJson(writer, value_.isTeam)
        writer.endObject()
    }
}
