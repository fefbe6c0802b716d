/*
 * Loads the user's challenges from the server, keeps them in a map keyed by id, and shows them in
 * a RecyclerView with sorting, checkbox filters and a name search. Each refresh goes through
 * updateChallenges: it clears the map, fetches a token, requests the list, parses it with Moshi,
 * rebuilds the filter set with getFilters, and then calls updateRecycler, which filters and sorts
 * the map and hands the result to the adapter. The fields challenges, filters, orderBy, asc and
 * requestChecked are shared by all of these steps. Adapter callbacks for share, go public, delete
 * and restore check the challenge's state and the user's permissions, send a request, and reload
 * the list when it succeeds.
 */
package com.garmelin.app.fragments.dashboard

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.SearchView
import androidx.core.view.MenuHost
import androidx.core.view.MenuProvider
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.garmelin.app.R
import com.garmelin.app.activities.DashboardActivity
import com.garmelin.app.activities.challenge.ChallengeDashboardActivity
import com.garmelin.app.adapters.ChallengeAdapter
import com.garmelin.app.dialogs.AlertBaseDialog
import com.garmelin.app.dialogs.FiltersDialog
import com.garmelin.app.dialogs.GoPublicDialog
import com.garmelin.app.models.ChallengeListModel
import com.garmelin.app.models.ChallengeState
import com.garmelin.app.singletons.ConfigSingleton
import com.garmelin.app.singletons.RequestSingleton
import com.garmelin.app.singletons.UserSingleton
import com.garmelin.app.utils.ads.Banner
import com.garmelin.app.utils.firebase.AnalyticsUtils
import com.garmelin.app.utils.firebase.AuthUtils
import com.garmelin.app.utils.firebase.CrashlyticsUtils
import com.garmelin.app.utils.firebase.LogModel
import com.garmelin.app.utils.misc.CustomListAdapter
import com.garmelin.app.utils.misc.Utils
import com.garmelin.app.utils.misc.asMap
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import org.json.JSONException
import java.beans.PropertyChangeEvent
import java.beans.PropertyChangeListener
import java.util.Locale

/**
 * Subclasses supply fragmentTAG and requestTag, and must assign swipeView, recyclerView and
 * emptyView before onViewCreated runs init, because those lateinit fields are read there. They may
 * also fill sortCriteria, banners, trashedList and addFABPadding to change behaviour.
 */
abstract class ChallengeListFragment : Fragment(), MenuProvider, SearchView.OnQueryTextListener, ChallengeAdapter.ChallengeListener, PropertyChangeListener {
    protected lateinit var dashboardActivity: DashboardActivity
    protected lateinit var recyclerView: RecyclerView
    /**
     * Stays null until init runs, so updateRecycler and the search callback do nothing to the list
     * before then because they use safe calls.
     */
    private var adapter: ChallengeAdapter? = null
    protected lateinit var emptyView: View
    /**
     * When true, getFilters builds no status or visibility filters, so only role and modality
     * filters are offered.
     */
    protected var trashedList = false
    protected lateinit var swipeView: SwipeRefreshLayout
    abstract val fragmentTAG: String
    private val scope = MainScope()
    /**
     * Cleared at the start of every refresh. If the response holds two entries with the same id,
     * the later one replaces the earlier one.
     */
    val challenges = HashMap<String, ChallengeListModel>()
    protected var banners: Array<Banner>? = null
    protected var addFABPadding = true
    /**
     * False while a list request is pending. updateRecyclerVisibility then hides both the list and
     * the empty view, so the empty message never flashes before data arrives.
     */
    var requestChecked = false
    /**
     * Tags the list request so that onStop can cancel it in the shared request queue.
     */
    abstract val requestTag: String

