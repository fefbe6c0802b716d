/*
 * Converts UserLoginModel to and from a JSON object with Moshi, handing each field to a per-type
 * adapter that is built once from the Moshi instance given to the constructor. fromJson reads keys
 * in any order into local variables and uses bit masks to track whether app, device and ip
 * appeared. It then builds the object with a direct constructor call, or, when app or device is
 * missing, through a cached reflected defaults constructor. toJson writes all eight fields in a
 * fixed order.
 */
package com.garmelin.app.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class UserLoginModelJsonAdapter(moshi: Moshi) : JsonAdapter<UserLoginModel>() {

    /**
     * Key order matters: selectName returns the position of a matched key in this list, which the
     * when branches in fromJson use as field numbers, or -1 for any other key.
     */
    private val options = JsonReader.Options.of("appVersionCode", "isAnonymous", "linkWith",
            "registrationToken", "location", "app", "device", "ip")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "appVersionCode")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "isAnonymous")

    /**
     * Shared by linkWith, registrationToken and ip, so a JSON null for any of them is accepted and
     * stays null.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "linkWith")

    private val nullableLocationModelAdapter: JsonAdapter<UserLoginModel.LocationModel?> = moshi.adapter(UserLoginModel.LocationModel::class.java, emptySet(), "location")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "app")

    private val deviceModelAdapter: JsonAdapter<UserLoginModel.DeviceModel> = moshi.adapter(UserLoginModel.DeviceModel::class.java, emptySet(), "device")

    /**
     * The reflective lookup of the defaults constructor is stored here after its first use;
     * concurrent first calls may each perform the lookup, and later calls reuse the stored result.
     */
    @Volatile
    private var constructorRef: Constructor<UserLoginModel>? = null
    override fun toString(): String = "GeneratedJsonAdapter(UserLoginModel)"

    override fun fromJson(reader: JsonReader): UserLoginModel {
        var appVersionCode: Int? = null
        var isAnonymous: Boolean? = null
        var linkWith: String? = null
        var registrationToken: String? = null
        var location: UserLoginModel.LocationModel? = null
        var app: String? = null
        var device: UserLoginModel.DeviceModel? = null
        var ip: String? = null
        // Every bit starts set, and clearing a bit records that the matching constructor parameter
        // was read: app clears 0x20 and device clears 0x40, matching parameter positions 5 and 6.
        var mask0 = -1
        // Used only as a flag that becomes 0 once the ip key is seen, even when its value is null,
        // because ip is assigned after construction rather than passed in.
        var mask1 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // Non-null fields reject an explicit JSON null here with a data exception that
                    // names the field; a missing key is caught later, when the object is built.
                    appVersionCode = intAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("appVersionCode", "appVersionCode", reader)
                }
                1 -> {
                    isAnonymous = booleanAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("isAnonymous", "isAnonymous", reader)
                }
                2 -> {
                    linkWith = nullableStringAdapter.fromJson(reader)

                }
                3 -> {
                    registrationToken = nullableStringAdapter.fromJson(reader)
                }
                4 -> {
                    location = nullableLocationModelAdapter.fromJson(reader)
                }
                5 -> {
                    app = stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("app", "app", reader)

                    mask0 = mask0 and 0x20.inv()
                }
                6 -> {
                    device = deviceModelAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("device", "device", reader)

                    mask0 = mask0 and 0x40.inv()
                }
                7 -> {
                    ip = nullableStringAdapter.fromJson(reader)

                    mask1 = 0
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Both the name and its whole value, including any nested object or array, are
                    // consumed so the loop stays aligned on the next key.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // -97 is -1 with bits 0x20 and 0x40 cleared (-1 - 32 - 64), which means both app and
        // device were read non-null, so the !! assertions below cannot fail.
        return if (mask0 == -97) {
            UserLoginModel(
                    appVersionCode = appVersionCode
                            ?: throw Util.missingProperty("appVersionCode", "appVersionCode", reader),
                    isAnonymous = isAnonymous
                            ?: throw Util.missingProperty("isAnonymous", "isAnonymous", reader),
                    linkWith = linkWith,
                    registrationToken = registrationToken,
                    location = location,
                    app = app!!,
                    device = device!!
            ).apply {
                // When the ip key was absent, ip is left untouched and keeps the value the class
                // gives it.
                if (mask1 == 0) {
                    this.ip = ip
                }
            }
        } else {
            // Reached when app or device is missing. The defaults constructor takes the seven
            // model parameters, then mask0, then a marker passed as null, and fills each parameter
            // whose mask bit is still set with its declared default.
            @Suppress("UNCHECKED_CAST")
            val localConstructor = constructorRef ?:
                    UserLoginModel::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
                            Boolean::class.javaPrimitiveType, String::class.java, String::class.java, UserLoginModel.LocationModel::class.java, String::class.java, UserLoginModel.DeviceModel::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                            .also { constructorRef = it }
            // appVersionCode and isAnonymous have no mask bit, so if either is absent, a
            // missing-property exception is thrown here before the call.
            localConstructor.newInstance(
                    appVersionCode ?: throw Util.missingProperty("appVersionCode", "appVersionCode", reader),
                    isAnonymous ?: throw Util.missingProperty("isAnonymous", "isAnonymous", reader),
                    linkWith,
                    registrationToken,
                    location,
                    app,
                    device,
                    mask0,
                    null
            ).apply {
                if (mask1 == 0) {
                    this.ip = ip
                }
            }
        }
    }

    /**
     * A null value throws instead of writing JSON null; nullable fields still go through their
     * adapters, and whether their nulls appear in the output depends on the writer's
     * serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value_: UserLoginModel?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("appVersionCode")
        intAdapter.toJson(writer, value_.appVersionCode)

        writer.name("isAnonymous")
        booleanAdapter.toJson(writer, value_.isAnonymous)

        writer.name("linkWith")
        nullableStringAdapter.toJson(writer, value_.linkWith)

        writer.name("registrationToken")
        nullableStringAdapter.toJson(writer, value_.registrationToken)

        writer.name("location")
        nullableLocationModelAdapter.toJson(writer, value_.location)

        writer.name("app")
        stringAdapter.toJson(writer, value_.app)

        writer.name("device")
        deviceModelAdapter.toJson(writer, value_.device)

        writer.name("ip")
        nullableStringAdapter.toJson(writer, value_.ip)

        writer.endObject()
    }
}
