/*
 * Stateless helpers on a singleton object that the rest of the app calls directly with a Context
 * or Activity. They open SharedPreferences files named from the package name, list and order
 * locales, resolve string resources by name with optional arguments, format numbers and convert dp
 * to pixels. updateObjectFields patches an object by turning it into JSON with Moshi, merging a
 * field map into it with updateMapByKeys, and parsing the result back. Failures are logged through
 * CrashlyticsUtils and end in a fallback value or null instead of an exception.
 */
package com.garmelin.app.utils.misc

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils
import android.util.TypedValue
import androidx.core.os.LocaleListCompat
import com.garmelin.app.utils.firebase.CrashlyticsUtils
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import org.json.JSONException
import org.json.JSONObject
import java.util.LinkedHashMap
import java.util.Locale

object Utils {

    fun getGeneralPreferencesFile(
        context: Context, mode: Int = Context.MODE_PRIVATE
    ): SharedPreferences {
        // The name is the package name with the suffix appended and no separator, e.g.
        // "com.garmelin.apppreference_file_general".
        return context.getSharedPreferences(
            "${context.packageName}" + "preference_file_general", mode
        )
    }

    fun getCustomPreferencesFile(
        context: Context, name: String, mode: Int = Context.MODE_PRIVATE
    ): SharedPreferences {
        // The name is appended to the package name with no separator, so name "x" opens the file
        // packageName + "x".
        return context.getSharedPreferences(context.packageName + name, mode)
    }

    fun getActivityPreferencesFile(
        activity: Activity, mode: Int = Context.MODE_PRIVATE
    ): SharedPreferences {
        // Activity.getPreferences opens a file private to that activity, so other activities don't
        // see these values.
        return activity.getPreferences(mode)
    }

    fun getLocalesMap(): Map<Locale, String> {
        // The map is rebuilt from pairs sorted by capitalized display name, and toMap keeps that
        // insertion order for callers that iterate it.
        return Locale.getAvailableLocales().associateTo(LinkedHashMap()) { Pair(it, it.displayName.capitalize()) }
            .toList().sortedBy { (_, value) -> value }.toMap()
    }

    val preferredLocaleList: List<Locale> get() {
        val listCompat = LocaleListCompat.getDefault()
        val locales = arrayListOf<Locale>()
        for (i in 0 until LocaleListCompat.getDefault().size()) {
            // Null entries from the compat list are skipped, so the result can be shorter than
            // size().
            listCompat.get(i)?.let { locales.add(it) }
        }
        return locales
    }

    /**
     * Looks up key as a string resource name. Each param that is itself a resource name is
     * replaced by that resource's text, otherwise it is passed as given. E.g. params ["app_name",
     * "Bob"] formats the key's string with the app name text and "Bob".
     */
    fun getStringWithParams(context: Context, key: String?, params: List<String>?, fallback: String? = null): String {
        if (key != null) {
            val id = context.resources.getIdentifier(key, "string", context.packageName)

            if (id != 0) {
                var result: String? = null

                if (params != null) {
                    val list = arrayListOf<String>()
                    for (param in params) {
                        var r = param
                        val idx = context.resources.getIdentifier(r, "string", context.packageName)
                        if (idx != 0) {
                            try {
                                r = context.getString(idx)
                            } catch (ignored: Exception) {
                            }
                        }
                        list.add(r)
                    }

                    result = context.getString(id, *list.toTypedArray())
                }

                // result is still null only when params was null, so the plain string is used
                // unformatted.
                if (result == null) {
                    result = context.getString(id)
                }

                return result
            } else {
                // A missing resource is logged but not thrown, and control falls through to the
                // fallback chain.
                CrashlyticsUtils.logException(Exception("String resource not found: $key"))
            }
        }

        // Falls back to fallback, then the raw key, then an empty string.
        return fallback ?: key ?: ""
    }

    fun getPlurals(c: Context, res: Int, zeroRes: Int, count: Int): String {
        return if (count == 0) {
            c.getString(zeroRes)
        } else {
            // count is passed twice: once to pick the plural form and once as the format argument.
            c.resources.getQuantityString(res, count, count)
        }
    }

