/*
 * Shows a challenge's statistics as a list of stat cards, for either competitors or players as
 * chosen by a boolean fragment argument. Data comes from the host activity's room object:
 * getStatistics turns each stat setting into a card holding at most five filtered entries, and
 * init hands that list to a StatisticAdapter. The update methods, the sort callback and the search
 * box in the options menu all rebuild the list through getStatistics and push it into the same
 * adapter with setFilter. updateRecyclerVisibility then chooses between the list, an empty view
 * and a tutorial tip.
 */
package com.garmelin.app.fragments.challenge

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView

import androidx.appcompat.widget.SearchView
import androidx.core.view.MenuHost
import androidx.core.view.MenuProvider
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager

import com.garmelin.app.R
import com.garmelin.app.activities.challenge.ChallengeStatisticsActivity
import com.garmelin.app.adapters.StatisticAdapter
import com.garmelin.app.adapters.StatisticModel
import com.garmelin.app.databinding.FragmentChallengeStatisticsTabBinding
import com.garmelin.app.dialogfragments.stats.ChallengeStatisticsEntriesDialogFragment
import com.garmelin.app.models.StatSettingsModel
import com.garmelin.app.models.rooms.StatisticsRoomModel
import com.garmelin.app.utils.misc.FormatUtils

import io.socket.emitter.Emitter

