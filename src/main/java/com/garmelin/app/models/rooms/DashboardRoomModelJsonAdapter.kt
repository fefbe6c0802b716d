/*
 * Converts DashboardRoomModel to and from a JSON object with Moshi, one key per constructor
 * property. The constructor gets one delegate adapter per distinct value type from the supplied
 * Moshi instance. fromJson matches each key against a fixed name table, keeps the decoded value in
 * a local, and builds the model once the object closes. toJson writes the same 28 keys in the same
 * order. Delegates are shared between properties of the same type, so their order and indices in
 * the name table must stay in step with the branches in fromJson.
 */
package com.garmelin.app.models.rooms

import com.garmelin.app.models.ChallengeStatus
import com.garmelin.app.models.ChampionBaseModel
import com.garmelin.app.models.LocationBaseModel
import com.garmelin.app.models.MatchResultSettingsModel
import com.garmelin.app.models.NewsBaseModel
import com.garmelin.app.models.TimeSettingsModel
import com.garmelin.app.models.TransferBaseModel
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * Holds no per-call state, so one instance can serve any number of reads and writes once the Moshi
 * lookups in the field initialisers have finished.
 */
class DashboardRoomModelJsonAdapter(
  moshi: Moshi
) : JsonAdapter<DashboardRoomModel>() {
  /**
   * The position of each name is the index selectName returns, and fromJson branches on those
   * indices. For example "followersCount" sits at index 7 and "timestamp" at index 27. Inserting
   * or reordering a name shifts every later branch, so any change here must be matched in the when
   * block.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("img", "description", "rules",
      "status", "startDate", "endDate", "isFollower", "followersCount", "creationDate",
      "lastUpdate", "hasFantasy", "competitors", "players", "champions", "locations", "liveMatches",
      "liveGrids", "latestMatches", "latestGrids", "upcomingMatches", "upcomingGrids",
      "latestTransfers", "latestNews", "tips", "drawLabel", "matchResultSettings", "timeSettings",
      "timestamp")

  /**
   * Shared by img, description, rules and drawLabel; the last argument only names the property in
   * Moshi's lookup error messages and does not restrict the adapter to that key.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "img")

  /**
   * Declared non-nullable, so a JSON null for "status" is rejected in fromJson instead of being
   * stored.
   */
  private val challengeStatusAdapter: JsonAdapter<ChallengeStatus> =
      moshi.adapter(ChallengeStatus::class.java, emptySet(), "status")

  /**
   * Boxed Long type, so startDate, endDate and creationDate can decode to and encode from null.
   */
  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "startDate")

  /**
   * Primitive boolean delegate shared by isFollower and hasFantasy; both are required.
   */
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "isFollower")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "followersCount")

  /**
   * Primitive long delegate shared by lastUpdate and timestamp, unlike the boxed adapter used by
   * the optional date fields.
   */
  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "lastUpdate")

  /**
   * Map delegates are looked up with Types.newParameterizedType so Moshi can decode each entry
   * value with the CompetitorModel adapter; the keys stay plain JSON object names.
   */
  private val mutableMapOfStringCompetitorModelAdapter:
      JsonAdapter<MutableMap<String, ChampionBaseModel.CompetitorModel>> =
      moshi.adapter(Types.newParameterizedType(MutableMap::class.java, String::class.java,
      ChampionBaseModel.CompetitorModel::class.java), emptySet(), "competitors")

  private val mutableMapOfStringPlayerModelAdapter:
      JsonAdapter<MutableMap<String, ChampionBaseModel.PlayerModel>> =
      moshi.adapter(Types.newParameterizedType(MutableMap::class.java, String::class.java,
      ChampionBaseModel.PlayerModel::class.java), emptySet(), "players")

  private val mutableMapOfStringChampionBaseModelAdapter:
      JsonAdapter<MutableMap<String, ChampionBaseModel>> =
      moshi.adapter(Types.newParameterizedType(MutableMap::class.java, String::class.java,
      ChampionBaseModel::class.java), emptySet(), "champions")

  private val mutableMapOfStringLocationBaseModelAdapter:
      JsonAdapter<MutableMap<String, LocationBaseModel>> =
      moshi.adapter(Types.newParameterizedType(MutableMap::class.java, String::class.java,
      LocationBaseModel::class.java), emptySet(), "locations")

  /**
   * One array adapter decodes liveMatches, latestMatches and upcomingMatches; the grid adapter
   * below is shared the same way by the three grid keys.
   */
  private val arrayOfMatchModelAdapter: JsonAdapter<Array<DashboardRoomModel.MatchModel>> =
      moshi.adapter(Types.arrayOf(DashboardRoomModel.MatchModel::class.java), emptySet(),
      "liveMatches")

  private val arrayOfGridModelAdapter: JsonAdapter<Array<DashboardRoomModel.GridModel>> =
      moshi.adapter(Types.arrayOf(DashboardRoomModel.GridModel::class.java), emptySet(),
      "liveGrids")

  /**
   * Typed as nullable so latestTransfers, and latestNews below, can be absent or null without
   * failing the read.
   */
  private val nullableArrayOfTransferBaseModelAdapter: JsonAdapter<Array<TransferBaseModel>?> =
      moshi.adapter(Types.arrayOf(TransferBaseModel::class.java), emptySet(), "latestTransfers")

  private val nullableArrayOfNewsBaseModelAdapter: JsonAdapter<Array<NewsBaseModel>?> =
      moshi.adapter(Types.arrayOf(NewsBaseModel::class.java), emptySet(), "latestNews")

  /**
   * Looked up with MutableMap as the raw type yet stored as a read-only nullable Map; the tips
   * property accepts either.
   */
  private val nullableMapOfStringNullableChallengeTipModelAdapter:
      JsonAdapter<Map<String, DashboardRoomModel.ChallengeTipModel>?> =
      moshi.adapter(Types.newParameterizedType(MutableMap::class.java, String::class.java,
      DashboardRoomModel.ChallengeTipModel::class.java), emptySet(), "tips")

  /**
   * Built from Map rather than MutableMap; matchResultSettings is optional like tips.
   */
  private
      val nullableMapOfStringMatchResultSettingsModelAdapter:
      JsonAdapter<Map<String, MatchResultSettingsModel>?>
      =
      moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
      MatchResultSettingsModel::class.java), emptySet(), "matchResultSettings")

  /**
   * Non-null delegate: a null or missing "timeSettings" fails the whole read.
   */
  private val timeSettingsModelAdapter: JsonAdapter<TimeSettingsModel> =
      moshi.adapter(TimeSettingsModel::class.java, emptySet(), "timeSettings")

  /**
   * Only a label for logs and debugging output; it plays no part in reading or writing.
   */
  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("DashboardRoomModel").append(')') }

  /**
   * Reads one JSON object and returns a model, or throws a JsonDataException when a required key
   * is null or missing. Every property starts as a null local, and null means "not seen yet" until
   * the object closes.
   */
  override fun fromJson(reader: JsonReader): DashboardRoomModel {
    reader.beginObject()
    var img: String? = null
    var description: String? = null
    var rules: String? = null
    var status: ChallengeStatus? = null
    var startDate: Long? = null
    var endDate: Long? = null
    var isFollower: Boolean? = null
    var followersCount: Int? = null
    var creationDate: Long? = null
    var lastUpdate: Long? = null
    var hasFantasy: Boolean? = null
    var competitors: MutableMap<String, ChampionBaseModel.CompetitorModel>? = null
    var players: MutableMap<String, ChampionBaseModel.PlayerModel>? = null
    var champions: MutableMap<String, ChampionBaseModel>? = null
    var locations: MutableMap<String, LocationBaseModel>? = null
    var liveMatches: Array<DashboardRoomModel.MatchModel>? = null
    var liveGrids: Array<DashboardRoomModel.GridModel>? = null
    var latestMatches: Array<DashboardRoomModel.MatchModel>? = null
    var latestGrids: Array<DashboardRoomModel.GridModel>? = null
    var upcomingMatches: Array<DashboardRoomModel.MatchModel>? = null
    var upcomingGrids: Array<DashboardRoomModel.GridModel>? = null
    var latestTransfers: Array<TransferBaseModel>? = null
    var latestNews: Array<NewsBaseModel>? = null
    var tips: Map<String, DashboardRoomModel.ChallengeTipModel>? = null
    var drawLabel: String? = null
    var matchResultSettings: Map<String, MatchResultSettingsModel>? = null
    var timeSettings: TimeSettingsModel? = null
    var timestamp: Long? = null
    // Keys may come in any order. A repeated key overwrites the earlier value because each branch
    // simply reassigns its local.
    while (reader.hasNext()) {
      // selectName returns the key's index in options, or -1 for an unknown name, which the last
      // branch handles.
      when (reader.selectName(options)) {
        0 -> img = nullableStringAdapter.fromJson(reader)
        1 -> description = nullableStringAdapter.fromJson(reader)
        2 -> rules = nullableStringAdapter.fromJson(reader)
        // A JSON null for a required key stops decoding at once, before later keys are read. The
        // exception names the property and the reader's current path.
        3 -> status = challengeStatusAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("status", "status", reader)
        // Optional keys keep a decoded null, which is indistinguishable afterwards from the key
        // being absent.
        4 -> startDate = nullableLongAdapter.fromJson(reader)
        5 -> endDate = nullableLongAdapter.fromJson(reader)
        6 -> isFollower = booleanAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("isFollower", "isFollower", reader)
        7 -> followersCount = intAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("followersCount", "followersCount", reader)
        8 -> creationDate = nullableLongAdapter.fromJson(reader)
        9 -> lastUpdate = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("lastUpdate",
            "lastUpdate", reader)
        10 -> hasFantasy = booleanAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("hasFantasy", "hasFantasy", reader)
        // An empty JSON object is accepted here and yields an empty map; only null is rejected.
        11 -> competitors = mutableMapOfStringCompetitorModelAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("competitors", "competitors", reader)
        12 -> players = mutableMapOfStringPlayerModelAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("players", "players", reader)
        13 -> champions = mutableMapOfStringChampionBaseModelAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("champions", "champions", reader)
        14 -> locations = mutableMapOfStringLocationBaseModelAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("locations", "locations", reader)
        // An empty JSON array yields an empty array and passes the null check.
        15 -> liveMatches = arrayOfMatchModelAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("liveMatches", "liveMatches", reader)
        16 -> liveGrids = arrayOfGridModelAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("liveGrids", "liveGrids", reader)
        17 -> latestMatches = arrayOfMatchModelAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("latestMatches", "latestMatches", reader)
        18 -> latestGrids = arrayOfGridModelAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("latestGrids", "latestGrids", reader)
        19 -> upcomingMatches = arrayOfMatchModelAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("upcomingMatches", "upcomingMatches", reader)
        20 -> upcomingGrids = arrayOfGridModelAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("upcomingGrids", "upcomingGrids", reader)
        // No null check: a null or missing latestTransfers reaches the model as null.
        21 -> latestTransfers = nullableArrayOfTransferBaseModelAdapter.fromJson(reader)
        22 -> latestNews = nullableArrayOfNewsBaseModelAdapter.fromJson(reader)
        23 -> tips = nullableMapOfStringNullableChallengeTipModelAdapter.fromJson(reader)
        24 -> drawLabel = nullableStringAdapter.fromJson(reader)
        // Optional like the other nullable fields, so both a null and an absent key leave the
        // local null.
        25 -> matchResultSettings =
            nullableMapOfStringMatchResultSettingsModelAdapter.fromJson(reader)
        26 -> timeSettings = timeSettingsModelAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("timeSettings", "timeSettings", reader)
        27 -> timestamp = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("timestamp",
            "timestamp", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Both the name and its whole value, including any nested object or array, must be
          // consumed, or the next hasNext and selectName calls would be misaligned.
          reader.skipValue()
        }
      }
    }
    // Consumes the closing brace so the reader is positioned after this object for the caller, for
    // example inside an enclosing array.
    reader.endObject()
    // Required properties still null here were never present in the input. The checks run in
    // argument order, so when several are missing only the first one listed, starting with status,
    // is reported. The 11 nullable properties pass their locals through unchanged.
    return DashboardRoomModel(
        img = img,
        description = description,
        rules = rules,
        status = status ?: throw Util.missingProperty("status", "status", reader),
        startDate = startDate,
        endDate = endDate,
        isFollower = isFollower ?: throw Util.missingProperty("isFollower", "isFollower", reader),
        followersCount = followersCount ?: throw Util.missingProperty("followersCount",
            "followersCount", reader),
        creationDate = creationDate,
        lastUpdate = lastUpdate ?: throw Util.missingProperty("lastUpdate", "lastUpdate", reader),
        hasFantasy = hasFantasy ?: throw Util.missingProperty("hasFantasy", "hasFantasy", reader),
        competitors = competitors ?: throw Util.missingProperty("competitors", "competitors",
            reader),
        players = players ?: throw Util.missingProperty("players", "players", reader),
        champions = champions ?: throw Util.missingProperty("champions", "champions", reader),
        locations = locations ?: throw Util.missingProperty("locations", "locations", reader),
        liveMatches = liveMatches ?: throw Util.missingProperty("liveMatches", "liveMatches",
            reader),
        liveGrids = liveGrids ?: throw Util.missingProperty("liveGrids", "liveGrids", reader),
        latestMatches = latestMatches ?: throw Util.missingProperty("latestMatches",
            "latestMatches", reader),
        latestGrids = latestGrids ?: throw Util.missingProperty("latestGrids", "latestGrids",
            reader),
        upcomingMatches = upcomingMatches ?: throw Util.missingProperty("upcomingMatches",
            "upcomingMatches", reader),
        upcomingGrids = upcomingGrids ?: throw Util.missingProperty("upcomingGrids",
            "upcomingGrids", reader),
        latestTransfers = latestTransfers,
        latestNews = latestNews,
        tips = tips,
        drawLabel = drawLabel,
        matchResultSettings = matchResultSettings,
        timeSettings = timeSettings ?: throw Util.missingProperty("timeSettings", "timeSettings",
            reader),
        timestamp = timestamp ?: throw Util.missingProperty("timestamp", "timestamp", reader)
    )
  }

  /**
   * Writes every one of the 28 keys in the same order as options, even nulls. Whether a null value
   * actually appears in the output depends on the writer's serializeNulls setting.
   */
  override fun toJson(writer: JsonWriter, value_: DashboardRoomModel?) {
    // Refuses a null model outright; nullSafe() wraps the adapter so that null is written as JSON
    // null instead.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Each name call must be followed by exactly one value write, which is why every delegate call
    // below sits right after its writer.name.
    writer.beginObject()
    writer.name("img")
    nullableStringAdapter.toJson(writer, value_.img)
    writer.name("description")
    nullableStringAdapter.toJson(writer, value_.description)
    writer.name("rules")
    nullableStringAdapter.toJson(writer, value_.rules)
    writer.name("status")
    challengeStatusAdapter.toJson(writer, value_.status)
    writer.name("startDate")
    nullableLongAdapter.toJson(writer, value_.startDate)
    writer.name("endDate")
    nullableLongAdapter.toJson(writer, value_.endDate)
    writer.name("isFollower")
    booleanAdapter.toJson(writer, value_.isFollower)
    writer.name("followersCount")
    intAdapter.toJson(writer, value_.followersCount)
    writer.name("creationDate")
    nullableLongAdapter.toJson(writer, value_.creationDate)
    writer.name("lastUpdate")
    longAdapter.toJson(writer, value_.lastUpdate)
    writer.name("hasFantasy")
    booleanAdapter.toJson(writer, value_.hasFantasy)
    writer.name("competitors")
    mutableMapOfStringCompetitorModelAdapter.toJson(writer, value_.competitors)
    writer.name("players")
    mutableMapOfStringPlayerModelAdapter.toJson(writer, value_.players)
    writer.name("champions")
    mutableMapOfStringChampionBaseModelAdapter.toJson(writer, value_.champions)
    writer.name("locations")
    mutableMapOfStringLocationBaseModelAdapter.toJson(writer, value_.locations)
    writer.name("liveMatches")
    arrayOfMatchModelAdapter.toJson(writer, value_.liveMatches)
    writer.name("liveGrids")
    arrayOfGridModelAdapter.toJson(writer, value_.liveGrids)
    writer.name("latestMatches")
    arrayOfMatchModelAdapter.toJson(writer, value_.latestMatches)
    writer.name("latestGrids")
    arrayOfGridModelAdapter.toJson(writer, value_.latestGrids)
    writer.name("upcomingMatches")
    arrayOfMatchModelAdapter.toJson(writer, value_.upcomingMatches)
    writer.name("upcomingGrids")
    arrayOfGridModelAdapter.toJson(writer, value_.upcomingGrids)
    writer.name("latestTransfers")
    nullableArrayOfTransferBaseModelAdapter.toJson(writer, value_.latestTransfers)
    writer.name("latestNews")
    nullableArrayOfNewsBaseModelAdapter.toJson(writer, value_.latestNews)
    writer.name("tips")
    nullableMapOfStringNullableChallengeTipModelAdapter.toJson(writer, value_.tips)
    writer.name("drawLabel")
    nullableStringAdapter.toJson(writer, value_.drawLabel)
    writer.name("matchResultSettings")
    nullableMapOfStringMatchResultSettingsModelAdapter.toJson(writer, value_.matchResultSettings)
    writer.name("timeSettings")
    timeSettingsModelAdapter.toJson(writer, value_.timeSettings)
    writer.name("timestamp")
    longAdapter.toJson(writer, value_.timestamp)
    writer.endObject()
  }
}
