/*
 * Sets up the dashboard screen that lists trashed challenges. It retitles the toolbar and inflates
 * the shared challenge-list layout. It then hands its swipe view, list, empty view and one banner
 * to the ChallengeListFragment base before that base's onViewCreated runs, and turns the floating
 * action button off in init.
 */
package com.garmelin.app.fragments.dashboard

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.garmelin.app.R
import com.garmelin.app.databinding.FragmentChallengeListBinding
import com.garmelin.app.utils.ads.Banner

class TrashedChallengesFragment : ChallengeListFragment() {


    /// private variables
    private var _binding: FragmentChallengeListBinding? = null

    /// variables from components in view
    private val binding get() = _binding!!

    override val fragmentTAG: String = TrashedChallengesFragment::class.java.simpleName
    override val requestTag: String = "user_challenges_trashed"


    /// life cycles
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        /// changer toolbar title
        dashboardActivity.updateToolbar(getString(R.string.menu_trashed_challenges))

        /// inflate the binding layout
        _binding = FragmentChallengeListBinding.inflate(inflater, container, false)
        val view = binding.root

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // shows challenge in trashed
        trashedList = true
        // These flags and the fields assigned below are set before super.onViewCreated is called
        // at the end of this method, so they already hold this screen's values when the base
        // method runs.
        addFABPadding = false

        /// sets the sort criteria
        sortCriteria = linkedMapOf("name" to getString(R.string.tv_challenge_name),
                "role" to getString(R.string.tv_user_role),
                "lastUpdate" to getString(R.string.tv_challenge_trash_date))

        /// Assign them
        binding.apply {
            swipeView = swipeRefresh
            recyclerView = rvFollowedChallenges
            emptyView = tvEmpty
            banners = arrayOf(Banner(dashboardActivity, "admob_trashed_challenges", adView))
        }

        super.onViewCreated(view, savedInstanceState)
    }


    /// initialization methods
    override fun init() {
        super.init()

        // Called after super.init, so this screen's FAB setting is the last one applied.
        dashboardActivity.updateFAB(false, null)
    }


    /// lifecycle methods
    override fun onDestroyView() {
        super.onDestroyView()

        /// release the binding
        _binding = null
    }


    companion object {
        @JvmStatic
        fun newInstance() =
                TrashedChallengesFragment().apply {
                    arguments = Bundle()
                }
    }
}
