/*
 * Adapter pairs that let Moshi read and write ArrayList<String> and ArrayList<Float> through its
 * built-in List handling, copying each parsed list into a new ArrayList.
 */
package com.garmelin.app.utils.misc

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

class CustomListAdapter {
    @ToJson fun stringListToJson(list: ArrayList<String>): List<String> {
        return list
    }

    @FromJson fun stringListFromJson(list: List<String>): ArrayList<String> {
        return list.toCollection(ArrayList(list.size))
    }

    @ToJson fun floatListToJson(list: ArrayList<Float>): List<Float> {
        return list
    }

    @FromJson fun floatListFromJson(list: List<Float>): ArrayList<Float> {
        return list.toCollection(ArrayList(list.size))
    }
}
