/*
 * Reads values from socket event arguments, whose payload is taken to be the first JSONObject
 * among them. Every getter goes through getResponseParam, which returns one field of that object,
 * or the whole object when the name is null. The typed getters then cast or convert that result
 * and return null on a mismatch. List, object, array and map getters convert the JSON with
 * extension functions or with a Moshi instance built on each call. Caught failures return null,
 * and most of them are logged to Crashlytics.
 */
package com.garmelin.app.utils.misc

import com.garmelin.app.utils.firebase.CrashlyticsUtils
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object SocketUtils {

    /**
     * A null argument answers false and non-JSON arguments are skipped. The first JSONObject
     * decides by whether it holds param. A null array, or one with no JSONObject, reaches the
     * throw and also yields false, with nothing logged.
     */
    fun responseHasParam(param: String, args: Array<out Any?>?): Boolean {
        return try {
            args?.forEach {
                //A null argument ends the lookup
                if (it == null) return false
                if (it is JSONObject) {
                    return it.has(param)
                }
            }
            throw Exception("Unexpected socket response argument")
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Same scan as responseHasParam. A named field that is missing gives null. An array without a
     * JSONObject is logged and gives null.
     */
    fun getResponseParam(param: String?, args: Array<out Any?>?): Any? {
        return try {
            args?.forEach {
                //A null argument ends the lookup
                if (it == null) return null
                if (it is JSONObject) {
                    return if (param != null && it.has(param)) it.get(param)
                    else if (param == null) it
                    else null
                }
            }
            throw Exception("Unexpected socket response argument")
        } catch (e: Exception) {
            CrashlyticsUtils.logException(e)
            null
        }
    }

    fun getResponseBoolean(param: String?, args: Array<out Any?>?): Boolean? {
        return getResponseParam(param, args) as? Boolean
    }

    fun getResponseString(param: String?, args: Array<out Any?>?): String? {
        return getResponseParam(param, args) as? String
    }

    fun getResponseInt(param: String?, args: Array<out Any?>?): Int? {
        // Only an Int passes, so a number that org.json parsed as Long or Double gives null.
        return getResponseParam(param, args) as? Int
    }

    fun getResponseLong(param: String?, args: Array<out Any?>?): Long? {
        // Widens an Int; a decimal number gives null.
        return when (val value = getResponseParam(param, args)) {
            is Int -> value.toLong()
            is Long -> value
            else -> null
        }
    }

    fun getResponseFloat(param: String?, args: Array<out Any?>?): Float? {
        // Any Number is converted, which can lose precision, and a numeric string is parsed, e.g.
        // "2.5" gives 2.5f. A malformed string is logged and gives null.
        return getResponseParam(param, args)?.let {
            when (it) {
                is Number -> it.toFloat()
                is String ->
                    try {
                        it.toFloat()
                    } catch (e: NumberFormatException) {
                        CrashlyticsUtils.logException(e)
                        null
                    }
                else -> null
            }
        }
    }

    inline fun <reified T> getResponseList(param: String?, args: Array<out Any?>?): List<T>? {
        return (getResponseParam(param, args) as? JSONArray)?.let {
            try {
                val listOfAny = it.asList()
                // An empty array, or items already of type T, pass through an unchecked cast.
                // Otherwise String and Float targets are converted through each item's text, e.g.
                // [1.5, 2] read as Double and Integer becomes 1.5f and 2f. A non-numeric item or
                // any other target gives null, unlogged.
                if (listOfAny.isEmpty() || listOfAny.all { item -> item is T })
                    listOfAny as List<T>
                else {
                    when (T::class) {
                        String::class -> listOfAny.map { it.toString() } as List<T>
                        Float::class -> try {
                            listOfAny.map { it.toString().toFloat() } as List<T>
                        } catch (e: NumberFormatException) {
                            null
                        }
                        else -> null
                    }
                }

            } catch (e: JSONException) {
                CrashlyticsUtils.logException(e)
                null
            }
        }
    }

    inline fun <reified T> getResponseObject(param: String?, args: Array<out Any?>?): T? {
        return (getResponseParam(param, args) as? JSONObject)?.let {
            try {
                val moshi = Moshi.Builder()
                    .add(CustomListAdapter())
                    .build()
                // Reads the object's JSON text into T; a JsonDataException is printed, logged and
                // gives null.
                moshi.adapter(T::class.java).fromJson(it.toString())
            } catch (e: JsonDataException) {
                Utils.printLine(e)
                CrashlyticsUtils.logException(e)
                null
            }
        }
    }

    inline fun <reified T> getResponseObjectArray(param: String?, args: Array<out Any?>?): Array<T>? {
        return (getResponseParam(param, args) as? JSONArray)?.let {
            try {
                val objectArray = try {
                    val moshi = Moshi.Builder()
                        .add(CustomListAdapter())
                        .build()
                    // A JsonDataException here is logged and gives null; the outer catch handles a
                    // JSONException the same way.
                    moshi.adapter(Array<T>::class.java).fromJson(it.toString())
                } catch (e: JsonDataException) {
                    CrashlyticsUtils.logException(e)
                    null
                }
                objectArray
            } catch (e: JSONException) {
                CrashlyticsUtils.logException(e)
                null
            }
        }
    }

    fun getResponseMap(param: String?, args: Array<out Any?>?): Map<String, Any>? {
        return (getResponseParam(param, args) as? JSONObject)?.let {
            try {
                @Suppress("UNCHECKED_CAST")
                (it.asMap() as Map<String, Any>)
            } catch (e: JsonDataException) {
                CrashlyticsUtils.logException(e)
                null
            } catch (e: JSONException) {
                CrashlyticsUtils.logException(e)
                null
            }
        }
    }

    inline fun <reified A, reified B> getResponseObjectMap(
        param: String?, args: Array<out Any?>?
    ): Map<A, B>? {
        return (getResponseParam(param, args) as? JSONObject)?.let {
            try {
                try {
                    val moshi = Moshi.Builder()
                        .add(CustomListAdapter())
                        .build()
                    // The two reified classes give Moshi both the key type and the value type of
                    // the map.
                    moshi.adapter<Map<A, B>>(
                        Types.newParameterizedType(
                            Map::class.java,
                            A::class.java,
                            B::class.java
                        )
                    ).fromJson(it.toString())

                } catch (e: JsonDataException) {
                    CrashlyticsUtils.logException(e)
                    null
                }
            } catch (e: JSONException) {
                CrashlyticsUtils.logException(e)
                null
            }
        }
    }

}
