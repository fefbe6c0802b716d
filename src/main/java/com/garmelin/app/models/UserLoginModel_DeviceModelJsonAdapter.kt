/*
 * Converts UserLoginModel.DeviceModel to and from a JSON object that holds eight required strings
 * and a nullable versionSDK. fromJson clears one bit of mask0 for each field it reads. When all
 * nine fields were present, it calls the constructor directly; otherwise it passes the collected
 * values and the mask to a cached reflected defaults constructor, which fills the unread
 * parameters with their declared defaults. toJson writes the nine fields in the same order as the
 * options list.
 */
package com.garmelin.app.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class UserLoginModel_DeviceModelJsonAdapter(moshi: Moshi) : JsonAdapter<UserLoginModel.DeviceModel>() {

    /**
     * selectName maps a matched key to its index in this list, and that index is both the when
     * branch taken and the bit position cleared for that field.
     */
    private val options = JsonReader.Options.of("board", "brand", "device",
            "display", "manufacturer", "model", "versionCodename", "versionRelease", "versionSDK")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "board")

    /**
     * Uses the boxed Int type so that a JSON null becomes a null versionSDK instead of failing.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "versionSDK")

    /**
     * Filled after the first reflective lookup; concurrent first calls may each store one, and
     * later calls reuse the stored constructor.
     */
    @Volatile
    private var constructorRef: Constructor<UserLoginModel.DeviceModel>? = null
    override fun toString(): String = "GeneratedJsonAdapter(UserLoginModel.DeviceModel)"

    override fun fromJson(reader: JsonReader): UserLoginModel.DeviceModel {
        var board: String? = null
        var brand: String? = null
        var device: String? = null
        var display: String? = null
        var manufacturer: String? = null
        var model: String? = null
        var versionCodename: String? = null
        var versionRelease: String? = null
        var versionSDK: Int? = null
        // Bit n stays set until field n of the options list is read, and each branch below clears
        // only its own bit, from 0x1 for board up to 0x100 for versionSDK.
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null is rejected here with a data exception; only an absent
                    // key is left for the constructor defaults to handle.
                    board = stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("board", "board", reader)

                    mask0 = mask0 and 0x1.inv()
                }
                1 -> {
                    brand = stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("brand", "brand", reader)

                    mask0 = mask0 and 0x2.inv()
                }
                2 -> {
                    device = stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("device", "device", reader)

                    mask0 = mask0 and 0x4.inv()
                }
                3 -> {
                    display = stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("display", "display", reader)

                    mask0 = mask0 and 0x8.inv()
                }
                4 -> {
                    manufacturer = stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("manufacturer", "manufacturer", reader)

                    mask0 = mask0 and 0x10.inv()
                }
                5 -> {
                    model = stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("model", "model", reader)

                    mask0 = mask0 and 0x20.inv()
                }
                6 -> {
                    versionCodename = stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("versionCodename", "versionCodename",
                                    reader)

                    mask0 = mask0 and 0x40.inv()
                }
                7 -> {
                    versionRelease = stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("versionRelease", "versionRelease",
                                    reader)

                    mask0 = mask0 and 0x80.inv()
                }
                8 -> {
                    versionSDK = nullableIntAdapter.fromJson(reader)

                    // This bit is cleared even when the value is null, so an explicit null
                    // replaces the default instead of being treated as absent.
                    mask0 = mask0 and 0x100.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Consumes the unknown key and its full value so that reading resumes at the
                    // next key.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // -512 is -1 with the nine low bits 0x1 through 0x100 cleared (-1 - 511), which means
        // every field was read, and each !! below is backed by a null check in its branch.
        return if (mask0 == -512) {
            UserLoginModel.DeviceModel(
                    board = board!!,
                    brand = brand!!,
                    device = device!!,
                    display = display!!,
                    manufacturer = manufacturer!!,
                    model = model!!,
                    versionCodename = versionCodename!!,
                    versionRelease = versionRelease!!,
                    versionSDK = versionSDK
            )
        } else {
            // The defaults constructor takes the nine fields, then mask0, then a marker passed as
            // null; each argument whose bit is still set gets its declared default. For example,
            // mask0 of -511, with only bit 0x1 left, gives board its default.
            @Suppress("UNCHECKED_CAST")
            val localConstructor = constructorRef ?:
                    UserLoginModel.DeviceModel::class.java.getDeclaredConstructor(String::class.java,
                            String::class.java, String::class.java, String::class.java,
                            String::class.java, String::class.java, String::class.java,
                            String::class.java, Int::class.javaObjectType, Int::class.javaPrimitiveType,
                            Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
            localConstructor.newInstance(
                    board,
                    brand,
                    device,
                    display,
                    manufacturer,
                    model,
                    versionCodename,
                    versionRelease,
                    versionSDK,
                    mask0,
                    null
            )
        }
    }

    /**
     * A null value throws. A null versionSDK is still passed to its adapter, and whether it
     * appears as JSON null depends on the writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value_: UserLoginModel.DeviceModel?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("board")
        stringAdapter.toJson(writer, value_.board)

        writer.name("brand")
        stringAdapter.toJson(writer, value_.brand)

        writer.name("device")
        stringAdapter.toJson(writer, value_.device)

        writer.name("display")
        stringAdapter.toJson(writer, value_.display)

        writer.name("manufacturer")
        stringAdapter.toJson(writer, value_.manufacturer)

        writer.name("model")
        stringAdapter.toJson(writer, value_.model)

        writer.name("versionCodename")
        stringAdapter.toJson(writer, value_.versionCodename)

        writer.name("versionRelease")
        stringAdapter.toJson(writer, value_.versionRelease)

        writer.name("versionSDK")
        nullableIntAdapter.toJson(writer, value_.versionSDK)

        writer.endObject()
    }
}
