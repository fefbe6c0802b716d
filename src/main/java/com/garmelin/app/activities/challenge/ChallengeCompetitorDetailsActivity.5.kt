package com.garmelin.app.activities.challenge

import android.text.TextUtils
import android.view.View
import com.garmelin.app.R
import com.garmelin.app.activities.challenge.superclasses.ChallengeActivity
import com.garmelin.app.adapters.CompetitorResultAdapter
import com.garmelin.app.adapters.CompetitorStatisticAdapter
import com.garmelin.app.adapters.PlayerAdapter
import com.garmelin.app.databinding.ActivityChallengeCompetitorDetailsBinding
import com.garmelin.app.models.rooms.CompetitorDetailsRoomModel
import com.google.android.material.tabs.TabLayout

class ChallengeCompetitorDetailsActivity : ChallengeActivity<CompetitorDetailsRoomModel>(),
    View.OnClickListener,
    TabLayout.OnTabSelectedListener,
    CompetitorResultAdapter.CompetitorResultListener,
    PlayerAdapter.PlayerListener,
    CompetitorStatisticAdapter.CompetitorStatisticListener {

    private lateinit var binding: ActivityChallengeCompetitorDetailsBinding
    private var roomObject: CompetitorDetailsRoomModel? = null

    private var selectedTab: String? = null
    private val tabContents = ArrayList<String>()

    private fun updateTabs(force: Boolean) {
        if (!hasRoomObject())
            return

        val oldCategoriesList = tabContents.clone()
        // Performance is always present and always first, so the list is never empty.
        val tabCategoriesList = arrayListOf("tab_performance")

        if (getRoomObject()!!.latestResults.isNotEmpty())
            tabCategoriesList.add("tab_results")
        if (getRoomObject()!!.upcoming.isNotEmpty())
            tabCategoriesList.add("tab_schedule")
        // The players tab is shown only for teams. It still appears with no players when the user
        // may add one.
        if (isTeam() && (getRoomObject()!!.getPlayers(compId).isNotEmpty() || hasPermission("add-player")))
            tabCategoriesList.add("tab_players")
        if (getRoomObject()!!.statistics.isNotEmpty())
            tabCategoriesList.add("tab_statistics")

        // The tabs are rebuilt only when the ordered list of tab keys changes or a rebuild is
        // forced. This keeps the user's current tab on ordinary refreshes.
        if (oldCategoriesList != tabCategoriesList || force) {
            tabContents.clear()
            tabContents.addAll(tabCategoriesList)

            // The listener is detached while tabs are rebuilt so that removing, adding and
            // selecting tabs does not fire onTabSelected and overwrite selectedTab. It is
            // re-attached only after the selection and content are settled.
            binding.tabLayout.removeOnTabSelectedListener(this)
            binding.tabLayout.removeAllTabs()
            if (tabContents.isNotEmpty()) {
                // With only one tab, the tab bar is hidden and only its content shows.
                binding.tabLayout.visibility = if (tabContents.size > 1) View.VISIBLE else View.GONE
                // More than three tabs scroll, because fixed mode would squeeze them.
                binding.tabLayout.tabMode =
                    if (tabContents.size > 3) TabLayout.MODE_SCROLLABLE else TabLayout.MODE_FIXED

                for (tabContent in tabContents) {
                    when (tabContent) {
                        "tab_results" -> binding.tabLayout.addTab(
                            binding.tabLayout.newTab().setText(R.string.tv_results)
                        )
                        "tab_schedule" -> binding.tabLayout.addTab(
                            binding.tabLayout.newTab().setText(R.string.schedule)
                        )
                        "tab_players" -> binding.tabLayout.addTab(
                            binding.tabLayout.newTab().setText(R.string.players)
                        )
                        "tab_statistics" -> binding.tabLayout.addTab(
                            binding.tabLayout.newTab().setText(R.string.menu_statistics)
                        )
                        "tab_performance" -> binding.tabLayout.addTab(
                            binding.tabLayout.newTab().setText(R.string.tv_performance)
                        )
                    }
                }
                // If the previously selected tab has disappeared, for example because its list
                // became empty, the selection falls back to the first tab, which is always
                // performance.
                if (!tabContents.contains(selectedTab)) {
                    selectedTab = tabContents.first()
                }
                // Tabs are added in the same order as tabContents, so an index in that list is
                // also the tab's position.
                binding.tabLayout.getTabAt(tabContents.indexOf(selectedTab))?.select()

                updateTabContent()
                binding.tabLayout.addOnTabSelectedListener(this)
            } else binding.tabLayout.visibility = View.GONE
        }
    }

    private fun updateTabContent() {
        // All panes are hidden first so that at most one is visible. None is visible without a
        // room object.
        binding.tabContentPerformance.root.visibility = View.GONE
        binding.tabContentResults.root.visibility = View.GONE
        binding.tabContentSchedule.root.visibility = View.GONE
        binding.tabContentPlayers.root.visibility = View.GONE
        binding.tabContentStatistics.root.visibility = View.GONE

        if (hasRoomObject()) when (selectedTab) {
            "tab_results" -> binding.tabContentResults.root.visibility = View.VISIBLE
            "tab_schedule" -> binding.tabContentSchedule.root.visibility = View.VISIBLE
            "tab_players" -> binding.tabContentPlayers.root.visibility = View.VISIBLE
            "tab_statistics" -> binding.tabContentStatistics.root.visibility = View.VISIBLE
            "tab_performance" -> binding.tabContentPerformance.root.visibility = View.VISIBLE
        }

        updateMenuOptions()
    }

    private fun updateName() {
        if (hasRoomObject()) {
            val name = getRoomObject()!!.name

            if (!TextUtils.isEmpty(name)) {
                binding.tvCollapsedName.text = name
                binding.tvCompName.text = name
            } else {
                // For an empty name, the main title becomes an edit prompt for users who may
                // rename, and otherwise stays blank.
                binding.tvCollapsedName.text = null
                binding.tvCompName.text =
                    if (hasPermission("set-competitor-name")) getString(R.string.dialog_title_edit_name) else null
            }
        }
    }

    private fun updateAcronym() {
        if (hasRoomObject()) {
            val acronym = getRoomObject()!!.acronym

            binding.tvCompAcronym.text =
                if (!TextUtils.isEmpty(acronym)) acronym
                else if (hasPermission("set-competitor-acronym")) getString(R.string.dialog_title_edit_initials)
                else null
        }
    }

    private fun updateLocation() {
        if (hasRoomObject()) {
            val location = getRoomObject()!!.location

            when {
                location != null -> {
                    binding.tvCompLocationName.text = location.name

                    location.address?.let {
                        binding.tvCompLocationAddress.text = it
                        binding.tvCompLocationAddress.visibility = View.VISIBLE
                    } ?: run {
                        binding.tvCompLocationAddress.visibility = View.GONE
                    }
                    binding.llCompLocation.visibility = View.VISIBLE
                }
                // With no location, an add prompt is shown when editing is allowed. Otherwise the
                // whole row is hidden.
                hasPermission("set-competitor-location") -> {
                    binding.tvCompLocationName.text = getString(R.string.tv_add_location)
                    binding.tvCompLocationAddress.visibility = View.GONE

                    binding.llCompLocation.visibility = View.VISIBLE
                }
                else -> {
                    binding.tvCompLocationAddress.visibility = View.GONE

                    binding.llCompLocation.visibility = View.GONE
                }
            }

            // The location row is only clickable when it can be edited or has an address to open
            if (hasPermission("set-competitor-location") || location?.address != null) {
                binding.llCompLocation.isEnabled = true
                binding.llCompLocation.isClickable = true
                binding.llCompLocation.setOnClickListener(this)
            } else {
                binding.llCompLocation.isEnabled = false
                binding.llCompLocation.isClickable = false
                binding.llCompLocation.setOnClickListener(null)
            }
        }
    }

}
