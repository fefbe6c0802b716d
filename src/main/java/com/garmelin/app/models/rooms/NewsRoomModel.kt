/*
 * Keeps a mutable map of news items keyed by id and edits it in place: items are added in bulk,
 * removed by id, or patched field by field. A patch serializes the stored item to JSON with Moshi
 * and turns it into a map. It merges the given fields into that map through Utils.updateMapByKeys,
 * then parses the result back into a NewsBaseModel. The entry is replaced only when every step
 * succeeds, so a failed patch leaves the old item in place. Errors go to CrashlyticsUtils instead
 * of reaching the caller.
 */
package com.garmelin.app.models.rooms

import com.garmelin.app.models.NewsBaseModel
import com.garmelin.app.utils.firebase.CrashlyticsUtils
import com.garmelin.app.utils.misc.CustomListAdapter
import com.garmelin.app.utils.misc.Utils
import com.garmelin.app.utils.misc.asMap
import com.squareup.moshi.JsonClass
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import org.json.JSONException
import org.json.JSONObject

@JsonClass(generateAdapter = true)
data class NewsRoomModel(
        val news: MutableMap<String, NewsBaseModel>,
) {

    /**
     * putAll overwrites any entry whose id already exists, so a later batch wins over stored items
     * with the same keys.
     */
    fun addNews(addedNews: Map<String, NewsBaseModel>) {
        news.putAll(addedNews)
    }

    fun updateNews(newsId: String, updatedFields: Map<String, Any?>?) {
        // A null field map or an unknown id makes the call a no-op, so patching never creates a
        // new entry.
        if (updatedFields == null || news[newsId] == null)
            return
        val currentNews = news[newsId]!!
        // Round-trips the stored news through JSON so the updated fields can be merged in
        val newNews = try {
            val currentJson = try {
                JSONObject(Moshi.Builder().add(CustomListAdapter()).build()
                        .adapter(NewsBaseModel::class.java).toJson(currentNews))
            } catch (e: JsonDataException) {
                CrashlyticsUtils.logException(e)
                null
            } catch (e: JSONException) {
                CrashlyticsUtils.logException(e)
                null
            }
            if (currentJson == null) {
                null
            } else {
                // The merged map, not the model, is what gets re-encoded, so updatedFields must
                // use the same JSON key names and shapes that NewsBaseModel serializes to.
                val updatedMap = Utils.updateMapByKeys(currentJson.asMap(), updatedFields)
                val updatedJson = try {
                    JSONObject(Moshi.Builder().add(CustomListAdapter()).build()
                            .adapter(Map::class.java).toJson(updatedMap))
                } catch (e: JsonDataException) {
                    CrashlyticsUtils.logException(e)
                    null
                } catch (e: JSONException) {
                    CrashlyticsUtils.logException(e)
                    null
                } ?: throw Exception("Unable to update json")
                // fromJson may also return null, which the check below treats the same as a
                // failure.
                try {
                    Moshi.Builder().add(CustomListAdapter()).build()
                            .adapter(NewsBaseModel::class.java)
                            .fromJson(updatedJson.toString())
                } catch (e: JsonDataException) {
                    Utils.printLine(e)
                    CrashlyticsUtils.logException(e)
                    null
                }
            }
        } catch (e: Exception) {
            CrashlyticsUtils.logException(e)
            null
        }
        if (newNews != null)
            news[newsId] = newNews
    }

    /**
     * Removing an id that is not present does nothing.
     */
    fun removeNews(newsId: String) {
        news.remove(newsId)
    }
}