class ChallengeStatisticsTabFragment :
    ChallengeFragment<ChallengeStatisticsActivity>(),
    MenuProvider,
    SearchView.OnQueryTextListener,
    StatisticAdapter.StatisticListener {

    private var _binding: FragmentChallengeStatisticsTabBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, because _binding is null outside
     * that window.
     */
    private val binding : FragmentChallengeStatisticsTabBinding
        get() = _binding!!

    override var challengeActivity: ChallengeStatisticsActivity? = null
    /**
     * Left empty, so no socket event names map to listeners here.
     */
    override val socketListeners = mapOf<String,Emitter.Listener>()

    /**
     * Defaults to true until onCreate reads the argument; it selects the STATISTICS_COMPETITOR or
     * STATISTICS_PLAYER usage and decides which of updateCompetitors and updatePlayers has any
     * effect.
     */
    private var isCompetitor = true
    private var adapter : StatisticAdapter? = null

    companion object {
        @JvmStatic
        fun newInstance(isCompetitor : Boolean) : ChallengeStatisticsTabFragment {
            val args = Bundle()
            // This key must match the one read back in onCreate.
            args.putBoolean("is_competitor_flag",isCompetitor)

            val fragment = ChallengeStatisticsTabFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override val fragmentTAG : String = "ChallengeStatisticsTabFragment"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Throws ClassCastException if the fragment is hosted by any other activity type.
        challengeActivity = activity as ChallengeStatisticsActivity
        arguments?.let { args ->
            isCompetitor = args.getBoolean("is_competitor_flag")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        _binding = FragmentChallengeStatisticsTabBinding.inflate(inflater,container,false)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        (requireActivity() as MenuHost).addMenuProvider(this, viewLifecycleOwner, Lifecycle.State.RESUMED)

        super.onViewCreated(view, savedInstanceState)
    }

    override fun init() {
        if(hasRoomObject()) {

            initTip(
                getString(R.string.tv_no_entity_tip_title_statistics),
                getString(R.string.tv_no_entity_tip_desc_statistics),
                R.drawable.challenge_tour_4,
                null,
                null,
                getString(R.string.tv_no_entity_tip_tutorial_statistics),
                "faq_statistics"
            )

            // When init runs again with an adapter already in place, only the data is refreshed;
            // the layout manager and adapter are set up on the first run after the view is
            // created.
            if(adapter != null) updateStatistics()
            else {
                binding.rvStatistics.layoutManager = LinearLayoutManager(challengeActivity!!)

                val statisticsModels = getStatistics()

                adapter = StatisticAdapter(statisticsModels,challengeActivity!!.isAscMap, challengeActivity!!.filters?.values?.toTypedArray(),this)
                binding.rvStatistics.adapter = adapter
                updateRecyclerVisibility(statisticsModels)
            }
        }
    }

    private fun updateRecyclerVisibility(statisticList : ArrayList<StatisticModel>, forceHideTip: Boolean = false) {
        if (hasRoomObject()) {
            val svTipPageContainer =
                view?.findViewById<ScrollView>(R.id.sv_tip_container)
            // The empty state is used only when the list is empty and no filter is checked; null
            // filters count as none checked. If a checked filter matches nothing, the empty list
            // stays visible.
            if (statisticList.isEmpty() && challengeActivity!!.filters?.values?.any { it.checked } != true) {

                // The tip replaces the empty view only when the user has "add-event" permission,
                // the caller did not force it hidden, and no competitor or player has a non-zero
                // non-score stat. A null map counts as having no stats.
                val shouldShowTip =
                    hasPermission("add-event") && !forceHideTip &&
                            challengeActivity?.roomObject?.competitors?.values?.any { hasNonZeroStat(it) } != true &&
                            challengeActivity?.roomObject?.players?.values?.any { hasNonZeroStat(it) } != true

                binding.rvStatistics.visibility = View.GONE
                binding.flEmpty.visibility =
                    if (shouldShowTip) View.GONE else View.VISIBLE
                // The tip container is looked up through the view and may be absent, so it is
                // changed only when found.
                if (svTipPageContainer != null) {
                    svTipPageContainer.visibility = if (shouldShowTip) View.VISIBLE else View.GONE
                }
            } else {
                binding.rvStatistics.visibility = View.VISIBLE
                binding.flEmpty.visibility = View.GONE
                svTipPageContainer?.visibility = View.GONE
            }
        }
    }

    // True if any stage has a non-zero value for a stat other than the score keys
    private fun hasNonZeroStat(entity: StatisticsRoomModel.StatisticEntityModel): Boolean {
        // For example, a stage of {score: 3, fouls: 0} gives false and {fouls: 1} gives true. Null
        // stageStats gives false through the == true check.
        val hiddenKeys = arrayOf("score","seriesScore","partialScore","deciderScore","gridScore","positionScore")
        return entity.stageStats?.values?.any { statStage ->
            statStage.any { (statId, value) ->
                statId !in hiddenKeys && value != 0f
            }
        } == true
    }

    private fun getStatistics(queryFilter : String? = null) : ArrayList<StatisticModel> {
        val statisticsModels = arrayListOf<StatisticModel>()

        if(hasRoomObject()) {
            // Ids of the checked filters, or null when the activity has no filters.
            val checkedStatsFilter = challengeActivity!!.filters?.values?.filter { it.checked }?.mapNotNull { it.id }
            statisticsModels.addAll(
                challengeActivity!!.roomObject!!.getStatByUsage(
                    if (isCompetitor)
                        StatSettingsModel.StatSettingsUsage.STATISTICS_COMPETITOR
                    else
                        StatSettingsModel.StatSettingsUsage.STATISTICS_PLAYER
                ).map {
                    // The last argument tells the room object whether a search query is active.
                    val filteredEntries = challengeActivity!!.roomObject!!.getStatisticStatEntries(
                        isCompetitor,
                        challengeActivity!!.isTeam(),
                        it.id,
                        challengeActivity!!.isAscMap[it.id] ?: false,
                        checkedStatsFilter,
                        !TextUtils.isEmpty(queryFilter.orEmpty())
                    ).let { listEntries ->
                        if(!TextUtils.isEmpty(queryFilter.orEmpty())) {
                            // With a query, an entry is kept if its name or acronym, or its
                            // parent's name or acronym, contains the query ignoring case;
                            // zero-valued entries are kept in this case.
                            listEntries.filter { item ->
                                item.name.contains(queryFilter.orEmpty(), true) ||
                                        item.acronym.contains(queryFilter.orEmpty(), true) ||
                                        item.parent?.let { itemItem ->
                                            itemItem.name.contains(queryFilter.orEmpty(), true) ||
                                                    itemItem.acronym.contains(queryFilter.orEmpty(), true)
                                        } == true
                            }
                        } else {
                            // Without a query, entries whose value is exactly 0.0 are dropped.
                            listEntries.filter { entry -> entry.value != 0.0 }
                        }
                    }
                    val usageValue : StatSettingsModel.StatSettingsUsageModel? = it.usage?.get(if(isCompetitor) StatSettingsModel.StatSettingsUsage.STATISTICS_COMPETITOR else StatSettingsModel.StatSettingsUsage.STATISTICS_PLAYER)
                    val resId = usageValue?.run {
                        // getIdentifier returns 0 when no string resource named "challenge_stat_"
                        // plus the usage name exists.
                        resources.getIdentifier("challenge_stat_"+this.name,"string", challengeActivity!!.packageName)
                    } ?: 0
                    // The label comes from that string resource if it exists, otherwise from the
                    // usage name, otherwise from the stat's own name.
                    val labelName = if(resId != 0) {
                        resources.getString(resId)
                    } else {
                        usageValue?.name ?: it.name
                    }
                    // Each card holds the first five entries, and the flag is set when there are
                    // more; seven entries give five shown and true.
                    StatisticModel(
                        it.id,
                        labelName,
                        usageValue?.img,
                        {value:Double -> FormatUtils.formatNumber(value,it.format)},
                        ArrayList(filteredEntries.take(5)),
                        filteredEntries.size > 5,
                        StatisticModel.StatType.CHALLENGE
                    )
                }.filter {
                    // IF_NOT_ZERO and IF_POSITIVE keep a card only if it has entries left after
                    // filtering, ALWAYS keeps it, and any other visibility or a missing setting
                    // drops it.
                    challengeActivity!!.roomObject!!.statSettings[it.id]?.usage?.get(if(isCompetitor) StatSettingsModel.StatSettingsUsage.STATISTICS_COMPETITOR else StatSettingsModel.StatSettingsUsage.STATISTICS_PLAYER)?.let { usageValue ->
                        when(usageValue.visibility) {
                            StatSettingsModel.StatSettingsVisibility.IF_NOT_ZERO, StatSettingsModel.StatSettingsVisibility.IF_POSITIVE -> {
                                it.list.size > 0
                            }
                            StatSettingsModel.StatSettingsVisibility.ALWAYS -> true
                            else -> false
                        }
                    } == true
                }
            )
        }
        return statisticsModels
    }

    fun updateStatistics() {
        if(hasRoomObject()) {
            val updatedList = getStatistics()
            // Sends the current filter array along with the rebuilt list.
            adapter?.setFilter(updatedList, challengeActivity!!.filters?.values?.toTypedArray())
            updateRecyclerVisibility(updatedList)
        }
    }

    /**
     * Rebuilds only when this tab shows competitors.
     */
    fun updateCompetitors() {
        if(hasRoomObject() && isCompetitor) {
            updateStatistics()
        }
    }

    /**
     * Rebuilds only when this tab shows players.
     */
    fun updatePlayers() {
        if(hasRoomObject() && !isCompetitor) {
            updateStatistics()
        }
    }

    fun updateSort() {
        if(hasRoomObject()) {
            adapter?.let {
                val updatedList = getStatistics()
                // Sends the activity's sort-direction map instead of the filters, and leaves view
                // visibility as it is.
                it.setFilter(updatedList, challengeActivity!!.isAscMap)
            }
        }
    }

    override fun onToggleSortInteraction(statId: String) {
        if(hasRoomObject()) {
            // Sorting state is kept by the activity, not by this fragment.
            challengeActivity!!.toggleSortInteraction(statId)
        }
    }

    override fun onSeeAllInteraction(statId: String) {
        if(hasRoomObject()) {
            challengeActivity!!.showDialogFragment(
                ChallengeStatisticsEntriesDialogFragment.newInstance(statId, isCompetitor)
            )
        }
    }

    override fun onFilterClickInteraction() {
        if(hasRoomObject()) {
            challengeActivity!!.showFiltersDialog()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the adapter makes the next init after the view is recreated build a fresh
        // adapter bound to the new RecyclerView.
        _binding = null
        adapter = null
    }

    override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
        menuInflater.inflate(R.menu.menu_slider_search, menu)

        val searchItem = menu.findItem(R.id.action_search)
        val searchView = searchItem.actionView as SearchView
        // Lets the expanded search field take the full toolbar width.
        searchView.maxWidth = Integer.MAX_VALUE
        searchView.setOnQueryTextListener(this)
        // Closing the search restores the unfiltered list; returning false keeps the SearchView's
        // default close handling.
        searchView.setOnCloseListener {
            updateStatistics()
            false
        }
        // The list is rebuilt each time the menu is created.
        updateStatistics()
    }

    /**
     * No menu item is consumed here; the search item acts only through its action view.
     */
    override fun onMenuItemSelected(menuItem: MenuItem): Boolean = false

    override fun onQueryTextSubmit(query: String?): Boolean {
        // Submitting is not handled, because filtering already runs on every text change.
        return false
    }

    override fun onQueryTextChange(newText: String?): Boolean {
        // The text is trimmed, so whitespace-only input counts as empty and restores the full
        // list. Searches pass forceHideTip, so a search with no results shows the empty view
        // rather than the tip.
        if(!TextUtils.isEmpty(newText?.trim())) {
            val listEntries = filter(newText!!.trim())
            adapter?.setFilter(listEntries)
            updateRecyclerVisibility(listEntries,true)
        } else {
            updateStatistics()
        }
        return true
    }

    private fun filter(query: String) : ArrayList<StatisticModel> {
        // Returns an empty list when there is no room object.
        return if(hasRoomObject()) getStatistics(query) else arrayListOf()
    }
}
