/*
 * Shows a challenge's news as a list and keeps it in step with socket events for added, changed
 * and deleted news. Each event is applied to roomObject on the UI thread and then re-sorted into
 * the adapter. The base class supplies roomObject, permissions and room entry through config.
 * parseUI builds the adapter once and afterwards only refreshes it. Adapter callbacks lead to
 * viewing, editing, sharing or deleting; deleting only emits a request after confirmation, and
 * roomObject changes when the delete event comes back.
 */
package com.garmelin.app.activities.challenge

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.LinearLayoutManager
import com.garmelin.app.R
import com.garmelin.app.activities.challenge.superclasses.ChallengeActivity
import com.garmelin.app.adapters.NewsAdapter
import com.garmelin.app.databinding.ActivityChallengeNewsBinding
import com.garmelin.app.dialogs.AlertBaseDialog
import com.garmelin.app.models.ChallengeActivityConfigModel
import com.garmelin.app.models.NewsBaseModel
import com.garmelin.app.models.rooms.NewsRoomModel
import com.garmelin.app.singletons.ConfigSingleton
import com.garmelin.app.ui.ProgressBarHolder
import com.garmelin.app.utils.ads.Banner
import com.garmelin.app.utils.firebase.CrashlyticsUtils
import com.garmelin.app.utils.misc.CustomListAdapter
import com.garmelin.app.utils.misc.SocketUtils
import com.garmelin.app.utils.misc.asList
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import io.socket.emitter.Emitter
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.util.Locale

/**
 * NewsAdapter.NewsListener receives the per-item callbacks from the adapter, and
 * View.OnClickListener serves the add button.
 */
class ChallengeNewsActivity : ChallengeActivity<NewsRoomModel>(), View.OnClickListener, NewsAdapter.NewsListener {
    /***********************************************************************************************
     * VARIABLES AND REFERENCES
     */
    override var roomObject: NewsRoomModel? = null
    /**
     * Stays null until parseUI runs with a room object; once it is set, later parseUI calls take
     * the refresh branch instead of building a new adapter.
     */
    private var adapter: NewsAdapter? = null

    private lateinit var binding: ActivityChallengeNewsBinding


    /***********************************************************************************************
     * LISTENERS
     */
    private val onNewsAdded = Emitter.Listener { args: Array<Any?> -> runOnUiThread(Runnable { // add news
        // Events can arrive while no room object is held, and there is nothing to merge into then,
        // so the event is dropped.
        if (!hasRoomObject()) return@Runnable
        val objResponse = SocketUtils.getResponseParam("news", args)
        val json = objResponse as? JSONObject
        var newsList: Map<String, NewsBaseModel>? = null
        try {
            // The payload is read as a map from news id to NewsBaseModel. A non-object payload or
            // a parse failure leaves newsList null, and the whole event is then ignored.
            newsList = if(json!=null) Moshi.Builder().add(CustomListAdapter()).build()
                .adapter<Map<String, NewsBaseModel>>(Types.newParameterizedType(Map::class.java, String::class.java, NewsBaseModel::class.java))
                .fromJson(json.toString()) else null
        } catch (e: JsonDataException) {
            CrashlyticsUtils.logException(e)
        } catch (e: JSONException) {
            CrashlyticsUtils.logException(e)
        }
        if (newsList == null) return@Runnable
        // The !! relies on the hasRoomObject check at the top of this same runnable.
        roomObject!!.addNews(newsList) // update local list
        updateNews()
    }) }
    private val onNewsChanged = Emitter.Listener { args: Array<Any?> -> runOnUiThread(Runnable { // change news
        if (!hasRoomObject()) return@Runnable
        val response = SocketUtils.getResponseMap("news", args)
        if (response != null) {
            // Each key is a news id paired with its field updates. The list is refreshed once
            // after all entries, not once per entry.
            for ((key, value) in response) {
                // only maps keyed by strings are passed on, anything else becomes null
                @Suppress("UNCHECKED_CAST")
                val updates = (value as? Map<*, *>)?.takeIf { it.keys.all { k -> k is String } } as Map<String, Any?>?
                roomObject!!.updateNews(key, updates) // update local news
            }
            // A null response map skips this refresh entirely.
            updateNews()
        }
    }) }
    private val onNewsDeleted = Emitter.Listener { args: Array<Any?> -> runOnUiThread(Runnable { // delete news
        if (!hasRoomObject()) return@Runnable
        val objResponse = SocketUtils.getResponseParam("news", args)
        val jsonArray = objResponse as? JSONArray
        var strings: List<String>? = null
        if (jsonArray != null) {
            try {
                // Each element is turned into its string form, so a numeric id 5 is removed as
                // "5".
                strings = jsonArray.asList().map { it.toString() }
            } catch (e: JSONException) {
                CrashlyticsUtils.logException(e)
            }
        }
        // A non-array payload or a failed conversion leaves strings null and changes nothing. An
        // empty array still triggers a refresh.
        if (strings != null) {
            for (string in strings) {
                roomObject!!.removeNews(string)
            }
            updateNews()
        }
    }) }