    private val shareResultLauncher =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) {
            // Runs whatever the chooser returns, so a review prompt follows every share sheet,
            // including a cancelled one.
            UserSingleton.askForReview(dashboardActivity)
        }

    /**
     * Every branch except the plain name branch breaks ties by name ascending, whatever asc is.
     * For example, with orderBy "status" and asc false, two challenges that share a status and are
     * named "B" and "A" still come out as A, then B.
     */
    private val listComparator = Comparator { a: ChallengeListModel, b: ChallengeListModel ->
        when (orderBy) {
            "status" -> {
                // Statuses are compared by their localized labels, not by enum order. The non-null
                // assertion throws if a status has no string resource.
                val aStatus = a.status.getStringResource(dashboardActivity)!!
                val bStatus = b.status.getStringResource(dashboardActivity)!!

                if (aStatus == bStatus) {
                    a.name.compareTo(b.name)
                } else {
                    when (asc) {
                        true -> aStatus.compareTo(bStatus)
                        false -> bStatus.compareTo(aStatus)
                    }
                }
            }

            "role" -> {
                // A follower is labelled "follower". Otherwise the user role is used, then the
                // fantasy role, then an empty string, which sorts first in ascending order.
                var aRole = if (a.userIsFollower) {
                    getString(R.string.follower)
                } else {
                    a.userRole?.getStringResource(dashboardActivity) ?: a.userFantasyRole?.getStringResource(dashboardActivity) ?: ""
                }

                var bRole = if (b.userIsFollower) {
                    getString(R.string.follower)
                } else {
                    b.userRole?.getStringResource(dashboardActivity) ?: b.userFantasyRole?.getStringResource(dashboardActivity) ?: ""
                }

                if (aRole == bRole) {
                    a.name.compareTo(b.name)
                } else {
                    when (asc) {
                        true -> aRole.compareTo(bRole)
                        false -> bRole.compareTo(aRole)
                    }
                }
            }

            "creationDate" -> {
                // A missing creation date counts as 0, so those challenges sort first in ascending
                // order. This branch is reachable only if a subclass adds "creationDate" to
                // sortCriteria, because the defaults leave it out.
                val aCreationDate = a.creationDate ?: 0L
                val bCreationDate = b.creationDate ?: 0L

                if (aCreationDate == bCreationDate) {
                    a.name.compareTo(b.name)
                } else {
                    when (asc) {
                        true -> aCreationDate.compareTo(bCreationDate)
                        false -> bCreationDate.compareTo(aCreationDate)
                    }
                }
            }

            "lastUpdate" -> {
                val aLastUpdate = a.lastUpdate
                val bLastUpdate = b.lastUpdate

                if (aLastUpdate == bLastUpdate) {
                    a.name.compareTo(b.name)
                } else {
                    when (asc) {
                        true -> aLastUpdate.compareTo(bLastUpdate)
                        false -> bLastUpdate.compareTo(aLastUpdate)
                    }
                }
            }

            else -> {
                when (asc) {
                    true -> a.name.compareTo(b.name)
                    false -> b.name.compareTo(a.name)
                }
            }
        }
    }

    /**
     * These defaults hold only until init reads the saved preference or setOrderBy changes them.
     */
    private var orderBy: String = "name"
    private var asc: Boolean = true
    // Set sort criteria in derived class
    protected var sortCriteria: LinkedHashMap<String, String> = LinkedHashMap()
    /**
     * Keyed by each filter's uniqueId. The map is rebuilt after every load, and the checked flags
     * from the previous map are carried over.
     */
    private var filters: LinkedHashMap<String, FiltersDialog.FilterModel> = LinkedHashMap()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast throws if the fragment is hosted by any other activity. Later lifecycle methods
        // and callbacks all rely on this field being set.
        dashboardActivity = activity as DashboardActivity
        AnalyticsUtils.setCurrentScreen(dashboardActivity, fragmentTAG)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The defaults must be in place before init, because init accepts a saved sort key only if
        // sortCriteria contains it.
        if (sortCriteria.isEmpty()) {
            sortCriteria = linkedMapOf(
                Pair("name", getString(R.string.tv_challenge_name)),
                Pair("role", getString(R.string.tv_user_role)),
                Pair("status", getString(R.string.tv_challenge_status)),
                Pair("lastUpdate", getString(R.string.tv_challenge_last_update))
            )
        }

        (requireActivity() as MenuHost).addMenuProvider(
            this,
            viewLifecycleOwner,
            Lifecycle.State.RESUMED
        )

        // The menu provider is tied to the view lifecycle, so the search item exists only while
        // the view is at least RESUMED.
        super.onViewCreated(view, savedInstanceState)

        // init runs after the default sort criteria are set, so the saved order can be checked
        // against them.
        init()

        // Nothing has loaded yet, so requestChecked is false here and both the list and the empty
        // view stay hidden until onResume's refresh finishes.
        updateRecycler()
    }

    protected open fun init() {
        val filePreferences = Utils.getActivityPreferencesFile(dashboardActivity)
        // The preference is stored as "<key>_<1|-1>". For example, "lastUpdate_-1" gives orderBy
        // lastUpdate and asc false.
        var savedOrderBy = filePreferences.getString("list_challenges_order_by", "name_1")
        savedOrderBy = savedOrderBy ?: "name_1"
        val orderByArray = savedOrderBy.split("_")
        // A key with an extra underscore splits into more than two parts and is ignored. An
        // unknown key or a direction other than 1 or -1 is ignored as well, and the defaults are
        // kept.
        if (orderByArray.size == 2 && sortCriteria.containsKey(orderByArray[0]) && (orderByArray[1] == "1" || orderByArray[1] == "-1")) {
            orderBy = orderByArray[0]
            asc = orderByArray[1] == "1"
        }

        // Pull to refresh runs the same full reload as onResume.
        swipeView.setOnRefreshListener {
            updateChallenges()
        }

        recyclerView.layoutManager = LinearLayoutManager(context)

        // The adapter starts from a snapshot of whatever the map holds now, which is usually
        // empty. Later data reaches it through setFilter.
        adapter = ChallengeAdapter(
            ArrayList(challenges.values), dashboardActivity, orderBy, asc, sortCriteria, filters.values.toTypedArray(), trashedList, addFABPadding, this
        )
        recyclerView.adapter = adapter

        // Banners load here and again on every onResume.
        initAds()
    }

    fun initAds() {
        banners?.forEach {
            it.load()
        }
    }

    /**
     * Called from onDestroy before super.onDestroy.
     */
    private fun destroyAds() {
        banners?.forEach {
            it.destroy()
        }
    }

    fun updateChallenges() {
        // The method can be reached from listeners after the fragment is detached, so it returns
        // before touching views or resources.
        if (!isAdded) return
        val context = context

        // Clearing the map first means that a failed or rejected request leaves an empty list
        // rather than stale data.
        challenges.clear()

        // The spinner is turned off only in updateRecyclerVisibility, which every exit path below
        // reaches through updateRecycler.
        swipeView.isRefreshing = true

        requestChecked = false
        // Handles a failed token fetch. When there is an exception it shows a dialog; when there
        // is none it shows a toast.
        val errorCallback = { e: Exception? ->
            updateRecycler()
            if (isAdded) {
                if (e != null) {
                    AlertBaseDialog.show(dashboardActivity, getString(R.string.toast_error_processing_request))
                } else {
                    Toast.makeText(activity, getString(R.string.toast_error_processing_request), Toast.LENGTH_LONG).show()
                }
            }
        }

        // Without the "get_challenges" permission, or once the fragment has lost its context, the
        // request is skipped. The load is marked as checked so that the empty view appears.
        if (!UserSingleton.hasPermission(dashboardActivity, "get_challenges") || context == null) {
            requestChecked = true
            updateRecycler()
            return
        }

        AuthUtils.getToken(dashboardActivity, { token ->
            RequestSingleton.getInstance(dashboardActivity).getChallengeList(
                requestTag, token,
                { response ->
                    if (!isAdded) return@getChallengeList

                    // This is set before parsing, so a malformed response still ends in the empty
                    // view and not in a blank screen.
                    requestChecked = true

                    var result: Array<ChallengeListModel>? = null
                    // On a JsonDataException the error is logged and result stays null, which
                    // leaves the map empty.
                    try {
                        val moshi = Moshi.Builder().add(CustomListAdapter()).build()
                        val adapter = moshi.adapter(Array<ChallengeListModel>::class.java)
                        result = adapter.fromJson(response.toString())
                    } catch (e: JsonDataException) {
                        CrashlyticsUtils.logException(e)
                    }

                    result?.forEach {
                        this.challenges[it.id] = it
                    }

                    // Must run after the map is filled, because getFilters reads both the new
                    // challenges and the old checked flags.
                    this.filters = this.getFilters()

                    updateRecycler()
                },
                {
                    // updateRecycler runs even after detach. updateRecyclerVisibility guards
                    // itself with isAdded, and only the dialog needs the check here.
                    updateRecycler()
                    if (isAdded) {
                        AlertBaseDialog.showRequestError(dashboardActivity, it, getString(R.string.toast_error_processing_request))
                    }
                }
            )
        }, errorCallback)
    }

    /**
     * Applies the checked filters, sorts with listComparator, and passes the current orderBy and
     * asc to the adapter. The filter models are passed only when more than one challenge is
     * loaded; with zero or one challenge the adapter gets an empty array.
     */
    fun updateRecycler() {
        val filteredList = getFilteredChallenges()
        adapter?.setFilter(ArrayList(filteredList.sortedWith(listComparator)), orderBy, asc, if (challenges.size > 1) filters.values.toTypedArray() else emptyArray())

        updateRecyclerVisibility()
    }

    /**
     * There are three states. A pending request hides everything, an empty map shows the empty
     * view, and anything else shows the list. The check uses the unfiltered map, so filters that
     * match nothing still show an empty list and not the empty view.
     */
    private fun updateRecyclerVisibility() {
        if (!isAdded) return

        if (!requestChecked) {
            recyclerView.visibility = View.GONE
            emptyView.visibility = View.GONE
        } else if (this.challenges.isEmpty()) {
            recyclerView.visibility = View.GONE
            emptyView.visibility = View.VISIBLE
        } else {
            recyclerView.visibility = View.VISIBLE
            emptyView.visibility = View.GONE
        }
        swipeView.isRefreshing = false
    }

    /**
     * Checked filters are grouped by category. A challenge passes if it matches any checked value
     * within a category, and every category that has checks. For example, with modalities A and B
     * and status X checked, a challenge passes only if its modality is A or B and its status is X.
     * With nothing checked, the whole map is returned.
     */
    private fun getFilteredChallenges(): List<ChallengeListModel> {
        var isFiltered = false
        val modalities = ArrayList<String>()
        val statuses = ArrayList<String>()
        val roles = ArrayList<String>()
        val visibilities = ArrayList<String>()
        for (filter in filters.values) {
            if (!filter.checked) continue
            isFiltered = true

            when (filter.filterBy) {
                FiltersDialog.FilterModel.FilterBy.MODALITY -> {
                    modalities.add(filter.id)
                }

                FiltersDialog.FilterModel.FilterBy.STATUS -> {
                    statuses.add(filter.id)
                }

                FiltersDialog.FilterModel.FilterBy.ROLE -> {
                    roles.add(filter.id)
                }

                FiltersDialog.FilterModel.FilterBy.VISIBILITY -> {
                    visibilities.add(filter.id)
                }

                else -> {}
            }
        }

        if (isFiltered) {
            val filteredChallenges = ArrayList<ChallengeListModel>()
            for (challenge in challenges.values) {
                // The modality key is the label, or the name when there is no label. This matches
                // the id that getFilters gives modality filters.
                if (modalities.isNotEmpty() && !modalities.contains(challenge.modalityLabel ?: challenge.modalityName)) continue
                if (statuses.isNotEmpty() && !statuses.contains(challenge.status.toString())) continue

                if (roles.isNotEmpty()) {
                    // A challenge with no follower flag and no role yields null and is kept even
                    // when role filters are checked. Only an explicit false skips it.
                    val filterMatch = when {
                        challenge.userIsFollower -> roles.contains("follower")
                        challenge.userRole != null -> roles.contains(challenge.userRole.toString())
                        challenge.userFantasyRole != null -> roles.contains(challenge.userFantasyRole.toString())
                        else -> null
                    }

                    if (filterMatch == false) continue
                }

                if (visibilities.isNotEmpty()) {
                    // Visibility ids are "public" and "private", the same ids that getFilters
                    // creates.
                    val visibility = if (challenge.public) "public" else "private"
                    if (!visibilities.contains(visibility)) {
                        continue
                    }
                }

                filteredChallenges.add(challenge)
            }

            return filteredChallenges
        }

        return challenges.values.toList()
    }

    /**
     * Builds one filter per distinct value in each category. The first challenge with a given
     * uniqueId wins, and its checked flag is copied from the previous filters map, so selections
     * survive a refresh. Values that no longer occur are dropped. A category with fewer than two
     * distinct values is left out. The result lists roles, then statuses, then visibilities, then
     * modalities, and each group is sorted by label.
     */
    fun getFilters(): LinkedHashMap<String, FiltersDialog.FilterModel> {
        val fModalities = LinkedHashMap<String, FiltersDialog.FilterModel>()
        val fStatuses = LinkedHashMap<String, FiltersDialog.FilterModel>()
        val fRoles = LinkedHashMap<String, FiltersDialog.FilterModel>()
        val fVisibilities = LinkedHashMap<String, FiltersDialog.FilterModel>()
        for (challenge in this.challenges.values) {
            // Modalities
            val fModality = FiltersDialog.FilterModel(
                challenge.modalityLabel ?: challenge.modalityName, challenge.getModality(dashboardActivity), FiltersDialog.FilterModel.FilterBy.MODALITY
            )
            // Only the first challenge with this uniqueId creates the filter, so later duplicates
            // cannot reset its checked state.
            if (!fModalities.containsKey(fModality.uniqueId)) {
                val filter = this.filters[fModality.uniqueId]
                filter?.checked?.let {
                    fModality.checked = it
                }
                fModalities[fModality.uniqueId] = fModality
            }

            // Role
            val fRole = when {
                // Follower takes precedence over any role, in the same order as the comparator and
                // getFilteredChallenges.
                challenge.userIsFollower -> FiltersDialog.FilterModel("follower", getString(R.string.follower), FiltersDialog.FilterModel.FilterBy.ROLE)
                challenge.userRole != null -> FiltersDialog.FilterModel(
                    challenge.userRole.toString(), challenge.userRole.getStringResource(dashboardActivity)!!, FiltersDialog.FilterModel.FilterBy.ROLE
                )

                challenge.userFantasyRole != null -> FiltersDialog.FilterModel(
                    challenge.userFantasyRole.toString(), challenge.userFantasyRole.getStringResource(dashboardActivity)!!, FiltersDialog.FilterModel.FilterBy.ROLE
                )

                else -> null
            }
            if (fRole != null && !fRoles.containsKey(fRole.uniqueId)) {
                val filter = this.filters[fRole.uniqueId]
                filter?.checked?.let {
                    fRole.checked = it
                }
                fRoles[fRole.uniqueId] = fRole
            }

            // Trashed lists skip the status and visibility categories entirely.
            if (!trashedList) {
                // Status
                val fStatus =
                    FiltersDialog.FilterModel(challenge.status.toString(), challenge.status.getStringResource(dashboardActivity)!!, FiltersDialog.FilterModel.FilterBy.STATUS)
                if (!fStatuses.containsKey(fStatus.uniqueId)) {
                    val filter = this.filters[fStatus.uniqueId]
                    filter?.checked?.let {
                        fStatus.checked = it
                    }
                    fStatuses[fStatus.uniqueId] = fStatus
                }

                // Visibility
                val challengeVisibility = if (challenge.public) {
                    FiltersDialog.FilterModel("public", getString(R.string.tv_public), FiltersDialog.FilterModel.FilterBy.VISIBILITY)
                } else {
                    FiltersDialog.FilterModel("private", getString(R.string.tv_private), FiltersDialog.FilterModel.FilterBy.VISIBILITY)
                }
                if (!fVisibilities.containsKey(challengeVisibility.uniqueId)) {
                    val filter = this.filters[challengeVisibility.uniqueId]
                    filter?.checked?.let {
                        challengeVisibility.checked = it
                    }
                    fVisibilities[challengeVisibility.uniqueId] = challengeVisibility
                }
            }
        }

        // Finally add to map ordered by label
        val filters = LinkedHashMap<String, FiltersDialog.FilterModel>()
        // A single distinct value would offer a choice between nothing and everything, so the
        // group is added only when it has more than one value.
        if (fRoles.size > 1) {
            fRoles.values.sortedBy { it.label }.forEach {
                filters[it.uniqueId] = it
            }
        }

        if (fStatuses.size > 1) {
            fStatuses.values.sortedBy { it.label }.forEach {
                filters[it.uniqueId] = it
            }
        }

        if (fVisibilities.size > 1) {
            fVisibilities.values.sortedBy { it.label }.forEach {
                filters[it.uniqueId] = it
            }
        }

        if (fModalities.size > 1) {
            fModalities.values.sortedBy { it.label }.forEach {
                filters[it.uniqueId] = it
            }
        }

        return filters
    }

    /**
     * Unknown keys are ignored. Choosing the current key flips the direction. A new key starts
     * ascending for name, role and status, descending for lastUpdate, and keeps the current
     * direction otherwise. For example, from name ascending, tapping name saves "name_-1", and
     * tapping lastUpdate then saves "lastUpdate_-1".
     */
    private fun setOrderBy(orderBy: String) {
        if (!sortCriteria.containsKey(orderBy)) return
        asc = if (orderBy == this.orderBy) {
            !asc
        } else {
            when (orderBy) {
                "name", "role", "status" -> true
                "lastUpdate" -> false
                else -> asc
            }
        }

        this.orderBy = orderBy

        val editor = Utils.getActivityPreferencesFile(dashboardActivity).edit()
        // Written in the "<key>_<1|-1>" format that init parses.
        editor.putString("list_challenges_order_by", "$orderBy" + "_" + if (asc) "1" else "-1")
        editor.apply()

        updateRecycler()
    }

    /**
     * The dialog returns filter models. Only their checked flags are copied back onto the existing
     * entries with the same uniqueId, and unknown ids are ignored.
     */
    private fun showFiltersDialog() {
        FiltersDialog.show(
            dashboardActivity,
            getString(R.string.tv_filter),
            filters.values.toTypedArray()
        ) { filters ->
            for (filter in filters) {
                this.filters[filter.uniqueId]?.checked = filter.checked
            }
            updateRecycler()
        }
    }

    private fun viewChallenge(challengeLinkCode: String) {
        // An empty link code opens nothing.
        if (TextUtils.isEmpty(challengeLinkCode)) return

        val intent = Intent(context, ChallengeDashboardActivity::class.java)
        intent.putExtra("challenge_link_code", challengeLinkCode)
        // Both extras are read by ChallengeDashboardActivity.
        intent.putExtra("force_socket_reconstruction", true)
        startActivity(intent)
    }

    /*************************
     * CALLBACKS
     **************************************/
    override fun onClickInteraction(challengeLinkCode: String) {
        (dashboardActivity).interstitialCapped.show(this) {
            // Runs after the capped interstitial step finishes.
            viewChallenge(challengeLinkCode)
        }
    }

    override fun onShareInteraction(challengeId: String) {
        // Sharing needs a challenge that is in the current map, not blocked and public. Anything
        // else returns silently.
        val challenge = challenges[challengeId] ?: return
        if (challenge.blocked) return
        if (!challenge.public) {
            return
        }
        // userRole may be null in the logged parameters.
        val logModel = LogModel("share", dashboardActivity, null, hashMapOf("challenge_id" to challenge.id, "challenge_status" to challenge.status.toString(), "user_role" to challenge.userRole))
        AnalyticsUtils.log(logModel)

        val sendIntent: Intent = Intent().apply {
            action = Intent.ACTION_SEND
            putExtra(Intent.EXTRA_SUBJECT, challenge.name + " - " + getString(R.string.app_name))
            putExtra(
                Intent.EXTRA_TEXT,
                getString(R.string.share_challenge_text, challenge.name, "${ConfigSingleton.getInstance(dashboardActivity).config.share_url}/c/${challenge.linkCode}?utm_source=android_app&utm_medium=share")
            )
            type = "text/plain"
        }
        // Going through the launcher lets the review prompt run after the chooser closes.
        shareResultLauncher.launch(Intent.createChooser(sendIntent, getString(R.string.share_challenge, challenge.name)))
    }

    override fun onGoPublicInteraction(challengeId: String) {
        val challenge = challenges[challengeId] ?: return
        // Already public, demo and trashed challenges cannot go public, and neither can one whose
        // role lacks the "challenge_go_public" permission.
        if (challenge.public) return

        if (challenge.state == ChallengeState.DEMO || challenge.state == ChallengeState.TRASHED) return

        if (!ConfigSingleton.getInstance(dashboardActivity).hasChallengePermissionByRole(challenge.userRole, "challenge_go_public")) {
            return
        }

        // Users below level 2 are sent to login. Everyone else has their account reloaded first,
        // so the permission check below uses fresh data.
        if (UserSingleton.level >= 2) {
            AuthUtils.reload(dashboardActivity, {
                if (dashboardActivity.isFinishing || !isAdded) return@reload
                if (!UserSingleton.hasPermission(dashboardActivity, "challenge_go_public")) {
                    // Missing permission after the reload leads to the email verification dialog.
                    AlertBaseDialog.showResendEmailVerification(dashboardActivity)
                    return@reload
                }

                AuthUtils.getToken(dashboardActivity, { token ->
                    val locales = Utils.getLocalesMap()
                    // The dialog passes the chosen locale index. A negative index means no choice
                    // was made, and the progress bar it just showed is hidden again.
                    val callback = callback@{ index: Int ->
                        dashboardActivity.progressBar.show()
                        if (index < 0) {
                            dashboardActivity.progressBar.hide()
                            return@callback
                        }

                        // The index refers to the locales map's keys in iteration order, which
                        // must match the order the dialog shows.
                        val selectedLocale: Locale = locales.keys.toTypedArray()[index]

                        RequestSingleton.getInstance(dashboardActivity).publicChallengeRequest(
                            token, challenge.id, selectedLocale.toString(),
                            { response ->
                                if (dashboardActivity.isFinishing || !isAdded) return@publicChallengeRequest
                                dashboardActivity.progressBar.hide()
                                try {
                                    // Only a boolean "public" equal to true reloads the list. A
                                    // missing or false value shows an error dialog, and a JSON
                                    // error is also logged.
                                    val publicResponse = response.asMap()["public"] as Boolean?

                                    if (publicResponse != null && publicResponse) {
                                        if (publicResponse) {
                                            updateChallenges()
                                        }
                                    } else {
                                        AlertBaseDialog.show(dashboardActivity, getString(R.string.toast_error_processing_request))
                                    }
                                } catch (jsonException: JSONException) {
                                    AlertBaseDialog.show(dashboardActivity, getString(R.string.toast_error_processing_request))
                                    CrashlyticsUtils.logException(jsonException)
                                }
                            },
                            {
                                // The error branch applies the same finishing and detach guard as
                                // the success branch before touching the UI.
                                if (dashboardActivity.isFinishing || !isAdded) return@publicChallengeRequest
                                dashboardActivity.progressBar.hide()
                                AlertBaseDialog.showRequestError(dashboardActivity, it, getString(R.string.toast_error_processing_request))
                            }
                        )
                    }
                    GoPublicDialog.show(dashboardActivity, dashboardActivity.rewardedDefault, locales, callback)
                }, {
                    Toast.makeText(dashboardActivity, R.string.toast_error_authentication_failed, Toast.LENGTH_LONG).show()
                })
            })
        } else {
            dashboardActivity.startLoginActivity()
        }
    }

    override fun onDeleteInteraction(challengeId: String) {
        // Demo and trashed challenges, and roles without "challenge_delete", cannot be deleted.
        val challenge = challenges[challengeId] ?: return
        if (challenge.state == ChallengeState.DEMO || challenge.state == ChallengeState.TRASHED) return

        if (!ConfigSingleton.getInstance(dashboardActivity).hasChallengePermissionByRole(challenge.userRole, "challenge_delete")) return

        // Runs only after the user confirms. It shows the rewarded ad step, then fetches a token
        // and sends the delete. The progress bar is hidden on success, on request failure and on
        // token failure.
        val callback = {
            dashboardActivity.rewardedWeight.show(dashboardActivity, "challenge_delete") {
                dashboardActivity.progressBar.show()
                AuthUtils.getToken(dashboardActivity, { token ->
                    RequestSingleton.getInstance(dashboardActivity).deleteChallengeRequest(
                        token, challenge.id,
                        {
                            if (!isAdded) return@deleteChallengeRequest
                            dashboardActivity.progressBar.hide()
                            // A successful delete reloads the whole list from the server.
                            updateChallenges()
                        },
                        {
                            if (!isAdded) return@deleteChallengeRequest
                            dashboardActivity.progressBar.hide()
                            AlertBaseDialog.showRequestError(dashboardActivity, it, getString(R.string.toast_error_deleting_challenge))
                        }
                    )
                }, {
                    if (!isAdded) return@getToken
                    dashboardActivity.progressBar.hide()
                    Toast.makeText(dashboardActivity, R.string.toast_error_authentication_failed, Toast.LENGTH_LONG).show()
                })
            }
        }

        val title = getString(R.string.dialog_title_delete_entity, getString(R.string.challenge).lowercase(Locale.getDefault()))
        AlertBaseDialog.showWithNegative(dashboardActivity, title, getString(R.string.dialog_text_delete_challenge), R.string.delete, callback)
    }

    override fun onRestoreInteraction(challengeId: String) {
        val challenge = challenges[challengeId] ?: return
        // Only trashed challenges can be restored. The check reuses the "challenge_delete" role
        // permission.
        if (challenge.state != ChallengeState.TRASHED) return

        if (!ConfigSingleton.getInstance(dashboardActivity).hasChallengePermissionByRole(challenge.userRole, "challenge_delete")) return
        // The progress bar is shown before the token fetch and hidden in each of the three
        // outcomes.
        dashboardActivity.progressBar.show()
        AuthUtils.getToken(dashboardActivity, { token ->
            RequestSingleton.getInstance(dashboardActivity).restoreChallengeRequest(
                token, challenge.id,
                {
                    if (!isAdded) return@restoreChallengeRequest
                    dashboardActivity.progressBar.hide()
                    updateChallenges()
                },
                {
                    if (!isAdded) return@restoreChallengeRequest
                    dashboardActivity.progressBar.hide()
                    AlertBaseDialog.showRequestError(dashboardActivity, it, getString(R.string.toast_error_restoring_challenge))
                }
            )
        }, {
            if (!isAdded) return@getToken
            dashboardActivity.progressBar.hide()
            Toast.makeText(dashboardActivity, R.string.toast_error_authentication_failed, Toast.LENGTH_LONG).show()
        })
    }

    override fun onOrderByInteraction(orderBy: String) {
        setOrderBy(orderBy)
    }

    override fun onFilterClickInteraction() {
        showFiltersDialog()
    }

    override fun propertyChange(evt: PropertyChangeEvent?) {
        if (evt == null) return
        // Only a change to "update_challenges_needed" with the new value true triggers a reload.
        // This fires only while the observer is registered, between onResume and onPause.
        if (evt.propertyName == "update_challenges_needed" && evt.newValue == true) {
            updateChallenges()
        }
    }

    /*************************
     * CALLBACKS
     **************************************/
    override fun onResume() {
        super.onResume()
        UserSingleton.addObserver(this)

        // The list is reloaded every time the fragment becomes visible, so returning from another
        // screen shows fresh data.
        updateChallenges()

        initAds()
    }

    override fun onPause() {
        super.onPause()
        // Pairs with addObserver in onResume, so no notification reaches the fragment while it is
        // paused.
        UserSingleton.deleteObserver(this@ChallengeListFragment)
    }

    override fun onDetach() {
        super.onDetach()
        scope.cancel()
    }

    override fun onStop() {
        super.onStop()

        context?.let {
            // Cancels the pending list request, so Volley delivers neither its response nor its
            // error callback after the fragment stops.
            RequestSingleton.getInstance(it).requestQueue.cancelAll(requestTag)
        }
    }

    override fun onDestroy() {
        // Banners are destroyed before the fragment's own teardown.
        destroyAds()

        super.onDestroy()
    }

    // MENU CALLBACKS
    override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
        // Wires the search field to onQueryTextChange. Closing the search restores the filtered
        // and sorted list through updateRecycler.
        menuInflater.inflate(R.menu.menu_slider_search, menu)

        val searchView = menu.findItem(R.id.action_search).actionView as SearchView
        searchView.maxWidth = Int.MAX_VALUE
        searchView.setOnQueryTextListener(this)
        searchView.setOnCloseListener {
            updateRecycler()
            false
        }
    }

    override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
        // Returning false leaves menu item handling to the host and to other providers.
        return false
    }

    override fun onQueryTextSubmit(query: String): Boolean {
        // Returns false so that submitting the query takes no extra action beyond the live
        // filtering done on each text change.
        return false
    }

    /**
     * Searches the whole map and ignores the checked filters and the chosen sort order. It calls
     * the one-argument setFilter, so the adapter keeps its previous orderBy, asc and filters.
     * Empty text matches every challenge.
     */
    override fun onQueryTextChange(newText: String): Boolean {
        val filteredModelList = this.filter(this.challenges, newText)
        adapter?.setFilter(filteredModelList)
        return true
    }

    /**
     * Matches are case-insensitive substrings of the name after trimming the query, sorted by
     * name. For example, the query " cup " matches "World Cup" and "cupcake".
     */
    private fun filter(models: HashMap<String, ChallengeListModel>, query: String): ArrayList<ChallengeListModel> {
        val filteredModelList = ArrayList<ChallengeListModel>()
        for (model in models.values) {
            if (model.name.contains(query.trim(), true)) {
                filteredModelList.add(model)
            }
        }

        return ArrayList(filteredModelList.sortedBy { it.name })
    }
}
