/*
 * Converts a ConfigModel to and from a JSON object whose 26 snake_case keys match its property
 * names, using Moshi. The object's fields and nested values are handed to one delegate adapter per
 * property type, and those adapters are built once from the Moshi instance. fromJson reads keys in
 * any order and keeps a bitmask that records which properties were seen. Once the object ends, it
 * calls the primary constructor if every property was seen. Otherwise it calls the Kotlin defaults
 * constructor through reflection and caches that constructor. toJson writes every property in one
 * fixed order.
 */
package com.garmelin.app.models

import com.garmelin.app.models.ConfigModel.ConfigAdServer
import com.garmelin.app.models.ConfigModel.ConfigAppUpdate
import com.garmelin.app.models.ConfigModel.ConfigPermissionThreshold
import com.garmelin.app.models.ConfigModel.ConfigServerMaintenance
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Holds no per-call state apart from the cached constructor, so one instance can serve many reads
 * and writes.
 */
internal class ConfigModelJsonAdapter(moshi: Moshi) : JsonAdapter<ConfigModel>() {
  @Volatile
  private var constructorRef: Constructor<ConfigModel>? = null

  /**
   * The position of each name here is the index that selectName returns. It is also the when
   * branch and the mask bit for that property: "acronym_max_length" is index 0 and bit 0x1, and
   * "fantasy_permissions" is index 25 and bit 0x2000000. Reordering, inserting or removing a name
   * means the branches and masks must be shifted to match.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("acronym_max_length",
      "description_max_length", "name_max_length", "short_name_max_length", "rules_max_length",
      "link_code_max_length", "news_title_max_length", "news_desc_max_length",
      "news_text_max_length", "entities_limit", "entities_limits", "trashed_expiration_in_days",
      "email_resent_verification_wait_in_millis", "institutional_url", "institutional_routes",
      "share_url", "static_url", "ip_api_url", "stripe_portal_url", "ad_server", "app_update",
      "server_maintenance", "permissions_threshold", "user_permissions", "challenge_permissions",
      "fantasy_permissions")

  /**
   * Shared by all eleven Int properties. The last argument is a property name that Moshi uses only
   * to label diagnostics, so it does not tie the adapter to that one field.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "acronym_max_length")

  /**
   * Shared by entities_limits and user_permissions. The boxed Int::class.javaObjectType is used
   * because map values are objects, not primitives.
   */
  private val mapOfStringIntAdapter: JsonAdapter<Map<String, Int>> = moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java, Int::class.javaObjectType), emptySet(),
      "entities_limits")

  /**
   * Used only for email_resent_verification_wait_in_millis, which the defaults constructor takes
   * as a primitive long.
   */
  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
      "email_resent_verification_wait_in_millis")

  /**
   * Shared by the five String properties: institutional_url, share_url, static_url, ip_api_url and
   * stripe_portal_url.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "institutional_url")

  private val mapOfStringStringAdapter: JsonAdapter<Map<String, String>> = moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java, String::class.java), emptySet(),
      "institutional_routes")

  /**
   * Nested config objects are delegated to whatever adapter Moshi supplies for ConfigAdServer.
   * This adapter does not parse their contents.
   */
  private val configAdServerAdapter: JsonAdapter<ConfigAdServer> = moshi.adapter(ConfigAdServer::class.java,
      emptySet(), "ad_server")

  private val configAppUpdateAdapter: JsonAdapter<ConfigAppUpdate> = moshi.adapter(ConfigAppUpdate::class.java,
      emptySet(), "app_update")

  private val configServerMaintenanceAdapter: JsonAdapter<ConfigServerMaintenance>
      = moshi.adapter(ConfigServerMaintenance::class.java, emptySet(), "server_maintenance")

  private val mapOfStringConfigPermissionThresholdAdapter:
      JsonAdapter<Map<String, ConfigPermissionThreshold>> = moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java, ConfigPermissionThreshold::class.java), emptySet(),
      "permissions_threshold")

  /**
   * The map keys are the ChallengeRole type, so Moshi's map adapter must turn each JSON key string
   * into that type, and the values are arrays of strings.
   */
  private val mapOfChallengeRoleArrayOfStringAdapter: JsonAdapter<Map<ChallengeRole,
      Array<String>>> = moshi.adapter(Types.newParameterizedType(Map::class.java, ChallengeRole::class.java, Types.arrayOf(String::class.java)), emptySet(),
      "challenge_permissions")

  private val mapOfFantasyRoleArrayOfStringAdapter: JsonAdapter<Map<FantasyRole,
      Array<String>>> = moshi.adapter(Types.newParameterizedType(Map::class.java, FantasyRole::class.java, Types.arrayOf(String::class.java)), emptySet(),
      "fantasy_permissions")

  /**
   * The capacity of 33 is exactly the length of the result: 21 characters for the prefix, 11 for
   * "ConfigModel" and 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("ConfigModel").append(')') }

  /**
   * Reads one JSON object. Each property can throw a JsonDataException if its key is present with
   * a null value. A missing key is allowed and is left for the defaults constructor to fill.
   */
  override fun fromJson(reader: JsonReader): ConfigModel {
    // Primitive-typed locals start at 0, not null, because the defaults constructor takes
    // primitive int and long parameters. A null there would fail during reflection, while a 0 is
    // ignored whenever that property's mask bit stays set.
    var acronym_max_length: Int? = 0
    var description_max_length: Int? = 0
    var name_max_length: Int? = 0
    var short_name_max_length: Int? = 0
    var rules_max_length: Int? = 0
    var link_code_max_length: Int? = 0
    var news_title_max_length: Int? = 0
    var news_desc_max_length: Int? = 0
    var news_text_max_length: Int? = 0
    var entities_limit: Int? = 0
    // Object-typed locals start at null, which the defaults constructor accepts and replaces with
    // the default when the matching bit is still set.
    var entities_limits: Map<String, Int>? = null
    var trashed_expiration_in_days: Int? = 0
    var email_resent_verification_wait_in_millis: Long? = 0L
    var institutional_url: String? = null
    var institutional_routes: Map<String, String>? = null
    var share_url: String? = null
    var static_url: String? = null
    var ip_api_url: String? = null
    var stripe_portal_url: String? = null
    var ad_server: ConfigAdServer? = null
    var app_update: ConfigAppUpdate? = null
    var server_maintenance: ConfigServerMaintenance? = null
    var permissions_threshold: Map<String, ConfigPermissionThreshold>? = null
    var user_permissions: Map<String, Int>? = null
    var challenge_permissions: Map<ChallengeRole, Array<String>>? = null
    var fantasy_permissions: Map<FantasyRole, Array<String>>? = null
    // Starts with all 32 bits set, which means every property still needs its default. Each
    // property that is read clears its own bit, and bits 26 to 31 are never cleared.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName matches the next key against options and returns its index, or -1 for a key
      // that is not in the list.
      when (reader.selectName(options)) {
        0 -> {
          // An explicit JSON null throws instead of falling back to a default. Only an absent key
          // takes the default.
          acronym_max_length = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "acronym_max_length", "acronym_max_length", reader)
          // For example, -1 and 0x1.inv() gives 0xFFFFFFFE, so bit 0 now shows the value came from
          // JSON. If the key appears twice, the later value overwrites the earlier one, and
          // clearing the bit again changes nothing.
          mask0 = mask0 and 0x0000001.inv()
        }
        1 -> {
          description_max_length = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "description_max_length", "description_max_length", reader)
          mask0 = mask0 and 0x0000002.inv()
        }
        2 -> {
          name_max_length = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "name_max_length", "name_max_length", reader)
          mask0 = mask0 and 0x0000004.inv()
        }
        3 -> {
          short_name_max_length = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "short_name_max_length", "short_name_max_length", reader)
          mask0 = mask0 and 0x0000008.inv()
        }
        4 -> {
          rules_max_length = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "rules_max_length", "rules_max_length", reader)
          mask0 = mask0 and 0x0000010.inv()
        }
        5 -> {
          link_code_max_length = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "link_code_max_length", "link_code_max_length", reader)
          mask0 = mask0 and 0x0000020.inv()
        }
        6 -> {
          news_title_max_length = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "news_title_max_length", "news_title_max_length", reader)
          mask0 = mask0 and 0x0000040.inv()
        }
        7 -> {
          news_desc_max_length = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "news_desc_max_length", "news_desc_max_length", reader)
          mask0 = mask0 and 0x0000080.inv()
        }
        8 -> {
          news_text_max_length = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "news_text_max_length", "news_text_max_length", reader)
          mask0 = mask0 and 0x0000100.inv()
        }
        9 -> {
          entities_limit = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "entities_limit", "entities_limit", reader)
          mask0 = mask0 and 0x0000200.inv()
        }
        10 -> {
          // This is the same adapter as user_permissions in branch 23. Only the target variable
          // and the mask bit differ.
          entities_limits = mapOfStringIntAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "entities_limits", "entities_limits", reader)
          mask0 = mask0 and 0x0000400.inv()
        }
        11 -> {
          trashed_expiration_in_days = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "trashed_expiration_in_days", "trashed_expiration_in_days", reader)
          mask0 = mask0 and 0x0000800.inv()
        }
        12 -> {
          // Read through longAdapter, so a JSON number that fits an Int is still stored as a Long.
          email_resent_verification_wait_in_millis = longAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("email_resent_verification_wait_in_millis",
              "email_resent_verification_wait_in_millis", reader)
          mask0 = mask0 and 0x0001000.inv()
        }
        13 -> {
          institutional_url = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "institutional_url", "institutional_url", reader)
          mask0 = mask0 and 0x0002000.inv()
        }
        14 -> {
          institutional_routes = mapOfStringStringAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("institutional_routes", "institutional_routes", reader)
          mask0 = mask0 and 0x0004000.inv()
        }
        15 -> {
          share_url = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("share_url",
              "share_url", reader)
          mask0 = mask0 and 0x0008000.inv()
        }
        16 -> {
          static_url = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("static_url",
              "static_url", reader)
          mask0 = mask0 and 0x0010000.inv()
        }
        17 -> {
          ip_api_url = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ip_api_url",
              "ip_api_url", reader)
          mask0 = mask0 and 0x0020000.inv()
        }
        18 -> {
          stripe_portal_url = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "stripe_portal_url", "stripe_portal_url", reader)
          mask0 = mask0 and 0x0040000.inv()
        }
        19 -> {
          ad_server = configAdServerAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "ad_server", "ad_server", reader)
          mask0 = mask0 and 0x0080000.inv()
        }
        20 -> {
          app_update = configAppUpdateAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "app_update", "app_update", reader)
          mask0 = mask0 and 0x0100000.inv()
        }
        21 -> {
          server_maintenance = configServerMaintenanceAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("server_maintenance", "server_maintenance", reader)
          mask0 = mask0 and 0x0200000.inv()
        }
        22 -> {
          permissions_threshold = mapOfStringConfigPermissionThresholdAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("permissions_threshold", "permissions_threshold",
              reader)
          mask0 = mask0 and 0x0400000.inv()
        }
        23 -> {
          user_permissions = mapOfStringIntAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "user_permissions", "user_permissions", reader)
          mask0 = mask0 and 0x0800000.inv()
        }
        24 -> {
          challenge_permissions = mapOfChallengeRoleArrayOfStringAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("challenge_permissions", "challenge_permissions", reader)
          // Bit 24 is 0x1000000. The bit values double with each index, so the hex value always
          // equals 1 shifted left by the branch number.
          mask0 = mask0 and 0x1000000.inv()
        }
        25 -> {
          fantasy_permissions = mapOfFantasyRoleArrayOfStringAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("fantasy_permissions", "fantasy_permissions", reader)
          // Index 25 is the highest bit used. Clearing it is the last step that can bring mask0
          // down to 0xfc000000.
          mask0 = mask0 and 0x2000000.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Consumes the whole value of an unknown key, including any nested object or array, so
          // the loop resumes at the next name.
          reader.skipValue()
        }
      }
    }
    // After this, mask0 equals 0xfc000000 only if all 26 low bits were cleared. For example, an
    // object missing only share_url leaves bit 15 set, gives 0xfc008000, and takes the else
    // branch.
    reader.endObject()
    // All 26 properties were read, so the primary constructor can be called directly.
    if (mask0 == 0xfc000000.toInt()) {
      // Every bit is cleared here, so every local was assigned a non-null value from a delegate.
      // The !! operators and casts therefore only narrow the types.
      return ConfigModel(
        acronym_max_length = acronym_max_length!!,
        description_max_length = description_max_length!!,
        name_max_length = name_max_length!!,
        short_name_max_length = short_name_max_length!!,
        rules_max_length = rules_max_length!!,
        link_code_max_length = link_code_max_length!!,
        news_title_max_length = news_title_max_length!!,
        news_desc_max_length = news_desc_max_length!!,
        news_text_max_length = news_text_max_length!!,
        entities_limit = entities_limit!!,
        entities_limits = entities_limits as Map<String, Int>,
        trashed_expiration_in_days = trashed_expiration_in_days!!,
        email_resent_verification_wait_in_millis = email_resent_verification_wait_in_millis!!,
        institutional_url = institutional_url as String,
        institutional_routes = institutional_routes as Map<String, String>,
        share_url = share_url as String,
        static_url = static_url as String,
        ip_api_url = ip_api_url as String,
        stripe_portal_url = stripe_portal_url as String,
        ad_server = ad_server as ConfigAdServer,
        app_update = app_update as ConfigAppUpdate,
        server_maintenance = server_maintenance as ConfigServerMaintenance,
        permissions_threshold = permissions_threshold as Map<String, ConfigPermissionThreshold>,
        user_permissions = user_permissions as Map<String, Int>,
        challenge_permissions = challenge_permissions as Map<ChallengeRole, Array<String>>,
        fantasy_permissions = fantasy_permissions as Map<FantasyRole, Array<String>>
      )
    } else {
      // Some properties are missing: the synthetic defaults constructor fills them in from the mask.
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<ConfigModel> = this.constructorRef ?:
          ConfigModel::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
              Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
              Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
              Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
              Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
              Int::class.javaPrimitiveType, Map::class.java, Int::class.javaPrimitiveType,
              Long::class.javaPrimitiveType, String::class.java, Map::class.java,
              String::class.java, String::class.java, String::class.java, String::class.java,
              ConfigAdServer::class.java, ConfigAppUpdate::class.java, ConfigServerMaintenance::class.java,
              Map::class.java, Map::class.java, Map::class.java, Map::class.java,
              Int::class.javaPrimitiveType,  Util.DEFAULT_CONSTRUCTOR_MARKER).also {
            // The constructor's parameters are the 26 properties in declaration order, then one
            // int mask and the marker type. Storing it here means later reads with missing keys
            // skip the lookup.
            this.constructorRef = it }
      // The arguments must follow the exact order of the parameter types above. mask0 tells the
      // constructor which positions to replace with defaults, and the final null fills the marker
      // parameter.
      return localConstructor.newInstance(
        acronym_max_length,
        description_max_length,
        name_max_length,
        short_name_max_length,
        rules_max_length,
        link_code_max_length,
        news_title_max_length,
        news_desc_max_length,
        news_text_max_length,
        entities_limit,
        entities_limits,
        trashed_expiration_in_days,
        email_resent_verification_wait_in_millis,
        institutional_url,
        institutional_routes,
        share_url,
        static_url,
        ip_api_url,
        stripe_portal_url,
        ad_server,
        app_update,
        server_maintenance,
        permissions_threshold,
        user_permissions,
        challenge_permissions,
        fantasy_permissions,
        mask0,
        null
      )
    }
  }

  /**
   * Writes every property on each call, including those that fromJson could have defaulted, so a
   * round trip gives back an object with every key present.
   */
  override fun toJson(writer: JsonWriter, value_: ConfigModel?) {
    if (value_ == null) {
      // A null value throws, so a nullable ConfigModel has to be wrapped with nullSafe() before it
      // reaches this adapter.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // The keys are written in the same order as the options list, but fromJson does not depend on
    // that order when reading.
    writer.beginObject()
    writer.name("acronym_max_length")
    intAdapter.toJson(writer, value_.acronym_max_length)
    writer.name("description_max_length")
    intAdapter.toJson(writer, value_.description_max_length)
    writer.name("name_max_length")
    intAdapter.toJson(writer, value_.name_max_length)
    writer.name("short_name_max_length")
    intAdapter.toJson(writer, value_.short_name_max_length)
    writer.name("rules_max_length")
    intAdapter.toJson(writer, value_.rules_max_length)
    writer.name("link_code_max_length")
    intAdapter.toJson(writer, value_.link_code_max_length)
    writer.name("news_title_max_length")
    intAdapter.toJson(writer, value_.news_title_max_length)
    writer.name("news_desc_max_length")
    intAdapter.toJson(writer, value_.news_desc_max_length)
    writer.name("news_text_max_length")
    intAdapter.toJson(writer, value_.news_text_max_length)
    writer.name("entities_limit")
    intAdapter.toJson(writer, value_.entities_limit)
    writer.name("entities_limits")
    // Written through the same shared map adapter that also writes user_permissions further down.
    mapOfStringIntAdapter.toJson(writer, value_.entities_limits)
    writer.name("trashed_expiration_in_days")
    intAdapter.toJson(writer, value_.trashed_expiration_in_days)
    writer.name("email_resent_verification_wait_in_millis")
    longAdapter.toJson(writer, value_.email_resent_verification_wait_in_millis)
    writer.name("institutional_url")
    stringAdapter.toJson(writer, value_.institutional_url)
    writer.name("institutional_routes")
    mapOfStringStringAdapter.toJson(writer, value_.institutional_routes)
    writer.name("share_url")
    stringAdapter.toJson(writer, value_.share_url)
    writer.name("static_url")
    stringAdapter.toJson(writer, value_.static_url)
    writer.name("ip_api_url")
    stringAdapter.toJson(writer, value_.ip_api_url)
    writer.name("stripe_portal_url")
    stringAdapter.toJson(writer, value_.stripe_portal_url)
    writer.name("ad_server")
    // Each nested object is written by its own delegate adapter, which produces the object's
    // braces and contents under this name.
    configAdServerAdapter.toJson(writer, value_.ad_server)
    writer.name("app_update")
    configAppUpdateAdapter.toJson(writer, value_.app_update)
    writer.name("server_maintenance")
    configServerMaintenanceAdapter.toJson(writer, value_.server_maintenance)
    writer.name("permissions_threshold")
    mapOfStringConfigPermissionThresholdAdapter.toJson(writer, value_.permissions_threshold)
    writer.name("user_permissions")
    mapOfStringIntAdapter.toJson(writer, value_.user_permissions)
    writer.name("challenge_permissions")
    // The enum-keyed maps go back through the same delegates that read them, so the key strings
    // written match what fromJson accepts.
    mapOfChallengeRoleArrayOfStringAdapter.toJson(writer, value_.challenge_permissions)
    writer.name("fantasy_permissions")
    mapOfFantasyRoleArrayOfStringAdapter.toJson(writer, value_.fantasy_permissions)
    // Closes the object that beginObject opened. A delegate that throws partway through leaves the
    // writer inside an unfinished object.
    writer.endObject()
  }
}