    /***********************************************************************************************
     * CONSTRUCTORS
     */
    public override val config: ChallengeActivityConfigModel by lazy {
        // news configuration
        ChallengeActivityConfigModel(
            ChallengeActivityConfigModel.SocketRoomModel(onEnterRoomAck<NewsRoomModel>(), onExitRoomAck, "room-challenge-news"),
            mapOf(
                "news-added" to onNewsAdded,
                "news-changed" to onNewsChanged,
                "news-deleted" to onNewsDeleted,
            ), R.id.menu_news, true
        )
    }


    /***********************************************************************************************
     * LIFECYCLE
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // binding
        binding = ActivityChallengeNewsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setTitle(R.string.menu_news)
        progressBar = ProgressBarHolder(binding.rlContainer)
        banners = arrayOf(Banner(this, "admob_challenge_dashboard", binding.adView))
    }


    /***********************************************************************************************
     * UI
     */
    override fun parseUI() {
        // no room object, opening room
        if (!hasRoomObject()) return
        // add button
        if (hasPermission("add-news")) {
            // The permission is checked on every parseUI call, so the button follows permission
            // changes, and the listener is removed while it is hidden.
            binding.btnNewNews.visibility = View.VISIBLE
            binding.btnNewNews.setOnClickListener(this)
        } else {
            binding.btnNewNews.visibility = View.GONE
            binding.btnNewNews.setOnClickListener(null)
        }

        // adapter already set
        if (adapter != null) { updateNews(); return }

        // adapter configuration and basic binding
        val linearLayoutManager = LinearLayoutManager(this)
        // With reverseLayout, position 0 is drawn at the bottom. If the sorted list is [A without
        // date, B dated 10, C dated 20], the screen shows C, B, A from top to bottom, starting
        // scrolled to the end.
        linearLayoutManager.reverseLayout = true
        linearLayoutManager.stackFromEnd = true
        binding.rvNews.layoutManager = linearLayoutManager
        // The edit flag is true if any one of the five set-news permissions is held. All flags are
        // read only here, because later parseUI calls refresh through updateNews instead.
        adapter = NewsAdapter(getNews(),
            socketSingleton.manager?.settings?.timeZone,
            true, hasPermission("add-news"),
            isPublic(),
            hasPermission("set-news-title")
                    || hasPermission("set-news-img")
                    || hasPermission("set-news-desc")
                    || hasPermission("set-news-text")
                    || hasPermission("set-news-showDate"),
            hasPermission("delete-news"),
            this)
        binding.rvNews.adapter = adapter
        updateRecyclerVisibility()
    }

    // news-related
    private fun getNews(): ArrayList<NewsBaseModel> {
        if (!hasRoomObject()) return arrayListOf()
        // Sorts ascending, which the reversed layout turns into newest-first.
        return ArrayList(roomObject!!.news.values.sortedWith { a: NewsBaseModel, b: NewsBaseModel ->
            // first show date
            val aHasDate = a.showDate
            val bHasDate = b.showDate
            // News with showDate sorts after news without it; date only decides within the same
            // group.
            if (aHasDate && !bHasDate) return@sortedWith 1
            if (!aHasDate && bHasDate) return@sortedWith -1

            // either both have date or both do not have

            // a before b due to time
            if (a.date < b.date) return@sortedWith -1

            // b before a due to time
            if (a.date > b.date) return@sortedWith 1

            // sortedWith is stable, so items with equal keys keep the iteration order of the news
            // map.
            return@sortedWith 0
        })
    }

