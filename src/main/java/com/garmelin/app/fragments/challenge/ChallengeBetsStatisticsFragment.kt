/*
 * Lists the current room's betting statistics as cards, each showing up to five entries, and
 * filters them by search text. init builds the RecyclerView and StatisticAdapter on the first call
 * and only refreshes them after that. Refresh, sort and search all rebuild the list through
 * getStatistics, which reads the host activity's roomObject and its isAscMap sort state. Each path
 * returns early when hasRoomObject is false. The search menu is added per view lifecycle, and the
 * binding is valid only between onCreateView and onDestroyView.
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

import androidx.appcompat.widget.SearchView
import androidx.core.view.MenuHost
import androidx.core.view.MenuProvider
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager

import com.garmelin.app.R
import com.garmelin.app.activities.challenge.ChallengeBetsActivity
import com.garmelin.app.adapters.StatisticAdapter
import com.garmelin.app.adapters.StatisticModel
import com.garmelin.app.adapters.StatisticStatEntryModel
import com.garmelin.app.databinding.FragmentChallengeBetsTabStatisticsBinding
import com.garmelin.app.dialogfragments.stats.ChallengeBetsStatisticsDialogFragment
import com.garmelin.app.utils.misc.FormatUtils

import io.socket.emitter.Emitter

class ChallengeBetsStatisticsFragment : ChallengeFragment<ChallengeBetsActivity>(), MenuProvider, SearchView.OnQueryTextListener, StatisticAdapter.StatisticListener {
    private var _binding: FragmentChallengeBetsTabStatisticsBinding? = null

    override var challengeActivity: ChallengeBetsActivity? = null

    private var adapter: StatisticAdapter? = null
    override val fragmentTAG = "ChallengeBetsStatisticsFragment"
    override val socketListeners: Map<String, Emitter.Listener> by lazy {
        emptyMap()
    }

    /**
     * Throws if read before onCreateView or after onDestroyView has cleared _binding.
     */
    private val binding get() = _binding!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The cast throws ClassCastException if the fragment is attached to any other activity
        // type.
        challengeActivity = getActivity() as ChallengeBetsActivity
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentChallengeBetsTabStatisticsBinding.inflate(inflater, container, false)
        return binding.getRoot()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        (requireActivity() as MenuHost).addMenuProvider(this, getViewLifecycleOwner(), Lifecycle.State.RESUMED)

        super.onViewCreated(view, savedInstanceState)
    }

    override fun init() {
        if (!this.hasRoomObject()) return

        // The adapter field outlives the view, but a recreated view has a RecyclerView with no
        // adapter, so the else branch rebuilds the layout manager and adapter for the new view.
        if (adapter != null && binding.rvStatistics.adapter != null) {
            updateStatistics()
        } else {
            binding.rvStatistics.setLayoutManager(
                LinearLayoutManager(
                    challengeActivity!!
                )
            )

            val statistics = getStatistics()
            // The adapter gets the activity's own isAscMap, so it can show each stat's current
            // sort direction.
            adapter = StatisticAdapter(
                statistics,
                challengeActivity!!.isAscMap,
                null,
                this
            )

            binding.rvStatistics.setAdapter(adapter)
            updateRecyclerVisibility(statistics)
        }
    }

    /**
     * Maps each betting stat to a card. With a query, it keeps entries whose name contains the
     * query, ignoring case. Without one, it keeps entries whose value is not 0.0. Cards left with
     * no entries are dropped, so an empty result shows the empty state.
     */
    private fun getStatistics(queryFilter: String? = null): ArrayList<StatisticModel> {
        val statisticList = ArrayList<StatisticModel>()

        if (!this.hasRoomObject()) return statisticList

        statisticList.addAll(challengeActivity!!
            .roomObject!!
            .bettingStats.values
            .map { entry ->
                val statEntries = challengeActivity!!
                    .roomObject!!
                    .getStatisticStatEntries(
                        challengeActivity!!,
                        entry.id,
                        challengeActivity!!.isAscMap[entry.id] ?: false,
                        !TextUtils.isEmpty(queryFilter)
                    )

                // When not searching, entries with a zero value are hidden
                val entries: MutableList<StatisticStatEntryModel> = if (!TextUtils.isEmpty(queryFilter)) statEntries
                    .filter { model -> model.name.contains(queryFilter!!, ignoreCase = true) }
                    .toMutableList()
                else
                    statEntries.filter { model -> model.value != 0.0 }.toMutableList()

                // Looks up a string resource named fantasy_betting_stat_ plus the stat name. For a
                // stat named wins, the resource name is fantasy_betting_stat_wins.
                val res = resources
                var statName = "fantasy_betting_stat_" + entry.name
                val statNameId = res.getIdentifier(statName, "string", challengeActivity!!.packageName)

                // getIdentifier returns 0 when no such resource exists, so the raw stat name is
                // shown instead.
                statName = if (statNameId != 0) res.getString(statNameId) else entry.name

                StatisticModel(
                    entry.id,
                    statName,
                    entry.img,
                    { value: Double ->
                        if (entry.isCurrency) {
                            // Reads fantasySettings through safe calls when a value is formatted,
                            // not when the model is built.
                            FormatUtils.formatFantasyCurrency(
                                value, challengeActivity?.roomObject?.fantasySettings?.betting
                            )
                        } else {
                            FormatUtils.formatNumber(value, "#")
                        }
                    },
                    ArrayList(entries.take(5)),
                    entries.size > 5,
                    StatisticModel.StatType.BETS
                )
            }.filter { statisticModel -> statisticModel.list.isNotEmpty() }.toList())

        return statisticList
    }

    fun updateStatistics() {
        if (!this.hasRoomObject()) return

        val statistics: ArrayList<StatisticModel> = getStatistics()

        // Ignores any text still in the search view and restores the unfiltered list.
        adapter?.setFilter(statistics)
        updateRecyclerVisibility(statistics)
    }

    private fun updateRecyclerVisibility(statisticList: ArrayList<StatisticModel>) {
        // Without a room object, the list stays visible and the empty placeholder stays hidden.
        if (!this.hasRoomObject() || statisticList.isNotEmpty()) {
            binding.rvStatistics.setVisibility(View.VISIBLE)
            binding.flEmpty.setVisibility(View.GONE)
        } else {
            binding.rvStatistics.setVisibility(View.GONE)
            binding.flEmpty.setVisibility(View.VISIBLE)
        }
    }

    fun updateSort() {
        if (!this.hasRoomObject()) return

        // Before init has created the adapter, a sort change is dropped. Passing isAscMap again
        // lets the adapter apply directions toggled through the activity.
        if (adapter != null) {
            val statistics: ArrayList<StatisticModel> = getStatistics()

            adapter!!.setFilter(statistics, challengeActivity!!.isAscMap)
        }
    }

    override fun onToggleSortInteraction(statId: String) {
        if (!this.hasRoomObject()) return

        // The sort state lives in the activity, not in this fragment.
        challengeActivity!!.toggleSortInteraction(statId)
    }

    override fun onSeeAllInteraction(statId: String) {
        if (!this.hasRoomObject()) return

        // Opens the full list for one stat, reached from a card whose entries exceed five.
        challengeActivity!!
            .showDialogFragment(
                ChallengeBetsStatisticsDialogFragment.newInstance(statId)
            )
    }

    override fun onFilterClickInteraction() {
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Releases the binding so the destroyed view is not held; later binding reads throw until
        // the next onCreateView.
        _binding = null
    }

    override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
        menuInflater.inflate(R.menu.menu_slider_search, menu)

        val searchItem = menu.findItem(R.id.action_search)
        val searchView = searchItem.actionView as SearchView

        // Lets the expanded search field take the whole toolbar width.
        searchView.maxWidth = Int.MAX_VALUE
        searchView.setOnQueryTextListener(this)
        // Closing the search restores the full list. Returning false keeps SearchView's default
        // close handling.
        searchView.setOnCloseListener(SearchView.OnCloseListener {
            updateStatistics()
            false
        })

        // Each time the menu is built, the list is refreshed from the current room data.
        updateStatistics()
    }

    override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
        return false
    }

    /**
     * Submitting does no extra work because results already update on every text change.
     */
    override fun onQueryTextSubmit(query: String?): Boolean {
        return false
    }

    override fun onQueryTextChange(newText: String?): Boolean {
        // A query of only spaces trims to empty and is treated like a cleared search.
        if (!TextUtils.isEmpty(newText?.trim())) {
            val statModels: ArrayList<StatisticModel> = filter(newText!!.trim())

            adapter?.setFilter(statModels)
            updateRecyclerVisibility(statModels)
        } else {
            this.updateStatistics()
        }

        // Returning true marks the change as handled.
        return true
    }

    private fun filter(query: String?): ArrayList<StatisticModel> {
        if (!this.hasRoomObject()) return ArrayList()

        return this.getStatistics(query)
    }

    companion object {
        @JvmStatic
        fun newInstance(): ChallengeBetsStatisticsFragment {
            val fragment = ChallengeBetsStatisticsFragment()
            val args = Bundle()
            fragment.setArguments(args)
            return fragment
        }
    }
}
