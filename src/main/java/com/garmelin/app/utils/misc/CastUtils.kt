/*
 * Converts untyped values and org.json trees into typed Kotlin collections and into objects mapped
 * by Moshi. JSONObject.asMap and JSONArray.asList walk the tree recursively, turning nested
 * objects into HashMaps, nested arrays into ArrayLists and JSONObject.NULL into null. The
 * asListOfType and asMapOfTypes checks then test each element against reified types. asObject,
 * asObjectArray, asObjectMap and asJson each build a new Moshi instance with CustomListAdapter and
 * pass through the JSON string, reporting JsonDataException to CrashlyticsUtils and returning
 * null.
 */
package com.garmelin.app.utils.misc

import com.garmelin.app.utils.firebase.CrashlyticsUtils
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import kotlin.math.pow
import kotlin.math.roundToInt

/**
 * Scales by 10^digits, rounds to the nearest Int and scales back, e.g. 3.14159f.roundTo(2) gives
 * 314.159, rounded to 314, then 3.14.
 */
fun Float.roundTo(digits: Int): Float {
    val multiplier = 10.0f.pow(digits)
    return (this * multiplier).roundToInt() / multiplier
}

inline fun <reified A, reified B> Any.asMapOfTypes(): Map<A, B>? {
    if (this !is Map<*, *>) return null
    // An empty map has nothing to check, so it is cast to whatever types are requested.
    if (this.isEmpty()) return this as Map<A, B>
    for (entry in this.entries) {
        // Testing against B? lets null values through whatever B is, and one mismatched key or
        // value rejects the whole map.
        if (entry.key !is A || entry.value !is B?) return null
    }
    return this as Map<A, B>
}

inline fun <reified A, reified B> Map<*, *>.asMapOfTypes(): Map<A, B>? {
    if (this.isEmpty()) return this as Map<A, B>
    for (entry in this.entries) {
        if (entry.key !is A || entry.value !is B?) return null
    }
    return this as Map<A, B>
}

inline fun <reified A, reified B> Pair<*, *>.asPairOf(): Pair<A, B>? {
    // A null component passes only when the requested type is nullable.
    if (this.first is A && this.second is B) {
        return Pair(this.first as A, this.second as B)
    }
    return null
}

inline fun <reified T> List<*>.asListOfType(): List<T>? {
    // If every element already matches, the list itself is returned by an unchecked cast; an empty
    // list always passes.
    if (all { it is T })
        return this as? List<T>
    // Elements of another type are converted only when a String or Float list is requested
    if (T::class == String::class) {
        // Null elements become the string "null".
        return this.map { it.toString() } as List<T>
    }
    if (T::class == Float::class) {
        try {
            // Each element is parsed from its string form, e.g. [1, "2.5"] gives [1.0, 2.5]; one
            // element that fails to parse, such as null, makes the call return null.
            return this.map { it.toString().toFloat() } as List<T>
        } catch (ignored: NumberFormatException) {
        }
    }
    return null
}

/**
 * Nested arrays and objects are converted to lists and maps before the element check.
 */
inline fun <reified T> JSONArray.asListOfType(): List<T>? = asList().asListOfType<T>()

/*
 * Plain-call forms of the extensions above, as some callers write them; @JvmName keeps their JVM
 * names apart from the extensions'.
 */
@JvmName("asListOfTypeOf")
inline fun <reified T> asListOfType(array: JSONArray): List<T>? = array.asListOfType<T>()

@JvmName("asListOf")
fun asList(array: JSONArray): List<Any?> = array.asList()

@JvmName("asMapOf")
fun asMap(obj: JSONObject): Map<String, Any?> = obj.asMap()

@JvmName("roundValueTo")
fun roundTo(value: Float, digits: Int): Float = value.roundTo(digits)

fun JSONObject.asMap(): Map<String, Any?> {
    val map = HashMap<String, Any?>()
    // A receiver equal to JSONObject.NULL yields an empty map.
    return if (this != JSONObject.NULL) toMap() else map
}

private fun JSONObject.toMap(): Map<String, Any?> {
    val map = HashMap<String, Any?>()
    keys().forEach { key ->
        var value = get(key)
        if (value is JSONArray) value = value.asList()
        else if (value is JSONObject) value = value.toMap()
        // The check runs after nested conversion, so NULL at any depth reaches callers as a real
        // null.
        if (value == JSONObject.NULL) value = null
        map[key] = value
    }
    return map
}

fun JSONArray.asList(): List<Any?> {
    val list = ArrayList<Any?>()
    for (i in 0 until length()) {
        var value = get(i)
        if (value is JSONArray) value = value.asList()
        else if (value is JSONObject) value = value.toMap()
        if (value == JSONObject.NULL) value = null
        list.add(value)
    }
    return list
}

inline fun <reified T> JSONObject.asObject(): T? {
    return try {
        val moshi: Moshi = Moshi.Builder()
            .add(CustomListAdapter())
            .build()
        // The object is serialized to text and read back by Moshi; only JsonDataException is
        // caught, and other exceptions reach the caller.
        moshi.adapter(T::class.java).fromJson(this.toString())
    } catch (e: JsonDataException) {
        // Only this helper also prints the exception through Utils.printLine.
        Utils.printLine(e)
        CrashlyticsUtils.logException(e)
        null
    }
}

inline fun <reified T> JSONArray.asObjectArray(): T? {
    return try {
        val moshi: Moshi = Moshi.Builder()
            .add(CustomListAdapter())
            .build()
        moshi.adapter(T::class.java).fromJson(this.toString())
    } catch (e: JsonDataException) {
        CrashlyticsUtils.logException(e)
        null
    }
}

inline fun <reified A, reified B> JSONObject.asObjectMap(): Map<A, B>? {
    return try {
        val adapters: Moshi = Moshi.Builder()
            .add(CustomListAdapter())
            .build()
        // A and B are given as raw classes, so any generic arguments of their own are not part of
        // the map type.
        val type = Types.newParameterizedType(Map::class.java, A::class.java, B::class.java)
        adapters.adapter<Map<A, B>>(type).fromJson(this.toString())
    } catch (e: JsonDataException) {
        CrashlyticsUtils.logException(e)
        null
    }
}

inline fun <reified T> T.asJson(serializeNulls: Boolean = false): JSONObject? {
    return try {
        val moshi: Moshi = Moshi.Builder()
            .add(CustomListAdapter())
            .build()
        val adapter = if (serializeNulls) moshi.adapter(T::class.java).serializeNulls()
        else moshi.adapter(T::class.java)
        // The text must be a JSON object; an array or primitive throws JSONException, which is
        // logged and gives null.
        JSONObject(adapter.toJson(this))
    } catch (e: JsonDataException) {
        CrashlyticsUtils.logException(e)
        null
    } catch (e: JSONException) {
        CrashlyticsUtils.logException(e)
        null
    }
}