    fun getNumberAsString(f: Float): String {
        // Whole values drop the decimal part: 3.0f gives "3", 2.5f gives "2.5".
        val i = f.toInt()
        return if (f == i.toFloat()) {
            i.toString()
        } else {
            f.toString()
        }
    }


    fun getNumberAsString(f: Double): String {
        val i = f.toInt()
        return if (f == i.toDouble()) {
            i.toString()
        } else {
            f.toString()
        }
    }

    fun getStringAsFloat(str: String?, f: Float = 0F): Float {
        var result = f
        try {
            // A null or empty string yields 0.0f, not f. f is returned only when parsing throws,
            // e.g. "abc" with f = 1F returns 1F.
            result = if (TextUtils.isEmpty(str)) 0.0f else str!!.toFloat()
        } catch (ignored: NumberFormatException) {
        }
        return result
    }

    fun dpToPx(c: Context, dp: Int): Int {
        // The float result is truncated toward zero, e.g. 10 dp at density 1.5 gives 15.
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), c.resources.displayMetrics
        ).toInt()
    }

    /**
     * T is reified so T::class.java can pick the Moshi adapter for both serializing and parsing.
     * Any failure, including the "Unable to update json" throw, is caught by the outer catch,
     * logged, and returns null.
     */
    inline fun <reified T> updateObjectFields(obj: T, fields: Map<String, Any?>): T? {
        return try {
            val get: JSONObject? = try {
                JSONObject(
                    Moshi.Builder().add(CustomListAdapter()).build().adapter(T::class.java).toJson(obj)
                )
            } catch (ex: JsonDataException) {
                CrashlyticsUtils.logException(ex)
                null
            } catch (ex: JSONException) {
                CrashlyticsUtils.logException(ex)
                null
            }
            get?.run {
                val newValues = updateMapByKeys(
                    this.asMap(),
                    fields
                )

                val getNew: JSONObject? = try {
                    JSONObject(
                        Moshi.Builder().add(CustomListAdapter()).build().adapter(Map::class.java).toJson(newValues)
                    )
                } catch (ex: JsonDataException) {
                    CrashlyticsUtils.logException(ex)
                    null
                } catch (ex: JSONException) {
                    CrashlyticsUtils.logException(ex)
                    null
                }

                if (getNew == null) {
                    throw Exception("Unable to update json")
                }

                try {
                    // The merged JSON is parsed back into a new T. The original obj is not
                    // modified.
                    Moshi.Builder().add(CustomListAdapter()).build().adapter(T::class.java).fromJson(getNew.toString())
                } catch (ex: JsonDataException) {
                    printLine(ex)
                    CrashlyticsUtils.logException(ex)
                    null
                }
            }
        } catch (ex: Exception) {
            CrashlyticsUtils.logException(ex)
            null
        }
    }

    // Nested maps with string keys are merged recursively; a null value removes the key
    fun updateMapByKeys(
        map: Map<String, Any?>,
        newValues: Map<String, Any?>
    ): Map<String, Any?> {
        // Works on a copy, so the input map is left unchanged. E.g. map {"a": {"x": 1, "y": 2}}
        // with newValues {"a": {"y": null}} gives {"a": {"x": 1}}.
        val result: MutableMap<String, Any?> = map.toMutableMap()

        newValues.forEach { (key, value) ->
            var valueForKey = value
            if (valueForKey != null) {

                if (result.containsKey(key)) {
                    (result[key] as? Map<String, Any?>)?.takeIf { it.keys.all { k -> k is String } }?.let { map1 ->
                        (value as? Map<String, Any?>)?.takeIf { it.keys.all { k -> k is String } }?.let { map2 ->
                            valueForKey = updateMapByKeys(map1, map2)
                        }
                    }
                }

                // A value that is not a string-keyed map on both sides replaces the old value
                // outright.
                result[key] = valueForKey
            } else {
                if (result.containsKey(key)) {
                    result.remove(key)
                }
            }
        }

        return result
    }

    fun printLine(message: Any?, force: Boolean = false) {
        // Prints only when force is true, so calls using the default, such as the one in
        // updateObjectFields, print nothing.
        if (force) println(message)
    }

}
