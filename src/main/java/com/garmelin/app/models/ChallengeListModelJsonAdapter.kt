/*
 * Converts between JSON objects and ChallengeListModel with Moshi, matching keys by their position
 * in a fixed name table and writing them back in that same order. Each field type gets its own
 * delegate adapter, built once from the supplied Moshi. fromJson gathers values into locals,
 * throws for required fields that are null or missing, and records in a bitmask which defaulted
 * fields were seen. When both defaulted fields are present it calls the plain constructor;
 * otherwise it calls the defaults-aware constructor through reflection and caches it.
 */
package com.garmelin.app.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ChallengeListModelJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ChallengeListModel>() {
  /**
   * selectName returns the index of the matched key in this list, so this order must stay in step
   * with the when branches in fromJson; an unknown key gives -1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "linkCode", "name", "img",
      "status", "modalityName", "modalityLabel", "state", "public", "blocked", "creationDate",
      "lastUpdate", "userIsFollower", "userRole", "userFantasyRole")

  /**
   * Shared by the four required string fields id, linkCode, name and modalityName.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  /**
   * Used for img and modalityLabel, which may be absent or null and then stay null.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "img")

  private val challengeStatusAdapter: JsonAdapter<ChallengeStatus> =
      moshi.adapter(ChallengeStatus::class.java, emptySet(), "status")

  private val challengeStateAdapter: JsonAdapter<ChallengeState> =
      moshi.adapter(ChallengeState::class.java, emptySet(), "state")

  /**
   * Shared by public, blocked and userIsFollower.
   */
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "public")

  /**
   * Requested by boxed type so creationDate can be read as null, unlike lastUpdate, which uses the
   * primitive type.
   */
  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "creationDate")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "lastUpdate")

  private val nullableChallengeRoleAdapter: JsonAdapter<ChallengeRole?> =
      moshi.adapter(ChallengeRole::class.java, emptySet(), "userRole")

  private val nullableFantasyRoleAdapter: JsonAdapter<FantasyRole?> =
      moshi.adapter(FantasyRole::class.java, emptySet(), "userFantasyRole")

  /**
   * Defaults-aware constructor, looked up the first time an object lacks a defaulted field and
   * reused afterwards; volatile so other threads see the stored reference.
   */
  @Volatile
  private var constructorRef: Constructor<ChallengeListModel>? = null

  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("ChallengeListModel").append(')') }

  override fun fromJson(reader: JsonReader): ChallengeListModel? {
    reader.beginObject()
    // These locals start null so an absent key can be detected later; blocked and userIsFollower
    // start false, and their presence is tracked in mask0 instead.
    var id: String? = null
    var linkCode: String? = null
    var name: String? = null
    var img: String? = null
    var status: ChallengeStatus? = null
    var modalityName: String? = null
    var modalityLabel: String? = null
    var state: ChallengeState? = null
    var public_: Boolean? = null
    var blocked: Boolean = false
    var creationDate: Long? = null
    var lastUpdate: Long? = null
    var userIsFollower: Boolean = false
    var userRole: ChallengeRole? = null
    var userFantasyRole: FantasyRole? = null
    // All bits set means every parameter takes its default; reading a field clears its bit. Bit 9
    // stands for blocked and bit 12 for userIsFollower, matching their parameter positions.
    var mask0 = -1
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // Required fields throw at once on an explicit JSON null, naming both the property and the
        // JSON key.
        0 -> id = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("id", "id", reader)
        1 -> linkCode = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("linkCode", "linkCode", reader)
        2 -> name = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("name", "name", reader)
        3 -> img = nullableStringAdapter.fromJson(reader)
        4 -> status = challengeStatusAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("status", "status", reader)
        5 -> modalityName = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("modalityName", "modalityName", reader)
        6 -> modalityLabel = nullableStringAdapter.fromJson(reader)
        7 -> state = challengeStateAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("state", "state", reader)
        // The local public_ holds the JSON key public, so both names are passed for the error
        // message.
        8 -> public_ = booleanAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("public_", "public", reader)
        9 -> {
          blocked = booleanAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("blocked", "blocked", reader)
          // Clearing bit 9 (0x200) marks blocked as supplied, so the constructor keeps the read
          // value instead of the default.
          mask0 = mask0 and 0xfffffdff.toInt()
        }
        10 -> creationDate = nullableLongAdapter.fromJson(reader)
        11 -> lastUpdate = longAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("lastUpdate", "lastUpdate", reader)
        12 -> {
          userIsFollower = booleanAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("userIsFollower", "userIsFollower", reader)
          // Clears bit 12 (0x1000) for userIsFollower in the same way.
          mask0 = mask0 and 0xffffefff.toInt()
        }
        13 -> userRole = nullableChallengeRoleAdapter.fromJson(reader)
        14 -> userFantasyRole = nullableFantasyRoleAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // mask0 equals 0xffffedff only when both bits were cleared, and then the plain constructor is
    // enough. For example, if blocked is present but userIsFollower is absent, mask0 is
    // 0xfffffdff, so the else branch runs and userIsFollower takes its default.
    if (mask0 == 0xffffedff.toInt()) {
      // Required fields that never appeared are reported here as missing rather than null.
      return ChallengeListModel(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        linkCode = linkCode ?: throw Util.missingProperty("linkCode", "linkCode", reader),
        name = name ?: throw Util.missingProperty("name", "name", reader),
        img = img,
        status = status ?: throw Util.missingProperty("status", "status", reader),
        modalityName = modalityName ?: throw Util.missingProperty("modalityName", "modalityName",
            reader),
        modalityLabel = modalityLabel,
        state = state ?: throw Util.missingProperty("state", "state", reader),
        public = public_ ?: throw Util.missingProperty("public_", "public", reader),
        blocked = blocked,
        creationDate = creationDate,
        lastUpdate = lastUpdate ?: throw Util.missingProperty("lastUpdate", "lastUpdate", reader),
        userIsFollower = userIsFollower,
        userRole = userRole,
        userFantasyRole = userFantasyRole
      )
    } else {
      // The parameter types must be listed in declaration order, followed by the Int mask and the
      // marker class; any mismatch makes getDeclaredConstructor throw.
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<ChallengeListModel> = this.constructorRef ?:
          ChallengeListModel::class.java.getDeclaredConstructor(String::class.java, String::class.java,
          String::class.java, String::class.java, ChallengeStatus::class.java, String::class.java,
          String::class.java, ChallengeState::class.java, Boolean::class.javaPrimitiveType,
          Boolean::class.javaPrimitiveType, Long::class.javaObjectType, Long::class.javaPrimitiveType,
          Boolean::class.javaPrimitiveType, ChallengeRole::class.java, FantasyRole::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also{ 
          this.constructorRef = it
         }
      // Arguments follow the same order; mask0 selects the defaults and the trailing null fills
      // the marker parameter.
      return localConstructor.newInstance(
          id ?: throw Util.missingProperty("id", "id", reader),
          linkCode ?: throw Util.missingProperty("linkCode", "linkCode", reader),
          name ?: throw Util.missingProperty("name", "name", reader),
          img,
          status ?: throw Util.missingProperty("status", "status", reader),
          modalityName ?: throw Util.missingProperty("modalityName", "modalityName", reader),
          modalityLabel,
          state ?: throw Util.missingProperty("state", "state", reader),
          public_ ?: throw Util.missingProperty("public_", "public", reader),
          blocked,
          creationDate,
          lastUpdate ?: throw Util.missingProperty("lastUpdate", "lastUpdate", reader),
          userIsFollower,
          userRole,
          userFantasyRole,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: ChallengeListModel?) {
    // A null model is rejected; callers that need nulls must use the nullSafe wrapper.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Writes all fifteen keys in the order of options, passing nullable fields through the
    // nullable adapters.
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("linkCode")
    stringAdapter.toJson(writer, value_.linkCode)
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("img")
    nullableStringAdapter.toJson(writer, value_.img)
    writer.name("status")
    challengeStatusAdapter.toJson(writer, value_.status)
    writer.name("modalityName")
    stringAdapter.toJson(writer, value_.modalityName)
    writer.name("modalityLabel")
    nullableStringAdapter.toJson(writer, value_.modalityLabel)
    writer.name("state")
    challengeStateAdapter.toJson(writer, value_.state)
    writer.name("public")
    booleanAdapter.toJson(writer, value_.public)
    writer.name("blocked")
    booleanAdapter.toJson(writer, value_.blocked)
    writer.name("creationDate")
    nullableLongAdapter.toJson(writer, value_.creationDate)
    writer.name("lastUpdate")
    longAdapter.toJson(writer, value_.lastUpdate)
    writer.name("userIsFollower")
    booleanAdapter.toJson(writer, value_.userIsFollower)
    writer.name("userRole")
    nullableChallengeRoleAdapter.toJson(writer, value_.userRole)
    writer.name("userFantasyRole")
    nullableFantasyRoleAdapter.toJson(writer, value_.userFantasyRole)
    writer.endObject()
  }
}