    private fun updateRecyclerVisibility() {
        // The empty text appears only when a room object exists and holds no news. Without a room
        // object the recycler stays visible.
        if (hasRoomObject() && roomObject!!.news.isEmpty()) {
            binding.rvNews.visibility = View.GONE
            binding.tvEmpty.visibility = View.VISIBLE
        } else {
            binding.rvNews.visibility = View.VISIBLE
            binding.tvEmpty.visibility = View.GONE
        }
    }

    /**
     * Before parseUI has built the adapter, the setFilter call is skipped and only visibility is
     * updated.
     */
    private fun updateNews() {
        // room object missing
        if (!hasRoomObject()) return

        // update recycler
        adapter?.setFilter(getNews())

        // update recycler visibility
        updateRecyclerVisibility()
    }

    private fun addNews() {
        // Permission is checked again here, not only through the button's visibility.
        if (!hasRoomObject() || !hasPermission("add-news")) return
        goToActivity(ChallengeNewsAddActivity::class.java)
    }

    /**
     * Registered as a field initializer so registration happens before the activity starts; the
     * result is not used.
     */
    private val shareResultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
    }

    private fun shareNews(newsId: String) {
        // Sharing works only for public challenges, and an unknown id does nothing.
        if (!hasRoomObject() || !isPublic()) return
        val news = roomObject!!.news[newsId]
        if (news != null) {
            val sendIntent = Intent()
            sendIntent.action = Intent.ACTION_SEND
            // The subject is "news title - challenge name - app name"; the !! calls assume the
            // manager settings are loaded.
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, news.title + " - " + socketSingleton.manager!!.settings!!.name + " - " + getString(R.string.app_name))
            val configModel = ConfigSingleton.getInstance(this)
            // The link is the configured share_url followed by /c/, the challenge linkCode,
            // /news/, the news id and fixed utm parameters.
            val url = configModel.config.share_url + "/c/" + socketSingleton.manager!!.settings!!.linkCode + "/news/" + news.id + "?utm_source=android_app&utm_medium=share"
            sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_challenge_news_text, url))
            sendIntent.type = "text/plain"
            shareResultLauncher.launch(Intent.createChooser(sendIntent, getString(R.string.share)))
        }
    }

    private fun deleteNews(newsIdChosen: ArrayList<String>) {
        if (!hasRoomObject() || !hasPermission("delete-news")) return
        // The room object is checked again when the dialog is confirmed, since that can happen
        // after the room was left.
        val function: () -> Unit = {
            if (hasRoomObject())
            emitAction(this, "delete-news", hashMapOf("news" to newsIdChosen))
        }
        AlertBaseDialog.showWithNegative(
            this,
            getString(R.string.dialog_title_delete_entity, getString(R.string.news).lowercase(Locale.getDefault())),
            getString(R.string.dialog_text_delete_entity, getString(R.string.news).lowercase(Locale.getDefault())),
            R.string.delete,
            function
        )
    }

    private fun viewNews(newsIdChosen: String) {
        // view details
        goToActivity(ChallengeNewsDetailsActivity::class.java, hashMapOf("news_id" to newsIdChosen))
    }


    /***********************************************************************************************
     * INTERACTION LISTENERS
     */
    override fun onClickInteraction(newsId: String) {
        // Opening the details is handed to interstitialCapped.show as a callback instead of being
        // called directly.
        interstitialCapped.show(this) { viewNews(newsId) }
    }

    override fun onShareInteraction(newsId: String) {
        shareNews(newsId)
    }

    override fun onEditInteraction(newsId: String) {
        // Uses the same details activity as viewing, but passes is_viewer as false; viewNews does
        // not pass is_viewer.
        goToActivity(ChallengeNewsDetailsActivity::class.java, hashMapOf<String, Any?>("news_id" to newsId, "is_viewer" to false))
    }

    override fun onDeleteInteraction(newsId: String) {
        // deleteNews and the delete-news request take a list, so the single id is wrapped.
        deleteNews(arrayListOf(newsId))
    }


    /***********************************************************************************************
     * ON CLICK
     */
    override fun onClick(v: View?) {
        when (v) {
            // Only the add button is handled; clicks from other views do nothing.
            binding.btnNewNews -> addNews()  // add
        }
    }
}
